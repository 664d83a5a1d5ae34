// Stand-in for the Tencent QQ sign-in SDK: the listener that gets sign-in and profile answers.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
