/*
 * Lists the device's picture folders with their counts and opens a tapped folder's pictures in
 * ShowImageActivity. Pictures come from one MediaStore query sorted by modification time, newest
 * first, and are grouped by the name of their parent directory in an insertion-ordered map. The
 * folder names list and the list rows share positions, which the click handler relies on to find a
 * folder's paths. Loading needs the read permission: it runs at once when already granted,
 * otherwise after the user grants it.
 */
package com.garrilin.zcbbbstore.store.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garrilin.zcbbbstore.ApplicationTool;
import com.ym.ecpark.o2ostore.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Album list: the pictures of the media store grouped by folder, newest first; a tap opens the
 * folder in ShowImageActivity (extras "data", the folder's paths, and "folderName").
 */
public class MainPhotoActivity extends Activity {
	/**
	 * From API 33 images are read under their own media permission; older releases use the general
	 * storage read permission.
	 */
	static final String READ_IMAGES = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
			: Manifest.permission.READ_EXTERNAL_STORAGE;
	ListView folder_listview;
	/**
	 * Insertion order plus the newest-first sort puts the folder holding the most recent picture
	 * at the top.
	 */
	Map<String, ArrayList<String>> folders = new LinkedHashMap<String, ArrayList<String>>();
	/**
	 * Rebuilt from the map's keys on each load, so row n of the adapter and entry n here name the
	 * same folder.
	 */
	List<String> folderNames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_photo);
		ApplicationTool.getInstance().activitis.add(this);
		folder_listview = (ListView) findViewById(R.id.folder_listview);
		folder_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = folderNames.get(position);
				Intent intent = new Intent(MainPhotoActivity.this, ShowImageActivity.class);
				intent.putStringArrayListExtra("data", folders.get(name));
				intent.putExtra("folderName", name);
				startActivity(intent);
			}
		});
		if (checkSelfPermission(READ_IMAGES) == PackageManager.PERMISSION_GRANTED) {
			loadFolders();
		} else {
			// The answer arrives in onRequestPermissionsResult, which loads the folders on a
			// grant.
			requestPermissions(new String[] { READ_IMAGES }, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A denial leaves the list empty, and no second request is made.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadFolders();
		}
	}

	void loadFolders() {
		folders.clear();
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (c != null) {
			while (c.moveToNext()) {
				String path = c.getString(0);
				// Rows whose file no longer exists on disk are skipped, so the counts reflect
				// files present now.
				if (path == null || !new File(path).exists())
					continue;
				// Folders are keyed by directory name alone, so two directories with the same name
				// in different places share one entry.
				String folder = new File(path).getParentFile().getName();
				if (!folders.containsKey(folder))
					folders.put(folder, new ArrayList<String>());
				folders.get(folder).add(path);
			}
			c.close();
		}
		folderNames = new ArrayList<String>(folders.keySet());
		List<String> rows = new ArrayList<String>();
		for (String name : folderNames) {
			// Each row reads as the folder name followed by its picture count in parentheses.
			rows.add(name + " (" + folders.get(name).size() + ")");
		}
		folder_listview.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ApplicationTool.getInstance().activitis.remove(this);
	}
}
