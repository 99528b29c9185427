/*
 * Copies an asset tree to external storage by recursion. copy lists an asset path, treats a
 * non-empty listing as a folder and recurses into each entry, and otherwise opens the path as a
 * file and streams it out. Every caller of getInstance shares one instance holding the application
 * context.
 */
package com.example.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把 assets 下的目录复制到 SD 卡（如照片解码库授权文件目录 wltlib）
 */
public class FileUtils {
	private static FileUtils instance;
	private final Context context;

	private FileUtils(Context context) {
		this.context = context;
	}

	public static synchronized FileUtils getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the shared instance holds no Activity.
			instance = new FileUtils(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Copies every file under assets/assetDir (sub-folders too) to sdDir under the external
	 * storage root, creating the folders. Returns false if a file could not be copied.
	 */
	public boolean copyAssetsToSD(String assetDir, String sdDir) {
		return copy(assetDir, new File(Environment.getExternalStorageDirectory(), sdDir));
	}

	private boolean copy(String assetPath, File target) {
		try {
			String[] names = context.getAssets().list(assetPath);
			// An empty listing is taken to mean a file, so an empty asset folder is tried as a
			// file and the open throws.
			if (names != null && names.length > 0) {
				target.mkdirs();
				boolean ok = true;
				for (String name : names) {
					// &= keeps copying the other entries after one fails, while the result stays
					// false.
					ok &= copy(assetPath + "/" + name, new File(target, name));
				}
				return ok;
			}
			try (InputStream in = context.getAssets().open(assetPath);
				 OutputStream out = new FileOutputStream(target)) {
				byte[] buf = new byte[4096];
				// Copies in 4096-byte chunks until read returns -1; an existing target file is
				// overwritten.
				for (int n; (n = in.read(buf)) > 0; ) {
					out.write(buf, 0, n);
				}
			}
			return true;
		} catch (IOException e) {
			// an empty or missing asset folder
			return false;
		}
	}
}
