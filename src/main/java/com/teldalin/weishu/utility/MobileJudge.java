package com.teldalin.weishu.utility;

import android.text.TextUtils;

/**
 * Checks phone numbers.
 */
public class MobileJudge {

    /**
     * True for an 11-digit mainland China mobile number: 1, then 3-9, then nine digits.
     */
    public static boolean isMobileNO(String mobiles) {
        return !TextUtils.isEmpty(mobiles) && mobiles.matches("1[3-9]\\d{9}");
    }
}
