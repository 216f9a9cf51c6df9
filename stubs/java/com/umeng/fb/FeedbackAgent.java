/*
 * STAND-IN for the feedback SDK's agent, which no registry serves. It only lets the personal
 * centre run: sync() has nothing to fetch, and startFeedbackActivity() tells the user, in a
 * toast, that the feedback call arrived but no feedback service is here.
 */
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {

	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void sync() {
	}

	public void startFeedbackActivity() {
		Toast.makeText(context, "意见反馈：已收到（反馈服务替身，未发送）", Toast.LENGTH_LONG).show();
	}
}
