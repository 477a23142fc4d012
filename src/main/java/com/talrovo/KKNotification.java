/*
 * Posts and removes status-bar notifications through the activity stored by init, which must be
 * called before either method. Tapping a notification opens its url with ACTION_VIEW and removes
 * it. Posting again with the same id replaces the shown notification, and cancelNotification
 * removes it by id.
 */
package com.talrovo;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KKNotification {
    private static Activity m_instance = null;

    public static void init(Activity instance) {
        m_instance = instance;
    }

    public static void showNotification(int id, String title, String desc, String url) {
        NotificationManager mNotificationManager = (NotificationManager)m_instance.getSystemService(Context.NOTIFICATION_SERVICE);

        // Looks up a drawable named icon in the package named by NativeApplication; getIdentifier
        // returns 0 when none exists.
        int iconId = m_instance.getResources().getIdentifier("icon", "drawable", NativeApplication.getKakaPackageName());
        Notification mNotification = new Notification(iconId, title, System.currentTimeMillis());
        mNotification.defaults = Notification.DEFAULT_SOUND;
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        Uri uri = Uri.parse(url);
        Intent inte = new Intent(Intent.ACTION_VIEW, uri);

        PendingIntent contentIntent = PendingIntent.getActivity(m_instance, 0, inte, PendingIntent.FLAG_ONE_SHOT);
        mNotification.setLatestEventInfo(m_instance, title, desc, contentIntent);

        mNotificationManager.notify(id, mNotification);
    }

    public static void cancelNotification(int id) {
        NotificationManager mNotificationManager = (NotificationManager)m_instance.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(id);
    }
}
