/*
 * Lets the user crop an image, read from the path in the IMAGE_PATH extra, into a square team
 * logo. The crop view is locked to a 1:1 ratio, rotate turns the image by 90 degrees, and cancel
 * returns RESULT_CANCELED. Done crops, scales to 256 by 256 pixels, writes a JPEG at quality 90 to
 * InternalData's temporary team-logo file and returns RESULT_OK with no data, so the caller reads
 * the result from that file.
 */
package velnelia.fishgame.ui.team;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.edmodo.cropper.CropImageView;

import java.io.FileOutputStream;
import java.io.IOException;

import velnelia.fishgame.R;
import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.ui.base.ProgressActivity;

/**
 * 队伍Logo裁剪
 */
public class TeamLogoCropActivity extends ProgressActivity {
    public static final String TAG = "TeamLogoCropActivity";
    public static final String IMAGE_PATH = "image-path";

    private CropImageView cropImageView;
    // 图片路径
    private String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_avatar_crop);

        cropImageView = viewFinder.find(R.id.crop_image_view);
        this.imagePath = getIntent().getStringExtra(IMAGE_PATH);
        // decodeFile returns null for an unreadable file, and the crop view is then left without
        // an image.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            cropImageView.setImageBitmap(bitmap);
        }

        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(1, 1);

        // 取消
        viewFinder.onClick(R.id.layout_cancel, v -> {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });
        // 旋转图片
        viewFinder.onClick(R.id.layout_rotate, v -> cropImageView.rotateImage(90));
        // 保存
        viewFinder.onClick(R.id.layout_done, v -> {
            Bitmap croppedBitmap;
            try {
                // Any exception while cropping or scaling shows the invalid-image toast and keeps
                // the screen open.
                Bitmap croppedImage = cropImageView.getCroppedImage();
                int avatarSize = 256;
                croppedBitmap = Bitmap.createScaledBitmap(croppedImage, avatarSize, avatarSize, true);
                if (croppedBitmap == null) {
                    return;
                }
            } catch (Exception e) {
                showToast(getString(R.string.user_hint_invalid_avatar));
                return;
            }

            FileOutputStream fos = null;
            try {
                // Overwrites the temporary file on each save; a write failure keeps the screen
                // open with an error toast.
                fos = new FileOutputStream(InternalData.getTeamLogoFileTemp(TeamLogoCropActivity.this));
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            } catch (Exception e) {
                e.printStackTrace();
                showToast("Error save avatar image file.");
                return;
            } finally {
                // Closing in finally releases the stream on both paths; a close failure also
                // returns before any result is set.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

            setResult(Activity.RESULT_OK);
            finish();
        });
    }
}
