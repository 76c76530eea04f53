/*
 * Exposes one fixed file in the app's private files directory through a content URI, so an outside
 * app such as the camera can write a captured photo into storage it cannot reach directly.
 * onCreate ensures the file exists, openFile hands out a read-write descriptor to that same file
 * whatever URI path is asked for, and getType answers by file suffix. Insert, query, update and
 * delete do nothing and return null or zero.
 */
package velnelia.fishgame.ui.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/**
 * 需要把临时照片放在私有目录下, 特意为照相机写的Temporary Content Provider
 */
public class InternalCameraCaptureContentProvider extends ContentProvider {
	public static final Uri CONTENT_URI = Uri.parse("content://velnelia.fishgame.xiaomi.ui.provider/");
	/**
	 * Suffix-to-MIME table used only by getType; matching is case-sensitive, so ".JPG" finds no
	 * entry.
	 */
	private static final HashMap<String, String> mimeTypes = new HashMap<String, String>();
	static {
		mimeTypes.put(".jpg", "image/jpeg");
		mimeTypes.put(".jpeg", "image/jpeg");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Compares the whole URI string against each suffix, e.g. ".../temp_avatar_photo.jpeg"
		// ends with ".jpeg" and gives "image/jpeg"; no match returns null.
		String uriString = uri.toString();
		for (String key : mimeTypes.keySet()) {
			if (uriString.endsWith(key)) {
				return mimeTypes.get(key);
			}
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		try {
			File temp = new File(getContext().getFilesDir(), "temp_avatar_photo.jpg");
			if (!temp.exists()) {
				temp.createNewFile();
				// Observers are notified only when the file is newly created, not on later starts.
				getContext().getContentResolver().notifyChange(CONTENT_URI, null);
			}
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			// Returning false reports to the framework that the provider failed to start.
			return false;
		}

	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The URI path is not used to pick the file; it only appears in the exception message.
		File requestedFile = new File(getContext().getFilesDir(), "temp_avatar_photo.jpg");
		if (!requestedFile.exists()) {
			throw new FileNotFoundException(uri.getPath());
		}

		// The requested mode is not consulted: the descriptor is always read-write, which lets a
		// caller write the capture into it.
		return ParcelFileDescriptor.open(requestedFile, ParcelFileDescriptor.MODE_READ_WRITE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
