/*
 * Stand-in for the dialog library com.avast.android.dialogs: told when the positive button of a
 * SimpleDialogFragment is tapped.
 */
package com.avast.android.dialogs.iface;

public interface IPositiveButtonDialogListener {

    void onPositiveButtonClicked(int requestCode);
}
