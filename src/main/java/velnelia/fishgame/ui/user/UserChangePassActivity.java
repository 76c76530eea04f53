/*
 * Screen for changing the user's password: it checks the new password on the UI thread, then runs
 * ChangePasswordTask to send it through CmdModifyPassword in the background. Submitting shows a
 * progress dialog, which is dismissed in onPostExecute or onCancelled. Success shows a toast and
 * closes the screen, while failure keeps the form open. Two eye icons switch each field between
 * masked and plain text.
 */
package velnelia.fishgame.ui.user;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.command.CmdModifyPassword;
import velnelia.fishgame.network.request.ModifyPasswordData;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.ProgressActivity;

public class UserChangePassActivity extends ProgressActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_pass);
        setProgressMessageRes(R.string.hint_submitting_data);
        
        viewFinder.onClick(R.id.btn_submit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                String oldPass = viewFinder.getEditText(R.id.edit_old_password);
                String newPass = viewFinder.getEditText(R.id.edit_new_password);
                
                // Only the new password is checked for emptiness. The old password is sent as
                // typed, even if empty.
                if (TextUtils.isEmpty(newPass)) {
                	showToast(R.string.hint_please_enter_password);
                	return;
                }
                // Any '&' in the new password is rejected with a dialog before the progress dialog
                // appears, so nothing is sent.
                if (newPass.indexOf("&") >= 0) {
                	new CustomDialog.Builder(UserChangePassActivity.this)
            		.setMessage(getString(R.string.error_text_contain_invalid_char))
            		.setPositiveButton(new DialogInterface.OnClickListener() {
            			@Override
            			public void onClick(DialogInterface dialog, int which) {
            				dialog.dismiss();
            			}
            		})
            		.create().show();
                	return;
                }
                
                showProgressDialog();
                // The array order (old, then new) must match params[0] and params[1] in
                // doInBackground.
                new ChangePasswordTask().execute(new String[] {oldPass, newPass});
			}
        });
        
        viewFinder.onClick(R.id.iv_see_old, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				EditText editText = viewFinder.find(R.id.edit_old_password);
				// A null transformation means the text is shown in plain form. Each tap switches
				// between masked and plain and swaps the icon to match.
				if (editText.getTransformationMethod() == null) {
					editText.setTransformationMethod(new PasswordTransformationMethod());
					viewFinder.setDrawable(R.id.iv_see_old, R.drawable.ic_show_password);
				} else {
					editText.setTransformationMethod(null);
					viewFinder.setDrawable(R.id.iv_see_old, R.drawable.ic_hide_password);
				}
			}
        });
        viewFinder.onClick(R.id.iv_see_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editText = viewFinder.find(R.id.edit_new_password);
				// Same toggle as for the old password, applied to the new-password field and its
				// own icon.
				if (editText.getTransformationMethod() == null) {
					editText.setTransformationMethod(new PasswordTransformationMethod());
					viewFinder.setDrawable(R.id.iv_see_new, R.drawable.ic_show_password);
				} else { 
					editText.setTransformationMethod(null);
					viewFinder.setDrawable(R.id.iv_see_new, R.drawable.ic_hide_password);
				}
			}
        });
	}
	
	public class ChangePasswordTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Holds the code returned by postDirect, or -1 after an exception. onPostExecute uses only
		 * the Boolean result, not this code.
		 */
		int resultCode;

		@Override
		protected Boolean doInBackground(String... params) {
			ConfigManager configManager = ConfigManager.getInstance(UserChangePassActivity.this);
			
			String oldPass = params[0];
			String newPass = params[1];
			
			try {
				ModifyPasswordData requestData = new ModifyPasswordData();
				requestData.userId = configManager.getUserId();
				requestData.oldPass = oldPass;
				requestData.newPass = newPass;
				requestData.vcode = "";
				
				// postDirect runs synchronously on the background thread. A code of 0 returns
				// true; any other code falls through to return false.
				resultCode = CmdModifyPassword.postDirect(UserChangePassActivity.this, requestData);
				if (resultCode == 0) {
					return true;
				}
			} catch (Exception e) {
				Log.e("UserChangePassActivity", String.format("ChangePasswordTask failed. %s", e.getMessage()));
				resultCode = -1;
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the UI thread. The dialog is dismissed before branching, so it closes
			// whether the change worked or failed.
			dismissProgressDialog();
			if (result) {
				showToast(R.string.hint_change_password_successful);
				finish();
			} else {
				showToast(R.string.error_change_password_failed);
			}
		}
		
		@Override
		protected void onCancelled() {
			// A cancelled task skips onPostExecute, so the progress dialog must be dismissed here
			// as well.
			dismissProgressDialog();
		}
	}
}
