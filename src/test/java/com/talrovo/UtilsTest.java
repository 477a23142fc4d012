package com.talrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.talrovo.utils.IOUtils;
import com.talrovo.utils.KKUsbManager;
import com.talrovo.utils.ProgressListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private static UsbDevice device(String name, int vendorId, int productId) {
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", name);
        ReflectionHelpers.setField(device, "mVendorId", vendorId);
        ReflectionHelpers.setField(device, "mProductId", productId);
        return device;
    }

    @Test
    public void usbDetachReachesTheReceiverAfterInit() {
        Context context = RuntimeEnvironment.getApplication();
        KKUsbManager.initUsb(context);
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device("/dev/bus/usb/001/002", 1, 2)));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("kaka2dx").toString().contains("usb device removed /dev/bus/usb/001/002"));
    }

    @Test
    public void copyReportsTheWholeSizeFirst() {
        final int[] seen = new int[2];
        IOUtils.copy(new ByteArrayInputStream(new byte[3000]), new ByteArrayOutputStream(), new ProgressListener() {
            public void onStart(int max) {
                seen[0] = max;
            }

            public void onProgress(int percent) {
                seen[1] = percent;
            }
        });
        assertEquals(3000, seen[0]);
        assertEquals(3000, seen[1]);
    }
}
