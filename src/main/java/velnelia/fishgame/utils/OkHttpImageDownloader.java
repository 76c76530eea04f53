/*
 * Supplies Universal Image Loader with image bytes fetched through a given OkHttp client instead
 * of the base downloader's own HTTP connection. Only network URIs come through here; other schemes
 * are still handled by BaseImageDownloader.
 */
package velnelia.fishgame.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 用OkHttp实现的UIL中的ImageDownloader
 * 
 */
public class OkHttpImageDownloader extends BaseImageDownloader {

	private OkHttpClient okHttpClient;

	public OkHttpImageDownloader(Context context, OkHttpClient okHttpClient) {
		super(context);
		this.okHttpClient = okHttpClient;
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
		Request request = new Request.Builder().url(imageUri).build();
		// A blocking call; the loader invokes it on its own worker threads, not on the UI thread.
		Response response = okHttpClient.newCall(request).execute();
		if (!response.isSuccessful()) {
			response.body().close();
			// The thrown IOException makes the loader report a failed load, which in
			// ImageLoaderUtils also clears that URL's disk cache entry.
			throw new IOException("Unexpected response code " + response.code() + " for " + imageUri);
		}
		ResponseBody responseBody = response.body();
		InputStream inputStream = responseBody.byteStream();
		// OkHttp reports -1 when the server sends no length, and that value goes into the stream
		// as is.
		int contentLength = (int) responseBody.contentLength();
		return new ContentLengthInputStream(inputStream, contentLength);
	}
}
