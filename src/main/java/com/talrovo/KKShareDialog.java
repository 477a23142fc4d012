/*
 * Builds an ACTION_SEND intent that carries the message and title, attaches imgPath as a file
 * stream when it is non-empty, and launches it under RESULT_SHARE_IMAGE. init must run first
 * because shareText dereferences the stored activity.
 */
package com.talrovo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.talrovo.StoryBooksWithRemote057.R;

import java.io.File;

/**
 * Shares through the system's share chooser from the activity passed to init; the result comes
 * back through NativeActivity.onActivityResult.
 */
public class KKShareDialog {
    private final static int HANDLER_SHARE_CONTENT = 1;

    private static Activity m_instance = null;

	private final static int THUMB_SIZE = 128;
    public static String wx_key = null;
    private static String APP_LINK = "http://service.app-host.example/app_info/?i=";

    public static void init(Activity instance) {
        m_instance = instance;
    }

    /**
     * Stores the key in the public static wx_key, replacing any earlier value.
     */
    public static  void regWX(String WXKey){
        wx_key = WXKey;
    }
    /**
     * Appends the current time in milliseconds to type, or returns the time alone for null; type
     * "img" at 1700 ms gives "img1700".
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    public static void shareText(final String message, String imgPath, String title) {
        Log.i("kaka2dx", " KKShareDialog shareText -----------------");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        if (imgPath != null && imgPath.length() > 0) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
            intent.setType("image/*");
        } else {
            intent.setType("text/plain");
        }
        m_instance.startActivityForResult(Intent.createChooser(intent, m_instance.getString(R.string.share_title)),
                NativeActivity.RESULT_SHARE_IMAGE);

        Log.i("kaka2dx", " KKShareDialog shareText sendReq over -----------------");
    }

    /**
     * Only the result code is looked at: RESULT_OK is logged as success and any other code as
     * cancel.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Log.i("kaka2dx", "share picture success");
        } else {
            Log.i("kaka2dx", "share picture cancel");
        }
    }



    public static native void onShareResult(int result, boolean isTimeline);
}
