/*
 * Drives one shared legacy Camera for native code: initCamera opens it once and rotates the
 * display 90 degrees, startPreview starts frames flowing into the preview callback, and
 * takePicture registers the picture callback. NV21 preview frames become RGBA pixels through a
 * JPEG round trip before reaching onShowPreview; pictures reach onTakePicture with the configured
 * picture size. releaseCamera must run before initCamera can open a different camera id, since an
 * open camera is reused.
 */
package com.talrovo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class KKCamera {
	static private Camera m_camera = null;
	static private String m_path;
	private native static void onTakePicture(byte[] data, int width, int height);
	private native static void onShowPreview(byte[] data, int width, int height);
	
	private static Camera.PictureCallback picture = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				Camera.Size size = camera.getParameters().getPictureSize();
				Log.d("kaka2dx", "onPictureTaken "+m_path);
				// Exceptions here, including any from the native call, are printed and not
				// rethrown to the camera framework.
				onTakePicture(data, size.width, size.height);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	private static Camera.PreviewCallback preview = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			try {
				Camera.Size size = camera.getParameters().getPreviewSize();
				int  imageFormat = camera.getParameters().getPreviewFormat();
				Log.d("kaka2dx", "onPreviewFrame ");
				// Frames in any other preview format are skipped, so nothing reaches native code
				// for them.
				if(imageFormat==ImageFormat.NV21) {
					Rect rect = new Rect(0, 0, size.width, size.height); 
					YuvImage img = new YuvImage(data, ImageFormat.NV21, size.width, size.height, null); 
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					if (img.compressToJpeg(rect, 100, bos) ) {
						Bitmap temp = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size());
						// The mutable ARGB_8888 copy uses 4 bytes per pixel, so a 640x480 frame
						// needs 640*480*4 = 1,228,800 bytes in the buffer below.
						Bitmap bitmap = temp.copy(Bitmap.Config.ARGB_8888, true);
						temp.recycle();
						ByteBuffer buffer = ByteBuffer.allocateDirect(bitmap.getByteCount());
						bitmap.copyPixelsToBuffer(buffer);
						bitmap.recycle();
						onShowPreview(buffer.array(), size.width, size.height);
						System.gc();
					}
					bos.close();
				}		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	public static boolean initCamera(int cameraId, int width, int height) {
		//open camera
		if(m_camera==null) {
			// Camera.open throws if the camera is busy or missing, and that propagates to the
			// caller instead of a false return.
			m_camera = Camera.open(cameraId);
		}
		//init camera
		if (m_camera != null) {
			// Parameters are read only to log supported formats and are written back unchanged.
			Camera.Parameters params = m_camera.getParameters();
			Log.d("kaka2dx", "support picture formats:" + params.getSupportedPictureFormats());
			Log.d("kaka2dx", "support preview formats:" + params.getSupportedPreviewFormats());
			m_camera.setParameters(params);
			m_camera.setDisplayOrientation(90);
		}
		return (m_camera!=null)? true:false;
	}
	
	public static void releaseCamera() {
		if (m_camera != null) {
			m_camera.release();
			m_camera = null;
		}
	}
	
	public static boolean startPreview() {
		if(m_camera!=null) {
			m_camera.startPreview();
			// The callback is installed after preview starts, so only frames from this point on
			// are converted.
			m_camera.setPreviewCallback(preview);
		}
		return (m_camera!=null)? true:false;
	}

	public static void stopPreview() {
		if(m_camera!=null) {
			m_camera.stopPreview();
		}
	}
	
	public static boolean takePicture(String path) {
		if(m_camera!=null) {
			// The picture callback is passed in the raw-image position of takePicture; shutter and
			// JPEG callbacks are omitted.
			m_camera.takePicture(null, picture, null);
		}
		// The path is stored whether or not a camera is open, and the callback only logs it.
		m_path = path;
		return (m_camera!=null)? true:false;
	}
	
}
