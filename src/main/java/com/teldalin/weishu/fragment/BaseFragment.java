/*
 * Base for fragments that inflate a shared frame layout and put a view supplied by the subclass
 * inside its container, filling it both ways. onCreate builds the toast helper, so showToast works
 * only after onCreate has run.
 */
package com.teldalin.weishu.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teldalin.weishu.R;
import com.teldalin.weishu.dialog.MyToast;

public abstract class BaseFragment extends Fragment {
    protected ViewGroup mContainer;

    private MyToast mToast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mToast = new MyToast(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_main_fragment_layout, container, false);

        mContainer = view.findViewById(R.id.container);

        // getContentView gets mContainer as parent so subclasses can inflate against it without
        // attaching; the base class adds the returned view itself.
        mContainer.addView(getContentView(inflater, mContainer), new ViewGroup
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        return view;
    }

    protected abstract View getContentView(LayoutInflater inflater, ViewGroup container);

    protected void showToast(String msg) {
        mToast.showMessage(msg);
    }

    protected void showToast(int resId) {
        // Resolves the string resource and forwards it to the String overload.
        showToast(getString(resId));
    }
}
