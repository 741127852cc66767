// Stand-in for the support library's android.support.v4.app.NotificationCompat: its Builder over the platform
// android.app.Notification.Builder. From Android 8 a notification needs a channel, which the old support library
// predates, so the Builder posts on one channel of its own ("default"), made when missing.
package android.support.v4.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class NotificationCompat {

	public static class Builder {
		private static final String CHANNEL_ID = "default";
		private final Notification.Builder myBuilder;

		@SuppressWarnings("deprecation")
		public Builder(Context context) {
			if (Build.VERSION.SDK_INT >= 26) {
				NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				if (nm.getNotificationChannel(CHANNEL_ID) == null) {
					nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
						NotificationManager.IMPORTANCE_LOW));
				}
				myBuilder = new Notification.Builder(context, CHANNEL_ID);
			} else {
				myBuilder = new Notification.Builder(context);
			}
		}

		public Builder setContentTitle(CharSequence title) {
			myBuilder.setContentTitle(title);
			return this;
		}

		public Builder setContentText(CharSequence text) {
			myBuilder.setContentText(text);
			return this;
		}

		public Builder setContentIntent(PendingIntent intent) {
			myBuilder.setContentIntent(intent);
			return this;
		}

		public Builder setSmallIcon(int icon) {
			myBuilder.setSmallIcon(icon);
			return this;
		}

		public Builder setLargeIcon(Bitmap icon) {
			myBuilder.setLargeIcon(icon);
			return this;
		}

		public Builder setAutoCancel(boolean autoCancel) {
			myBuilder.setAutoCancel(autoCancel);
			return this;
		}

		public Builder setOnlyAlertOnce(boolean onlyAlertOnce) {
			myBuilder.setOnlyAlertOnce(onlyAlertOnce);
			return this;
		}

		public Builder setOngoing(boolean ongoing) {
			myBuilder.setOngoing(ongoing);
			return this;
		}

		public Notification build() {
			return myBuilder.build();
		}
	}
}
