package com.talrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InputTest {
    /** The frame that NativeActivity fills: the GL view, then the edit field. */
    private static ViewGroup frame(NativeActivity activity) {
        // The content container holds one child, the frame set by the activity; its child 0 is the
        // GL view and child 1 is the edit field.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A touch event with one pointer for each x, y pair, pointer i having id i. */
    private static MotionEvent touch(int action, float... xy) {
        // Integer division drops an odd trailing value: five floats give two pointers.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are 0, x and y precision are 1, and meta state, buttons, device,
        // edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Keeps only calls that start with prefix and strips it, so "KKGLSurfaceView.handleNativeDown
     * 0 12.0 34.0" with prefix "KKGLSurfaceView.handleNative" becomes "Down 0 12.0 34.0".
     */
    private static List<String> calls(String prefix) {
        List<String> calls = new ArrayList<>();
        for (String call : Engine.calls()) {
            if (call.startsWith(prefix)) {
                calls.add(call.substring(prefix.length()));
            }
        }
        return calls;
    }

    @Test
    public void touchesAndGameKeysReachTheEngine() throws Exception {
        KKGLSurfaceView view = (KKGLSurfaceView) frame(Engine.start(null).get()).getChildAt(0);
        // ACTION_POINTER_INDEX_SHIFT is 8, so this is 256. OR'd with ACTION_POINTER_DOWN (5) it
        // gives 261, which names pointer index 1.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 12, 34));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 15, 35));
        // The event lists both pointers, but only the one at the encoded index is reported, as
        // "Down 1 50.0 60.0".
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 15, 35, 50, 60));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 15, 35, 50, 60));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 15, 35));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 1.5f, 2));
        // KEYCODE_A is sent too, yet the expected list has no entry for it. Only back, menu, enter
        // and the D-pad key appear, as 4, 82, 66 and 21.
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_BACK,
                KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_A}) {
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        Engine.settle();

        assertEquals(Arrays.asList("Down 0 12.0 34.0", "Move 0 15.0 35.0", "Down 1 50.0 60.0", "Up 1 50.0 60.0",
                "Up 0 15.0 35.0", "Cancel 0 1.5 2.0", "KeyDown 21", "KeyUp 21", "KeyDown 66", "KeyUp 66",
                "KeyDown 4", "KeyUp 4", "KeyDown 82", "KeyUp 82"), calls("KKGLSurfaceView.handleNative"));
    }

    @Test
    public void rendererCallbacksReachTheEngine() {
        KKGLSurfaceView view = (KKGLSurfaceView) frame(Engine.start(null).get()).getChildAt(0);
        KKGLRenderer renderer = ReflectionHelpers.getField(view, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 470);
        renderer.onDrawFrame(null);

        assertEquals(Arrays.asList("onNativeCreate", "onNativeResize 320 470", "onNativeDrawFrame"),
                calls("KKGLRenderer."));
    }

    @Test
    public void typingSendsOnlyTheChangesToTheEngine() throws Exception {
        KKEditText edit = (KKEditText) frame(Engine.start(null).get()).getChildAt(1);
        // Opening posts work, so settle runs before focus is checked. Opening leads to the first
        // nativeGetContentText.
        KKEditText.openIMEKeyboard(10, 20);
        Engine.settle();
        assertTrue(edit.isFocused());
        edit.append("ab");
        // Text typed while the keyboard is open reaches the engine as one insert,
        // "nativeInsertText ab".
        KKEditText.closeIMEKeyboard();
        Engine.settle();
        assertFalse(edit.isFocused());

        // Reopening at -1, -1 keeps "ab" in the field and asks the engine for its content again.
        KKEditText.openIMEKeyboard(-1, -1);
        Engine.settle();
        assertEquals("ab", edit.getText().toString());
        edit.append("c");
        // setText replaces "abc" with "xy". The engine sees one insert for the appended "c", then
        // three deleteBackward calls (one per character of "abc") and one insert of "xy".
        edit.setText("xy");
        Engine.settle();

        assertEquals(Arrays.asList("nativeGetContentText", "nativeInsertText ab", "nativeGetContentText",
                "nativeInsertText c", "nativeDeleteBackward", "nativeDeleteBackward", "nativeDeleteBackward",
                "nativeInsertText xy"), calls("KKEditText."));
    }
}
