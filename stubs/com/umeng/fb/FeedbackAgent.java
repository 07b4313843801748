// Stand-in for Umeng's feedback SDK: gives the one feedback conversation kept while the app runs.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

	private static final Conversation sDefaultConversation = new Conversation();

	public FeedbackAgent(Context context) {
	}

	public Conversation getDefaultConversation() {
		return sDefaultConversation;
	}
}
