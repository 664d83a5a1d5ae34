/*
 * Drives the sliding side menu: it shows the signed-in user's nickname and photo, or a login
 * prompt, and sends menu taps to other screens. The user is read from the global data controller
 * at creation. It is replaced whenever a SlidingMenuEvent arrives on the main thread through
 * EventBus; the fragment registers for these in onCreate and unregisters in onDestroy. The written
 * and writing entries show a toast when no user is signed in, and the user entry opens either the
 * user center or the login screen.
 */
package com.teldalin.weishu.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalin.weishu.R;
import com.teldalin.weishu.activity.MainActivity;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.controller.PicassoImageLoader;
import com.teldalin.weishu.event.SlidingMenuEvent;
import com.teldalin.weishu.model.UserInfo;
import com.teldalin.weishu.utility.IntentUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DrawerLayoutFragment extends BaseFragment implements View.OnClickListener {
    private TextView mNickname;
    private TextView mSetting;
    private ImageView mUserImage;
    private UserInfo mUserInfo;
    private MainActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity, otherwise this cast throws ClassCastException.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; EventBus requires at least one @Subscribe
        // method, which here is onMessageEvent.
        EventBus.getDefault().register(this);
        // May be null, which means no one is signed in; every login check below tests for that
        // null.
        mUserInfo = GlobalDataController.getInstance(getContext()).getUserInfo();
    }

    @Override
    protected View getContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.sliding_menu_layout, container, false);
        initView(view);
        // initView has just assigned the view fields, so updateUserInfo can run now; with a null
        // user the views stay as inflated.
        if (mUserInfo != null) {
            updateUserInfo(mUserInfo);
        }
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.sliding_menu_robot).setOnClickListener(this);
        view.findViewById(R.id.user).setOnClickListener(this);
        view.findViewById(R.id.help_me).setOnClickListener(this);
        view.findViewById(R.id.wo_doc_list).setOnClickListener(this);
        view.findViewById(R.id.user_written).setOnClickListener(this);
        view.findViewById(R.id.user_collect).setOnClickListener(this);
        mSetting = view.findViewById(R.id.setting);
        mSetting.setOnClickListener(this);
        mUserImage = view.findViewById(R.id.user_image);
        mNickname = view.findViewById(R.id.nickname);
    }

    @Override
    public void onClick(View view) {
        // Only the seven ids given this listener in initView can reach here; any other id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.user:
                goToUserCenterOrLoginPager();
                break;
            case R.id.wo_doc_list:
                goToMyDocPager();
                break;
            case R.id.user_written:
                goToWrittenPager();
                break;
            case R.id.sliding_menu_robot:
                IntentUtils.goToRobotPager(getActivity());
                break;
            case R.id.user_collect:
                IntentUtils.goToCollectPager(getActivity());
                break;
            case R.id.help_me:
                IntentUtils.goToMarket(getActivity());
                break;
            case R.id.setting:
                IntentUtils.goToSettingPager(getActivity());
                break;
        }
    }

    private void goToWrittenPager() {
        // This check and the one in goToMyDocPager both read mUserInfo, which the latest
        // SlidingMenuEvent may have set or cleared.
        if (null == mUserInfo) {
            showToast(getString(R.string.none_login_written));
        } else {
            IntentUtils.goToUserWrittenPager(getActivity());
        }
    }

    private void goToMyDocPager() {
        if (null == mUserInfo) {
            showToast(getString(R.string.none_login_writing));
        } else {
            IntentUtils.goToUserWritingPager(getActivity());
        }
    }

    private void goToUserCenterOrLoginPager() {
        if (null != mUserInfo) {
            IntentUtils.goToUserCenterPager(getActivity());
        } else {
            IntentUtils.goToLoginPager(getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SlidingMenuEvent event) {
        // ThreadMode.MAIN delivers this on the main thread, which is needed because it changes
        // views; a null user in the event resets the menu to the login prompt.
        updateUserInfo(event.getUserInfo());
    }

    private void updateUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
        if (null == mUserInfo) {
            mNickname.setText(R.string.click_login);
            mUserImage.setImageResource(R.mipmap.user_default_icon);
        } else {
            mNickname.setText(mUserInfo.getNickname());
            // The photo is handed to PicassoImageLoader.AsyncLoadImage to fill mUserImage, while
            // the nickname is set at once.
            PicassoImageLoader.AsyncLoadImage(getContext(), mUserInfo.getPhoto(), mUserImage);
        }
    }


    /**
     * 设置页面 有新版本提示
     */
    public void newVersionNotify() {
        // Public so a host can call it; mSetting is only assigned in initView, so calling this
        // before the view exists throws NullPointerException.
        Drawable drawableRight = getResources().getDrawable(R.drawable.ic_notify_record_red_24dp);
        Drawable drawableLeft = getResources().getDrawable(R.drawable.ic_setting_5_black_24dp);
        // setCompoundDrawables draws each drawable using its existing bounds, so the bounds are
        // set to the minimum size first; without them the icons would not show.
        drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        // The settings icon goes on the left and the red notify mark on the right, with nothing on
        // top or bottom.
        mSetting.setCompoundDrawables(drawableLeft, null, drawableRight, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from holding and calling into a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
