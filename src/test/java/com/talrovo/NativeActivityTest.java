package com.talrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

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
        // The application's create reports a 320 by 470 size. The log is printed in the failure
        // message so a miss shows what did arrive.
        assertTrue(calls.toString(), calls.contains("NativeApplication.onNativeCreate 320 470"));
        // Slicing from the activity's create drops the application's earlier calls, so everything
        // after it must match exactly.
        int created = calls.indexOf("NativeActivity.onNativeCreate");
        // The scene from the start intent arrives as showScene between create and start.
        // onBackPressed turns into key code 4 going down and up before pause.
        assertEquals(Arrays.asList("NativeActivity.onNativeCreate", "NativeActivity.showScene Home false",
                "NativeActivity.onNativeStart", "NativeActivity.onNativeResume",
                "KKGLSurfaceView.handleNativeKeyDown 4", "KKGLSurfaceView.handleNativeKeyUp 4",
                "NativeActivity.onNativePause", "NativeActivity.onNativeStop", "NativeActivity.onNativeDestroy"),
                calls.subList(created, calls.size()));
    }

    @Test
    public void appHelpersActOnTheActivityAndThePackageManager() throws Exception {
        NativeActivity activity = Engine.start(null).get();
        String own = "com.talrovo.StoryBooksWithRemote057";
        NativeActivity.keepScreen(true);
        // keepScreen's effect appears only after settling, and both checks mask the window flags
        // down to the keep-screen-on bit.
        Engine.settle();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        NativeActivity.keepScreen(false);
        Engine.settle();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        NativeActivity.openUrl("http://example.com/");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://example.com/"), view.getData());

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        // The shadow package manager now holds a second package besides the app's own.
        shadowOf(activity.getPackageManager()).installPackage(other);
        assertTrue(NativeActivity.isInstalled(own));
        assertTrue(NativeActivity.isInstalled("com.example.other"));
        assertFalse(NativeActivity.isInstalled("com.example.missing"));
        // With "all", only the app's own package is returned, even though com.example.other is
        // installed.
        assertEquals(Arrays.asList(own), NativeActivity.listApp("all"));
        assertEquals("StoryBooks", NativeActivity.getKakaApplicationDisplayName());

        // For the app's own package, the launched component is NativeActivity.
        NativeActivity.startNewApp(own);
        assertEquals(NativeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // For a package that is not installed, the started intent carries the package name as a
        // category.
        NativeActivity.startNewApp("com.example.missing");
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory("com.example.missing"));

        NativeActivity.install("/sdcard/Download/game.apk");
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The path becomes a file Uri with the package-archive type.
        assertEquals(Uri.parse("file:///sdcard/Download/game.apk"), install.getData());

        NativeActivity.finishApp();
        assertTrue(activity.isFinishing());
        // Finishing also clears the static instance, so getInstance returns null afterwards.
        assertNull(NativeActivity.getInstance());
    }

    @Test
    public void deviceAndAppInfoComeFromTheSystem() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.talrovo.StoryBooksWithRemote057", NativeApplication.getKakaPackageName());
        assertEquals("1.0", NativeApplication.getPackageVersion());
        assertEquals("1", NativeApplication.getPackageVersionCode());
        // The locale is reported as language and country joined by an underscore, e.g. fr and CA
        // give "fr_CA".
        Locale.setDefault(Locale.CANADA_FRENCH);
        assertEquals("fr_CA", NativeApplication.getLocaleLanguage());
        ShadowBuild.setModel("Tablet 7");
        assertEquals("Tablet 7", NativeApplication.getDeviceModel());

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // A telephony device id is returned as-is when one is set.
        assertEquals("356938035643809", NativeApplication.getDeviceId_2());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("0a:1b:2c:3d:4e:5f");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(wifiInfo);
        // With no telephony id, the Wi-Fi MAC is used with its colons removed: "0a:1b:2c:3d:4e:5f"
        // gives "0a1b2c3d4e5f".
        assertEquals("0a1b2c3d4e5f", NativeApplication.getDeviceId_2());
        shadowOf(wifiInfo).setMacAddress(null);
        // With neither a device id nor a MAC, the result is "000000".
        assertEquals("000000", NativeApplication.getDeviceId_2());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Network status is 0 with no active network, 1 on Wi-Fi and 2 on mobile, as the next
        // checks show.
        assertEquals(0, NativeApplication.getNetworkStatus());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, NativeApplication.getNetworkStatus());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, NativeApplication.getNetworkStatus());

        NativeApplication.showNetworkSettings();
        // The Wi-Fi settings screen is started from the application context.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }
}
