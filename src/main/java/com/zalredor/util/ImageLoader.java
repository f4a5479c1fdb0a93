package com.zalredor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads an image from a URL on a worker thread and shows it in an ImageView on the main thread.
 */
public class ImageLoader {
	/**
	 * The view keeps what it showed if the image can't be had. A view reused for another URL
	 * before the answer arrives keeps the newer one.
	 */
	public static void load(final ImageView imageView, final String url) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		// The tag holds the last URL asked for this view. The check on the main thread drops
		// answers for an older URL.
		imageView.setTag(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					// A view may only be changed on the main thread, so the bitmap is handed over
					// by a post.
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (bitmap != null && url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
