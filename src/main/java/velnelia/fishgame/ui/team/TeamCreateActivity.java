/*
 * Builds one screen that either creates a team or edits it. The mode depends on whether "TEAM_ID"
 * is zero. In edit mode, loadTeam fills the form and keeps the server copy in teamData. submit
 * then sends that copy's type and icon back with the edited text. Every submission first passes
 * the dirty-word check, then calls CmdCreateTeam or CmdSetTeamInfo. Logo changes run through a
 * chain of screen results: a picked image (106) is copied to a temp file, cropped in place (107),
 * uploaded, and then moved to the team logo file.
 */
package velnelia.fishgame.ui.team;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import velnelia.fishgame.R;
import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.game.utils.MD5Util;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdCheckDirtyWords;
import velnelia.fishgame.network.command.CmdCreateTeam;
import velnelia.fishgame.network.command.CmdGetTeamInfo;
import velnelia.fishgame.network.command.CmdSetTeamInfo;
import velnelia.fishgame.network.data.team.CreateTeamData;
import velnelia.fishgame.ui.base.ProgressActivity;
import velnelia.fishgame.ui.user.UserModifyActivity;
import velnelia.fishgame.utils.FileUtils;
import velnelia.fishgame.utils.ImageLoaderUtils;

/**
 * Creates a team, or with a nonzero "TEAM_ID" extra lets the captain edit it. The type is chosen
 * only at creation; a paid type waits for payment, which TeamInfoActivity takes through renewal.
 * Both callers reload the team whatever the result. In edit mode the logo is picked, cropped by
 * TeamLogoCropActivity and uploaded at once, as the user's avatar is; the server keeps it as the team's icon.
 */
public class TeamCreateActivity extends ProgressActivity {

    /**
     * Zero means create mode; any other value is the team being edited and is sent with the edit
     * and the logo upload.
     */
    private int teamId;
    /**
     * The loaded team in edit mode; its type and icon are sent back unchanged.
     */
    private CreateTeamData teamData;
    /**
     * Lists types 1 to 5 in order, so position p means type p + 1.
     */
    private Spinner typeSpinner;

    /**
     * Fetches the team and fills the form; on error it only shows a toast and leaves teamData
     * null, so submit will call it again.
     */
    private void loadTeam() {
        showProgressDialog();
        CmdGetTeamInfo.post(this, teamId, (errorCode, data) -> runOnUiThread(() -> {
            dismissProgressDialog();
            if (errorCode != 0 || data == null) {
                showToast(NetworkManager.getErrorMessageId(errorCode));
                return;
            }
            teamData = data;
            viewFinder.setText(R.id.tv_team_id, Integer.toString(data.teamId));
            viewFinder.setEditText(R.id.edit_team_name, data.teamName);
            viewFinder.setEditText(R.id.edit_team_slogan, data.slogan);
            viewFinder.setEditText(R.id.edit_team_qq, data.captainQq);
            viewFinder.setEditText(R.id.edit_captain_phone, data.captainPhone);
            if (!TextUtils.isEmpty(data.teamIcon)) {
                // The icon field holds a server path, so it is turned into a full URL before
                // display.
                ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(data.teamIcon), viewFinder.imageView(R.id.iv_team_avatar));
            }
        }));
    }

    /**
     * Uses the system photo picker on Android 13 and later, otherwise the document picker; both
     * return a content Uri under request 106.
     */
    private void pickLogo() {
        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new Intent(MediaStore.ACTION_PICK_IMAGES) : new Intent(Intent.ACTION_OPEN_DOCUMENT);
        try {
            startActivityForResult(intent.setType("image/*"), 106);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        File temp = InternalData.getTeamLogoFileTemp(this);
        // Picking and cropping share one temp file, so the crop screen overwrites the picked image
        // that uploadLogo later sends.
        if (requestCode == 106) { // the picked image, copied where the crop screen reads and writes it
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 FileOutputStream out = new FileOutputStream(temp)) {
                UserModifyActivity.copyStream(in, out);
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            Intent intent = new Intent(this, TeamLogoCropActivity.class);
            intent.putExtra(TeamLogoCropActivity.IMAGE_PATH, temp.getPath());
            startActivityForResult(intent, 107);
        } else if (requestCode == 107) { // cropped into temp
            // Request 107 returns with RESULT_OK once the crop screen has written its result into
            // temp.
            uploadLogo(temp);
        }
    }

    /**
     * Uploads the cropped temp file to the user avatar endpoint; the teamId field makes the server
     * store it as the team icon.
     */
    private void uploadLogo(File temp) {
        String userId = ConfigManager.getInstance(this).getUserId();
        RequestParams params = new RequestParams();
        try {
            params.put("userId", userId);
            // The password field is derived from the user id alone and hashed with MD5Util.md5.
            params.put("password", MD5Util.md5("SALT_PREFIX_PLACEHOLDER" + userId + "SALT_SUFFIX_PLACEHOLDER"));
            params.put("teamId", Integer.toString(teamId));
            // Putting a File can throw FileNotFoundException when temp does not exist, which is
            // caught below.
            params.put("file", temp);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        showProgressDialog();
        NetworkManager.client.post(NetworkManager.urlUserUpdateAvatar(), params, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                dismissProgressDialog();
                showToast(R.string.error_upload_avatar_fail);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                dismissProgressDialog();
                File logo = InternalData.getTeamLogoFile(TeamCreateActivity.this);
                try {
                    // Only a body of exactly "OK" counts as success; any other text, including a
                    // server error message, takes the failure path.
                    if (!"OK".equals(res)) {
                        throw new IOException(res);
                    }
                    // The old logo is removed first, so the move can place temp at the logo path.
                    logo.delete();
                    FileUtils.moveFile(temp, logo);
                } catch (IOException e) {
                    showToast(R.string.error_upload_avatar_fail);
                    return;
                }
                viewFinder.imageView(R.id.iv_team_avatar).setImageBitmap(BitmapFactory.decodeFile(logo.getPath()));
                showToast(R.string.hint_upload_avatar_success);
                // Refreshes the stored icon in teamData so that a later submit sends the new icon
                // instead of the one loaded earlier.
                CmdGetTeamInfo.post(TeamCreateActivity.this, teamId, (errorCode, info) -> runOnUiThread(() -> {
                    if (errorCode == 0 && info != null && teamData != null) {
                        teamData.teamIcon = info.teamIcon;
                    }
                }));
            }
        });
    }

    /**
     * The name and slogan go through the server's dirty-word check before the team is sent.
     */
    private void submit() {
        // Collects the form into a new CreateTeamData, validates it, and then runs the dirty-word
        // check and the create or update call in that order.
        final CreateTeamData data = new CreateTeamData();
        // The server accepts an edit only from the team's captain.
        data.captainId = ConfigManager.getInstance(this).getUserId();
        if (teamData != null) {
            data.teamType = teamData.teamType;
            data.teamIcon = teamData.teamIcon;
        } else {
            // Spinner position 0 becomes type 1, and position 4 becomes type 5.
            data.teamType = typeSpinner.getSelectedItemPosition() + 1;
        }
        data.teamId = teamId;
        // Fields are trimmed, so a name of only spaces counts as empty below.
        data.teamName = viewFinder.getEditText(R.id.edit_team_name).trim();
        data.slogan = viewFinder.getEditText(R.id.edit_team_slogan).trim();
        data.captainQq = viewFinder.getEditText(R.id.edit_team_qq).trim();
        data.captainPhone = viewFinder.getEditText(R.id.edit_captain_phone).trim();

        if (TextUtils.isEmpty(data.teamName)) {
            showToast(R.string.team_hint_input_team_name);
            return;
        }
        if (teamId != 0 && teamData == null) {
            // The team could not be loaded, so nothing would keep its type and captain.
            loadTeam();
            return;
        }

        showProgressDialog();
        // The name and slogan are checked together, joined by a space, so "Sharks" and "Bite" are
        // sent as "Sharks Bite".
        CmdCheckDirtyWords.post(this, data.teamName + " " + data.slogan, (errorCode, response) -> runOnUiThread(() -> {
            if (errorCode != 0) {
                dismissProgressDialog();
                showToast(NetworkManager.getErrorMessageId(errorCode));
                return;
            }
            if (teamId == 0) {
                // The progress dialog stays up from the check until onSubmitDone dismisses it.
                CmdCreateTeam.post(this, data, (code, created) -> runOnUiThread(() -> onSubmitDone(code)));
            } else {
                CmdSetTeamInfo.post(this, data, code -> runOnUiThread(() -> onSubmitDone(code)));
            }
        }));
    }

    /**
     * Finishes with RESULT_OK only on success; on failure the screen stays open with the form
     * intact so the user can retry.
     */
    private void onSubmitDone(int errorCode) {
        dismissProgressDialog();
        if (errorCode != 0) {
            showToast(NetworkManager.getErrorMessageId(errorCode));
            return;
        }
        showToast(R.string.hint_submit_ok);
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_create);

        // A missing extra gives 0, which means create mode.
        teamId = getIntent().getIntExtra("TEAM_ID", 0);

        typeSpinner = viewFinder.find(R.id.sp_team_type);
        // Five entries, one for each type from 1 to 5, matching the position + 1 rule in submit.
        String[] typeNames = new String[5];
        for (int i = 0; i < typeNames.length; i++) {
            typeNames[i] = TeamManager.getTypeName(this, i + 1);
        }
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, typeNames);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);

        viewFinder.onClick(R.id.btn_submit, view -> submit());
        viewFinder.onClick(R.id.iv_team_avatar, view -> pickLogo());

        if (teamId == 0) {
            viewFinder.setText(R.id.tv_title, R.string.team_title_create_team);
            // Create mode has no id yet, and edit mode hides the type row because the type is
            // fixed after creation.
            viewFinder.setVisibility(R.id.layout_team_id, View.GONE);
        } else {
            viewFinder.setText(R.id.tv_title, R.string.team_title_edit_team);
            viewFinder.setVisibility(R.id.layout_team_type, View.GONE);
            loadTeam();
        }
    }
}
