package com.teldalin.weishu.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teldalin.weishu.R;
import com.teldalin.weishu.dialog.MyToast;
import com.teldalin.weishu.utility.DialogUtil;

/**
 * 所有Activity的基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Codes passed to handlerClick to tell which toolbar control was tapped: the navigation icon
     * or the right-hand text.
     */
    protected static final int NavigationIcon = 0x0;
    protected static final int NavigationIconRight = 0x1;

    private Dialog mProgressDialog;
    private MyToast mToast;

    protected Toolbar mToolbar;

    /**
     * popupWindow
     */
    private PopupWindow popupWindow;

    private ViewGroup mContainer;

    private TextView mTitleBarTitle;

    private TextView mTitleBarRight;

    private LinearLayout mTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be in place before baseInitView looks up its views; subclasses add
        // their own content into the container through setContentLayout.
        setContentView(R.layout.base_main_activity_layout);

        mToast = new MyToast(this);

        baseInitView();

    }

    private void baseInitView() {
        mContainer = findViewById(R.id.container);
        mTitle = findViewById(R.id.title);

        // isShowToolBar runs inside onCreate, before subclass fields are set. When it returns
        // false, mToolbar and both title-bar text views stay null, so the toolbar setters must not
        // be called.
        if (isShowToolBar()) {
            mToolbar = findViewById(R.id.tool_bar);

            mTitleBarTitle = findViewById(R.id.title_bar_title);
            mTitleBarRight = findViewById(R.id.title_bar_right);

            setSupportActionBar(mToolbar);

            mTitleBarRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handlerClick(NavigationIconRight);
                }
            });

            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handlerClick(NavigationIcon);
                }
            });
        } else {
            mTitle.setVisibility(View.GONE);
        }

    }

    /**
     * show a text to screen
     *
     * @param msg the message you want to display
     */
    protected void showToast(String msg) {
        mToast.showMessage(msg);
    }

    /**
     * show a text
     *
     * @param resId
     */
    protected void showToast(int resId) {
        showToast(getString(resId));
    }

    /**
     * set the layout id to ContentView
     *
     * @param resId you want to add to the contentView
     */
    public void setContentLayout(int resId) {
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing mContainer as the parent with attachToRoot false only resolves the layout's
        // params. They are then replaced with MATCH_PARENT on both sides.
        View customView = inflater.inflate(resId, mContainer, false);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        customView.setLayoutParams(layoutParams);
        mContainer.addView(customView);
    }

    /**
     * set the layout to ContentView
     *
     * @param view you want to add to the contentView
     */
    protected void setContentLayout(View view) {
        mContainer.addView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
    }

    /**
     * use resource to set NavigationIcon
     *
     * @param resId the NavigationIcon's resource Id
     */
    protected void setLeftIcon(int resId) {
        mToolbar.setNavigationIcon(resId);
    }

    /**
     * use drawable to set NavigationIcon.
     *
     * @param drawable the NavigationIcon's drawable
     */
    protected void setLeftIcon(Drawable drawable) {
        mToolbar.setNavigationIcon(drawable);
    }

    /**
     * set top bar's title
     *
     * @param title
     */
    protected void setTopBarTitle(String title) {
        mTitleBarTitle.setText(title);
    }

    /**
     * set top bar's title
     *
     * @param resId
     */
    protected void setTopBarTitle(int resId) {
        setTopBarTitle(getString(resId));

    }

    /**
     * set top bar's right text
     *
     * @param msg
     */
    protected void setTopBarRight(String msg) {
        // Setting the right-hand text is what makes it visible; nothing here hides it again.
        mTitleBarRight.setVisibility(View.VISIBLE);
        mTitleBarRight.setText(msg);
    }

    /**
     * set top bar's right text
     *
     * @param resId
     */
    protected void setTopBarRight(int resId) {
        setTopBarRight(getString(resId));

    }

    /**
     * override this method to do some operations.
     */
    protected void handlerClick(int hand) {


    }

    /**
     * whether should set title
     *
     * @return
     */
    protected abstract boolean isShowToolBar();

    /**
     * show a cancelable progress dialog
     *
     * @param message you want to set to the progressDialog
     */
    protected void showProgress(String message) {
        // Each call creates a new dialog and overwrites the field, so dismissProgress closes only
        // the most recent one.
        mProgressDialog = DialogUtil.createProgressDialog(this, message);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    /**
     * dismissProgress
     */
    protected void dismissProgress() {
        try {
            // Does nothing if no dialog was created or it is already closed; any exception from
            // dismiss is ignored.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * create popupWindow and set it to bottom animation
     *
     * @param view the specifies a custom view through which the filter is displayed
     */
    protected void createPopup(View view) {
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus lets the popup receive the back key; the background set next is what lets that key
        // close it.
        popupWindow.setFocusable(true);
        //这句必须得有，不然按返回无法消失，虽然焦点得到了，但是没有背景对焦点没有反映
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popup_animation);
    }

    /**
     * this method show popupWindow on the bottom of view.
     * you should invoke showPopup method after createPopup
     *
     * @param view view that the popup should be displayed over
     */
    protected void showPopup(View view) {
        // createPopup must run first, otherwise popupWindow is null. The same holds for
        // dismissPopup.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * dismisspopupWindow
     */
    protected void dismissPopup() {
        popupWindow.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Finishes without calling super; the exit animation must follow finish() to apply to this
        // transition.
        finish();
        //当前界面向右滑出
        overridePendingTransition(R.anim.scale_hold, R.anim.out_to_right);
    }

}
