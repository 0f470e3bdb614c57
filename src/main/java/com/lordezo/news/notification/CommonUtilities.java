package com.lordezo.news.notification;

import android.content.Context;
import android.content.Intent;

/**
 * Constants and helpers shared by the notification classes.
 */
public final class CommonUtilities {

    // server registration url
    static final String SERVER_URL = "http://www.newsportal.example/apps/android/reg";

    // Google project id
    public static final String SENDER_ID = "YOUR_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCM";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION = "com.lordezo.news.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
        // Receivers must listen for DISPLAY_MESSAGE_ACTION and read the text from EXTRA_MESSAGE,
        // so renaming either constant must be matched on the receiving side.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
