/*
 * Receives MiPush callbacks and keeps the latest state in fields: the content of an incoming
 * message with its topic or alias and, for commands whose result code is 0, the registration id,
 * alias, topic or accepted time window taken from the command's arguments.
 */
package com.dalnerel;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class DemoMessageReceiver extends PushMessageReceiver {
	 private String mRegId;
	 private long mResultCode = -1;
	 private String mReason;
	 private String mCommand;
	 private String mMessage;
	 private String mTopic;
	 private String mAlias;
	 private String mStartTime;
	 private String mEndTime;
	
	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		mMessage = message.getContent();
		// Only one of topic and alias is recorded: a non-empty topic takes precedence, and the
		// alias is read only when the topic is empty.
		if (!TextUtils.isEmpty(message.getTopic())) {
		    mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
		    mAlias = message.getAlias();
		}

	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// A missing or short argument list yields null instead of throwing, so a register result
		// with no arguments stores a null id.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		if ("register".equals(command)) {
		    // A result code of 0 is the only outcome stored, here and for every command below;
		    // failures leave the fields unchanged.
		    if (message.getResultCode() == 0) {
		        mRegId = cmdArg1;
		    }
		} else if ("set-alias".equals(command)) {
		    if (message.getResultCode() == 0) {
		        mAlias = cmdArg1;
		    }
		} else if ("unset-alias".equals(command)) {
		    if (message.getResultCode() == 0) {
		        // Stores the argument just as set-alias does; subscribe and unsubscribe likewise
		        // both store theirs in mTopic.
		        mAlias = cmdArg1;
		    }
		} else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
		    if (message.getResultCode() == 0) {
		        mTopic = cmdArg1;
		    }
		} else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
		    if (message.getResultCode() == 0) {
		        mTopic = cmdArg1;
		    }
		} else if ("accept-time".equals(command)) {
		    if (message.getResultCode() == 0) {
		        // accept-time is the only command that uses two arguments: the start and the end
		        // of the window.
		        mStartTime = cmdArg1;
		        mEndTime = cmdArg2;
		    }
		}
	

	}
}
