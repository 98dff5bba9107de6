/*
 * Shows a toast with a custom layout that holds the launcher icon and the given message, placed at
 * the bottom of the screen, long or short as the flag chooses.
 */
package com.bratador.astifleetmanagement.others.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bratador.astifleetmanagement.R;

public class MyToast {
    public static void show(final Context context, String message, boolean longToast) {
        // Inflated with no parent because the toast itself hosts the view.
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);

        ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
        image.setImageResource(R.drawable.ic_launcher);
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM, 0, 0);

        toast.setDuration(longToast ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
}
