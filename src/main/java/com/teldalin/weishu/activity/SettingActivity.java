/*
 * Settings screen whose rows open the feedback, terms and sharing pages, log the user out, or
 * fetch and install an app update. On creation it reads the current user and any newer APK already
 * known to GlobalDataController. That APK sets both the download row's icon and what tapping the
 * row does. With a known APK the tap starts DownloadService at once. Without one it queries
 * APKFileTable and downloads only if the server's version beats the installed one.
 */
package com.teldalin.weishu.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.datatype.BmobFile;

import com.teldalin.weishu.R;
import com.teldalin.weishu.bmob.APKFileTable;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.event.SlidingMenuEvent;
import com.teldalin.weishu.model.APKFile;
import com.teldalin.weishu.model.UserInfo;
import com.teldalin.weishu.service.DownloadService;
import com.teldalin.weishu.utility.DeviceUtils;
import com.teldalin.weishu.utility.IntentUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Newer APK read once in onCreate. Non-null makes the download row red and downloads on tap;
     * null makes the tap query the server instead.
     */
    private APKFile mApkFile;
    /**
     * User read at creation; null means nobody is logged in, which logout reports with a toast
     * instead of clearing anything.
     */
    private UserInfo mUserInfo;
    private TextView mDownload;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_setting);

        setLeftIcon(R.drawable.ic_back_black_24dp);
        setTopBarTitle(getString(R.string.set));
        mUserInfo = GlobalDataController.getInstance(this).getUserInfo();
        mApkFile = GlobalDataController.getInstance(this).getApkFile();
        initView();
        // Must run after initView, because it draws onto mDownload, which initView looks up.
        newVersionState();
    }

    /**
     * Picks a red download icon when a newer APK is known and a black one otherwise, with the same
     * arrow on the right in both cases. The bounds must be set, since setCompoundDrawables, unlike
     * its WithIntrinsicBounds variant, does not size the drawables itself.
     */
    private void newVersionState(){
        if(mApkFile != null){
            Drawable right = getResources().getDrawable(R.mipmap.more);
            Drawable left = getResources().getDrawable(R.drawable.ic_file_download_red_24dp);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            mDownload.setCompoundDrawables(left, null, right, null);
        }else{
            Drawable right = getResources().getDrawable(R.mipmap.more);
            Drawable left = getResources().getDrawable(R.drawable.ic_file_download_black_24dp);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            mDownload.setCompoundDrawables(left, null, right, null);
        }
    }

    private void initView(){
        findViewById(R.id.login_up).setOnClickListener(this);
        findViewById(R.id.shared).setOnClickListener(this);
        findViewById(R.id.feedback).setOnClickListener(this);
        findViewById(R.id.provision).setOnClickListener(this);

        mDownload = findViewById(R.id.download);
        mDownload.setOnClickListener(this);
    }


    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    @Override
    protected void handlerClick(int hand) {
        if(hand == NavigationIcon){
            super.onBackPressed();
        }
    }

    /**
     * Logging out clears the global user and posts a SlidingMenuEvent carrying null so the menu
     * can show the logged-out state before the screen closes.
     */
    private void logout(){
        if(mUserInfo == null){
            showToast(getString(R.string.null_login));
        }else{
            GlobalDataController.getInstance(this).setUser(null);
            EventBus.getDefault().post(new SlidingMenuEvent(null));
            finish();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feedback:
                IntentUtils.goToFeedbackPager(this);
                break;
            case R.id.provision:
                IntentUtils.goToProvisionPager(this);
                break;
            case R.id.shared:
                IntentUtils.goToShared(this);
                break;
            case R.id.login_up:
                logout();
                break;
            // The row's behaviour follows mApkFile, matching the icon that newVersionState chose.
            case R.id.download:
                if(mApkFile == null){
                    checkUpdate();
                }else{
                    showToast(getString(R.string.new_version_download));
                    downloadApk(mApkFile);
                }
                break;
        }
    }

    /**
     * Compares the version of the first APK record returned with the installed version code. For
     * example, server 5 against installed 4 starts a download, while 4 against 4 only shows the
     * up-to-date toast. The cast relies on the callback object being a List of APKFile.
     */
    private void checkUpdate(){
        APKFileTable apkFileTable = new APKFileTable();
        apkFileTable.checkVersion(new BmobCallBack() {
            @Override
            public void success(Object obj) {
                List<APKFile> apkFiles = (List<APKFile>) obj;
                APKFile apkFile = apkFiles.get(0);
                int newVersion = apkFile.getVersion();
                if(newVersion > DeviceUtils.getVersionCode(SettingActivity.this)){
                    showToast(getString(R.string.new_version_download));
                    downloadApk(apkFile);
                }else{
                    showToast(getString(R.string.version_last));
                }

            }

            @Override
            public void fail(String... msg) {
                showToast(getString(R.string.check_update_fail));
            }
        });
    }

    /**
     * Only the BmobFile goes to DownloadService, under the extra key "apkKey"; this activity does
     * no downloading itself.
     */
    private void  downloadApk(APKFile apkFile){
        BmobFile bmobApkFile = apkFile.getApkFile();
        Intent intent = new Intent(SettingActivity.this, DownloadService.class);
        intent.putExtra("apkKey", bmobApkFile);
        startService(intent);
    }
}
