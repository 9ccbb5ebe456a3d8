/*
 * Downloads an image URL on a new thread per call, buffers the whole body in memory, decodes it to
 * a Bitmap and posts it to the main looper to set on the ImageView. Failures are only printed, and
 * the view keeps its current image.
 */
package com.pelvitra.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程下载图片，下载完成后在主线程设置到 ImageView 上
 */
public class ImageDownloader {
	private Handler handler;

	public ImageDownloader(Context context) {
		// Main-looper Handler, so setImageBitmap runs on the UI thread whichever thread did the
		// download.
		handler = new Handler(context.getMainLooper());
	}

	public void download(final String url, final ImageView imageView) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Ten seconds each for connecting and for each read; a timeout throws into the
					// catch below.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int len;
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					in.close();
					conn.disconnect();
					byte[] data = out.toByteArray();
					final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// 不是图片时保留原来的图
					if (bitmap != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
