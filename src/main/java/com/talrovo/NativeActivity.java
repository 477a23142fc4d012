/*
 * Hosts the app's screen: a GL surface view, a tiny edit text and the web view container share one
 * FrameLayout, and helper classes are initialized with this activity. Lifecycle events, back
 * presses and scene requests from launch intents are queued onto the GL thread as calls into
 * native code. The static helpers work through m_instance, so they need onCreate to have run and
 * find it null after finishApp. Activity results are dispatched by request code to KKImagePicker
 * and KKShareDialog.
 */
package com.talrovo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NativeActivity extends Activity {
    private KKGLSurfaceView m_glView;

    /**
     * Set in onCreate and cleared by finishApp; read by getInstance and by the static helpers
     * below.
     */
    private static NativeActivity m_instance;

    public static final String EXTRA_SCENE_NAME = "scene";
    // Pick
    public static final int RESULT_CAPTURE_IMAGE = 1;
    public static final int RESULT_SELECT_IMAGE = 2;

    public static final int RESULT_SHARE_IMAGE = 3;

    // Screen
    private final static int HANDLER_KEEPSCREEN_ON = 1;
    private final static int HANDLER_KEEPSCREEN_OFF = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned first, so getInstance returns this activity from here on, including during the
        // module setup below.
        m_instance = this;
        super.onCreate(savedInstanceState);

        // Init modules
        KKMessageBox.init(this);
        KKNotification.init(this);
        KKShareDialog.init(this);
        KKEditText edit = new KKEditText(this);
        m_glView = new KKGLSurfaceView(this);

        FrameLayout fl = new FrameLayout(this);

        fl.addView(m_glView);

        // The edit text is 200 by 1 px and pinned bottom-left. It is pushed 100 px past the left
        // edge and raised 1000 px from the bottom, leaving at most a 100 by 1 px strip inside the
        // layout.
        FrameLayout.LayoutParams editLayoutParams = new FrameLayout.LayoutParams(200, 1, Gravity.BOTTOM | Gravity.LEFT);
        editLayoutParams.leftMargin = -100;
        editLayoutParams.bottomMargin = 1000;

        fl.addView(edit, editLayoutParams);

        edit.setGLView(m_glView);

        setContentView(fl);

        // Called directly on the UI thread after setContentView, unlike the other native lifecycle
        // calls, which are queued on the GL thread.
        onNativeCreate();

        // Added after the GL view and the edit text, so the web view container is drawn above
        // them.
        KKWebView.init(this, fl);

        KKAdsDialog.init(this);

        Intent intent = getIntent();
        processExtraData(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("kaka2dx", "onNewIntent");

        processExtraData(intent);
    }

    /**
     * Both a fresh launch and onNewIntent route here; an intent without the scene extra changes
     * nothing.
     */
    private void processExtraData(Intent intent) {
        final String sceneName = intent.getStringExtra(EXTRA_SCENE_NAME);
        if (sceneName != null) {
            // Run on the GL thread
            m_glView.queueEvent(new Runnable() {

                @Override
                public void run() {
                    // The scene named by the intent is shown with isEditor set to false.
                    showScene(sceneName, false);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_glView.onPause();

        // Native lifecycle callbacks run on the GL thread in queue order, after any GL work queued
        // before them.
        m_glView.queueEvent(new Runnable() {

            @Override
            public void run() {
                onNativePause();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_glView.onResume();

        m_glView.queueEvent(new Runnable() {

            @Override
            public void run() {
                onNativeResume();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        m_glView.queueEvent(new Runnable() {

            @Override
            public void run() {
                onNativeStart();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        m_glView.queueEvent(new Runnable() {

            @Override
            public void run() {
                onNativeStop();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        m_glView.queueEvent(new Runnable() {

            @Override
            public void run() {
                onNativeDestroy();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the system does not finish the activity; back handling is left
        // to the GL view on its own thread.
        m_glView.queueEvent(new Runnable() {

            @Override
            public void run() {
                m_glView.onBackPressed();
            }
        });
    }

    public static NativeActivity getInstance() {
        return m_instance;
    }

    /**
     * After this, getInstance returns null until another onCreate sets it.
     */
    public static void finishApp() {
        m_instance.finish();
        m_instance = null;
    }

    public void queueEvent(Runnable r) {
        m_glView.queueEvent(r);
    }

    /**
     * Bound to the Looper of the thread that initializes this class, normally the main thread, so
     * window flags change there even when keepScreen is called from the GL thread.
     */
    private static Handler m_handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_KEEPSCREEN_ON:
                    m_instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;

                case HANDLER_KEEPSCREEN_OFF:
                    m_instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    break;
            }
        }
    };

    public static void keepScreen(boolean state) {
        if (state) {
            m_handler.sendEmptyMessage(HANDLER_KEEPSCREEN_ON);
        } else {
            m_handler.sendEmptyMessage(HANDLER_KEEPSCREEN_OFF);
        }
    }

    public static void startNewApp(String packName) {
        // When the package has no launch intent, a MAIN intent with packName used as a category is
        // tried instead, and a failure to start it is only logged.
        Intent intent = m_instance.getPackageManager().getLaunchIntentForPackage(packName);
        if (intent != null) {
            m_instance.startActivity(intent);
        } else {
            try {
                intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(packName);
                m_instance.startActivity(intent);
            } catch (Exception e) {
                Log.e("kaka2dx", "app " + packName + " not found", e);
            }
        }
    }

    public static void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        m_instance.startActivity(intent);
    }

    public static void install(String path) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        File file = new File(path);
        // Hands the file through ACTION_VIEW to whichever app handles APK archives.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        m_instance.startActivity(intent);
    }

    public static boolean isInstalled(String packName) {
        boolean isExists = false;
        Intent intent = m_instance.getPackageManager().getLaunchIntentForPackage(packName);
        if (intent != null) {
            isExists = true;
        }

        // Packages without a launcher activity have no launch intent, so a second pass compares
        // packName against every installed package name.
        if (!isExists) {
            List<PackageInfo> pinfo = m_instance.getPackageManager().getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    PackageInfo p = pinfo.get(i);
                    String pn = p.packageName;
                    if (pn.equals(packName)) {
                        isExists = true;
                        break;
                    }
                }
            }
        }

        return isExists;
    }

    /**
     * The type argument is not read. Every activity in the MAIN/LAUNCHER query adds its package
     * name, so a package with two launcher activities appears twice.
     */
    public static List<String> listApp(String type) {

        Intent mainintent = new Intent(Intent.ACTION_MAIN, null);

        mainintent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> mApps = m_instance.getPackageManager().queryIntentActivities(mainintent, 0);
        List<String> result = new ArrayList<String>();
        for (ResolveInfo mApp : mApps) {
            result.add(mApp.activityInfo.packageName);
        }
        return result;
    }

    public static String getKakaApplicationDisplayName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = m_instance.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(m_instance.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // Yields the label of this app, or an empty string when its own package info cannot be
        // found.
        final String applicationName = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "");

        return applicationName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Capture and select go to KKImagePicker and share goes to KKShareDialog; other request
        // codes are ignored.
        switch (requestCode) {
            case RESULT_CAPTURE_IMAGE:
            case RESULT_SELECT_IMAGE:
                KKImagePicker.onActivityResult(requestCode, resultCode, data);
                break;
            case RESULT_SHARE_IMAGE:
                KKShareDialog.onActivityResult(requestCode, resultCode, data);
            default:
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientation changes are only logged, and other values such as undefined log nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.d("kaka2dx", "onConfigurationChanged landscape");
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d("kaka2dx", "onConfigurationChanged portrait");
        }
    }

    private native void onNativeCreate();

    private native void onNativeDestroy();

    private native void onNativeStart();

    private native void onNativeResume();

    private native void onNativePause();

    private native void onNativeStop();

    private native void showScene(String scene, boolean isEditor);
}
