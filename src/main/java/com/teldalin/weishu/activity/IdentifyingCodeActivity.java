/*
 * Second step, shared by registration and password reset: the user enters the SMS code, and
 * SMSManager verifies it against the phone from the intent. The intent action picks what follows:
 * "register_action" adds the UserInfo as a new backend record, and "forget_password" updates its
 * password by objectId. Both then store the user globally, post a SlidingMenuEvent, and close this
 * screen and every activity registered with ActivityInstanceManager.
 */
package com.teldalin.weishu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teldalin.weishu.R;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.bmob.BmobParameter;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.event.SlidingMenuEvent;
import com.teldalin.weishu.manager.ActivityInstanceManager;
import com.teldalin.weishu.manager.BmobManager;
import com.teldalin.weishu.manager.SMSManager;
import com.teldalin.weishu.model.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class IdentifyingCodeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Phone number the code was sent to, used for verification; the label instead shows the tel
     * stored on mUserInfo.
     */
    private String mPhone;
    /**
     * Intent action naming the flow; only "register_action" and "forget_password" are acted on
     * after verification.
     */
    private String mAction;
    private EditText mInputIdentifyingCode;
    private TextView mSmsReceiver;
    /**
     * User passed by the previous screen; it must already carry the tel and the password to save.
     */
    private UserInfo mUserInfo;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_identifying);
        setLeftIcon(R.drawable.ic_back_black_24dp);
        setTopBarTitle(getString(R.string.register));
        mPhone = getIntent().getStringExtra("phone");
        mAction = getIntent().getAction();
        mUserInfo = (UserInfo) getIntent().getSerializableExtra("extra_key");
        initView();
    }

    private void initView() {
        findViewById(R.id.finish).setOnClickListener(this);
        mSmsReceiver = findViewById(R.id.sms_receiver);
        mInputIdentifyingCode = findViewById(R.id.input_identifying_code);
        mSmsReceiver.setText(getString(R.string._86) + " " + mUserInfo.getTel());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finish:
                String smsCode = mInputIdentifyingCode.getText().toString();
                // The password comes from the UserInfo passed in, not from this screen.
                doFinish(smsCode, mUserInfo.getPassword());
                break;
            default:
                break;
        }
    }

    private void doFinish(String smsCode, final String password) {
        if (TextUtils.isEmpty(smsCode)) {
            showToast(getString(R.string.input_identifiing_code));
        } else {
            SMSManager.getInstance().verifySMSCode(this, mPhone, smsCode, new SMSManager.SMSCallBack() {
                @Override
                public void success(String phone) {
                    // The progress dialog opened here is closed by doSuccess or by the fail
                    // handlers of the save and update calls.
                    showProgress(getString(R.string.save_user_info));
                    if (mAction.equals("register_action")) {
                        saveUserInfo();
                    } else if (mAction.equals("forget_password")) {
                        updatePassword(password);
                    }
                }

                @Override
                public void fail(String... msg) {
                    dismissProgress();
                    showToast(getString(R.string.sms_code_error));
                }
            });
        }
    }

    private void updatePassword(String newPassword) {
        BmobParameter parameter = new BmobParameter();
        parameter.setPassword(newPassword);
        // Updates the backend row named by the user's objectId, so the user must be one read from
        // the backend, as ForgetPasswordActivity passes.
        BmobManager.getInstance().updateData(parameter, mUserInfo, mUserInfo.getObjectId(), new BmobCallBack() {
            @Override
            public void success(Object object) {
                showToast(getString(R.string.password_update_success));
                doSuccess();
            }

            @Override
            public void fail(String... error) {
                dismissProgress();
                showToast(getString(R.string.fail_check_network));
            }
        });
    }

    private void saveUserInfo() {
        BmobManager.getInstance().add(mUserInfo, new BmobCallBack() {
            @Override
            public void success(Object object) {
                // The new record's objectId is kept on the user so that later updates can address
                // it.
                String objectid = (String) object;
                mUserInfo.setObjectId(objectid);
                doSuccess();
            }

            @Override
            public void fail(String... error) {
                // Shows a fixed error toast and then the backend's first message; the callback
                // must supply at least one string.
                failRegister(error[0]);
                showToast(error[0]);
            }
        });
    }

    /**
     * The user is stored and the event posted before this screen finishes; finishAllActivity then
     * closes the earlier screens registered in the flow, such as ForgetPasswordActivity.
     */
    private void doSuccess() {
        dismissProgress();
        GlobalDataController.getInstance(this).setUser(mUserInfo);
        EventBus.getDefault().post(new SlidingMenuEvent(mUserInfo));
        finish();
        ActivityInstanceManager.getInstance().finishAllActivity();
    }

    /**
     * The error argument is ignored; the fixed identifying-code message is shown instead.
     */
    private void failRegister(String error) {
        dismissProgress();
        showToast(getString(R.string.identifying_code_null_error));
    }

    @Override
    protected void handlerClick(int hand) {
        if (hand == NavigationIcon) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }
}
