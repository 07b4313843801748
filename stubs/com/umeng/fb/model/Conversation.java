// Stand-in for Umeng's feedback SDK conversation: keeps the user's replies; sync only marks them sent, nobody answers.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Conversation {

	private static final String TYPE_USER_REPLY = "user_reply";

	private final List<Reply> mReplies = new ArrayList<Reply>();

	/** Replies before this index have been handed to a SyncListener as sent. */
	private int mSentCount;

	/**
	 * A read-only view of all replies, oldest first; it follows later changes.
	 */
	public List<Reply> getReplyList() {
		return Collections.unmodifiableList(mReplies);
	}

	public void addUserReply(String content) {
		mReplies.add(new Reply(TYPE_USER_REPLY, content));
	}

	/**
	 * Hands the replies not yet sent to onSendUserReply (an empty list when there are none) and marks
	 * them sent, then calls onReceiveDevReply with an empty list.
	 */
	public void sync(SyncListener listener) {
		List<Reply> sent = new ArrayList<Reply>(mReplies.subList(mSentCount, mReplies.size()));
		mSentCount = mReplies.size();
		if (listener != null) {
			listener.onSendUserReply(sent);
			listener.onReceiveDevReply(new ArrayList<Reply>());
		}
	}
}
