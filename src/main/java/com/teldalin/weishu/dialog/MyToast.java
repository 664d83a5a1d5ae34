package com.teldalin.weishu.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast reused for every message, so a new message replaces the one on screen.
 */
public class MyToast {
    private Toast mToast;

    public MyToast(Context context) {
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public void showMessage(String msg) {
        mToast.setText(msg);
        mToast.show();
    }
}
