/*
 * Shows a feedback conversation as a chat list and sends the user's messages. After the views are
 * bound, initViews takes the default conversation from the feedback agent, syncs it and attaches
 * an adapter that reads the conversation's reply list directly, so every count and row comes from
 * that list. Sending adds a reply locally, clears the input and syncs again. Both sync callbacks
 * refresh the list and scroll to the last row. The send button is enabled only while the input has
 * text.
 */
package me.renvimex.maskidentify.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

import me.renvimex.maskidentify.R;
import me.renvimex.maskidentify.utils.AnimUtils;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_feedback)
public class FeedbackActivity extends Activity {

    @ViewById(R.id.listView)
    ListView mListView;

    @ViewById(R.id.editText)
    EditText mEditArea;

    @ViewById(R.id.btnSend)
    TextView btnSend;

    @Bean(AnimUtils.class)
    AnimUtils aUtils;


    // 友盟意见反馈会话
    private Conversation mConversation;

    /**
     * The adapter keeps no copy of the replies, so notifying it after either kind of sync is
     * enough to show the updated reply list.
     */
    private SyncListener mSyncListener = new SyncListener() {
        @Override
        public void onSendUserReply(List<Reply> replyList) {
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(mAdapter.getCount() - 1);
        }
        @Override
        public void onReceiveDevReply(List<Reply> replyList) {
            mAdapter.notifyDataSetChanged();
            mListView.setSelection(mAdapter.getCount() - 1);
        }
    };

    @AfterViews
    void initViews(){
        FeedbackAgent fb = new FeedbackAgent(this);
        mConversation = fb.getDefaultConversation();
        mConversation.sync(mSyncListener);
        // Attached only after mConversation is assigned, since every adapter method reads its
        // reply list.
        mListView.setAdapter(mAdapter);
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    @Click(R.id.btnSend)
     void send() {
        String contString = mEditArea.getText().toString();
        mConversation.addUserReply(contString);
        mEditArea.setText("");
        // Clearing the text already turns the button off through onTextStateChanged. It stays off
        // until the user types again.
        btnSend.setEnabled(false);
        mListView.setSelection(mAdapter.getCount() - 1);
        mConversation.sync(mSyncListener);
    }


    @AfterTextChange(R.id.editText)
    void onTextStateChanged(TextView editText){
        btnSend.setEnabled(editText.getText().length() > 0);
    }


    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context  = FeedbackActivity.this;
            Reply reply = mConversation.getReplyList().get(position);
            RelativeLayout rLayout;
            // Replies whose type equals dev_reply, ignoring case, use the incoming bubble, and
            // every other type uses the user bubble. A new layout is inflated for every row, and
            // convertView is never reused.
            if (reply.type.equalsIgnoreCase("dev_reply")) {
                rLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_feedback_bubble_inc, null);
            } else {
                rLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_feedback_bubble_user, null);
            }

            TextView textView = (TextView)rLayout.findViewById(R.id.textView);
            textView.setText(reply.content);

            return rLayout;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return mConversation.getReplyList().get(position);
        }

        @Override
        public int getCount() { return mConversation.getReplyList().size(); }
    };

    @Click(R.id.tv_back_to_about_from_feedback)
    void back() {
        finish();
        aUtils.leftOutAnimation(this);
    }
    /**
     * 返回键
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        aUtils.leftOutAnimation(this);
    }
}
