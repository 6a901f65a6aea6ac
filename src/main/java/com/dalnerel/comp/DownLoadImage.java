package com.dalnerel.comp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.dalnerel.MApplication;
import com.dalnerel.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Loads ad images through a file cache: each image is kept as MApplication.appDirectory +
 * type + "/" + MD5(url), so a later LoadImage of the same url needs no network.
 */
public class DownLoadImage {
	/**
	 * Views may only be touched on the main thread, so results are posted through this handler.
	 */
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());

	/** Shows the image of url in view, fetching it on a worker thread when it is not cached yet. */
	public void LoadImage(final String url, final ImageView view, final String type) {
		new Thread(new Runnable() {
			public void run() {
				final Bitmap bitmap = load(url, type);
				// On a failed download or decode the view keeps whatever it showed before.
				if (bitmap != null) {
					uiHandler.post(new Runnable() {
						public void run() {
							view.setImageBitmap(bitmap);
						}
					});
				}
			}
		}).start();
	}

	/** Fetches the image of url into the cache without showing it. */
	public void LoadImage(final String url, final String type) {
		new Thread(new Runnable() {
			public void run() {
				cache(url, type);
			}
		}).start();
	}

	/** Deletes every cached image (the files in the folders under appDirectory). */
	public void ClearImages() {
		// Goes only one level deep; listFiles gives null for plain files, so files directly in
		// appDirectory stay.
		File[] folders = new File(MApplication.appDirectory).listFiles();
		if (folders == null) {
			return;
		}
		for (File folder : folders) {
			File[] files = folder.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
				}
			}
		}
	}

	private Bitmap load(String url, String type) {
		File file = cache(url, type);
		// The cached file is decoded again on every load.
		return file == null ? null : BitmapFactory.decodeFile(file.getPath());
	}

	/** Returns the cached file of url, downloading it first if needed; null when that fails. */
	private File cache(String url, String type) {
		try {
			File folder = new File(MApplication.appDirectory, type);
			folder.mkdirs();
			File file = new File(folder, MD5.getMD5Code(url));
			// Only a complete file gets the final name, so its presence means the image is fully
			// cached.
			if (!file.exists()) {
				byte[] data = HttpImage.getImage(url);
				// Writing to a .part file first keeps a failed or interrupted write from being
				// taken as a cached image.
				File part = new File(folder, file.getName() + ".part");
				FileOutputStream out = new FileOutputStream(part);
				try {
					out.write(data);
				} finally {
					out.close();
				}
				part.renameTo(file);
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
