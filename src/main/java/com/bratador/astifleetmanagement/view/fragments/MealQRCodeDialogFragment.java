/*
 * Shows a QR code image in a bottom sheet, built from a Base64 string handed in through
 * newInstance. The factory stores the string in the argument bundle under "qrCode". onViewCreated
 * reads it back, decodes it first to bytes and then to a Bitmap, and puts it in the image view.
 * The close button dismisses the sheet.
 */
package com.bratador.astifleetmanagement.view.fragments;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.bratador.astifleetmanagement.R;

public class MealQRCodeDialogFragment extends BottomSheetDialogFragment {

    AppCompatImageView qrImageView;
    ProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog theme has to be set here in onCreate, because the dialog is built from it
        // afterwards.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.b);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the dialog
        // itself.
        return inflater.inflate(R.layout.o2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        qrImageView = view.findViewById(R.id.be);
        progressBar = view.findViewById(R.id.Xd);

        view.findViewById(R.id.gb)
            .setOnClickListener(v -> onCloseClicked(v));

        // Arguments exist only when the fragment was made through newInstance; one built with the
        // bare constructor shows no image.
        if(getArguments() != null) {
            String encodedString = getArguments().getString("qrCode");
            // Decodes the text back into the raw image bytes, and the whole array is then handed
            // to BitmapFactory.
            byte[] bytes = Base64.decode(encodedString, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes , 0, bytes.length);
            qrImageView.setImageBitmap(bitmap);
        }
    }

    private void onCloseClicked(View v) {
        this.dismiss();
    }

    /**
     * Keeping the string in the arguments bundle rather than a field lets Android restore it when
     * it recreates the fragment, for example after rotation.
     */
    public static MealQRCodeDialogFragment newInstance(String qrCode) {
        MealQRCodeDialogFragment dialogFragment = new MealQRCodeDialogFragment();
        Bundle dialogBundle = new Bundle();
        dialogBundle.putString("qrCode", qrCode);
        dialogFragment.setArguments(dialogBundle);
        return dialogFragment;
    }


}
