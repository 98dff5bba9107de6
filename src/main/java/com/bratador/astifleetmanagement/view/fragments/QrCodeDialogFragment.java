/*
 * Dialog that shows the employee's QR code as an image decoded from a Base64 string kept in
 * PreferenceHelper. If no usable string is stored when the view is created, it shows a progress
 * bar and asks TraceCabPresenter to fetch one, with this fragment as the listener. The answer
 * comes back through isSuccess, which on success decodes the string and on failure shows an error
 * text and a toast.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.bratador.astifleetmanagement.R;
import com.bratador.astifleetmanagement.interfaces.BasicListener;
import com.bratador.astifleetmanagement.models.PreferenceHelper;
import com.bratador.astifleetmanagement.others.utils.Commonutils;
import com.bratador.astifleetmanagement.presenters.TraceCabPresenter;

public class QrCodeDialogFragment extends DialogFragment implements BasicListener {


    ProgressBar progressBar;
AppCompatImageView qrImageView,dismissButton;
String qrCodeData;
private TraceCabPresenter presenter;
    TextView errorText;
  private void onDismissClicked(View view){
      dismiss();
  }

  /**
   * Reads the string again from preferences rather than using any callback data. If the bytes are
   * not a decodable image, decodeByteArray returns null and the image stays invisible.
   */
  private void showQrCode(){
      qrCodeData = PreferenceHelper.getInstance().getEmployeeQRCode();
      Log.d("TAG", "upDateQRCode: "+qrCodeData);
      // Malformed input makes decode throw IllegalArgumentException.
      byte[] bytes = Base64.decode(qrCodeData,Base64.DEFAULT);
      Bitmap qrBitmap = BitmapFactory.decodeByteArray(bytes,0,bytes.length);
      if (qrBitmap!=null){
          qrImageView.setVisibility(View.VISIBLE);
          qrImageView.setImageBitmap(qrBitmap);

      }
  }

    @Override
    public void isSuccess(int tag, boolean isSuccess, Object data) {
     // Only tag 127 is handled; the progress bar is hidden whether the fetch succeeded or not.
     if (tag == 127){
         progressBar.setVisibility(View.GONE);
         if (isSuccess){
             showQrCode();
         }else{
             errorText.setVisibility(View.VISIBLE);
             Commonutils.showLongToast("Your QR details not found", getContext());
         }
     }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.Y0, container, false);
        progressBar = view.findViewById(R.id.Xd);
        qrImageView = view.findViewById(R.id.Zd);
        dismissButton = view.findViewById(R.id.fb);
        errorText = view.findViewById(R.id.Xh);
        // Stays invisible until showQrCode decodes a bitmap.
        qrImageView.setVisibility(View.INVISIBLE);
        presenter = new TraceCabPresenter(getActivity(),this);
        // getDialog is null when the fragment is not shown as a dialog, so window styling is
        // skipped then.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        }

     qrCodeData = PreferenceHelper.getInstance().getEmployeeQRCode();
     // Fetches only when nothing usable is stored; otherwise decodes straight away with no network
     // call.
     if (!Commonutils.isMeaningful(qrCodeData)){
         qrImageView.setVisibility(View.INVISIBLE);
         progressBar.setVisibility(View.VISIBLE);
         presenter.fetchEmployeeQrCode();
     }else{
         showQrCode();
     }
     dismissButton.setOnClickListener(this::onDismissClicked);
        return view;
    }
}
