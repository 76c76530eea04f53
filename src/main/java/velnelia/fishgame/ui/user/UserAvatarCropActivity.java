/*
 * Lets the user crop a chosen image to a square, saves the crop as a 256×256 JPEG in a temporary
 * avatar file, and uploads that file. onCreate loads the bitmap from the path in the IMAGE_PATH
 * intent extra and wires the cancel, rotate and done buttons. The done handler writes the
 * temporary file and then calls uploadAvatar, which posts it. The temporary file is the state
 * shared between the save step and the upload callback: only a reply body of exactly "OK" moves it
 * over the permanent avatar file and returns RESULT_OK.
 */
package velnelia.fishgame.ui.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.edmodo.cropper.CropImageView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;

import velnelia.fishgame.R;
import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.game.utils.MD5Util;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.ui.base.ProgressActivity;
import velnelia.fishgame.utils.FileUtils;
import velnelia.fishgame.utils.ToastUtils;

public class UserAvatarCropActivity extends ProgressActivity {
	public static final String IMAGE_PATH = "image-path";
	public static final String TAG = "UserAvatarCropActivity";
	
	private CropImageView cropImageView;
	
	private String imagePath;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_avatar_crop);
		
		cropImageView = viewFinder.find(R.id.crop_image_view);
		imagePath = getIntent().getStringExtra(IMAGE_PATH);
		
		// If the file cannot be opened, including a null path, the exception is caught and the
		// activity finishes before any button is wired. A file that decodes to null leaves the
		// view empty, but the activity stays open.
		try (FileInputStream fis = new FileInputStream(new File(imagePath))) {
			Bitmap originBitmap = BitmapFactory.decodeStream(fis);
			if (originBitmap != null) {
				cropImageView.setImageBitmap(originBitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		// The crop is locked to 1:1, so the later scale to 256×256 keeps the image's proportions.
		cropImageView.setFixedAspectRatio(true);
		cropImageView.setAspectRatio(1, 1);
		
		final UserAvatarCropActivity activity = this;
		
		viewFinder.onClick(R.id.layout_cancel, v -> {
			activity.setResult(RESULT_CANCELED);
			finish();
		});
		viewFinder.onClick(R.id.layout_rotate, v -> {
			cropImageView.rotateImage(90);
		});
		viewFinder.onClick(R.id.layout_done, v -> {
			Bitmap destBitmap;
			try {
				// Any exception from cropping or scaling shows the invalid-avatar toast, and
				// nothing is saved or uploaded.
				destBitmap = Bitmap.createScaledBitmap(cropImageView.getCroppedImage(), 256, 256, true);
			} catch (Exception e) {
				activity.showToast(getString(R.string.user_hint_invalid_avatar));
				return;
			}
			if (destBitmap != null) {
				FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(InternalData.getAvatarFileTemp(activity));
                    // JPEG at quality 90 of the 256×256 bitmap, written to the same temporary path
                    // that uploadAvatar reads.
                    destBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                } catch (Exception e) {
                	e.printStackTrace();
                	activity.showToast("Error save avatar image file.");
                	return;
                } finally {
                	// The stream is closed even after a failed compress, since finally also runs
                	// when the catch returns.
                	try {
						if (fos != null)
							fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						// Do not upload when the temp file could not be written completely
						return;
					}
                }
			}
			uploadAvatar();
		});
	}
	
	private void uploadAvatar() {
		String url = NetworkManager.urlUserUpdateAvatar();
		String userId = ConfigManager.getInstance(this).getUserId();
		// The password field is not typed by the user; it is computed by MD5Util.md5 from the user
		// id placed between two constant strings.
		String password = MD5Util.md5("SALT_PREFIX_PLACEHOLDER" + userId + "SALT_SUFFIX_PLACEHOLDER");

		RequestParams params = new RequestParams();
		try {
			// The stream must stay open until the asynchronous post has read it, so onFinish
			// closes it. If the temporary file is missing, the IOException catch returns without
			// showing progress.
			final InputStream is = new FileInputStream(InternalData.getAvatarFileTemp(this));
			params.put("userId", userId);
			params.put("password", password);
			params.put("file", is);

			NetworkManager.client.post(url, params, new TextHttpResponseHandler(){
				@Override
				public void onFinish() {
					// onFinish runs after either success or failure, so the stream is closed on
					// both paths.
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
					dismissProgressDialog();
					ToastUtils.show(UserAvatarCropActivity.this, R.string.error_upload_avatar_fail);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String res) {
					dismissProgressDialog();
					// Only the exact body "OK" counts as success. Any other body, even with a
					// success status, shows the failure toast and keeps the activity open for
					// another try.
					if (res.equals("OK")) {
						File filesDir = UserAvatarCropActivity.this.getFilesDir();
						File tempFile = InternalData.getAvatarFileTemp(UserAvatarCropActivity.this);
						File dstFile = InternalData.getAvatarFile(UserAvatarCropActivity.this);
						
						// The old avatar is deleted first, so moveFile finds no file at the
						// destination.
						if (dstFile.exists())
							dstFile.delete();
						try {
							FileUtils.moveFile(tempFile, dstFile);
							dstFile.getAbsolutePath();
						} catch (IOException e) {
							e.printStackTrace();
							ToastUtils.show(UserAvatarCropActivity.this, R.string.error_upload_avatar_fail);
							return;
						}

						ToastUtils.show(UserAvatarCropActivity.this, R.string.hint_upload_avatar_success);
						
						setResult(RESULT_OK);
						finish();
					} else {
						ToastUtils.show(UserAvatarCropActivity.this, R.string.error_upload_avatar_fail);
					}
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// The dialog is shown after the post is queued, and both onFailure and onSuccess dismiss
		// it.
		showProgressDialog();
	}
}
