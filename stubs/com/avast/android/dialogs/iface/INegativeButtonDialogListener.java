/*
 * Stand-in for the dialog library com.avast.android.dialogs: told when the negative button of a
 * SimpleDialogFragment is tapped.
 */
package com.avast.android.dialogs.iface;

public interface INegativeButtonDialogListener {

    void onNegativeButtonClicked(int requestCode);
}
