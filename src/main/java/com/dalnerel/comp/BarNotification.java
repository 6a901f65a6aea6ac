package com.dalnerel.comp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalnerel.MainActivity;

@SuppressWarnings("deprecation")
public class BarNotification {
	/**
	 * One fixed id is used, so each new notification replaces the previous one instead of
	 * stacking.
	 */
	int notification_id = 19172439;
	NotificationManager nm;
	Context context;

	public BarNotification(Context ctx) {
		context = ctx;
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * actClass 2 opens MainActivity with "to" set to "zdg". Any other value opens it with "index".
	 */
	public void showNotification(int icon, String tickertext, String title, String content,int actClass) {
		Notification notification = new Notification(icon, tickertext, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_ALL;
		PendingIntent pt;
		if (actClass == 2){
			 Intent intent = new Intent(context,MainActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putString("to", "zdg");
			 intent.putExtras(bundle);
			 // The intents differ only in extras, so each kind has its own request code, and
			 // FLAG_UPDATE_CURRENT puts the new extras into a PendingIntent the system already holds;
			 // the app's target SDK also requires FLAG_IMMUTABLE or FLAG_MUTABLE.
			 pt = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		}else{
			 Intent intent = new Intent(context,MainActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putString("to", "index");
			 intent.putExtras(bundle);
			 pt = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);			
		}
		notification.setLatestEventInfo(context, title, content, pt);
		nm.notify(notification_id, notification);
	}
}
