package com.zalredor.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {
	/**
	 * Downloads path into a file called name on the external storage, setting pd's maximum to the
	 * size and its progress to the bytes read so far. Runs on the caller's (worker) thread.
	 */
	public static File getFileFromServer(String path, String name, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setConnectTimeout(5000);
		// getContentLength connects, so the connect timeout above must already be set. Progress
		// then runs from 0 up to this length.
		pd.setMax(conn.getContentLength());
		InputStream is = conn.getInputStream();
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len;
		int total = 0;
		while ((len = is.read(buffer)) != -1) {
			// Only len bytes are written, since the last read usually fills the 1024-byte buffer
			// only partly.
			fos.write(buffer, 0, len);
			total += len;
			pd.setProgress(total);
		}
		fos.close();
		is.close();
		return file;
	}
}
