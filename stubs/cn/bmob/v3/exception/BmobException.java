package cn.bmob.v3.exception;

/**
 * Stand-in for the Bmob cloud SDK: an error of the store, with its code.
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
