package cn.bmob.sms;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.bmob.sms.exception.BmobException;
import cn.bmob.sms.listener.RequestSMSCodeListener;
import cn.bmob.sms.listener.VerifySMSCodeListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the Bmob SMS service: each request makes a 6-digit code for the phone and logs it
 * (tag "BmobSMS") instead of texting it; verification accepts only the phone's last code.
 * Results reach the listeners on the main looper.
 */
public class BmobSMS {

    private static final Map<String, String> sCodes = new HashMap<>();
    private static final Random sRandom = new Random();
    private static int sLastSmsId;

    public static synchronized void initialize(Context context, String appId) {
        sCodes.clear();
    }

    public static void requestSMSCode(Context context, String phone, String template,
                                      final RequestSMSCodeListener listener) {
        final int smsId;
        synchronized (BmobSMS.class) {
            String code = String.format(Locale.US, "%06d", sRandom.nextInt(1000000));
            sCodes.put(phone, code);
            smsId = ++sLastSmsId;
            Log.i("BmobSMS", template + ": code for " + phone + " is " + code);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(smsId, null);
            }
        });
    }

    public static void verifySmsCode(Context context, String phone, String code,
                                     final VerifySMSCodeListener listener) {
        final boolean ok;
        synchronized (BmobSMS.class) {
            ok = code != null && code.equals(sCodes.get(phone));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(ok ? null : new BmobException(207, "wrong SMS code"));
            }
        });
    }
}
