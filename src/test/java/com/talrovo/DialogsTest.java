package com.talrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Test
    public void messageBoxFromTheGLThreadShowsTitleAndMessage() throws Exception {
        Engine.start(null);
        NativeActivity.getInstance().queueEvent(() -> {
            KKMessageBox.createDialog("Title", "Message");
            KKMessageBox.showDialog();
        });
        Engine.settle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Title", shadowOf(dialog).getTitle());
        assertEquals("Message", shadowOf(dialog).getMessage());
    }
}
