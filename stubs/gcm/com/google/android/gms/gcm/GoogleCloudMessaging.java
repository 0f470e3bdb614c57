/*
 * Stand-in for Google Play services' cloud messaging client (play-services-gcm), which no package
 * registry serves here. It holds only what the app calls: getInstance, getMessageType,
 * MESSAGE_TYPE_MESSAGE and register. No cloud service is reached: register makes a new
 * registration id on this machine.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    /** The type of a plain message, as getMessageType gives it. */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;

    /**
     * Ignores the context, unlike the library, which keeps it to reach Play services.
     */
    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** The type a message carries in its "message_type" extra; a plain message has none. */
    public String getMessageType(Intent intent) {
        String type = intent.getStringExtra("message_type");
        return type != null ? type : MESSAGE_TYPE_MESSAGE;
    }

    /** Makes a registration id for these sender ids; it differs on every call. */
    public String register(String... senderIds) throws IOException {
        return senderIds[0] + ":" + UUID.randomUUID();
    }
}
