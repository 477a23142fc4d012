package com.talrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeActivityTest {
    @Test
    public void startShowsTheSceneAndForwardsLifecycleAndBack() throws Exception {
        ActivityController<NativeActivity> app = Engine.start("Home");
        Engine.settle();
        app.get().onBackPressed();
        app.pause().stop().destroy();
        Engine.settle();

        List<String> calls = Engine.calls();
        assertTrue(calls.toString(), calls.contains("NativeApplication.onNativeCreate 320 470"));
        int created = calls.indexOf("NativeActivity.onNativeCreate");
        assertEquals(Arrays.asList("NativeActivity.onNativeCreate", "NativeActivity.showScene Home false",
                "NativeActivity.onNativeStart", "NativeActivity.onNativeResume",
                "KKGLSurfaceView.handleNativeKeyDown 4", "KKGLSurfaceView.handleNativeKeyUp 4",
                "NativeActivity.onNativePause", "NativeActivity.onNativeStop", "NativeActivity.onNativeDestroy"),
                calls.subList(created, calls.size()));
    }
}
