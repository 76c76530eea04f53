// Stand-in for libGDX's Android backend (gdx-backend-android): Gdx.files for the headless stand-in
// AndroidApplication. Internal files are the app's assets, read through the Android AssetManager; local files
// live in the app's files dir and external ones on the external storage, as on a device.
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.files.FileHandle;

public class AndroidFiles implements Files {
	private final AssetManager assets;
	private final HeadlessFiles files = new HeadlessFiles();
	private final String externalPath;
	private final String localPath;

	public AndroidFiles(Context context) {
		assets = context.getAssets();
		externalPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		localPath = context.getFilesDir().getAbsolutePath() + "/";
	}

	@Override
	public FileHandle getFileHandle(String path, FileType type) {
		switch (type) {
		case Internal:
			return internal(path);
		case External:
			return external(path);
		case Local:
			return local(path);
		default:
			return files.getFileHandle(path, type);
		}
	}

	@Override
	public FileHandle classpath(String path) {
		return files.classpath(path);
	}

	@Override
	public FileHandle internal(String path) {
		return new AndroidFileHandle(assets, path);
	}

	@Override
	public FileHandle external(String path) {
		return files.absolute(externalPath + path);
	}

	@Override
	public FileHandle absolute(String path) {
		return files.absolute(path);
	}

	@Override
	public FileHandle local(String path) {
		return files.absolute(localPath + path);
	}

	@Override
	public String getExternalStoragePath() {
		return externalPath;
	}

	@Override
	public boolean isExternalStorageAvailable() {
		return true;
	}

	@Override
	public String getLocalStoragePath() {
		return localPath;
	}

	@Override
	public boolean isLocalStorageAvailable() {
		return true;
	}
}
