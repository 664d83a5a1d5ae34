package com.teldalin.weishu.activity;

import android.content.Intent;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.TResult;
import com.teldalin.weishu.R;

/**
 * Base of the screens that pick pictures from the gallery. The picked pictures come back through
 * takeSuccess, which subclasses override (calling super).
 */
public abstract class BasePictureActivity extends BaseActivity implements TakePhoto.TakeResultListener {

    private TakePhoto mTakePhoto;

    /**
     * @return the TakePhoto bound to this activity, made on first use
     */
    public TakePhoto getTakePhoto() {
        if (mTakePhoto == null) {
            mTakePhoto = new TakePhoto(this, this);
        }
        return mTakePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The gallery's answer is handed to the TakePhoto, which calls back takeSuccess, takeFail
        // or takeCancel.
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Nothing to do here: subclasses use the pictures.
    }

    @Override
    public void takeFail(TResult result, String msg) {
        showToast(R.string.fail);
    }

    @Override
    public void takeCancel() {
        // A cancelled pick changes nothing.
    }
}
