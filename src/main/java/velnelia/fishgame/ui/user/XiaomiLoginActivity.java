/*
 * Completes a Xiaomi account sign-in by registering the account's uid with the game server,
 * marking the user logged in locally and restoring saved data. When no name is stored, it also
 * pushes the account nickname. The work runs in an AsyncTask started from onCreate. Success
 * refreshes timestamps and the team and finishes with RESULT_OK. Failure shows a retry dialog,
 * whose cancel finishes with RESULT_CANCELED.
 */
package velnelia.fishgame.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.UserBaseInfo;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.ServerTimeManager;
import velnelia.fishgame.manager.TeamManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.network.command.CmdModifyUserInfo;
import velnelia.fishgame.network.command.CmdQueryDataTimestamps;
import velnelia.fishgame.network.command.CmdRegisterUser;
import velnelia.fishgame.network.request.RegisterUserData;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;

public class XiaomiLoginActivity extends BaseActivity {
    /**
     * Key of the MiAccountInfo extra. If it is absent, accountInfo is null and the task fails into
     * the retry dialog.
     */
    public static String DATA_ACCOUNT_INFO = "account_info";

    MiAccountInfo accountInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaomi_login);
        accountInfo = getIntent().getParcelableExtra(DATA_ACCOUNT_INFO);
        submitUserInfo();
    }

    private void showRetryDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.hint_retry_submit_user_info));
        builder.setPositiveButton((dialog, which) -> {
            // Each retry starts a fresh task; the dialog is dismissed only if the activity is not
            // finishing.
            submitUserInfo();
            if (!isFinishing()) dialog.dismiss();
        });
        builder.setNegativeButton((dialog, which) -> {
            if (!isFinishing()) dialog.dismiss();
            setResult(RESULT_CANCELED);
            finish();
        });
        if (!isFinishing()) builder.create().show();
    }

    private void submitUserInfo() {
        new SubmitUserInfoTask().execute();
    }

    public class SubmitUserInfoTask extends AsyncTask<String, Integer, Boolean>
    {
        @Override
        protected Boolean doInBackground(String... args) {
            try {
                ConfigManager cm = ConfigManager.getInstance(getApplicationContext());
                RegisterUserData in = new RegisterUserData();
                // The uid fills both userId and imei; the same registration type 5 is stored in
                // config after success.
                in.userId = accountInfo.getUid();
                in.imei = accountInfo.getUid();
                in.vCode = "";
                in.passwd = "";
                in.regType = 5;
                in.channel = cm.getChannelName();
                // Called on the background thread. Any non-zero return counts as failure, and
                // nothing is stored locally.
                int ret = CmdRegisterUser.postDirect(getApplicationContext(), in);
                if (ret != 0) {
                    return false;
                }
                // Login state and the last login time are saved before restoreUserData runs.
                cm.setUserId(in.userId);
                cm.setUserRegType(5);
                cm.setLogined(true);
                cm.setLastLoginTime(ServerTimeManager.getInstance(getApplicationContext()).getServerNow());
                cm.saveCfg();
                UserManager.restoreUserData(getApplicationContext());
                // The account nickname is used only when no name is stored after restore. It is
                // sent to the server and stored locally once the server accepts it.
                if (TextUtils.isEmpty(cm.getUserName())) {
                    UserBaseInfo userBaseInfo = new UserBaseInfo();
                    userBaseInfo.userId = accountInfo.getUid();
                    userBaseInfo.nickname = accountInfo.getNikename();
                    userBaseInfo.phone = "";
                    userBaseInfo.email = "";
                    ret = CmdModifyUserInfo.postDirect(getApplicationContext(), userBaseInfo);
                    if (ret != 0) {
                        return false;
                    }
                    cm.setUserName(accountInfo.getNikename());
                    cm.saveCfg();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            if (isSuccess) {
                // Runs on the main thread, only after registration and any nickname update have
                // succeeded.
                CmdQueryDataTimestamps.post(getApplicationContext());
                TeamManager.refreshMyTeam(getApplicationContext(), null);
                setResult(RESULT_OK);
                finish();
            } else if (!isFinishing()) {
                showRetryDialog();
            }
        }

        @Override
        protected void onCancelled() {
            // A cancelled task closes the activity with no result set.
            finish();
        }
    }
}
