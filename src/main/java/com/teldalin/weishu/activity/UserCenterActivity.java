/*
 * Profile editor for nickname, description and photo that works on a clone of the global UserInfo,
 * so nothing global changes until the server accepts the edit. A save first uploads any newly
 * picked photo, then checks that a changed nickname is free, then updates the record through
 * BmobManager. Only after that succeeds is the old photo deleted, the global user replaced by a
 * fresh clone and a SlidingMenuEvent posted. Leaving with unsaved changes, by the toolbar back
 * icon or the back key, opens a dialog to save or discard.
 */
package com.teldalin.weishu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UploadFileListener;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.INegativeButtonDialogListener;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.teldalin.weishu.R;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.bmob.BmobParameter;
import com.teldalin.weishu.bmob.UserInfoTable;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.controller.PicassoImageLoader;
import com.teldalin.weishu.event.SlidingMenuEvent;
import com.teldalin.weishu.manager.BmobManager;
import com.teldalin.weishu.manager.PictureManagerAdmin;
import com.teldalin.weishu.model.UserInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserCenterActivity extends BasePictureActivity implements View.OnClickListener{

    private EditText mUserNickname;
    private EditText mUserDescription;
    private ImageView mUserImageIcon;
    /**
     * Photo picked here but not yet uploaded; null means the photo is unchanged. Its presence
     * alone counts as a change and routes saving through the upload first.
     */
    private BmobFile mUserImageFile;
    /**
     * Working copy edited here and sent to the server; it is compared with the global user to
     * detect changes.
     */
    private UserInfo mTempUserInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_user_center);
        setLeftIcon(R.drawable.ic_back_black_24dp);
        setTopBarTitle(getString(R.string.user_center));
        setTopBarRight(R.string.save);
        // use clone
        UserInfo userInfo = GlobalDataController.getInstance(this).getUserInfo();
        // A clone, so that edits made here do not reach the global user before a save succeeds.
        this.mTempUserInfo = userInfo.clone();
        initView();
        updateUserInfo();
    }

    private void initView(){
        findViewById(R.id.top_image).setOnClickListener(this);
        mUserDescription = findViewById(R.id.user_qianming);
        mUserNickname = findViewById(R.id.user_nickname);
        mUserImageIcon = findViewById(R.id.user_image_icon);
    }

    private void updateUserInfo(){
        mUserNickname.setText(this.mTempUserInfo.getNickname());
        mUserDescription.setText(this.mTempUserInfo.getDescription());
        PicassoImageLoader.AsyncLoadImage(this, this.mTempUserInfo.getPhoto(), this.mUserImageIcon);
    }

    /**
     * NavigationIcon is the back icon and prompts when there are changes. NavigationIconRight is the
     * save button on the right.
     */
    @Override
    protected void handlerClick(int hand) {
        // The text fields are copied into mTempUserInfo first, because isModified compares that
        // copy and would otherwise miss typed edits.
        if(hand == NavigationIcon){
            setUserBaseData();
            if(isModified()){
                showSavePromptDialog();
            }else{
                super.onBackPressed();
            }
        }else if(hand == NavigationIconRight){
            setUserBaseData();
            // A newly picked photo must be uploaded first so that its URL can go into the saved
            // record.
            if(mUserImageFile != null){
                setUserImageData();
            }else{
                save();
            }

        }
    }

    private void setUserBaseData(){
        String nickname = this.mUserNickname.getText().toString();
        String description = this.mUserDescription.getText().toString();

        this.mTempUserInfo.setNickname(nickname);
        this.mTempUserInfo.setDescription(description);
    }

    /**
     * On success the uploaded file's URL becomes the working copy's photo and saving continues
     * with the nickname check. On failure mUserImageFile stays set, so the next save tries the
     * upload again.
     */
    private void setUserImageData(){
        showProgress(getString(R.string.saveing));
        mUserImageFile.uploadblock(new UploadFileListener() {
            @Override
            public void done(BmobException e) {
                if(e == null){
                    String url = UserCenterActivity.this.mUserImageFile.getFileUrl();
                    UserCenterActivity.this.mTempUserInfo.setPhoto(url);
                    logoutWithSave(UserCenterActivity.this.mTempUserInfo);
                }else{
                    dismissProgress();
                    showToast(R.string.fail_check_network);
                }
            }
        });
    }

    /**
     * The global user still holds the previous photo until the save succeeds.
     */
    private void deleteUserOldImage(){
        // A BmobFile carrying only the URL of the photo the global user still holds is the one
        // deleted.
        BmobFile file = new BmobFile();
        file.setUrl(GlobalDataController.getInstance(this).getUserInfo().getPhoto());
        file.delete();
    }

    /**
     * Reached when no new photo was picked: with no change the screen just closes, otherwise
     * saving goes on to the nickname check.
     */
    private void save(){
        if(isModified()){
            showProgress(getString(R.string.saveing));
            logoutWithSave(this.mTempUserInfo);
        }else{
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_image:
                updateUserImage();
                break;
        }
    }

    private void updateUserImage(){
        // The chosen picture comes back through takeSuccess.
        PictureManagerAdmin.getInstance().loadPicture(getTakePhoto(), false, false, 1);
    }

    private boolean isModified(){
        UserInfo userInfo = GlobalDataController.getInstance(this).getUserInfo();
        // A change is any field differing from the global user by UserInfo.equals, or any newly
        // picked photo, even one identical to the current one.
        return !this.mTempUserInfo.equals(userInfo) || (mUserImageFile != null);
    }

    /**
     * Only a changed nickname is queried, so an unchanged one is never found taken by the user's
     * own record.
     */
    private boolean isNicknameChange(){
        UserInfo userInfo = GlobalDataController.getInstance(this).getUserInfo();
        return !userInfo.getNickname().equals(this.mTempUserInfo.getNickname());
    }

    private void logoutWithSave(UserInfo userInfo){
        // If any user already holds the new nickname, the working copy is reset to a fresh clone
        // of the global user, which drops the edits held in it, including an uploaded photo URL,
        // and a taken-nickname toast is shown.
        if(isNicknameChange()) {
            UserInfoTable userInfoTable = new UserInfoTable();
            userInfoTable.query("nickname", this.mTempUserInfo.getNickname(), new BmobCallBack() {
                @Override
                public void success(Object obj) {
                    List<UserInfo> userInfos = (List<UserInfo>) obj;
                    if(userInfos.size() > 0){
                        dismissProgress();
                        UserInfo userInfo = GlobalDataController.getInstance(UserCenterActivity.this).getUserInfo();
                        // use clone
                        mTempUserInfo = userInfo.clone();
                        showToast(getString(R.string.nickname_occupy));
                    }else{
                        updateServerData();
                    }
                }

                @Override
                public void fail(String... msg) {
                    dismissProgress();
                    showToast(getString(R.string.fail_check_network));
                }
            });
        }else{
            updateServerData();
        }
    }

    /**
     * Sends description, nickname, tel, password and photo from the working copy, along with the
     * copy itself and its objectId, to BmobManager.updateData.
     */
    private void updateServerData(){
        BmobParameter bmobParameter = new BmobParameter();
        bmobParameter.setDescription(this.mTempUserInfo.getDescription());
        bmobParameter.setNickname(this.mTempUserInfo.getNickname());
        bmobParameter.setTel(this.mTempUserInfo.getTel());
        bmobParameter.setPassword(this.mTempUserInfo.getPassword());
        bmobParameter.setPhoto(this.mTempUserInfo.getPhoto());
        BmobManager.getInstance().updateData(bmobParameter,
                this.mTempUserInfo,
                this.mTempUserInfo.getObjectId(),
                new BmobCallBack() {
                    @Override
                    public void success(Object obj) {
                        dismissProgress();
                        // Only now that the server holds the edits are the old photo deleted and the
                        // global user (a copy, so that later edits stay apart) and the menu updated.
                        if(mUserImageFile != null){
                            deleteUserOldImage();
                        }
                        UserInfo userInfo = UserCenterActivity.this.mTempUserInfo.clone();
                        GlobalDataController.getInstance(UserCenterActivity.this).setUser(userInfo);
                        EventBus.getDefault().post(new SlidingMenuEvent(userInfo));
                        finish();
                    }

                    @Override
                    public void fail(String... msg) {
                        dismissProgress();
                        showToast(getString(R.string.fail_check_network));
                    }
                });
    }

    /**
     * Positive saves by the same route as the toolbar save button; negative closes the screen and
     * drops the edits.
     */
    private void showSavePromptDialog(){
        SimpleDialogFragment.createBuilder(UserCenterActivity.this, getSupportFragmentManager())
                .setTitle(getString(R.string.user_change_userinfo))
                .setMessage(getString(R.string.user_change_userinfo_tip))
                .setPositiveButtonText(android.R.string.ok)
                .setNegativeButtonText(android.R.string.cancel)
                .setPositiveListener(new IPositiveButtonDialogListener() {
                    @Override
                    public void onPositiveButtonClicked(int requestCode) {
                        if(mUserImageFile != null){
                            setUserImageData();
                        }else{
                            save();
                        }
                    }
                }).setNegativeListener(new INegativeButtonDialogListener() {
            @Override
            public void onNegativeButtonClicked(int requestCode) {
                finish();
            }
        }).setTag("user_center_save_message")
                .showSinglton();
    }

    @Override
    public void onBackPressed(){
        // The back key takes the same path as the toolbar back icon.
        setUserBaseData();
        if(isModified()){
            showSavePromptDialog();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    /**
     * An empty or missing result is ignored. Each returned image is previewed and becomes
     * mUserImageFile, so with several images the last one is kept.
     */
    @Override
    public void takeSuccess(TResult result){
        super.takeSuccess(result);
        ArrayList<TImage> medias = result.getImages();
        if(medias == null || medias.size() == 0){
            return;
        }
        for (TImage mediaBean : medias) {
            File file = new File(mediaBean.getOriginalPath());
            doGetPhoto(file);
        }
    }

    private void doGetPhoto(File file){
        PicassoImageLoader.AsyncLoadImage(this, file, mUserImageIcon);
        // Only the local file is wrapped here; nothing is uploaded until the user saves.
        mUserImageFile = new BmobFile(file);
    }

}
