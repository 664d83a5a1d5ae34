/*
 * Home screen: a ViewPager of channel pages under a horizontal navigation bar, with a left drawer
 * holding DrawerLayoutFragment. Channels are parsed from channel.txt before the views are built,
 * because both the pager adapter and the bar read mChannels. The bar and the pager follow each
 * other: select() moves the pager, and onPageSelected moves the bar. Umeng analytics starts in
 * onCreate and is paired with onResume and onPause. checkUpdate asks Bmob for the latest APK
 * record and alerts the drawer fragment when that version is newer.
 */
package com.teldalin.weishu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.teldalin.weishu.R;
import com.teldalin.weishu.adapter.MainPagerAdapter;
import com.teldalin.weishu.bmob.APKFileTable;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.fragment.DrawerLayoutFragment;
import com.teldalin.weishu.model.APKFile;
import com.teldalin.weishu.model.Channel;
import com.teldalin.weishu.model.Channels;
import com.teldalin.weishu.utility.DeviceUtils;
import com.teldalin.weishu.utility.JsonUtils;
import com.teldalin.weishu.utility.Utils;
import com.teldalin.weishu.widget.MyHorizontalNavigationBar;
import com.teldalin.widget.HorizontalNavigationBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements HorizontalNavigationBar.OnHorizontalNavigationSelectListener,ViewPager.OnPageChangeListener{


    private DrawerLayout mDrawerLayout;
    private MyHorizontalNavigationBar mNavigationBar;
    private ViewPager mViewPager;
    private ArrayList<Channel> mChannels;
    private DrawerLayoutFragment mDrawerLayoutFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.drawer_layout);
        setLeftIcon(R.drawable.ic_menu_black_24dp);
        initUmeng();
        // This must come before initView and bindNavigationBarData, which both use mChannels.
        mChannels = JsonUtils.parseJson(this, Channels.class,"channel.txt");
        initView();
        bindNavigationBarData();
        checkUpdate();
    }


    private void initUmeng() {
        // The analytics channel comes from the UMENG_CHANNEL meta-data key through
        // Utils.getMetaData.
        String umeng_channel = Utils.getMetaData(this,"UMENG_CHANNEL");
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this, "YOUR_UMENG_APP_KEY", umeng_channel));
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    private void initView(){
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mNavigationBar = findViewById(R.id.horizontal_navigation_bar);
        mNavigationBar.addOnHorizontalNavigationSelectListener(this);
        mViewPager = findViewById(R.id.view_pager);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager(),this);
        adapter.setChannels(mChannels);
        mViewPager.setAdapter(adapter);
        // Keeps three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(this);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        mDrawerLayoutFragment = new DrawerLayoutFragment();
        // The drawer fragment fills R.id.placeholder. Its reference is kept so checkUpdate can
        // call newVersionNotify on it.
        ft.replace(R.id.placeholder,mDrawerLayoutFragment);
        ft.commit();
    }

    private void bindNavigationBarData(){
        mNavigationBar.setItems(mChannels);
        // Starts at index 0 to match the pager's setCurrentItem(0) in initView.
        mNavigationBar.setCurrentChannelItem(0);
    }

    @Override
    public void select(int index) {
        // A bar tap moves the pager; the other direction is handled in onPageSelected.
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
          mNavigationBar.setCurrentChannelItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void handlerClick(int hand) {
        switch (hand){
            case NavigationIcon:
                // The navigation icon toggles the left drawer open or closed.
                if(!mDrawerLayout.isDrawerOpen(Gravity.LEFT)){
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                }else{
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                break;
            default:
                break;
        }
    }

    public void closeSlidingMenu(){
        // Unlike the toolbar toggle, this requests the close without checking the drawer state.
        mDrawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    public void onBackPressed() {
        // Back finishes this activity directly rather than calling super.onBackPressed().
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause calls are paired so Umeng can track the session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void checkUpdate(){
        APKFileTable apkFile = new APKFileTable();
        apkFile.checkVersion(new BmobCallBack(){
            @Override
            public void success(Object object) {
                List<APKFile> list = (List<APKFile>)object;
                // Only the first returned row is read. If its version is 12 and the installed
                // versionCode is 11, the APK record is stored globally and the drawer is told; an
                // equal or lower version does nothing. Failures are ignored.
                APKFile apkFile = list.get(0);
                if(apkFile.getVersion() > DeviceUtils.getVersionCode(MainActivity.this)){
                    GlobalDataController.getInstance(MainActivity.this).setApkFile(apkFile);
                    mDrawerLayoutFragment.newVersionNotify();
                }
            }

            @Override
            public void fail(String... error) {

            }
        });
    }
}
