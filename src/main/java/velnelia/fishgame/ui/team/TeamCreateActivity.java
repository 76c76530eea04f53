package velnelia.fishgame.ui.team;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdCheckDirtyWords;
import velnelia.fishgame.network.command.CmdCreateTeam;
import velnelia.fishgame.network.command.CmdGetTeamInfo;
import velnelia.fishgame.network.command.CmdSetTeamInfo;
import velnelia.fishgame.network.data.team.CreateTeamData;
import velnelia.fishgame.ui.base.ProgressActivity;

/**
 * Creates a team, or with a nonzero "TEAM_ID" extra lets the captain edit it. The type is chosen
 * only at creation; a paid type waits for payment, which TeamInfoActivity takes through renewal.
 * Both callers reload the team whatever the result.
 */
public class TeamCreateActivity extends ProgressActivity {

    private int teamId;
    /**
     * The loaded team in edit mode; its type and icon are sent back unchanged.
     */
    private CreateTeamData teamData;
    private Spinner typeSpinner;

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
        }));
    }

    /**
     * The name and slogan go through the server's dirty-word check before the team is sent.
     */
    private void submit() {
        final CreateTeamData data = new CreateTeamData();
        // The server accepts an edit only from the team's captain.
        data.captainId = ConfigManager.getInstance(this).getUserId();
        if (teamData != null) {
            data.teamType = teamData.teamType;
            data.teamIcon = teamData.teamIcon;
        } else {
            data.teamType = typeSpinner.getSelectedItemPosition() + 1;
        }
        data.teamId = teamId;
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
        CmdCheckDirtyWords.post(this, data.teamName + " " + data.slogan, (errorCode, response) -> runOnUiThread(() -> {
            if (errorCode != 0) {
                dismissProgressDialog();
                showToast(NetworkManager.getErrorMessageId(errorCode));
                return;
            }
            if (teamId == 0) {
                CmdCreateTeam.post(this, data, (code, created) -> runOnUiThread(() -> onSubmitDone(code)));
            } else {
                CmdSetTeamInfo.post(this, data, code -> runOnUiThread(() -> onSubmitDone(code)));
            }
        }));
    }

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

        teamId = getIntent().getIntExtra("TEAM_ID", 0);

        typeSpinner = viewFinder.find(R.id.sp_team_type);
        String[] typeNames = new String[5];
        for (int i = 0; i < typeNames.length; i++) {
            typeNames[i] = TeamManager.getTypeName(this, i + 1);
        }
        ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, typeNames);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);

        viewFinder.onClick(R.id.btn_submit, view -> submit());

        if (teamId == 0) {
            viewFinder.setText(R.id.tv_title, R.string.team_title_create_team);
            viewFinder.setVisibility(R.id.layout_team_id, View.GONE);
        } else {
            viewFinder.setText(R.id.tv_title, R.string.team_title_edit_team);
            viewFinder.setVisibility(R.id.layout_team_type, View.GONE);
            loadTeam();
        }
    }
}
