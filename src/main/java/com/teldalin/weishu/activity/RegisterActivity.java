/*
 * Phone-number registration. After validating input, the activity checks in the Bmob user table
 * that the number is not yet used as a uid. It then sends an SMS code through SMSManager and, on
 * success, opens the identifying screen with the prepared UserInfo and the action
 * "register_action". mUserInfo is built before the query and carried across the asynchronous calls
 * to success(). The screen adds itself to ActivityInstanceManager while the flow runs, and its
 * finish() clears that manager.
 */
package com.teldalin.weishu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener,SMSManager.SMSCallBack{

    private EditText mInputTel;
    private EditText mInputPassword;
    private UserInfo mUserInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_register);
        setLeftIcon(R.drawable.ic_back_black_24dp);
        setTopBarTitle(getString(R.string.register));
        initView();
    }

    private void initView() {
        findViewById(R.id.register).setOnClickListener(this);
        mInputTel = findViewById(R.id.input_tel);
        mInputPassword = findViewById(R.id.input_password);
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.register:
                String tel = mInputTel.getText().toString();
                String password = mInputPassword.getText().toString();
                register(tel, password);
                break;
            default:
                break;
        }
    }

    private void register(String tel,String password){
        // The checks run in order: empty phone, format, empty password, length. A 5-character
        // password such as "abc12" shows the password rule toast.
        if(TextUtils.isEmpty(tel))showToast(getString(R.string.hide_input_tel));
        else if(!MobileJudge.isMobileNO(tel))showToast(getString(R.string.tel_no_legal));
        else if(TextUtils.isEmpty(password))showToast(getString(R.string.hide_input_password));
        else if(password.length()<6){
            showToast(getString(R.string.password_rule));
        }
        else{
            goToIdentifying(tel, password);
        }
    }

    private void goToIdentifying(final String tel,String password){
        ActivityInstanceManager.getInstance().addActivity(this);
        showProgress(getString(R.string.registering));
        // The phone number serves as nickname, uid and tel. The password is stored as typed, with
        // the default signature and the bundled default icon.
        mUserInfo = new UserInfo();
        mUserInfo.setDescription(getString(R.string.default_qianming));
        mUserInfo.setNickname(tel);
        mUserInfo.setUid(tel);
        mUserInfo.setTel(tel);
        mUserInfo.setPassword(password);
        mUserInfo.setPhoto("file:///android_asset/user_default_icon.png");
        UserInfoTable query=new UserInfoTable();
        query.query("uid", tel, new BmobCallBack() {
            @Override
            public void success(Object object) {
                List<UserInfo> list = (List<UserInfo>)object;
                // Any row with this uid means the number is taken.
                if(list.size() >0){
                    dismissProgress();
                    showToast(getString(R.string.phone_have_register));
                }else{
                    // The progress dialog stays up until this activity's SMS success or fail
                    // callback dismisses it.
                    SMSManager.getInstance().sendSms(RegisterActivity.this, tel, SMSManager.SMS_TYPE,RegisterActivity.this);
                }
            }

            @Override
            public void fail(String... error) {
                dismissProgress();
                // An error code of "401" gets the already-registered toast; null, empty or any
                // other code gets the fixed failure text.
                if(error==null||error.length == 0){
                    showToast("注册失败");
                }else{
                    if(error[0].equals("401")){
                        showToast(getString(R.string.phone_have_register));
                    }else{
                        showToast("注册失败");
                    }
                }
            }
        });
    }


    @Override
    public void success(String phone) {
        dismissProgress();
        IntentUtils.goToIdentifyingPager(this,phone,mUserInfo,"register_action");
    }

    @Override
    public void fail(String... msg) {
          dismissProgress();
          showToast(getString(R.string.get_sms_code_fail));
    }


    @Override
    public void finish() {
        super.finish();
        // Runs on every finish, including the default back path, after the activity has finished.
        ActivityInstanceManager.getInstance().clear();
    }

    @Override
    protected void handlerClick(int hand) {
        switch (hand){
            case NavigationIcon:
                // The toolbar navigation icon acts as back.
                super.onBackPressed();
                break;
            default:
                break;
        }
    }
}
