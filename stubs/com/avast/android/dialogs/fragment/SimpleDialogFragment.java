/*
 * Stand-in for the dialog library com.avast.android.dialogs: a DialogFragment showing an
 * AlertDialog with a title, a message and positive/negative buttons whose taps reach the
 * listeners set on the builder (request code 0). The texts are kept in the arguments; the
 * listeners only on this instance, so they do not survive a re-creation of the fragment.
 */
package com.avast.android.dialogs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.avast.android.dialogs.iface.INegativeButtonDialogListener;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;

public class SimpleDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive_button";
    private static final String ARG_NEGATIVE = "negative_button";
    private static final int REQUEST_CODE = 0;

    private IPositiveButtonDialogListener mPositiveListener;
    private INegativeButtonDialogListener mNegativeListener;

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getCharSequence(ARG_TITLE))
                .setMessage(args.getCharSequence(ARG_MESSAGE));
        if (args.getCharSequence(ARG_POSITIVE) != null) {
            builder.setPositiveButton(args.getCharSequence(ARG_POSITIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mPositiveListener != null) {
                        mPositiveListener.onPositiveButtonClicked(REQUEST_CODE);
                    }
                }
            });
        }
        if (args.getCharSequence(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getCharSequence(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mNegativeListener != null) {
                        mNegativeListener.onNegativeButtonClicked(REQUEST_CODE);
                    }
                }
            });
        }
        return builder.create();
    }

    public static class SimpleDialogBuilder {

        private final Context mContext;
        private final FragmentManager mFragmentManager;
        private final Bundle mArgs = new Bundle();
        private IPositiveButtonDialogListener mPositiveListener;
        private INegativeButtonDialogListener mNegativeListener;
        private String mTag;

        SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setTitle(String title) {
            mArgs.putCharSequence(ARG_TITLE, title);
            return this;
        }

        public SimpleDialogBuilder setMessage(String message) {
            mArgs.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int resId) {
            mArgs.putCharSequence(ARG_POSITIVE, mContext.getText(resId));
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(int resId) {
            mArgs.putCharSequence(ARG_NEGATIVE, mContext.getText(resId));
            return this;
        }

        public SimpleDialogBuilder setPositiveListener(IPositiveButtonDialogListener listener) {
            mPositiveListener = listener;
            return this;
        }

        public SimpleDialogBuilder setNegativeListener(INegativeButtonDialogListener listener) {
            mNegativeListener = listener;
            return this;
        }

        public SimpleDialogBuilder setTag(String tag) {
            mTag = tag;
            return this;
        }

        /**
         * Shows the dialog under the tag, unless a fragment with that tag is already there.
         * The dialog is added at once (showNow), so a second call right after sees it.
         *
         * @return the dialog shown, or null when one was already there
         */
        public SimpleDialogFragment showSinglton() {
            if (mFragmentManager.findFragmentByTag(mTag) != null) {
                return null;
            }
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(mArgs);
            fragment.mPositiveListener = mPositiveListener;
            fragment.mNegativeListener = mNegativeListener;
            fragment.showNow(mFragmentManager, mTag);
            return fragment;
        }
    }
}
