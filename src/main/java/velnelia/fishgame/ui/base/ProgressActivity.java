/*
 * An activity base that owns one lazily created ProgressDialog for showing work in progress.
 * showProgressDialog creates the dialog on first use, hides the soft keyboard and shows it, and
 * dismissProgressDialog hides it again. Cancelling the dialog with the back key finishes the
 * activity with RESULT_CANCELED. The text comes from progressMessage, which falls back to the
 * hint_submitting_data string when empty.
 */
package velnelia.fishgame.ui.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import velnelia.fishgame.R;
import velnelia.fishgame.utils.UiUtils;

/**
 * 带有显示进度条类
 *
 */
public class ProgressActivity extends BaseActivity
{
    /**
     * 进度条对象
     */
    protected ProgressDialog progressDialog;
    /**
     * Read when the dialog is created, so setting it before the first show changes the initial
     * text.
     */
    protected String progressMessage;

    /**
     * 创建新的进度条对象
     */
    public void createProgressDialog()
    {
        progressDialog = new ProgressDialog(this);
        if(TextUtils.isEmpty(progressMessage)) {
            progressMessage = getString(R.string.hint_submitting_data);
        }
        progressDialog.setMessage(progressMessage);
        // The back key can cancel the dialog, but outside touches cannot. Cancelling runs the
        // listener below.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().getDecorView().setSystemUiVisibility(5894);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface arg0)
            {
                // A cancel ends the whole activity, and a caller that started it for a result
                // receives RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * 隐藏进度条对象
     */
    protected void dismissProgressDialog()
    {
        // Does nothing if the dialog was never created, is already hidden, or the activity is
        // finishing.
        if (progressDialog != null && !isFinishing() && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    protected void setProgressMessageRes(int resId) {
        setProgressMessage(getString(resId));
    }

    protected void setProgressMessage(String text){
        // Updates only an existing dialog. Before the dialog is first created, this call changes
        // neither the dialog nor progressMessage.
        if(progressDialog == null){
            return;
        }
        if (progressDialog == null)
        {
            createProgressDialog();
        }
        progressMessage = text;
        progressDialog.setMessage(text);
    }

    /**
     *  显示进度条对象
     */
    protected void showProgressDialog()
    {
        if (isFinishing())
        {
            return;
        }

        if (progressDialog == null)
        {
            createProgressDialog();
        }

        // The keyboard is hidden before the dialog appears. This runs on every call, even when the
        // dialog is already showing.
        UiUtils.hideSoftKeyboard(this);

        // isFinishing is checked again just before show. Any exception from show is swallowed,
        // which leaves the dialog unshown.
        if (!isFinishing() && !progressDialog.isShowing()){
            try {
                progressDialog.show();
            }catch (Exception ignored){
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
