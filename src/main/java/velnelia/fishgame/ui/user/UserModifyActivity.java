/*
 * Lets the user edit their profile and avatar and send the changes to the server. onCreate fills
 * the form from ConfigManager and wires the click handlers. submitUserInfo validates the form and
 * then starts ModifyUserInfoTask, which posts the changes and saves them to config only on
 * success. The avatar flow runs in order: a permission check, then the camera or picker, then
 * onActivityResult, then the crop screen, then loadAvatar. Each step passes through
 * tempAvatarFile, so that field must be set in onCreate before any avatar action runs.
 */
package velnelia.fishgame.ui.user;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import velnelia.fishgame.R;
import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.game.data.RequestCodes;
import velnelia.fishgame.game.data.UserBaseInfo;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdModifyUserInfo;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.ProgressActivity;
import velnelia.fishgame.ui.provider.InternalCameraCaptureContentProvider;
import velnelia.fishgame.utils.PermissionUtils;

/**
 * 修改个人资料
 */
public class UserModifyActivity extends ProgressActivity {

    /**
     * Limits apply to the text after it is trimmed and stripped of newlines, counted in chars; a
     * 21-char nickname is refused with a toast before any request is sent.
     */
    public static final int MAX_NICKNAME_LENGTH = 20;
    public static final int MAX_SIGNATURE_LENGTH = 50;
    /**
     * Set in onCreate from InternalData.getAvatarFileTemp. The camera writes to it through a
     * FileProvider URI when external storage is mounted, and openAvatarCrop passes its path to the
     * crop screen.
     */
    private File tempAvatarFile;

    /**
     * Sends the form on a background thread; the progress dialog shown by submitUserInfo is
     * dismissed in onPostExecute or onCancelled.
     */
    public class ModifyUserInfoTask extends AsyncTask<UserBaseInfo, Integer, Integer> {

        @Override
        protected Integer doInBackground(UserBaseInfo... args) {
            UserBaseInfo infoNew = args[0];
            int result;
            try {
                // A result of 0 means the server accepted the change; any other code is passed on
                // to onPostExecute to look up an error message.
                result = CmdModifyUserInfo.postDirect(UserModifyActivity.this, infoNew);

                String.format("result: %d", result);
                // Local config is written only after the server accepts, so a failed submit leaves
                // the stored profile unchanged; saveCfg runs after all the setters so they are
                // saved together.
                if (0 == result) {
                    ConfigManager cfg = ConfigManager.getInstance(UserModifyActivity.this);
                    cfg.setUserName(infoNew.nickname);
                    cfg.setUserSelfWords(infoNew.selfWords);
                    cfg.setUserQQ(infoNew.qq);
                    cfg.setUserEmail(infoNew.email);
                    cfg.setUserCountry(infoNew.country);
                    cfg.setUserProvince(infoNew.province);
                    cfg.saveCfg();
                }
            } catch (Exception ex) {
                // Any exception, including one from saving config, becomes -1, which onPostExecute
                // maps through NetworkManager.getErrorMessageId like a server error code.
                return -1;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer resultCode) {
            dismissProgressDialog();
            switch (resultCode) {
                case 0:
                    showToast(R.string.hint_user_profile_submit_ok);
                    // RESULT_OK tells a caller that started this screen for a result that the
                    // profile changed.
                    UserModifyActivity.this.setResult(RESULT_OK);
                    UserModifyActivity.this.finish();
                    break;
                default:
                    showToast(NetworkManager.getErrorMessageId(resultCode));
                    break;
            }
        }

        @Override
        protected void onCancelled() {
            dismissProgressDialog();
        }

    }

    /**
     * Builds a UserBaseInfo from the form plus the stored id, registration type, country and
     * province. Progress is shown and the task started only after every check passes; any failed
     * check shows a toast or dialog and returns without sending.
     */
    private void submitUserInfo() {
        ConfigManager cfg = ConfigManager.getInstance(this);

        UserBaseInfo user = new UserBaseInfo();
        user.userId = cfg.getUserId();
        user.regType = cfg.getUserRegType();
        // trim removes the outer whitespace, then any inner CR or LF is deleted, so " a\nb "
        // becomes "ab"; the qq field below is only trimmed.
        user.nickname = viewFinder.getEditText(R.id.edit_nickname).trim().replaceAll("[\n\r]", "");
        user.selfWords = viewFinder.getEditText(R.id.edit_self_words).trim().replaceAll("[\n\r]", "");
        user.email = viewFinder.getEditText(R.id.edit_email).trim().replaceAll("[\n\r]", "");
        user.qq = viewFinder.getEditText(R.id.edit_qq).trim();
        // The form has no country or province, so the stored ones are sent and kept.
        user.country = cfg.getUserCountry();
        user.province = cfg.getUserProvince();

        // Checks run in this order, so an empty nickname is reported before any length or
        // character problem.
        if (TextUtils.isEmpty(user.nickname)) {
            showToast(R.string.hint_please_enter_nickname);
            return;
        }

        if (user.nickname.length() > MAX_NICKNAME_LENGTH) {
            showToast(getString(R.string.error_reach_nickname_max_length));
            return;
        }

        if (user.selfWords.length() > MAX_SIGNATURE_LENGTH) {
            showToast(getString(R.string.error_reach_signature_max_length));
            return;
        }

        // An '&' in any of the four text fields stops submission with a dialog instead of a toast.
        if (user.nickname.indexOf("&") >= 0 || user.selfWords.indexOf("&") >= 0 || user.email.indexOf("&") >= 0 || user.qq.indexOf("&") >= 0) {
            new CustomDialog.Builder(this)
                    .setMessage(getString(R.string.error_text_contain_invalid_char))
                    .setPositiveButton((dialog, which) -> dialog.dismiss())
                    .create().show();
            return;
        }

        showProgressDialog();
        new ModifyUserInfoTask().execute(user);
    }

    /**
     * Returns at once when config disables avatar upload. Each button first checks its permission:
     * if it is missing, it requests code 100 (camera) or 101 (images), and
     * onRequestPermissionsResult resumes the action once granted; otherwise the action starts
     * directly.
     */
    private void showAvatarDialog() {
        if (!ConfigManager.getInstance(UserModifyActivity.this).isAvatarUpload()) {
            return;
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(UserModifyActivity.this);
        builder.setMessage(getString(R.string.hint_title_set_avatar));
        builder.setPositiveButtonLabel(getString(R.string.ButtonTakePhoto));
        builder.setPositiveButton((dialog, which) -> {
            String[] permissions = new String[]{Manifest.permission.CAMERA};
            if (!PermissionUtils.hasPermissions(this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions, 100);
            } else {
                launchCamera();
            }
            dialog.dismiss();
        });
        builder.setNeutralButtonLabel(getString(R.string.ButtonChoosePic));
        builder.setNeutralButton((dialog, which) -> {
            // From API 33 (TIRAMISU) on, reading images needs READ_MEDIA_IMAGES; earlier versions
            // ask for READ_EXTERNAL_STORAGE.
            String[] permissions = new String[]{Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                    Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE};
            if (!PermissionUtils.hasPermissions(this, permissions)) {
                ActivityCompat.requestPermissions(this, permissions, 101);
            } else {
                pickImage();
            }
            dialog.dismiss();
        });

        Dialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
    }

    private void openChangePassword() {
        int regType = ConfigManager.getInstance(UserModifyActivity.this).getUserRegType();
        // Only regType 1 accounts may change their password; onCreate also hides this entry for
        // other types.
        if (regType != 1) {
            showToast(R.string.hint_third_party_user_can_not_modify_password);
            return;
        }

        Intent intent = new Intent(UserModifyActivity.this, UserChangePassActivity.class);
        startActivity(intent);
    }

    /**
     * The crop result comes back as PROFILE_CROP_IMAGE in onActivityResult, which then reloads the
     * avatar.
     */
    private void openAvatarCrop() {
        Intent intent = new Intent(this, UserAvatarCropActivity.class);
        intent.putExtra(UserAvatarCropActivity.IMAGE_PATH, tempAvatarFile.getPath());
        startActivityForResult(intent, RequestCodes.PROFILE_CROP_IMAGE);
    }

    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // If no camera app handles the intent, ActivityNotFoundException is caught and the tap
        // does nothing.
        try {
            // 如果有SD卡，将头像缓存到SD卡中
            Uri uri = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? FileProvider.getUriForFile(this, "velnelia.fishgame.mi.fileprovider", tempAvatarFile)
                    : InternalCameraCaptureContentProvider.CONTENT_URI;
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.putExtra("return-data", true);
            // The result arrives as PROFILE_TAKE_PICTURE, which goes straight to the crop screen
            // with tempAvatarFile's path.
            startActivityForResult(intent, RequestCodes.PROFILE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            // Do nothing for now
        }
    }

    /**
     * API 33 and later use the system photo picker; older versions use ACTION_OPEN_DOCUMENT
     * limited to images. Both report back under PROFILE_PICK_PICTURE, and a missing handler is
     * ignored.
     */
    private void pickImage() {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            intent.setType("image/*");
            try {
                startActivityForResult(intent, RequestCodes.PROFILE_PICK_PICTURE);
            } catch (ActivityNotFoundException ignored) {
            }
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT).setType("image/*");
            try {
                startActivityForResult(intent, RequestCodes.PROFILE_PICK_PICTURE);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so the
     * caller must close them, as onActivityResult does with try-with-resources.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return here, before super.onActivityResult is reached.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RequestCodes.PROFILE_PICK_PICTURE: // Photo gallery
                // 如果未指定Uri地址，也会自动返回一个表示当前调用图库相应的Uri地址
                try {
                    // The picked content is copied into the temp avatar file, the same file whose
                    // path openAvatarCrop sends. Both streams are closed before the crop screen
                    // starts.
                    try (InputStream inputStream = getContentResolver().openInputStream(data.getData());
                         FileOutputStream fos = new FileOutputStream(InternalData.getAvatarFileTemp(this))) {
                        copyStream(inputStream, fos);
                    }

                    openAvatarCrop();
                } catch (FileNotFoundException e) {
                    // On a copy error the trace is printed and the crop screen is not opened.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case RequestCodes.PROFILE_TAKE_PICTURE: // Photo camera
                // No copy step is done here; the crop screen opens with tempAvatarFile's path.
                openAvatarCrop();
                break;
            case RequestCodes.PROFILE_CROP_IMAGE: // crop avatar
                loadAvatar();
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes InternalData.getAvatarFile, not the temp file, into the avatar view. It runs at
     * start-up and after cropping; an open failure is only printed and leaves the view as it was.
     */
    private void loadAvatar() {
        try (FileInputStream fis = new FileInputStream(InternalData.getAvatarFile(this))) {
            Bitmap b = BitmapFactory.decodeStream(fis);
            viewFinder.imageView(R.id.iv_avatar).setImageBitmap(b);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_modify);

        // The form starts from stored config, so fields the user does not touch are resubmitted
        // unchanged.
        ConfigManager cfg = ConfigManager.getInstance(UserModifyActivity.this);
        viewFinder.setText(R.id.edit_nickname, cfg.getUserName());
        viewFinder.setText(R.id.edit_self_words, cfg.getUserSelfWords());
        viewFinder.setText(R.id.edit_email, cfg.getUserEmail());
        viewFinder.setText(R.id.edit_qq, cfg.getUserQQ());

        // Must run before any avatar action, because launchCamera and openAvatarCrop both read
        // tempAvatarFile.
        tempAvatarFile = InternalData.getAvatarFileTemp(this);
        loadAvatar();
        viewFinder.onClick(R.id.layout_avatar, view -> showAvatarDialog());

        int regType = cfg.getUserRegType();
        if (regType != 1) {
            viewFinder.setVisibility(R.id.layout_change_password, View.GONE);
            viewFinder.setVisibility(R.id.line_change_password, View.GONE);
        }
        viewFinder.onClick(R.id.layout_change_password, view -> openChangePassword());

        viewFinder.onClick(R.id.btn_submit, view -> submitUserInfo());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 100 and 101 match the requests made in showAvatarDialog.
        if (requestCode == 100 || requestCode == 101) {
            String.format("onRequestPermissionsResult: %s", Arrays.toString(grantResults));
            // An empty result means the request was interrupted, not granted
            boolean granted = grantResults.length > 0 && Arrays.stream(grantResults).noneMatch(v -> v != PackageManager.PERMISSION_GRANTED);
            if (granted) {
                switch (requestCode) {
                    case 100:
                        launchCamera();
                        break;
                    case 101:
                        pickImage();
                        break;
                }
            }
        }
    }
}
