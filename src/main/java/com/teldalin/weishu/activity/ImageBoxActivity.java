/*
 * Shows a swipeable gallery of the image URLs passed in the launching Intent as a serialized
 * ImageBoxInfo, opened on the entry that matches imgCurrent. initView reads the extra, fills
 * ImageBoxAdapter with the list, then sets the pager position and the "n/total" caption.
 * onPageSelected keeps that caption in step as the user swipes. The back button leaves through the
 * normal back path, and the base class toolbar is hidden.
 */
package com.teldalin.weishu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.teldalin.weishu.R;
import com.teldalin.weishu.adapter.ImageBoxAdapter;
import com.teldalin.weishu.model.ImageBoxInfo;

import java.util.List;

public class ImageBoxActivity extends BaseSwipeBackActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {

    private ImageBoxAdapter mAdapter;
    private TextView mImageTip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_image_box);
        initView();
    }

    private void initView(){
        findViewById(R.id.back).setOnClickListener(this);
        mImageTip = findViewById(R.id.imgs_tip);
        ImageBoxInfo info =(ImageBoxInfo) getIntent().getSerializableExtra("imageBoxInfo");
        // With no extra the activity is asked to finish; finish() does not return from this
        // method, so the block below repeats the null check.
        if(info == null)finish();
        if(info != null && info.imgs != null){
            String imgCurrent = info.imgCurrent;
            ViewPager viewPager = findViewById(R.id.image_box);
            viewPager.addOnPageChangeListener(this);
            mAdapter = new ImageBoxAdapter(this);
            mAdapter.setItems(info.imgs);
            // The limit equals the list size, so every page stays alive once built; with 20
            // images, 20 pages are kept.
            viewPager.setOffscreenPageLimit(info.imgs.size());
            viewPager.setAdapter(mAdapter);
            int imgIndex = getIndex(imgCurrent,info.imgs);
            viewPager.setCurrentItem(imgIndex);
            // The caption is 1-based, so index 0 of 5 images reads "1/5".
            mImageTip.setText((imgIndex+1)+"/"+info.imgs.size());
        }
    }

    /**
     * Linear search for the first entry equal to imgCurrent. It returns 0 when the list is null or
     * empty or nothing matches, so an unknown current image opens the first page.
     */
    private int getIndex(String imgCurrent,List<String> imgs){
        int index = 0;
        if(imgs != null && !imgs.isEmpty()){
            int l = imgs.size();
            for(int i=0;i<l;i++){
                String img = imgs.get(i);
                if(img.equals(imgCurrent)){
                    index=i;
                    break;
                }
            }
        }
        return index;
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
         super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Rebuilds the caption from the adapter's list size; moving to position 2 of 4 shows
        // "3/4".
        mImageTip.setText((position+1)+"/"+mAdapter.getItems().size());
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
