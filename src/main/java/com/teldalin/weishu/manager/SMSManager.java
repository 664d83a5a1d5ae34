/*
 * Sends and checks SMS verification codes through the Bmob SMS SDK from one shared instance,
 * reporting each outcome to an SMSCallBack. sendSms requests a code for a phone number under a
 * template name, and verifySMSCode checks the code later entered for that same number. Both calls
 * are asynchronous; success passes back the phone number, failure passes no error details.
 */
package com.teldalin.weishu.manager;

import android.content.Context;
import android.util.Log;

import cn.bmob.sms.BmobSMS;
import cn.bmob.sms.exception.BmobException;
import cn.bmob.sms.listener.RequestSMSCodeListener;
import cn.bmob.sms.listener.VerifySMSCodeListener;

/**
 * 短信服务
 */
public class SMSManager {
    public static final String SMS_TYPE = "微书屋验证码";

    private SMSManager(){}

    private static class SingletonInstance{
        private static final SMSManager instance = new SMSManager();
    }

    public static SMSManager getInstance(){
        return SingletonInstance.instance;
    }

    public void sendSms(final Context context, final String phone, final String smsName, final SMSCallBack callBack){
        BmobSMS.requestSMSCode(context, phone, smsName,new RequestSMSCodeListener() {

            @Override
            public void done(Integer smsId, BmobException ex) {
                if(ex==null){//验证码发送成功
                    // The SMS id is only logged; it is not passed on to the callback.
                    Log.i("bmob", "短信id："+smsId);
                    callBack.success(phone);
                }else{
                    callBack.fail();
                }
            }
        });
    }

    public void verifySMSCode(Context context, final String phone, String smsCode, final SMSCallBack callBack){
        BmobSMS.verifySmsCode(context,phone, smsCode, new VerifySMSCodeListener() {

            @Override
            public void done(BmobException ex) {
                if(ex==null){//短信验证码已验证成功
                    callBack.success(phone);
                }else{
                    callBack.fail();
                }
            }
        });
    }

    public interface SMSCallBack{
        void success(String phone);
        /**
         * Varargs lets fail be called with no arguments, as both methods here do.
         */
        void fail(String ...errors);
    }

}
