package com.talrovo;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** Test helpers: starting the app, letting posted work run, and what reached the engine stand-in. */
final class Engine {
    /** Starts NativeActivity as its launcher icon would, with the scene extra when one is given. */
    static ActivityController<NativeActivity> start(String scene) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (scene != null) {
            intent.putExtra(NativeActivity.EXTRA_SCENE_NAME, scene);
        }
        // setup drives create, start, post-create and resume, so the activity is resumed on
        // return.
        return Robolectric.buildActivity(NativeActivity.class, intent).setup();
    }

    /** Runs what is posted to the main looper, waits for what is queued on the GL thread, then
     * runs what that posted. */
    static void settle() throws InterruptedException {
        // First runs main-looper work, so anything it queues on the GL thread is ahead of the
        // marker.
        shadowOf(Looper.getMainLooper()).idle();
        CountDownLatch done = new CountDownLatch(1);
        NativeActivity.getInstance().queueEvent(done::countDown);
        // await returns false after 5 seconds without failing. A stalled GL thread therefore shows
        // only as later failed assertions.
        done.await(5, SECONDS);
        // Runs what the GL-thread work posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine stand-in's log lines, in order. */
    static List<String> calls() {
        List<String> calls = new ArrayList<>();
        // Only lines logged under the "kakajni" tag count as engine calls.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("kakajni")) {
            calls.add(item.msg);
        }
        return calls;
    }
}
