package com.talrovo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class KKPackageManager {
    /**
     * Starts the package installer for the APK at path. The context need not be an activity (the
     * download receiver passes its own), so the installer starts in a new task.
     */
    public static void install(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The file Uri is paired with the APK MIME type. The type is what routes the intent to the
        // package installer.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
