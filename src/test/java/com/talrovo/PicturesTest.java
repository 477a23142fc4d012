package com.talrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    @Test
    public void pickerAndCaptureResultsReachTheEngine() {
        NativeActivity activity = Engine.start(null).get();
        ShadowActivity shadow = shadowOf(activity);
        final Uri picked = Uri.parse("content://com.example.gallery/images/7");
        // The cursor is registered only for the picked Uri: moveToFirst succeeds, DATA maps to
        // column 0, and any string read returns the file path.
        shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
            public boolean moveToFirst() {
                return true;
            }

            public int getColumnIndex(String column) {
                return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
            }

            public String getString(int column) {
                return "/sdcard/DCIM/7.jpg";
            }

            public void close() {
            }
        });

        KKImagePicker.showPicker();
        IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(NativeActivity.RESULT_SELECT_IMAGE, pick.requestCode);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // This Uri has no cursor registered, and it reaches the engine as onSelectPicture null.
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.gallery/images/8")));
        // A cancelled pick with no data also reaches the engine as onSelectPicture null.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);

        KKImagePicker.startCamera("/sdcard/DCIM/new.jpg");
        IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The target path becomes a file Uri in EXTRA_OUTPUT, so the result needs no data intent.
        assertEquals(Uri.parse("file:///sdcard/DCIM/new.jpg"), capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(NativeActivity.RESULT_CAPTURE_IMAGE, capture.requestCode);
        shadow.receiveResult(capture.intent, Activity.RESULT_OK, null);
        // RESULT_OK maps to onTakePicture and a cancel maps to onCancelTakePicture.
        shadow.receiveResult(capture.intent, Activity.RESULT_CANCELED, null);

        List<String> calls = Engine.calls();
        // Slicing from the first pick result ignores the calls made during start-up.
        assertEquals(Arrays.asList("KKImagePicker.onSelectPicture /sdcard/DCIM/7.jpg", "KKImagePicker.onSelectPicture null",
                "KKImagePicker.onSelectPicture null",
                "KKImagePicker.onTakePicture", "KKImagePicker.onCancelTakePicture"),
                calls.subList(calls.indexOf("KKImagePicker.onSelectPicture /sdcard/DCIM/7.jpg"), calls.size()));
    }

    @Test
    public void cameraTakesPicturesAndOpensAgainAfterRelease() {
        assertTrue(KKCamera.initCamera(0, 640, 480));
        // The camera is read from the private static field because KKCamera does not expose it.
        Camera camera = ReflectionHelpers.getStaticField(KKCamera.class, "m_camera");
        assertTrue(KKCamera.startPreview());
        assertTrue(shadowOf(camera).isPreviewing());
        assertTrue(KKCamera.takePicture("/sdcard/DCIM/shot.jpg"));
        Camera.Size size = camera.getParameters().getPictureSize();
        // The expected size comes from the camera's own parameters, not from the 640 by 480 passed
        // to initCamera.
        assertTrue(Engine.calls().contains("KKCamera.onTakePicture 0 " + size.width + " " + size.height));

        KKCamera.releaseCamera();
        assertTrue(shadowOf(camera).isReleased());
        // After release, a new init with id 1 opens a fresh camera rather than reusing the
        // released one.
        assertTrue(KKCamera.initCamera(1, 640, 480));
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Camera again = ReflectionHelpers.getStaticField(KKCamera.class, "m_camera");
        assertNotSame(camera, again);
        assertFalse(shadowOf(again).isReleased());
    }
}
