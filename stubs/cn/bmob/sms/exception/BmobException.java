package cn.bmob.sms.exception;

/**
 * Stand-in for the Bmob SMS service: an error of a request or verification, with its code.
 */
public class BmobException extends Exception {

    private final int mErrorCode;

    public BmobException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
