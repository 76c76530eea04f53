/*
 * Resets a user's password by phone. The user enters a mobile number and requests a verification
 * code, then submits the code with a new password. The code request runs in GetVerifyCodeTask; on
 * success it starts a one-second Timer whose ticks are posted through the main-thread handler to
 * count the button label down from 60 and re-enable the button at zero. Submission runs
 * ForgetPasswordTask, which posts the reset and, on result 0, saves the phone as the logged-in
 * user, restores user data and finishes with RESULT_OK. onDestroy cancels the timer and drops
 * pending posts so no countdown update runs after the activity is gone.
 */
package velnelia.fishgame.ui.user;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.ServerTimeManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdForgetPassword;
import velnelia.fishgame.network.command.CmdQueryDataTimestamps;
import velnelia.fishgame.network.command.CmdSendVCode;
import velnelia.fishgame.network.request.ModifyPasswordData;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.ProgressActivity;
import velnelia.fishgame.utils.CommonUtils;
import velnelia.fishgame.utils.UiUtils;

public class UserForgetPassActivity extends ProgressActivity {

	public static final int RETRY_INTERVAL = 60;  //秒
	
	Timer retryTimer;
	TimerTask timerTask;
	/**
	 * Built during field initialisation, which happens on the main thread, so runnables posted
	 * here from the Timer thread update views safely on the UI thread.
	 */
	final Handler handler = new Handler();
	/**
	 * Seconds left before the code button is enabled again; it is only read and decremented inside
	 * runnables on the main thread.
	 */
	int countdown;
	
	private Button verifyCodeButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_forget_pass);
		setProgressMessageRes(R.string.hint_submitting_data);
		
		verifyCodeButton = viewFinder.find(R.id.btn_get_verify_code);
		
		viewFinder.onClick(R.id.btn_get_verify_code, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = viewFinder.getEditText(R.id.edit_phone);
				if (TextUtils.isEmpty(phone)) {
					showToast(R.string.hint_please_enter_valid_mobile_number);
					return;
				}
				if (!CommonUtils.isMobile(phone)) {
					showToast(R.string.hint_please_enter_valid_mobile_number);
					return;
				}
				UiUtils.hideSoftKeyboard(UserForgetPassActivity.this);
				
				new GetVerifyCodeTask().execute(phone);
				// Disabled before the result arrives so repeated taps send no extra requests; it
				// is re-enabled by GetVerifyCodeTask on failure or by the countdown reaching zero.
				verifyCodeButton.setEnabled(false);
				verifyCodeButton.setTextColor(getResources().getColor(R.color.info_label_grey));
			}
			
		});
		
		viewFinder.onClick(R.id.btn_register, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String phone = viewFinder.getEditText(R.id.edit_phone);
				final String verifyCode = viewFinder.getEditText(R.id.edit_verify_code);
				final String password = viewFinder.getEditText(R.id.edit_password);

				if (!CommonUtils.isMobile(phone)) {
					showToast(R.string.hint_please_enter_valid_mobile_number);
					return;
				}
				if (TextUtils.isEmpty(verifyCode)) {
					showToast(R.string.hint_please_enter_verify_code);
					return;
				}
				if (TextUtils.isEmpty(password)) {
					showToast(R.string.hint_please_enter_new_password);
					return;
				}
				// Any '&' in the new password is rejected with a dialog before anything is sent.
				if (password.indexOf("&") >= 0) {
					new CustomDialog.Builder(UserForgetPassActivity.this)
					.setMessage(getString(R.string.error_text_contain_invalid_char))
					.setPositiveButton(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							}).create().show();
					return;
				}
				
				// The dialog is dismissed in ForgetPasswordTask.onPostExecute or onCancelled.
				showProgressDialog();
				new ForgetPasswordTask().execute(phone, verifyCode, password);
			}
			
		});
		
		viewFinder.onClick(R.id.iv_see_pass, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EditText editText = viewFinder.find(R.id.edit_password);
				// A null transformation means the password is shown in plain text, so each tap
				// switches between masked and visible.
				if (editText.getTransformationMethod() == null) {
					editText.setTransformationMethod(new PasswordTransformationMethod());
				} else {
					editText.setTransformationMethod(null);
				}
				
			}
			
		});
	}
	
	private void finishAfterReset() {
		showToast(getString(R.string.hint_user_password_reset_ok));
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onDestroy() {
		stoptimertask();
		// Cancelling the Timer does not remove a tick runnable that is already posted but not yet
		// run, so the handler queue is cleared as well.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	//-------------------------------------TimerTask------------------------------------
	public void startTimer() {
		countdown = 60; //初始60秒
		retryTimer = new Timer();
		initializeTimerTask();
		// First tick after one second, then one per second. Example: countdown starts at 60, the
		// first tick makes it 59 and shows "label (59)", and the 60th tick makes it 0, which stops
		// the timer and restores the plain label.
		retryTimer.schedule(timerTask, 1000, 1000);
	}

	public void stoptimertask() {
		if (retryTimer != null) {
			retryTimer.cancel();
			retryTimer = null;
		}
	}

	public void initializeTimerTask() {
		timerTask = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						String.format("retry timer: %d", countdown);
						// Pre-decrement, so the value shown is always at least 1 and the reset
						// branch runs on the tick that reaches 0.
						if (--countdown <= 0) {
							stoptimertask();
							
							viewFinder.find(R.id.btn_get_verify_code).setEnabled(true);
							viewFinder.setText(R.id.btn_get_verify_code, getString(R.string.btn_get_verify_code));
							verifyCodeButton.setTextColor(getResources().getColor(R.color.info_label_orange));
						} else {
							String.format("%s (%d)", getString(R.string.btn_get_verify_code), countdown);
							viewFinder.setText(R.id.btn_get_verify_code, 
									String.format("%s (%d)", getString(R.string.btn_get_verify_code), countdown));
							
						}
					}
				});
			}
		};
	}

	//-----------------------------------ForgetPasswordTask-----------------------------------
	public class ForgetPasswordTask extends AsyncTask<String, Integer, Boolean> {
		int resultCode;

		@Override
		protected Boolean doInBackground(String... params) {
			// Order must match the execute call on submit: phone, code, password; the phone number
			// is used as the user id.
			final String userId = params[0];
			final String vcode = params[1];
			final String newPassword = params[2];
			
			try {
				ConfigManager configManager = ConfigManager.getInstance(UserForgetPassActivity.this);
				ModifyPasswordData data = new ModifyPasswordData();
				data.userId = userId;
				data.oldPass = "";
				data.newPass = newPassword;
				data.vcode = vcode;
				// Zero means success; any other code is mapped to a message in onPostExecute.
				resultCode = CmdForgetPassword.postDirect(UserForgetPassActivity.this, data);
				String.format("registerByPhone() OK, result: %d", resultCode);
				if (resultCode != 0) {
					return false;
				}

				configManager.setUserId(userId);
				configManager.setUserRegType(1);
				configManager.setLogined(true);
				
				long loginTime = ServerTimeManager.getInstance(UserForgetPassActivity.this).getServerNow();
				configManager.setLastLoginTime(loginTime);
				
				configManager.saveCfg();

				// resultCode ends as 0 only if restoreUserData returns normally.
				resultCode = -1;
				UserManager.restoreUserData(UserForgetPassActivity.this);
				resultCode = 0;
				
				return true;
			} catch (Exception e) {
				e.getMessage();
				// Any exception gives -1, including one thrown by restoreUserData after the login
				// state was already saved, and that saved state is kept.
				resultCode = -1;
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			dismissProgressDialog();
			if (result) {
				// The activity finishes before the timestamp query is posted, so the query uses
				// the application context rather than the activity.
				finishAfterReset();

				//查询服务器数据时间戳
				CmdQueryDataTimestamps.post(getApplicationContext());
			} else {
				showToast(NetworkManager.getErrorMessageId(resultCode));
			}
		}

		@Override
		protected void onCancelled() {
			dismissProgressDialog();
		}
	}

	//------------------------------GetVerifyCodeTask-----------------------------------
	public class GetVerifyCodeTask extends AsyncTask<String, Integer, Boolean> {
		int resultCode;

		@Override
		protected Boolean doInBackground(String... params) {
			final String phone = params[0];

			try {
				// Only a result of 0 counts as success; the code is kept for the error message.
				resultCode = CmdSendVCode.postDirect(UserForgetPassActivity.this, phone);
				if (resultCode != 0) {
					return false;
				}

				return true;
			} catch (Exception e) {
				e.getMessage();
				resultCode = -1;
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				showToast(getString(R.string.hint_verify_code_sent));
				// The countdown starts only after the server accepts the request; on failure the
				// button is restored at once instead.
				startTimer();
			} else {
				showToast(NetworkManager.getErrorMessageId(resultCode));
				viewFinder.find(R.id.btn_get_verify_code).setEnabled(true);
				viewFinder.setText(R.id.btn_get_verify_code, getString(R.string.btn_get_verify_code));
				verifyCodeButton.setTextColor(getResources().getColor(R.color.info_label_orange));
			}
		}
	}
}
