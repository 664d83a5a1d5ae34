/*
 * First step of a password reset: it validates the phone number and the new password, then looks
 * up the user whose uid equals the phone. It puts the new password on that UserInfo in memory and
 * asks SMSManager to send a code. Once the code is sent, the user and phone go to the
 * identifying-code page with the "forget_password" action, which verifies the code and saves the
 * password. The activity registers itself with ActivityInstanceManager so that page can close it
 * afterwards.
 */
package com.teldalin.weishu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.teldalin.weishu.R;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.bmob.UserInfoTable;
import com.teldalin.weishu.manager.ActivityInstanceManager;
import com.teldalin.weishu.manager.SMSManager;
import com.teldalin.weishu.model.UserInfo;
import com.teldalin.weishu.utility.IntentUtils;
import com.teldalin.weishu.utility.MobileJudge;

import java.util.List;

public class ForgetPasswordActivity extends BaseSwipeBackActivity implements View.OnClickListener, SMSManager.SMSCallBack {
    private EditText mInputPhone;
    private EditText mInputPassword;
    /**
     * The matched user carrying the new password; set in the query callback and read when the SMS
     * success callback opens the next page.
     */
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_forget_password);
        setLeftIcon(R.drawable.ic_back_black_24dp);
        setTopBarTitle(getString(R.string.uodate_password));
        initView();
    }

    private void initView() {
        mInputPhone = findViewById(R.id.input_tel);
        mInputPassword = findViewById(R.id.input_password);
        findViewById(R.id.sure).setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        String phone = mInputPhone.getText().toString();
        String password = mInputPassword.getText().toString();
        check(phone, password);
    }

    /**
     * Checks run in order and stop at the first failure: empty phone, a number MobileJudge
     * rejects, empty password, then a password under 6 characters, so "12345" gets the length
     * toast.
     */
    private void check(String tel, final String password) {
        if (TextUtils.isEmpty(tel)) {
            showToast(getString(R.string.hide_input_tel));
        } else if (!MobileJudge.isMobileNO(tel)) {
            showToast(getString(R.string.tel_no_legal));
        } else if (TextUtils.isEmpty(password)) {
            showToast(getString(R.string.hide_input_password));
        } else if (password.length() < 6) {
            showToast(getString(R.string.password_rule));
        } else {
            goToIdentifying(tel, password);
        }
    }

    private void goToIdentifying(final String tel, final String password) {
        // Registered so that IdentifyingCodeActivity can close this screen through
        // finishAllActivity once the reset is saved.
        ActivityInstanceManager.getInstance().addActivity(this);
        showProgress(getString(R.string.update_password));
        UserInfoTable query = new UserInfoTable();
        query.query("uid", tel, new BmobCallBack() {
            @Override
            public void success(Object object) {
                List<UserInfo> list = (List<UserInfo>) object;
                // Only the first matching user is used; an empty result means the phone is not
                // registered.
                if (list.size() > 0) {
                    mUserInfo = list.get(0);
                    // The new password is set only locally here; it reaches the backend after the
                    // code is verified on the next page.
                    mUserInfo.setPassword(password);
                    dismissProgress();
                    // This activity is both the context and the SMS callback, so the result
                    // arrives in success(String) or fail(String...) below.
                    SMSManager.getInstance().sendSms(ForgetPasswordActivity.this, tel, "\u5fae\u4e66\u5c4b\u9a8c\u8bc1\u7801", ForgetPasswordActivity.this);
                } else {
                    dismissProgress();
                    showToast(getString(R.string.phone_no_register));
                }
            }

            @Override
            public void fail(String... error) {
                dismissProgress();
                showToast(getString(R.string.fail));
            }
        });
    }

    @Override
    public void success(String phone) {
        dismissProgress();
        IntentUtils.goToIdentifyingPager(this, phone, mUserInfo, "forget_password");
    }

    @Override
    public void fail(String... msg) {
        dismissProgress();
        showToast(getString(R.string.get_sms_code_fail));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the registered activity list when this screen is destroyed.
        ActivityInstanceManager.getInstance().clear();
    }
}
