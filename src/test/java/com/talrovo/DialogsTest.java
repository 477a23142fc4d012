/*
 * Checks that the dialog, ads, share and notification helpers act on the running NativeActivity. A
 * message box requested from the GL thread ends up shown. Ads log a start only after a key is set
 * and the app is started again. Sharing starts a chooser that wraps a send intent. A notification
 * is posted with an opening intent and is later cancelled. Tests start the app through
 * Engine.start, and those whose helpers hand work to other threads call Engine.settle before
 * asserting.
 */
package com.talrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import com.talrovo.StoryBooksWithRemote057.R;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Test
    public void messageBoxFromTheGLThreadShowsTitleAndMessage() throws Exception {
        Engine.start(null);
        // queueEvent runs the lambda on the GL thread, so both calls come from off the main thread
        // and reach the dialog only through KKMessageBox's handler.
        NativeActivity.getInstance().queueEvent(() -> {
            KKMessageBox.createDialog("Title", "Message");
            KKMessageBox.showDialog();
        });
        // Settling drains the GL queue and then idles the main looper, where the create and show
        // messages run in that order.
        Engine.settle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Message", shadowOf(dialog).getMessage());
    }

    @Test
    public void adsStartWithTheKeyOnceInitAndShowWhenAsked() throws Exception {
        Engine.start(null);
        KKAdsDialog.showAds();
        Engine.settle();
        // With no key set yet, showAds only logs "ads not init" under the kaka2dx tag.
        assertTrue(ShadowLog.getLogsForTag("kaka2dx").toString().contains("ads not init"));

        KKAdsDialog.initAds("key1");
        // The key is set first and the app is then started again; the ads-start log is checked
        // only after this fresh start.
        Engine.start(null);
        Engine.settle();
        assertTrue(ShadowLog.getLogsForTag("kaka2dx").toString().contains("ads start with key1"));
        assertTrue(ShadowLog.getLogsForTag("AdsMoGo").toString().contains("onInterstitialReadyed"));

        KKAdsDialog.showAds();
        Engine.settle();
        assertTrue(ShadowLog.getLogsForTag("AdsMoGo").toString().contains("onInterstitialSucceed"));
    }

    @Test
    public void shareTextStartsTheChooserWithTextSubjectAndImage() {
        NativeActivity activity = Engine.start(null).get();
        KKShareDialog.shareText("Read this", "/sdcard/page.png", "A story");

        IntentForResult withImage = shadowOf(activity).getNextStartedActivityForResult();
        // The chooser comes back under RESULT_SHARE_IMAGE, with the actual send intent nested in
        // EXTRA_INTENT.
        assertEquals(NativeActivity.RESULT_SHARE_IMAGE, withImage.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, withImage.intent.getAction());
        assertEquals("Share", withImage.intent.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = withImage.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Read this", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("A story", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Uri.fromFile(new File("/sdcard/page.png")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/*", send.getType());

        // A null image path gives a text/plain send with no stream extra at all.
        KKShareDialog.shareText("Read this", null, "A story");
        Intent textOnly = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", textOnly.getType());
        assertFalse(textOnly.hasExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void notificationShowsOpensTheUrlAndCancels() {
        NativeActivity activity = Engine.start(null).get();
        ShadowNotificationManager manager = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
        // Id 5 is the key both for looking the notification up and for cancelling it.
        KKNotification.showNotification(5, "New story", "Tap to read", "http://example.com/story");

        Notification notification = manager.getNotification(5);
        assertEquals("New story", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tap to read", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon, notification.icon);
        // The flags are masked because other bits may be set alongside auto-cancel.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        // getSavedIntent returns the intent wrapped by the PendingIntent; its data is the URL
        // given to showNotification.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Uri.parse("http://example.com/story"), open.getData());

        KKNotification.cancelNotification(5);
        assertNull(manager.getNotification(5));
    }
}
