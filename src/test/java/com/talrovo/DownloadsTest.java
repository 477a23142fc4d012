/*
 * Covers installing an APK and queueing downloads. install must start a VIEW intent with the APK
 * MIME type in a new task when called with the application context. addTask must enqueue one
 * request for a URL even when called twice with the same arguments. A completion broadcast for
 * that download must then reach the receiver, which is seen only through its log line.
 */
package com.talrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Test
    public void installStartsTheInstallerInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        // The application context is not an activity, which is why the new-task flag is checked at
        // the end.
        KKPackageManager.install(app, "/sdcard/Download/game.apk");

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/Download/game.apk")), intent.getData());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void addTaskEnqueuesOnceAndTheCompletionReachesTheReceiver() throws Exception {
        Engine.start(null);
        Application app = RuntimeEnvironment.getApplication();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        KKDownloadManager.addTask("Book 2", "http://example.com/book2.zip", Environment.DIRECTORY_DOWNLOADS, "book2.zip");
        // An identical second call; the count of 1 below shows it adds no second request.
        KKDownloadManager.addTask("Book 2", "http://example.com/book2.zip", Environment.DIRECTORY_DOWNLOADS, "book2.zip");

        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals(Uri.parse("http://example.com/book2.zip"), shadowOf(request).getUri());
        assertEquals("Book 2", shadowOf(request).getDescription());
        // Only the suffix is checked because the root of the public Downloads directory depends on
        // the environment.
        assertTrue(shadowOf(request).getDestination().toString().endsWith("/Download/book2.zip"));

        // The completion carries download id 0, and Engine.settle lets the receiver's work finish
        // before the kaka2dx log is searched for " error:".
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        Engine.settle();
        assertTrue(ShadowLog.getLogsForTag("kaka2dx").toString().contains(" error:"));
    }
}
