/*
 * Uploads the current user's locally stored result for one tourney. createDialog inflates the
 * layout, wires Cancel and Submit, and starts a first upload at once. submitTourneyData reads the
 * local record and runs it through SubmitTourneyTask. On success the dialog closes, a toast
 * appears and the owner activity finishes. On failure an error hint shows and Submit reappears for
 * another try.
 */
package velnelia.fishgame.ui.tourney;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import velnelia.fishgame.R;
import velnelia.fishgame.db.TourneyResultLocalDB;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.TourneyResult;
import velnelia.fishgame.game.data.TourneyResultLocal;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.command.CmdReportTourney;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.ToastUtils;

public class TourneyUploadResultDialog extends Dialog {

	ViewFinder finder;

	/**
	 * The task in flight; reset to null after a failed run.
	 */
	SubmitTourneyTask submitTask = null;

	Tourney tourney;

	private DialogInterface.OnClickListener negativeButtonClickListener;

	public TourneyUploadResultDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * 创建提交比赛成绩对话框
	 */
	public static TourneyUploadResultDialog createDialog(Context context, Tourney tourney) {
		final TourneyUploadResultDialog dialog = new TourneyUploadResultDialog(context, R.style.Dialog);
		// Android requires window features to be requested before content is set, so this comes
		// before setContentView.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);

		// for hide virtual keys
		dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION  | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_submit_tourney, null);

		ViewFinder finder = new ViewFinder(layout);
		dialog.finder = finder;

		finder.onClick(R.id.btn_cancel, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if (dialog.getNegativeButtonClickListener() != null) {
					dialog.getNegativeButtonClickListener().onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			}
		});

		// Submit stays hidden while an upload runs, and the failure path shows it again.
		finder.onClick(R.id.btn_submit, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.finder.setVisibility(R.id.btn_submit, View.GONE);
				dialog.submitTourneyData();
			}
		});

		dialog.setContentView(layout);
		// tourney must be set first because submitTourneyData reads its id.
		dialog.tourney = tourney;
		dialog.submitTourneyData();
		return dialog;
	}

	public DialogInterface.OnClickListener getNegativeButtonClickListener() {
		return negativeButtonClickListener;
	}

	public void setNegativeButtonClickListener(DialogInterface.OnClickListener onClickListener) {
		this.negativeButtonClickListener = onClickListener;
	}

	public void submitTourneyData() {
		// Only one upload runs at a time; a running one is cancelled before a new one starts.
		if (submitTask != null && submitTask.getStatus() == AsyncTask.Status.RUNNING) {
			submitTask.cancel(true);
		}
		ConfigManager cfgManager = ConfigManager.getInstance(getContext());
		// Null when no local record exists, and the task then reports failure.
		TourneyResultLocal data = TourneyResultLocalDB.queryById(getContext(), tourney.getId(), cfgManager.getUserId());
		submitTask = new SubmitTourneyTask();
		submitTask.execute(data);
	}

	/**
	 * 提交比赛成绩
	 */
	public class SubmitTourneyTask extends AsyncTask<TourneyResultLocal, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(TourneyResultLocal... params) {
			TourneyResultLocal data = params[0];
			if (data == null) {
				return false;
			}
			String.format(
					"SubmitTourneyTask: " + "Submit tourney data: %d, num: %d, weight: %d",
					data.getTourneyId(),
					data.getNum(),
					data.getWeight());
			ConfigManager cfgManager = ConfigManager.getInstance(getContext());
			// 先检查是否已经提交结果
			TourneyResultLocal localData = TourneyResultLocalDB.queryById(getContext(), data.getTourneyId(), cfgManager.getUserId());
			if (localData != null) {
				if (localData.getNum() == data.getNum()
						&& localData.getWeight() == data.getWeight()
						&& localData.getState() == 2) {
					return true;
				}
			}
			try {
				Thread.sleep(1000);
				TourneyResult result = new TourneyResult();
				result.setId(data.getTourneyId());
				result.setIMEI(cfgManager.getUserId());
				result.setUsername(cfgManager.getUserName());
				result.setNum(data.getNum());
				result.setWeight(data.getWeight());
				result.validNum = data.validNum;
				result.validWeight = data.validWeight;
				int res = CmdReportTourney.postDirect(getContext(), result);
				// A result of 0 means accepted. The record is saved with state 2 so a later
				// attempt stops at the check above.
				if (res == 0) {
					data.setState(2);
					TourneyResultLocalDB.update(getContext(), data, true);
					return true;
				} else {
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean isSuccess) {
			if (isSuccess) {
				// A success is dropped when there is no owner activity or it is already finishing.
				if (getOwnerActivity() == null || getOwnerActivity().isFinishing()) {
					return;
				}
				dismiss();
				ToastUtils.show(
						getOwnerActivity(),
						getContext().getString(R.string.hint_submitting_tourney_result_success)
				);
				getOwnerActivity().finish();
			} else {
				if (finder != null) {
					finder.setText(R.id.tv_hint, getContext().getString(R.string.error_submiting_tourney));
					finder.setVisibility(R.id.btn_submit, View.VISIBLE);
				}
				submitTask = null;
			}
		}
	}
}
