package com.renvebex;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Files fetched from the net (chat images and voices), kept by name in the app's cache dir ("netfiles/"). */
public class NetFileCache {

	private static NetFileCache instance;
	private File dir;

	public static synchronized NetFileCache getInstance() {
		if (instance == null)
			instance = new NetFileCache();
		return instance;
	}

	public void init(Context context) {
		dir = new File(context.getCacheDir(), "netfiles");
		dir.mkdirs();
	}

	/** The local path of the named file, or "" when it has not been fetched yet. */
	public String getLocalFilePath(String name) {
		File f = new File(dir, name);
		return f.exists() ? f.getAbsolutePath() : "";
	}

	/** Stores the bytes under the name and returns the local path. */
	public String saveFile(String name, byte[] data) throws IOException {
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return f.getAbsolutePath();
	}

	public void removeFile(String name) {
		new File(dir, name).delete();
	}
}
