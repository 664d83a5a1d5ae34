/*
 * Builds small dialogs in code, without a layout file.
 */
package com.teldalin.weishu.utility;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Dialogs built in code.
 */
public class DialogUtil {

    /**
     * A dialog showing a spinner beside the message.
     */
    public static Dialog createProgressDialog(Context context, String msg) {
        // Converts 16dp to pixels; at density 2.0 this gives 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        layout.addView(new ProgressBar(context));

        TextView message = new TextView(context);
        message.setText(msg);
        // Only the left padding is set, which separates the text from the spinner.
        message.setPadding(padding, 0, 0, 0);
        layout.addView(message);

        Dialog dialog = new Dialog(context);
        // This must come before setContentView, or Android throws an AndroidRuntimeException. The
        // dialog is returned unshown, so the caller must call show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        return dialog;
    }
}
