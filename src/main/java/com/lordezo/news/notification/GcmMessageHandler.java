package com.lordezo.news.notification;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.Toast;

import com.lordezo.news.R;
import com.lordezo.news.SingleNewsActivity;
import com.lordezo.news.tools.Actions;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Handles incoming Google Cloud Messaging (GCM) messages
 * 
 */

public class GcmMessageHandler extends IntentService {

	/**
	 * These fields are overwritten by every handled intent. showToast reads message later on the
	 * main thread, so it shows whatever the latest intent set.
	 */
	String message ="";
	String cat="";
	String link="";
	private Handler handler;
	Context context;
	Actions action;


	/**
	 * IntentService needs a no-argument constructor; the name labels its worker thread.
	 */
	public GcmMessageHandler() {
		super("GcmMessageHandler");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created in onCreate, which runs on the main thread, so posts run there. onHandleIntent
		// runs on a worker thread, where a Toast cannot be shown directly.
		handler = new Handler();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		context = getApplicationContext();
		action = new Actions(context);
		
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		message = extras.getString("title");
		link = extras.getString("url");
		cat = extras.getString("cat");
		// "GCM" is the flag ServerUtilities writes on register, activate and deactivate.
		// "notifySwitch" is a separate user switch, and both must be true for a notification to
		// appear.
		boolean gcmSts = action.getBooleanData("GCM");
		boolean notify = action.getBooleanData("notifySwitch");
		// Sound and vibrate only change how the notification is shown, not whether it is shown.
		boolean sound = action.getBooleanData("soundSwitch");
		boolean vibrate = action.getBooleanData("viberSwitch");

		// generate notification for a story message; deleted-messages and send-error intents carry none
		if (notify && gcmSts && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType) && link != null) {
			generateNotification(context, message, link, cat, sound, vibrate);
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmReceiver.completeWakefulIntent(intent);
	}

	// To display toast in main thread
	public void showToast(){
		// The message field is read when the Runnable runs, not when it is posted.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), message , Toast.LENGTH_LONG).show();
			}
		});

	}

	/* Build and shows the notification alert */
	private static void generateNotification(Context context, String message, String uri, String cat, boolean sound, boolean vibrate) {

		// Build the notification
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setTicker(message)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notifiaction)
                .setLargeIcon(((BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap())
                .setContentTitle(cat)
                .setContentText(message);

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(context, SingleNewsActivity.class);
        // The link goes into both the data URI and the "Link" extra, the same way the tab
        // fragments open a story.
        resultIntent.setData(Uri.parse(uri));

        // transfer link to SingleNewsActivity to show specific news
        resultIntent.putExtra("Link", uri);

        // This ensures that navigating backward from the Activity leads out of your application to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);        
        // Adds the back stack for the Intent (but not the Intent itself)
        stackBuilder.addParentStack(SingleNewsActivity.class);         
        // Adds the Intent that starts the Activity to the top of the stack
        stackBuilder.addNextIntent(resultIntent);        
        //Pending Intent
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is reused
        // and its extras are replaced by this intent's.
        mBuilder.setContentIntent(resultPendingIntent);

        // Notification Service
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Build the notification and issues it with notification manager.
        
        if (sound) {
	        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);  // Notification sound
	        mBuilder.setSound(alarmSound);
		}
        
        if (vibrate) {
        	// The pattern is wait then vibrate, in milliseconds: wait 1 ms, then vibrate for 500
        	// ms.
        	mBuilder.setVibrate(new long[] {1, 500});  // vibrate
		}
        
        // The fixed id 1 makes each new story replace the previous notification instead of
        // stacking.
        mNotificationManager.notify(1, mBuilder.build());
    }
}
