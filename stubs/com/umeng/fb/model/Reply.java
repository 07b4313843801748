// Stand-in for Umeng's feedback SDK reply: one message of a conversation, its type and text.
package com.umeng.fb.model;

public class Reply {

	/** "user_reply" for the user's own messages. */
	public String type;

	public String content;

	Reply(String type, String content) {
		this.type = type;
		this.content = content;
	}
}
