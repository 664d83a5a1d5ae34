/*
 * Collects a feedback message and an optional contact text and uploads them as a Feedback record
 * through BmobManager when the toolbar's right-hand send item is pressed. The screen closes only
 * after the upload succeeds.
 */
package com.teldalin.weishu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.teldalin.weishu.R;
import com.teldalin.weishu.bmob.BmobCallBack;
import com.teldalin.weishu.manager.BmobManager;
import com.teldalin.weishu.model.Feedback;
import com.teldalin.weishu.utility.Utils;

import java.util.Date;

public class FeedbackActivity extends BaseSwipeBackActivity {
    private EditText mFeedbackContent;
    private EditText mFeedbackUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_feedback);
        setLeftIcon(R.drawable.ic_back_black_24dp);
        setTopBarTitle(R.string.feedback);
        setTopBarRight(getString(R.string.send));
        initView();
    }

    private void initView() {
        mFeedbackContent = findViewById(R.id.feedback_content);
        mFeedbackUser = findViewById(R.id.feedback_user);
    }

    @Override
    protected void handlerClick(int hand) {
        if (hand == NavigationIcon) {
            super.onBackPressed();
        } else if (hand == NavigationIconRight) {
            feedback();
        }
    }

    private void feedback() {
        String content = mFeedbackContent.getText().toString();
        String user = mFeedbackUser.getText().toString();
        // Only the message is required; an empty contact field is sent as an empty string.
        if (TextUtils.isEmpty(content)) {
            showToast(getString(R.string.null_feedback_content));
        } else {
            send(content, user);
        }
    }

    private void send(String content, String user) {
        // The progress dialog is dismissed on both outcomes; on failure the screen stays open with
        // the text intact, so the user can send again.
        showProgress(getString(R.string.sending));
        Feedback feedback = new Feedback();
        feedback.setContent(content);
        feedback.setFeedbackUser(user);
        // Dated with the current time as formatted by Utils.dateFormat.
        feedback.setDate(Utils.dateFormat(new Date(System.currentTimeMillis())));
        BmobManager.getInstance().add(feedback, new BmobCallBack() {
            @Override
            public void success(Object object) {
                dismissProgress();
                showToast(getString(R.string.feedback_success));
                finish();
            }

            @Override
            public void fail(String... error) {
                dismissProgress();
                showToast(getString(R.string.fail_check_network));
            }
        });
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }
}
