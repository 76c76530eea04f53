// Stand-in for libGDX's Android backend (gdx-backend-android): an internal file, that is an asset of the app,
// read and listed through the Android AssetManager.
package com.badlogic.gdx.backends.android;

import android.content.res.AssetManager;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AndroidFileHandle extends FileHandle {
	private final AssetManager assets;

	/**
	 * Every handle is FileType.Internal in this stub. The library's AndroidFileHandle takes a
	 * FileType and serves the other types from the file system.
	 */
	AndroidFileHandle(AssetManager assets, String fileName) {
		super(fileName.replace('\\', '/'), FileType.Internal);
		this.assets = assets;
	}

	@Override
	public FileHandle child(String name) {
		if (file.getPath().length() == 0) return new AndroidFileHandle(assets, name);
		return new AndroidFileHandle(assets, new File(file, name).getPath());
	}

	@Override
	public FileHandle sibling(String name) {
		return parent().child(name);
	}

	@Override
	public FileHandle parent() {
		File parent = file.getParentFile();
		return new AndroidFileHandle(assets, parent == null ? "" : parent.getPath());
	}

	@Override
	public InputStream read() {
		try {
			return assets.open(path());
		} catch (IOException e) {
			throw new GdxRuntimeException("Error reading file: " + file + " (Internal)", e);
		}
	}

	@Override
	public FileHandle[] list() {
		try {
			String[] names = assets.list(path());
			FileHandle[] handles = new FileHandle[names.length];
			for (int i = 0; i < names.length; i++) {
				handles[i] = child(names[i]);
			}
			return handles;
		} catch (IOException e) {
			throw new GdxRuntimeException("Error listing children: " + file + " (Internal)", e);
		}
	}

	@Override
	public boolean isDirectory() {
		try {
			return assets.list(path()).length > 0;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean exists() {
		try {
			assets.open(path()).close();
			return true;
		} catch (Exception e) {
			return isDirectory();
		}
	}
}
