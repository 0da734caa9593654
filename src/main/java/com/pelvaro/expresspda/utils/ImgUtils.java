/*
 * Reads an image file at reduced size and can re-encode it as JPEG bytes. getCompressImageBytes
 * calls getCompressImage, which calls revitionImageSize with the 480 by 800 bounds.
 */
package com.pelvaro.expresspda.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片压缩工具.
 */
public class ImgUtils {

	/**
	 * 压缩后图片的最大宽高（像素）.
	 */
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/**
	 * 按尺寸压缩读取图片，读取失败返回 null.
	 */
	public static Bitmap getCompressImage(String path) {
		try {
			return revitionImageSize(path, MAX_WIDTH, MAX_HEIGHT);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 按尺寸压缩后再以 quality（0-100）编码为 JPEG 字节.
	 */
	public static byte[] getCompressImageBytes(String path, int quality) {
		Bitmap bitmap = getCompressImage(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	/**
	 * 读取图片并按 2 的幂缩小，直到宽不超过 width 且高不超过 height.
	 */
	public static Bitmap revitionImageSize(String path, int width, int height) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the width and height, not the pixels; the stream is then
		// closed and reopened because that pass has consumed it.
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(path);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		// Uses integer division. For example, a 1920 by 2560 image gives 1920 > 480 at 1 and 960 >
		// 480 at 2, then 480 and 640 fit at 4, so it decodes at about 480 by 640.
		while (options.outWidth / sample > width || options.outHeight / sample > height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new FileInputStream(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}
}
