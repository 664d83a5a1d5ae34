/*
 * Lets the signed-in user write an article with a title, body, optional picture and background
 * colour, then publishes it to the Bmob backend. onCreate looks up the views, then writtenDoc
 * starts an asynchronous chain. First ArticleTable.query checks that the title is unused, then
 * updateImage uploads the chosen picture if there is one, then updateData adds the Article. A
 * progress dialog covers the whole chain, and every path that ends it dismisses the dialog. The
 * picked picture stays in mPictureFile from takeSuccess until publishing, and a skin choice
 * recolours the root layout and the status bar.
 */
package com.teldalin.weishu.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UploadFileListener;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.teldalin.weishu.R;
import com.teldalin.weishu.adapter.SkinAdapter;
import com.teldalin.weishu.bmob.ArticleTable;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.controller.GlobalDataController;
import com.teldalin.weishu.controller.PicassoImageLoader;
import com.teldalin.weishu.manager.BmobManager;
import com.teldalin.weishu.manager.PictureManagerAdmin;
import com.teldalin.weishu.model.Article;
import com.teldalin.weishu.model.SkinBean;
import com.teldalin.weishu.model.UserInfo;
import com.teldalin.weishu.utility.PictureColorTransform;
import com.teldalin.weishu.utility.StatusBarUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserWrittenActivity extends BasePictureActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView mBackIcon;

    private ImageView mSkinIcon;

    private ImageView mPictureIcon;

    private EditText mWrittenTitle;

    private EditText mWrittenContent;

    private GridView mSkinGrid;

    private LinearLayout mWrittenRoot;

    private ImageView mSelectPicture;

    /**
     * Supplies the skin grid's adapter, and onItemClick reads colours from it by grid position, so
     * both must hold the same items in the same order.
     */
    private ArrayList<SkinBean> mSkinList;

    private View mPopupView;

    private UserInfo mUserInfo;

    /**
     * Set by doGetPhoto when the user picks a picture; while it is null the article is published
     * without an image.
     */
    private BmobFile mPictureFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_written);
        // Read once here, and writtenDoc takes its uid, so publishing expects a signed-in user to
        // exist when the activity is created.
        mUserInfo = GlobalDataController.getInstance(this).getUserInfo();
        // initView must run before defaultSet, because defaultSet styles the views that initView
        // looks up.
        initView();
        defaultSet();
    }

    private void defaultSet() {
        StatusBarUtil.transparencyBar(this);
        StatusBarUtil.StatusBarLightMode(this);
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        mBackIcon.setImageBitmap(PictureColorTransform.pictureTransform(this, R.mipmap.big_back_white, R.color.dark_black));
        mSkinIcon.setImageBitmap(PictureColorTransform.pictureTransform(this, R.mipmap.ic_written_skin_default, R.color.black));
        mPictureIcon.setImageBitmap(PictureColorTransform.pictureTransform(this, R.mipmap.written_image, R.color.black));
        mWrittenRoot.setBackgroundResource(R.color.default_skin);
    }

    private void initView() {


        // Inflated without a parent because createPopup hosts this view in its own popup window.
        mPopupView =  LayoutInflater.from(this).inflate(R.layout.skin_popup_view, null);
        mSkinGrid= mPopupView.findViewById(R.id.skin_grid);
        mSkinGrid.setNumColumns(4);
        SkinAdapter adapter = new SkinAdapter(this);
        mSkinGrid.setOnItemClickListener(this);
        mSkinGrid.setAdapter(adapter);

        mSkinList = new ArrayList<>();

        // Each integer in the skin_colors array becomes one SkinBean, so a five-colour array gives
        // five grid cells.
        int[] skins = getResources().getIntArray(R.array.skin_colors);
        for (int item : skins) {
            SkinBean skinBean = new SkinBean();
            skinBean.setColor(item);
            mSkinList.add(skinBean);
        }

        // The adapter gets the same list instance that onItemClick indexes into.
        adapter.setItems(mSkinList);

        createPopup(mPopupView);

        findViewById(R.id.update_doc).setOnClickListener(this);
        mWrittenRoot = findViewById(R.id.written_root);
        mBackIcon = findViewById(R.id.written_back);
        mSkinIcon = findViewById(R.id.skin);
        mPictureIcon = findViewById(R.id.picture);
        mSelectPicture = findViewById(R.id.select_picture);
        mWrittenTitle = findViewById(R.id.written_title);
        mWrittenContent = findViewById(R.id.written_content);
        mSkinIcon.setOnClickListener(this);
        mBackIcon.setOnClickListener(this);
        mPictureIcon.setOnClickListener(this);
    }

    @Override
    protected boolean isShowToolBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.written_back:
                super.onBackPressed();
                break;
            case R.id.picture:
                openGallery();
                break;
            case R.id.update_doc:
                writtenDoc();
                break;
            case R.id.skin:
                // The skin popup is anchored to the view with id bottom.
                showPopup(findViewById(R.id.bottom));
                break;
            default:
                break;
        }
    }

    private void writtenDoc() {
        String title = mWrittenTitle.getText().toString();
        String content = mWrittenContent.getText().toString();
        if (TextUtils.isEmpty(title)) {
            showToast(R.string.written_doc_title);
            return;
        }
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.written_doc_content));
            return;
        }

        // From here the progress dialog stays up until one of the callbacks below dismisses it.
        showProgress(getString(R.string.writtening));

        final Article article = new Article();
        // Stores the creation time as milliseconds in decimal text, which is the form the list
        // adapters parse back with Long.valueOf.
        article.setDate(System.currentTimeMillis() + "");
        article.setAuthorid(mUserInfo.getUid());
        article.setCollectsum("0");
        // The title is also used as the document id, which is why the query below rejects a title
        // that is already taken.
        article.setDocid(title);
        article.setTitle(title);
        article.setContent(content);
        article.setReadsum("0");

        final ArticleTable articleTable = new ArticleTable();

        // Looks up articles whose docid equals this title. An empty result lets publishing go on,
        // any match stops it with a toast, and a failed query shows the generic failure message.
        articleTable.query("docid", title, new BmobCallBack() {
            @Override
            public void success(Object object) {
                List<Article> articles = (List<Article>) object;
                if (articles.size() == 0) {
                    updateImage(article);
                } else {
                    dismissProgress();
                    showToast("你的标题太火，已经被人抢用啦!");
                }
            }

            @Override
            public void fail(String... error) {
                dismissProgress();
                showToast(getString(R.string.written_doc_fail));
            }
        });

    }

    /**
     * Uploads the picked picture first so its URL can be stored on the article; with no picture it
     * goes straight to updateData.
     */
    private void updateImage(final Article article) {
        if (mPictureFile != null) {
            mPictureFile.uploadblock(new UploadFileListener() {
                @Override
                public void done(BmobException e) {
                    if (e == null) {
                        // The URL is read only after the upload reports no error, because it comes
                        // from the finished upload.
                        String imageFileUrl = mPictureFile.getFileUrl();
                        article.setImage(imageFileUrl);
                        updateData(article);
                    } else {
                        dismissProgress();
                        showToast(getString(R.string.written_doc_fail));
                    }

                }
            });
        } else {
            updateData(article);
        }
    }

    /**
     * Last step of the chain. On success the activity finishes; on failure the first error string
     * is shown and the form stays open for another try.
     */
    private void updateData(Article article) {
        BmobManager.getInstance().add(article, new BmobCallBack() {
            @Override
            public void success(Object object) {
                dismissProgress();
                showToast(getString(R.string.written_success));
                finish();
            }

            @Override
            public void fail(String... error) {
                dismissProgress();
                showToast(error[0]);
            }
        });
    }

    private void openGallery() {
        // Asks the TakePhoto instance for one gallery picture; the result arrives in takeSuccess.
        PictureManagerAdmin.getInstance().loadPicture(getTakePhoto(), false, false, 1);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        // Each returned image goes through doGetPhoto, so if several came back, the last one is
        // the one kept and uploaded.
        if (images != null && images.size() != 0) {
            for (TImage mediaBean : images) {
                File file = new File(mediaBean.getOriginalPath());
                doGetPhoto(file);
            }
        }
    }

    private void doGetPhoto(File file) {
        // The preview stays hidden until a picture is chosen.
        mSelectPicture.setVisibility(View.VISIBLE);
        mPictureFile = new BmobFile(file);
        PicassoImageLoader.AsyncLoadImage(this, file, mSelectPicture);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Recolours only the layout and the status bar; the chosen colour is not stored on the
        // Article.
        SkinBean skin = mSkinList.get(position);
        mWrittenRoot.setBackgroundColor(skin.getColor());
        StatusBarUtil.setStatusBarColor(this, skin.getColor());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the skin popup whenever the activity leaves the foreground.
        dismissPopup();
    }
}
