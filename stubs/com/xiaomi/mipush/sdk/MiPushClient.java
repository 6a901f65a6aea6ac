// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no package registry serves.
// It keeps only the calls the app makes. There is no push server here: setAlias/unsetAlias answer at
// once with a successful command result, sent as a broadcast to the app's own PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class MiPushClient {
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_MESSAGE = "mipush_message";
    static final String EXTRA_COMMAND = "mipush_command";

    public static void registerPush(Context context, String appId, String appKey) {
        // No push server to register with; the app id and key are not checked.
    }

    public static void setAlias(Context context, String alias, String category) {
        reportCommand(context, COMMAND_SET_ALIAS, alias);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        reportCommand(context, COMMAND_UNSET_ALIAS, alias);
    }

    private static void reportCommand(Context context, String command, String argument) {
        List<String> arguments = new ArrayList<String>();
        arguments.add(argument);
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_COMMAND, new MiPushCommandMessage(command, arguments, 0));
        context.sendBroadcast(intent);
    }
}
