package com.talrovo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, not a test: Robolectric creates NativeApplication from the manifest and starts
 * NativeActivity as its launcher icon would, with the scene given as -Dscene; the run takes it to
 * resumed, then pauses, stops and destroys it, and prints the log lines of the app and of the
 * engine stand-in. Run with: mvn -q test -Dtest=AppStart -Dscene=NAME
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void run() throws Exception {
        // Without -Dscene the property is null, and start then adds no scene extra.
        ActivityController<NativeActivity> app = Engine.start(System.getProperty("scene"));
        // Lets startup's posted and GL-queued work finish before the app is torn down.
        Engine.settle();
        app.pause().stop().destroy();
        // Settles again so the teardown's log lines are in before printing.
        Engine.settle();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
