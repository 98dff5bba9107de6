// Stand-in for material-dialogs' MaterialDialog (com.afollestad.materialdialogs), 0.x API: the
// served releases (core 0.9.6.0 and older) need support appcompat-v7/recyclerview-v7, which are
// not served. A small replacement on top of android.app.AlertDialog. The app calls the Builder
// by the shortened names that it was built with, so the stand-in keeps them:
// k = title, d = content, g = positive text, b/callback = button callback, i = show;
// ButtonCallback.d = the positive button was pressed.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MaterialDialog extends AlertDialog {

    protected MaterialDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public abstract static class ButtonCallback {
        /** The positive button was pressed. */
        public void d(MaterialDialog dialog) {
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

        /** Title. */
        public Builder k(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder theme(Theme theme) {
            this.theme = theme;
            return this;
        }

        /** Content text. */
        public Builder d(int contentRes) {
            this.contentRes = contentRes;
            return this;
        }

        /** Text of the positive button. */
        public Builder g(int positiveTextRes) {
            this.positiveTextRes = positiveTextRes;
            return this;
        }

        /** Button callback (shortened name of callback). */
        public Builder b(ButtonCallback callback) {
            return callback(callback);
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Builds the dialog and shows it. */
        public MaterialDialog i() {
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
                                callback.d(dialog);
                            }
                        });
            }
            dialog.show();
            return dialog;
        }
    }
}
