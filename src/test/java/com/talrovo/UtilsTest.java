/*
 * Covers the utils package. For KKUsbManager, it checks that a detach broadcast reaches its
 * receiver and that devices are filtered by vendor and product ids, opened and listed in a dialog.
 * For IOUtils, it checks copy progress, a text round trip, reading and merging assets, and saving
 * a bitmap. For StringUtils, it checks highlight positions and the spaced shuffle. USB devices are
 * built by hand, because the shadow USB manager takes ready-made UsbDevice objects.
 */
package com.talrovo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.talrovo.utils.IOUtils;
import com.talrovo.utils.KKUsbManager;
import com.talrovo.utils.ProgressListener;
import com.talrovo.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private static UsbDevice device(String name, int vendorId, int productId) {
        // The instance is made without running a constructor, and the private fields are then set
        // by reflection. The empty configurations array gives code that reads them no entries to
        // iterate.
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", name);
        ReflectionHelpers.setField(device, "mVendorId", vendorId);
        ReflectionHelpers.setField(device, "mProductId", productId);
        ReflectionHelpers.setField(device, "mConfigurations", new UsbConfiguration[0]);
        return device;
    }

    @Test
    public void usbDetachReachesTheReceiverAfterInit() {
        Context context = RuntimeEnvironment.getApplication();
        KKUsbManager.initUsb(context);
        // initUsb registers the receiver, and idling the main looper delivers this broadcast,
        // which then logs the device name.
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device("/dev/bus/usb/001/002", 1, 2)));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowLog.getLogsForTag("kaka2dx").toString().contains("usb device removed /dev/bus/usb/001/002"));
    }

    @Test
    public void copyReportsTheWholeSizeFirst() {
        // Slot 0 keeps the max given to onStart and slot 1 the last value given to onProgress.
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
        // For 3000 bytes, the last progress value equals the byte count rather than a 0 to 100
        // percentage.
        assertEquals(3000, seen[1]);
    }

    @Test
    public void usbDevicesAreFilteredListedAndOpenedByIds() throws Exception {
        Context context = Engine.start(null).get();
        KKUsbManager.initUsb(context);
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(device("/dev/bus/usb/001/002", 1234, 5678), true);
        shadowOf(usb).addOrUpdateUsbDevice(device("/dev/bus/usb/001/003", 4321, 8765), true);

        // Ids 0 and 0 match every device, here two.
        assertEquals(2, KKUsbManager.getDeviceList(0, 0).size());
        assertEquals("/dev/bus/usb/001/003", KKUsbManager.getDeviceList(4321, 8765).get(0).getDeviceName());
        // The vendor id of one device with the product id of the other matches neither, so both
        // ids must belong to the same device.
        assertEquals(0, KKUsbManager.getDeviceList(1234, 8765).size());
        assertTrue(KKUsbManager.openDevice(1234, 5678) != null);
        // No device has ids 1 and 2, so openDevice returns null.
        assertNull(KKUsbManager.openDevice(1, 2));

        KKUsbManager.printInfo();
        Engine.settle();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("usb devices(2)", dialog.getTitle());
        // The title carries the device count and each message line is vendor:product. A set is
        // compared because the line order is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("1234:5678", "4321:8765")),
                new HashSet<>(Arrays.asList(dialog.getMessage().toString().split("\n"))));
    }

    @Test
    public void textAssetsAndBitmapsGoThroughIOUtils() throws Exception {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        IOUtils.writeText("Once upon a time, café", written);
        // The round trip keeps the non-ASCII é.
        assertEquals("Once upon a time, café", IOUtils.readText(new ByteArrayInputStream(written.toByteArray())));

        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // A missing asset reads as an empty string rather than failing.
        assertEquals("", IOUtils.readText(assets, "missing.txt"));
        ByteArrayOutputStream merged = new ByteArrayOutputStream();
        IOUtils.mergeAssets(assets, "merge", new String[] {"b.txt", "a.txt"}, merged);
        // The output follows the array order, b.txt before a.txt, not the name order.
        assertEquals("twoone ", merged.toString("utf-8"));

        File file = File.createTempFile("page", ".png");
        Bitmap bitmap = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        IOUtils.saveBitmap(bitmap, file.getPath());
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(3, saved.getWidth());
        // The 3 by 2 red bitmap is saved to a file and decoded back, and its width and one pixel
        // are checked.
        assertEquals(Color.RED, saved.getPixel(1, 1));
    }

    @Test
    public void highlightFollowsTheCorrectlyTypedPrefixAndShuffleSpacesEveryLetter() {
        assertArrayEquals(new Integer[] {0, 1}, StringUtils.getHighlightCharPostions("about", "abotu", "abuot"));
        // Every letter of "boo" is typed correctly and maps to its place in "kobo": b at 2, then
        // the two o's at 1 and 3, the repeat taking the next unused o.
        assertArrayEquals(new Integer[] {2, 1, 3}, StringUtils.getHighlightCharPostions("book", "kobo", "boo"));
        // A wrong first letter gives no positions at all.
        assertEquals(0, StringUtils.getHighlightCharPostions("about", "abotu", "xa").length);

        String shuffled = StringUtils.shuffle("story".toCharArray(), 2);
        // A spacing of 2 puts two spaces after each letter, so five letters give 5 × 3 = 15
        // characters, with the letters at 0, 3, 6, 9 and 12.
        assertEquals(15, shuffled.length());
        char[] letters = new char[5];
        for (int i = 0; i < 5; i++) {
            letters[i] = shuffled.charAt(3 * i);
            assertEquals("  ", shuffled.substring(3 * i + 1, 3 * i + 3));
        }
        Arrays.sort(letters);
        // Sorting the picked letters shows they are exactly the letters of "story", only
        // reordered.
        assertEquals("orsty", new String(letters));
    }
}
