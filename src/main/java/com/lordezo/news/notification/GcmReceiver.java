package com.lordezo.news.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives cloud messages and hands them to GcmMessageHandler, holding a wake lock until the
 * handler has finished.
 */
public class GcmReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The explicit component routes the message, extras and action intact, to
        // GcmMessageHandler. That handler must release the wake lock this takes, on every path.
        ComponentName handler = new ComponentName(context.getPackageName(), GcmMessageHandler.class.getName());
        startWakefulService(context, intent.setComponent(handler));
    }
}
