/*
 * Shows one conversation, chosen by the "dialog_id" intent extra, and keeps it current by polling.
 * onCreate starts a polling service for the "get_message" action, and the receiver registered
 * between onStart and onStop reacts to that action by asking the server for messages after the
 * last held chat id. Every server callback posts a Message to mUIHandler, which merges results
 * into mList, the list shared with MyChatAdapter. Pulling down at the top asks for messages before
 * the first held chat id, and these are prepended. Sent text goes to the server and the returned
 * entity is appended; polling is stopped in onDestroy.
 */
package com.lanveria.prayscreenlock.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveria.prayscreenlock.R;
import com.lanveria.prayscreenlock.adapter.MyChatAdapter;
import com.lanveria.prayscreenlock.chatWidget.OnListViewTopListener;
import com.lanveria.prayscreenlock.chatWidget.OnRefreshAdapterDataListener;
import com.lanveria.prayscreenlock.chatWidget.UserChatPullDownView;
import com.lanveria.prayscreenlock.entity.ChatEntity;
import com.lanveria.prayscreenlock.entity.SingleChatEntity;
import com.lanveria.prayscreenlock.network.main.Request;
import com.lanveria.prayscreenlock.network.main.ServerRequest;
import com.lanveria.prayscreenlock.service.AlarmMessageService;
import com.lanveria.prayscreenlock.util.PollingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <br>类描述: 单独会话界面
 */
public class MyChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The what codes for mUIHandler: newer messages from a poll, a confirmed sent message, and
     * older history from a pull-down.
     */
    private final static int GET_DATA_NEW = 1;
    private final static int SEND_CHAT_OVER = 2;
    private final static int GET_DATA_OLD = 3;
    private TextView mTitle;
    private ListView mListView;
    private UserChatPullDownView mPullDownView;
    private View listViewHeadView;
    private MyChatAdapter mChatAdapter;
    /**
     * Kept in ascending chat id order and handed to MyChatAdapter by reference, so every change
     * here shows after notifyDataSetChanged.
     */
    private List<SingleChatEntity> mList = new ArrayList<SingleChatEntity>();
    private Button mSend_Btn;
    private EditText mInput_Et;
    private String dialog_id;
    /**
     * Set from the receiver of the first "new" response and written into each sent message.
     */
    private String mUserId;
    /**
     * One instance, registered in onStart and unregistered in onStop.
     */
    private MessageReceiver mBroadcastReceiver = new MessageReceiver();

    /*
     * mUIHandler: 处理主界面消息的Handler对象
     */
    private Handler mUIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case GET_DATA_NEW:
                ChatEntity result = (ChatEntity) msg.obj;
                List<SingleChatEntity> result_list = result.getChat_list();
                if(result_list != null && result_list.size() != 0){
                    //判断是否第一次进入，如果是第一次进入则直接添加，否则需要筛选
                    if(mList.size() == 0){
                        mList.addAll(result_list);
                    } else {
                        // Example: mList ends at 40 and the server returns 38..45 (or 40..45). Then
                        // the partial branch keeps only 41..45. If the fetch returns 41..45, the
                        // whole batch is appended.
                        Integer start_chat_id = Integer.parseInt(result_list.get(0).getChat_id());
                        // The range test treats the first item as the lowest id and the last as
                        // the highest. If current_end_id >= end_chat_id, the whole batch is
                        // already held and nothing is added.
                        Integer end_chat_id = Integer.parseInt(result_list.get(result_list.size() - 1).getChat_id());
                        Integer current_end_id = Integer.parseInt(mList.get(mList.size() - 1).getChat_id());
                        if (current_end_id < start_chat_id) {   // 全部为新数据
                            mList.addAll(result.getChat_list());
                        } else if( current_end_id >= start_chat_id & current_end_id < end_chat_id){   // 部分数据
                            // Filters item by item and keeps only ids above the last held one.
                            for (int i = 0; i < result_list.size(); i++) {
                                int chat_id = Integer.parseInt(result_list.get(i).getChat_id());
                                if(current_end_id < chat_id){
                                    mList.add(result_list.get(i));
                                }
                            }
                        }
                    }
                }
                // The adapter is created on the first successful "new" result of a dialog. The title
                // and mUserId come from that first response.
                if (mChatAdapter == null) {
                    mTitle.setText(result.getSender().getNickname());
                    mUserId=result.getReceiver().getUser_id();
                    mChatAdapter = new MyChatAdapter(MyChatActivity.this,
                            mList, result.getReceiver(), result.getSender());
                    mListView.setAdapter(mChatAdapter);
                    // Posted so that it runs after this message, once the new adapter is attached;
                    // setSelection(getCount()) then scrolls to the newest row.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.setSelection(mListView.getCount());
                        }
                    });
                } else {
                    mChatAdapter.notifyDataSetChanged();
                }
                break;
            case SEND_CHAT_OVER:
                // 更新UI
                SingleChatEntity entity = (SingleChatEntity) msg.obj;
                // Appended at the end, so the next poll uses this entity's chat id as the last id.
                mList.add(entity);
                // Before the first poll succeeds there is no adapter; the entity still waits in
                // mList and appears when the adapter is built.
                if (mChatAdapter != null) {
                    mChatAdapter.notifyDataSetChanged();
                }
                break;
            // Prepends older history. mChatAdapter must already exist here, because this case
            // calls notifyDataSetChanged without a null check.
            case GET_DATA_OLD:
                ChatEntity result_old = (ChatEntity) msg.obj;
                int select = 0;
                List<SingleChatEntity> mListTemp = new ArrayList<SingleChatEntity>();
                List<SingleChatEntity> list = result_old.getChat_list();
                // select is the number of rows prepended.
                select = list.size();
                // Inserting at index 0 from the end backwards keeps ascending order. Example: list
                // = [a,b,c] inserts c, then b, then a, giving a,b,c followed by the existing items.
                for (int i = select - 1; i >= 0; i--) {
                    mList.add(0, list.get(i));
                }
                // 更新UI
                mChatAdapter.notifyDataSetChanged();
                // 定在原来的位置
                if (select > 0) {
                    // Keeps the formerly first message in view below the pull-down header.
                    // Example: 20 older messages arrive, so row 20, the old first row, is placed
                    // at the header's height.
                    mListView.setSelectionFromTop(select,
                            mPullDownView.getTopViewHeight());
                } else {
                    // With nothing prepended, row 1 is placed at the header's height instead.
                    mListView.setSelectionFromTop(1,
                            mPullDownView.getTopViewHeight());
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * The pull-down view asks this before refreshing; it answers true only when the child found at
     * getFirstVisiblePosition() exists with its top at 0.
     */
    private OnListViewTopListener mOnListViewTopListener = new OnListViewTopListener() {
        @Override
        public boolean getIsListViewToTop() {
            View topListView = mListView.getChildAt(mListView
                    .getFirstVisiblePosition());
            if (topListView != null && topListView.getTop() == 0) {
                return true;
            }
            return false;
        }
    };
    /**
     * ListView滑动状态切换
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The same top check as above; when scrolling stops flush at the top, the pull-down
            // view starts its top scroll.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                View topListView = mListView.getChildAt(mListView
                        .getFirstVisiblePosition());
                if (topListView != null && topListView.getTop() == 0) {
                    mPullDownView.startTopScroll();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            if (mPullDownView != null) {
                // Each scroll event turns off the pull-down view's close-top refresh flag.
                mPullDownView.setIsCloseTopAllowRefersh(false);
            }
        }
    };
    /**
     * Listview触摸事件，不拦截触摸
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves every touch to the ListView's own handling.
            return false;
        }
    };
    /**
     * 刷新List数据
     */
    private OnRefreshAdapterDataListener mOnRefreshAdapterDataListener = new OnRefreshAdapterDataListener() {
        @Override
        public void refreshData() {
            // Asks for messages older than the first held chat id; the result comes back as
            // GET_DATA_OLD.
            getMessageWithDialogId(dialog_id, "old", mList.get(0).getChat_id()+"");
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent != null){
            String new_dialog_id = intent.getStringExtra("dialog_id");
            // Another dialog: drop this one's messages and adapter, so the next poll builds the
            // screen anew.
            if (!TextUtils.equals(new_dialog_id, dialog_id)) {
                mList.clear();
                mChatAdapter = null;
                // The progress dialog stays until the next poll's callback dismisses it.
                showProgressDialog();
            }
            // Assigned even when unchanged; the next poll broadcast reads it.
            dialog_id = new_dialog_id;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_chat);
        if(getIntent() != null){
            dialog_id = getIntent().getStringExtra("dialog_id");
        }
        initView();
        // No request is made here, so the first data and the dismissal of this dialog come from
        // the first polling broadcast.
        showProgressDialog();
        // The action string must match the receiver's filter in onStart and the stop call in
        // onDestroy.
        PollingUtil.startPollingService(this, 10, AlarmMessageService.class,"get_message");
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.title_id);
        mListView = (ListView) findViewById(R.id.chat_list);
        mPullDownView = (UserChatPullDownView) findViewById(R.id.chat_view);
        findViewById(R.id.setting_return_rl).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        listViewHeadView = getLayoutInflater().inflate(
                R.layout.chatting_list_header, null);

        mListView.setOnScrollListener(mOnScrollListener);
        // TRANSCRIPT_MODE_NORMAL scrolls to new rows at the bottom only when the last row was
        // already visible.
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        mListView.setOnTouchListener(mOnTouchListener);
        mListView.setKeepScreenOn(true);
        mSend_Btn = (Button) this.findViewById(R.id.btn_send);
        mSend_Btn.setOnClickListener(this);
        mInput_Et = (EditText) this.findViewById(R.id.et_sendmessage);
        mPullDownView.setTopViewInitialize(true);
        mPullDownView.setOnRefreshAdapterDataListener(mOnRefreshAdapterDataListener);
        mPullDownView.setOnListViewTopListener(mOnListViewTopListener);
    }

    /**
     * type is "new" or "old" and chat_id is the boundary id ("" on a first fetch). Both callbacks
     * dismiss the progress dialog; a null response posts nothing.
     */
    private void getMessageWithDialogId(String dialog_id, final String type, String chat_id) {
        ServerRequest.getChatList(dialog_id, chat_id, type, new Request.RequestListener<ChatEntity>() {
            @Override
            public void onSuccess(ChatEntity response) {
                dismissProgressDialog();
                if(response != null){
                    Message message = new Message();
                    // Any type other than "new" is handled as older history.
                    if(type.equals("new")){
                        message.what = GET_DATA_NEW;
                    } else {
                        message.what = GET_DATA_OLD;
                    }
                    message.obj = response;
                    mUIHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(int stCode, String errMsg) {
                dismissProgressDialog();
            }
        },ChatEntity.class);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("get_message");
        // Broadcasts are received only while the activity is started; polling itself continues
        // until onDestroy.
        registerReceiver(mBroadcastReceiver,intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        // Stops polling with the same service class and action used to start it.
        PollingUtil.stopPollingService(getApplicationContext(), AlarmMessageService.class, "get_message");
        super.onDestroy();
    }

    private class MessageReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("get_message".equals(action)){
                // 获取最新数据，如果没有最后一句话，则请求新数据，如果有最后一调话则请求该条数据的新数据
                if (mList.size() == 0) {
                    getMessageWithDialogId(dialog_id, "new", "");
                } else {
                    // Passes the newest held id, so the server can return later messages;
                    // GET_DATA_NEW filters any overlap.
                    getMessageWithDialogId(dialog_id, "new", "" +mList.get(mList.size() - 1).getChat_id());
                }
            }
        }
    }

    /**
     * On success the response gets the sent content and mUserId before it is posted as
     * SEND_CHAT_OVER. On failure the text is put back into the input and a toast is shown.
     */
    private void sendMessageToServer(final String content) {
        ServerRequest.sendMessageToServer(dialog_id,content,new Request.RequestListener<SingleChatEntity>() {
            @Override
            public void onSuccess(SingleChatEntity response) {
                if(response != null){
                    response.setContent(content);
                    response.setUser_id(mUserId);
                    Message message = new Message();
                    message.obj = response;
                    message.what = SEND_CHAT_OVER;
                    mUIHandler.sendMessage(message);
                }
            }

            @Override
            public void onError(int stCode, String errMsg) {
                // Overwrites anything typed since the send.
                mInput_Et.setText(content);
                Toast.makeText(MyChatActivity.this, R.string.greed_fail, Toast.LENGTH_SHORT).show();
            }
        },SingleChatEntity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_send:// 发送消息
            String content = mInput_Et.getEditableText().toString();
            // Only a completely empty string is rejected; whitespace-only text is sent. The field
            // is cleared right after the request is issued; a failed send puts the text back.
            if ("".equals(content)) {
                Toast.makeText(this, R.string.no_content_to_send, Toast.LENGTH_SHORT).show();
            } else {
                sendMessageToServer(content);
                mInput_Et.setText("");
            }
            break;
        case R.id.setting_return_rl://返回
            finish();
            break;
        }
    }
}
