/*
 * Provides static stream helpers for copying, concatenating assets, reading and writing UTF-8
 * text, and saving bitmaps as PNG. copy is the core loop that readText(InputStream) and writeText
 * build on. It closes both streams it is given, so callers hand over ownership. Errors are logged
 * and turned into false, an empty string or nothing, except in mergeAssets, which rethrows.
 */
package com.talrovo.utils;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class IOUtils
{
	private static final String EMPTY = "";
	private static final String TAG = "IOUtils";
	
	/**
	 * 在指定的 InputStream 和 OutputStream 之间传输数据
	 * @param ins
	 * @param out
	 */
	public static void copy(InputStream ins, OutputStream out)
	{
		// The boolean result is dropped and no progress is reported.
		copy(ins, out, null);
	}
	/**
	 * 在指定的 InputStream 和 OutputStream 之间传输数据
	 * @param ins
	 * @param out
	 * @return 是否成功
	 */
	public static boolean copy(InputStream ins, OutputStream out, ProgressListener progressListener)
	{
		boolean ret = true;
		try
		{
			int len;
			byte[] bts = new byte[1024];
			int sum = 0;
			
			// available() only estimates the bytes readable without blocking, so the total passed
			// to onStart can be smaller than what is copied.
			if(progressListener != null) progressListener.onStart(ins.available());
			len = ins.read(bts);
			
			// Copies in 1 KB chunks until read returns -1; onProgress gets the running total, e.g.
			// 2500 bytes reports 1024, 2048, then 2500.
			while(len > 0)
			{
				sum += len;
				out.write(bts, 0, len);
				if(progressListener != null) progressListener.onProgress(sum);
				len = ins.read(bts);
			}
			
		}
		catch (IOException e)
		{
			Log.e(TAG, "copy  " + e.getMessage(), e);
			ret = false;
		}
		finally
		{
			if(ins != null) try {ins.close();} catch (IOException e) {e.printStackTrace();}
			if(out != null) try {out.close();} catch (IOException e) {e.printStackTrace();}
		}
		
		return ret;
	}
	
	public static void mergeAssets(AssetManager am, String assetPath, String merges[], OutputStream out) throws IOException
	{
		InputStream ins = null;
		List<String> names = Arrays.asList(merges);
		int len;
		
		// Assets are appended to out in array order; out is flushed after each one but left open
		// for the caller.
		for(String name : names)
		{
			try
			{
				Log.d(TAG, "merge  " + name);
				
				ins = am.open(assetPath + File.separator + name);
	
				
				byte[] bts = new byte[1024];
				
				len = ins.read(bts);
				
				while(len > 0)
				{
					out.write(bts, 0, len);
					len = ins.read(bts);
				}
				
				out.flush();
			}
			catch (IOException e)
			{
				Log.e(TAG, "copy  " + e.getMessage(), e);
				// The merge stops at the first failing asset, and bytes already written from
				// earlier assets stay in out.
				throw e;
			}
			finally
			{
				if(ins != null) try {ins.close();} catch (IOException e) {e.printStackTrace();}
			}
		}
		
	}
	public static final String readText(AssetManager am, String file)
	{
		InputStream ioc = null;

		try
		{
			ioc = am.open(file);
			return readText(ioc);
		}
		catch (Exception e)
		{
			Log.e(TAG, "readText  " + e.getMessage(), e);
			// Any failure, including a missing asset, yields the empty string.
			return EMPTY;
		}
		finally
		{
			if(ioc != null) try {ioc.close();} 
			catch (IOException e) {e.printStackTrace();}
		}
	}
	public static final String readText(InputStream inputStream)
	{
		String source = EMPTY;
		ByteArrayOutputStream bout = null;
		
		
		try
		{
			// available() only sets the initial capacity; the buffer grows as needed.
			bout = new ByteArrayOutputStream(inputStream.available());   
			copy(inputStream, bout);
			
			// copy's result is not checked, so bytes read before a failure are still decoded as
			// UTF-8.
			source = new String(bout.toByteArray(), "utf-8");
		}
		catch (IOException e)
		{
			Log.e(TAG, "readText  " + e.getMessage(), e);
		}
		finally
		{
			if(inputStream != null) try {inputStream.close();} catch (IOException e) {e.printStackTrace();}
			if(bout != null) try {bout.close();} catch (IOException e) {e.printStackTrace();}
		}
		
		return source;
	}
	
	public static final void writeText(String source, OutputStream outputStream)
	{
		ByteArrayInputStream ba = null;
		
		try
		{
			ba = new ByteArrayInputStream(source.getBytes("utf-8"));
			// copy closes outputStream, so the caller's stream is finished after this single
			// write.
			copy(ba, outputStream);
		}
		catch (IOException e)
		{
			Log.e(TAG, "writeText  " + e.getMessage(), e);
		}
		finally
		{
			if(outputStream != null) try {outputStream.close();} catch (IOException e) {e.printStackTrace();}
			if(ba != null) try {ba.close();} catch (IOException e) {e.printStackTrace();}
		}
	}
	
	public static final void saveBitmap(Bitmap bmp, String file)
	{
		FileOutputStream fos = null;
		try
		{
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 does not change the output.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		catch (FileNotFoundException e)
		{
			Log.e(TAG, "saveBitmap  " + e.getMessage(), e);
		}
		finally
		{
			if(fos != null) try {fos.close();} catch (IOException e) {e.printStackTrace();}
		}
	}
	
	public static void main(String args[]) throws FileNotFoundException
	{
		String text = readText(new FileInputStream("/media/KINGSTON/out.csv"));
		FileOutputStream fos = new FileOutputStream("/media/KINGSTON/out2.csv");
		
		// Splits the text on single spaces and prints each piece on its own line.
		String vals[] = text.split(" ");
		
		for(String str : vals)
		{
			System.out.println(str);
		}
		
	}
}
