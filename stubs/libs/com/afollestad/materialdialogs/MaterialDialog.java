// Stand-in for material-dialogs' MaterialDialog (com.afollestad.materialdialogs), 0.x API: the
// served releases (core 0.9.6.0 and older) need support appcompat-v7/recyclerview-v7, which are
// not served. A small replacement on top of android.app.AlertDialog, with the 0.x members the
// app calls.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MaterialDialog extends AlertDialog {

    protected MaterialDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }
    }

    public static class Builder {

        private final Context context;
        private Theme theme = Theme.LIGHT;
        private int titleRes;
        private int contentRes;
        private int positiveTextRes;
        private ButtonCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        /**
         * The theme is kept but show() never reads it and always uses the device's light alert
         * style, unlike material-dialogs, where Theme.DARK gives a dark dialog.
         */
        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        public Builder content(int contentRes) {
            this.contentRes = contentRes;
            return this;
        }

        public Builder positiveText(int positiveTextRes) {
            this.positiveTextRes = positiveTextRes;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog show() {
            // Theme.LIGHT is the only theme there is.
            MaterialDialog dialog = new MaterialDialog(context,
                    android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            if (titleRes != 0) {
                dialog.setTitle(titleRes);
            }
            if (contentRes != 0) {
                dialog.setMessage(context.getText(contentRes));
            }
            if (positiveTextRes != 0) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getText(positiveTextRes),
                        (d, which) -> {
                            if (callback != null) {
                                callback.onPositive(dialog);
                            }
                        });
            }
            dialog.show();
            return dialog;
        }
    }
}
