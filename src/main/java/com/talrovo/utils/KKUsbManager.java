/*
 * Exposes Android's USB service through static methods that list, filter, open and close attached
 * devices. initUsb must run first: it stores the Context that every other method uses to reach the
 * USB service, and it registers a receiver for attach and detach broadcasts. Lookups scan the
 * system's current device map on each call, so results reflect whatever is plugged in at that
 * moment.
 */
package com.talrovo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.talrovo.KKMessageBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KKUsbManager {
	private static Context mContext;
	
	public static void initUsb(Context context)
	{
		// Kept in a static field, so calling any other method before initUsb dereferences a null
		// Context and throws a NullPointerException.
		mContext = context;
		IntentFilter filter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		context.registerReceiver(mUsbReceiver, filter);
	}

	public static void printInfo() {
		UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		String res = "";
		Log.i("kaka2dx", "devices = " + deviceList);
		for (UsbDevice dev : deviceList.values()) {
			Log.i("kaka2dx", "usb device = " + dev);
			// Each device adds one line of decimal vendor and product ids, e.g. "1234:5678".
			res += (dev.getVendorId() + ":" + dev.getProductId() + "\n");
		}
		KKMessageBox.createDialog("usb devices(" + deviceList.size() + ")", res);
		KKMessageBox.showDialog();
	}
	
	public static List<UsbDevice> getDeviceList(int vid, int pid) {
		List<UsbDevice> result = new ArrayList<UsbDevice>();
		UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		for (UsbDevice dev : deviceList.values()) {
			// A vid and pid of both 0 acts as a wildcard and returns every device, while (0, 5)
			// still matches only a device whose vendor is 0 and product is 5.
			if(((vid == 0 && pid == 0))||(dev.getVendorId() == vid && dev.getProductId() == pid))
				result.add(dev);
		}
		return result;
	}

	public  static UsbDeviceConnection openDevice(int vid,int pid)
	{
		UsbDevice result = null;
		UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        // The map is a HashMap, so if several devices share these ids the one opened depends on
        // iteration order; with no match the method returns null.
        for (UsbDevice dev : deviceList.values()) {
            if(dev.getVendorId() == vid && dev.getProductId() == pid)
            {
            	result = dev;
            	break;
            }
        }
        if(result != null)
        	return usbManager.openDevice(result);
        return null;
	}

	public  static UsbDeviceConnection openDevice (UsbDevice dev)
	{		
		UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		return usbManager.openDevice(dev);
	}

	public static void closeDevice(UsbDeviceConnection conn)
	{
		conn.close();
	}

	private native void onAttached(UsbDevice dev);
    private native void onDettached(UsbDevice dev);
	
	/**
	 * Registered in initUsb for both attach and detach actions; it only logs each event.
	 */
	private static BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            dev.getDeviceName();
            Log.i("kaka2dx", "Found usb device "+ dev);
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            UsbDevice dev = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            String name = dev.getDeviceName();
            Log.i("kaka2dx", "usb device removed " + name);
        }
    }
};
}
