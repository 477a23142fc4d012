/*
 * Starts image picking and camera capture from the activity returned by
 * NativeActivity.getInstance, then reports the outcome to native code. Each launch uses a request
 * code from NativeActivity, and NativeActivity.onActivityResult forwards both codes to
 * onActivityResult here. For a pick, that method turns the content URI into a file path through
 * the media DATA column; for a capture, it signals success or cancel. A null path given to
 * onSelectPicture stands for a cancelled or failed pick.
 */
package com.talrovo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public class KKImagePicker {
    /**
     * Only openable JPEG content is offered, and the choice comes back under RESULT_SELECT_IMAGE.
     */
    public static void showPicker() {
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
        getImage.addCategory(Intent.CATEGORY_OPENABLE);
        getImage.setType("image/jpeg");
        NativeActivity.getInstance().startActivityForResult(getImage, NativeActivity.RESULT_SELECT_IMAGE);
    }

    /**
     * The camera app writes the photo to imagePath through EXTRA_OUTPUT, so the caller already
     * knows where the file will be.
     */
    public static void startCamera(String imagePath) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File out = new File(imagePath);
        Uri uri = Uri.fromFile(out);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        NativeActivity.getInstance().startActivityForResult(intent, NativeActivity.RESULT_CAPTURE_IMAGE);
    }

    public static void handleSelectPicture(Intent data) {
        Cursor cursor = null;
        try {
            // Let's read picked image data - its URI
            Uri pickedImage = data.getData();
            // Let's read picked image path using content resolver
            String[] filePath = {MediaStore.Images.Media.DATA};
            // A null cursor or a missing DATA column ends up in the catch below, which reports a
            // null path as a cancelled pick does.
            cursor = NativeActivity.getInstance().getContentResolver().query(pickedImage, filePath, null, null, null);
            // On an empty result moveToFirst leaves no current row, so the read below throws and
            // the catch reports null.
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePath[0]);
            String imagePath = cursor.getString(columnIndex);
            onSelectPicture(imagePath);
        } catch (Exception e) {
            Log.e("kaka2dx", e.getMessage(), e);
            onSelectPicture(null);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case NativeActivity.RESULT_SELECT_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    handleSelectPicture(data);
                } else {
                    onSelectPicture(null);
                }
                break;
            case NativeActivity.RESULT_CAPTURE_IMAGE:
                if (resultCode == Activity.RESULT_OK) {
                    Log.i("kaka2dx", "take picture success");
                    // Native code gets no path here; the photo is at the path that was given to
                    // startCamera.
                    onTakePicture();
                } else {
                    Log.i("kaka2dx", "take picture cancel");
                    onCancelTakePicture();
                }
                break;
        }
    }

    private static native void onSelectPicture(String imagePath);

    private static native void onTakePicture();

    private static native void onCancelTakePicture();
}
