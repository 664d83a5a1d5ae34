/*
 * Chat screen with a question-answering robot. Each load() appends the text as an outgoing
 * MessageContent to RobotMessageAdapter and starts a RobotRequest. The reply arrives in success()
 * and is appended the same way, so both sides go through notifyData. When the screen opens, a
 * default message from resources is sent so the conversation begins with a reply. Failures are
 * ignored, which leaves the outgoing message without an answer.
 */
package com.teldalin.weishu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.teldalin.weishu.R;
import com.teldalin.weishu.adapter.RobotMessageAdapter;
import com.teldalin.weishu.controller.MyAsyncTask;
import com.teldalin.weishu.model.MessageContent;
import com.teldalin.weishu.request.RobotRequest;

import java.util.Date;

public class RobotActivity extends BaseActivity implements MyAsyncTask.CallBack,View.OnClickListener{

    private EditText mInputMessage;
    private ListView mListView;
    private RobotMessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_robot);
        setLeftIcon(R.drawable.ic_back_black_24dp);
        setTopBarTitle(getString(R.string.zhi_neng_wen_da));
        initView();
        // The default text is sent like user input, so it shows as outgoing and gets a reply.
        load(getString(R.string.robot_default_send));
    }

    private void initView() {
        findViewById(R.id.send_msg).setOnClickListener(this);
        mInputMessage = findViewById(R.id.input_msg);
        mListView = findViewById(R.id.message_list);
        mAdapter = new RobotMessageAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected boolean isShowToolBar() {
        return true;
    }

    private void load(String msg){
        MessageContent messageContent = new MessageContent();
        messageContent.setDate(new Date());
        messageContent.setMsg(msg);
        messageContent.setyType(MessageContent.Type.OUTCOMING);
        notifyData(messageContent);
        // A new request is made for each message, with this activity as its callback.
        RobotRequest request = new RobotRequest(this);
        request.execute(msg);
    }

    @Override
    public void success(Object obj, int pager) {
        // The pager argument is not used; the object is the reply message.
        MessageContent messageContent = (MessageContent)obj;
        notifyData(messageContent);
    }

    @Override
    public void fail() {

    }

    private void notifyData(MessageContent messageContent){
        mAdapter.addMoreItems(messageContent);
        mAdapter.notifyDataSetChanged();
        // Scrolls to the newest row; after the third message is added, index 2 is selected.
        mListView.setSelection(mAdapter.getItems().size() -1);
    }

    @Override
    protected void handlerClick(int hand) {
        switch (hand){
            case NavigationIcon:
                super.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.send_msg:
                String message = mInputMessage.getText().toString();
                // Empty input shows a toast and sends nothing. Otherwise the field is cleared
                // before the text is sent.
                if(TextUtils.isEmpty(message)){
                    showToast(getString(R.string.content_null_hide));
                    break;
                }
                mInputMessage.setText("");
                load(message);
                break;
            default:
                break;
        }
    }
}
