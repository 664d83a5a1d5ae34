/*
 * Login screen offering phone-and-password login against the Bmob user table, plus third-party
 * login through Sina Weibo, QQ and Xiaomi. Each path builds or fetches a UserInfo and ends in
 * login(), which starts an asynchronous uid lookup, posts SlidingMenuEvent and finishes. That
 * lookup stores the user in GlobalDataController, either the existing row or a newly added one
 * from addToBmob. QQ login runs through this class as IUiListener: onActivityResult hands the
 * result to Tencent, which calls onComplete, which then requests the QQ profile. Before going to
 * register or forget-password, the screen adds itself to ActivityInstanceManager.
 */
package com.teldalin.weishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.teldalin.weishu.R;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.bmob.UserInfoTable;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.controller.LoadController;
import com.teldalin.weishu.controller.SinaFlatformController;
import com.teldalin.weishu.controller.TencentFlatformController;
import com.teldalin.weishu.controller.XiaomiFlatformController;
import com.teldalin.weishu.event.SlidingMenuEvent;
import com.teldalin.weishu.manager.ActivityInstanceManager;
import com.teldalin.weishu.manager.BmobManager;
import com.teldalin.weishu.model.QQUserInfo;
import com.teldalin.weishu.model.UserInfo;
import com.teldalin.weishu.model.XiaomiData;
import com.teldalin.weishu.model.XiaomiUserInfo;
import com.teldalin.weishu.utility.IntentUtils;
import com.teldalin.weishu.utility.MobileJudge;
import com.sina.weibo.sdk.openapi.models.User;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, IUiListener{


    private EditText mInputTel;
    private EditText mInputPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_login);
        setLeftIcon(R.drawable.ic_back_black_24dp);
        setTopBarTitle(getString(R.string.login));
        initView();
    }

    private void initView() {
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.sina_login).setOnClickListener(this);
        findViewById(R.id.qq_login).setOnClickListener(this);
        findViewById(R.id.xiaomi_login).setOnClickListener(this);
        findViewById(R.id.forget_password).setOnClickListener(this);
        mInputTel = findViewById(R.id.login_input_tel);
        mInputPassword = findViewById(R.id.login_input_password);
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.forget_password:
                goToForgetPassword();
                break;
            case R.id.login:
                // Raw field text is passed on unchecked; all validation happens in checkPhone.
                String tel = mInputTel.getText().toString();
                String password = mInputPassword.getText().toString();
                checkPhone(tel,password);
                break;
            case R.id.sina_login:
                sinaLogin();
                break;
            case R.id.qq_login:
                qqLogin();
                break;
            case R.id.xiaomi_login:
                xiaomiLogin();
                break;
            case R.id.register:
                goToRegister();
                break;
            default:
                break;
        }
    }


    private void goToForgetPassword(){
        // RegisterActivity.finish() calls clear() on this same manager.
        ActivityInstanceManager.getInstance().addActivity(this);
        IntentUtils.goToForgetPasswordPager(this);
    }
    private void checkPhone(final String tel,final String password){
        // Checks run in order: empty phone, phone format through MobileJudge.isMobileNO, empty
        // password, then length. The first failure shows its toast and stops. A password under 6
        // characters, such as "12345", gets the generic account-or-password error and never
        // reaches the server.
        if(TextUtils.isEmpty(tel))showToast(getString(R.string.hide_input_tel));
        else if(!MobileJudge.isMobileNO(tel))showToast(getString(R.string.tel_no_legal));
        else if(TextUtils.isEmpty(password))showToast(getString(R.string.hide_input_password));
        else if(password.length()< 6){
            showToast(getString(R.string.password_or_account_error));
        }

        else{
            // The progress dialog shown here is dismissed in both callbacks of checkAccount.
            showProgress(getString(R.string.loginging));
            checkAccount(password,tel);
        }
    }


    /**
     * The parameter order is password then tel, the reverse of checkPhone.
     */
    private void checkAccount(final String password,String tel){
        UserInfoTable query = new UserInfoTable();
        // Phone registration stores the phone number as uid, so the lookup is uid equal to tel.
        // Only the first returned row is compared.
        query.query("uid", tel, new BmobCallBack() {
            @Override
            public void success(Object object) {
                dismissProgress();
                List<UserInfo> list = (List<UserInfo>)object;
                if(list != null && list.size()!=0){
                    UserInfo userInfo = list.get(0);
                    // The typed password is compared by plain string equality with the stored
                    // field.
                    if(!password.equals(userInfo.getPassword())){
                        showToast(getString(R.string.password_or_account_error));
                    }else{
                        login(userInfo);
                    }
                }else{
                    // A null or empty result means no account exists for this phone.
                    showToast(getString(R.string.phone_no_register));
                }
            }
            @Override
            public void fail(String... error) {
                dismissProgress();
                showToast(getString(R.string.login_fail));
            }
        });
    }

    /**
     * upDataToBmob runs asynchronously, so the event is posted and the activity finished before
     * GlobalDataController receives the user. In the phone path the record is looked up a second
     * time by its uid.
     */
    private void login(UserInfo userInfo){
        upDataToBmob(userInfo);
        EventBus.getDefault().post(new SlidingMenuEvent(userInfo));
        finish();
    }

    private void xiaomiLogin(){
        XiaomiFlatformController.getInstance().loginXiaomi(this, new LoadController.DataCallback() {
            @Override
            public void success(Object o) {
                // The Xiaomi profile maps to UserInfo as nickname, user id as uid, and the 120
                // icon as photo, plus the default signature.
                XiaomiUserInfo userInfo = (XiaomiUserInfo)o;
                XiaomiData data = userInfo.getData();
                UserInfo info = new UserInfo();
                info.setDescription(getString(R.string.default_qianming));
                info.setNickname(data.getMiliaoNick());
                info.setUid(data.getUserId());
                info.setPhoto(data.getMiliaoIcon_120());
                login(info);
            }
            @Override
            public void fail(Object... objects) {
                // The first failure argument is taken as the message string.
                String msg = (String)objects[0];
                showToast(msg);
            }
        });
    }

    private void sinaLogin(){
        SinaFlatformController.getInstance(this).loadUserInfo(LoginActivity.this, new SinaFlatformController.SinaCallBack() {
            @Override
            public void success(Object o) {
                // From the Sina user, screen_name becomes the nickname, id the uid and
                // avatar_large the photo.
                User user = (User)o;
                UserInfo info = new UserInfo();
                info.setDescription(getString(R.string.default_qianming));
                info.setNickname(user.screen_name);
                info.setUid(user.id);
                info.setPhoto(user.avatar_large);
                login(info);
            }
            @Override
            public void fail(String... msg) {
                showToast(msg[0]);
            }
        });
    }

    private void qqLogin(){
        // This activity is both the calling Activity and the IUiListener, so the outcome arrives
        // in onComplete, onError or onCancel.
        TencentFlatformController.getInstance(this).login(this, this);
    }


    /**
     * If a row with this uid exists, that stored row becomes the global user and the freshly built
     * third-party fields are not used. Otherwise the new info is inserted through addToBmob. A
     * failed lookup only shows a toast.
     */
    private void upDataToBmob(final UserInfo userInfo){
        UserInfoTable query = new UserInfoTable();
        query.query("uid", userInfo.getUid(), new BmobCallBack() {
            @Override
            public void success(Object object) {
                List<UserInfo> list = (List<UserInfo>)object;
                if(list.size() > 0){
                    UserInfo info = list.get(0);
                    GlobalDataController.getInstance(LoginActivity.this).setUser(info);
                }else{
                    addToBmob(userInfo);
                }
            }

            @Override
            public void fail(String... error) {
                showToast(getString(R.string.login_fail));
            }
        });
    }

    private void addToBmob(final UserInfo userInfo){
        BmobManager.getInstance().add(userInfo, new BmobCallBack() {
            @Override
            public void success(Object object) {
                // The add callback delivers the new row's objectId, which is set on the local
                // object before it becomes the global user.
                String objectid = (String)object;
                userInfo.setObjectId(objectid);
                GlobalDataController.getInstance(LoginActivity.this).setUser(userInfo);
            }
            @Override
            public void fail(String... error) {
                showToast(error[0]);
            }
        });
    }

    @Override
    public void onComplete(Object o) {
        // The openid from the login response becomes the uid. The nickname and photo come from the
        // second, profile request.
        JSONObject jsonObject = (JSONObject) o;
        try {
            final String openid = jsonObject.getString("openid");
            TencentFlatformController.getInstance(this).getUserInfo(LoginActivity.this, jsonObject, new TencentFlatformController.QQCallBack() {
                @Override
                public void success(Object object) {
                    QQUserInfo userInfo = (QQUserInfo)object;
                    UserInfo info = new UserInfo();
                    info.setDescription(getString(R.string.default_qianming));
                    info.setNickname(userInfo.getNickname());
                    info.setUid(openid);
                    info.setPhoto(userInfo.getFigureurl_qq_2());
                    login(info);
                }
                @Override
                public void fail(String... msg) {
                    showToast(msg[0]);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(UiError uiError) {

    }

    @Override
    public void onCancel() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the Tencent SDK so it can call this IUiListener.
        Tencent.onActivityResultData(requestCode,resultCode,data,this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void goToRegister(){
        IntentUtils.goToRegisterPager(this);
        // RegisterActivity.finish() calls clear() on this manager.
        ActivityInstanceManager.getInstance().addActivity(this);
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
