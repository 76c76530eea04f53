package velnelia.fishgame.ui.user;

import android.content.Context;
import android.os.AsyncTask;

import velnelia.fishgame.manager.UserManager;

/**
 * Restores the user's catch, profile, line sets and fish records from the server in the
 * background, then reports whether the catch was restored.
 */
public class RestoreUserDataTask extends AsyncTask<Void, Void, Boolean> {

    public interface OnRestoreDone {
        void onRestoreDone(boolean success);
    }

    private final Context context;
    private final OnRestoreDone listener;

    public RestoreUserDataTask(Context context, OnRestoreDone listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // restoreUserData restores everything and handles a failed restore as it always does; its
        // catch restore's code tells success.
        try {
            return UserManager.restoreUserData(context) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener != null) {
            listener.onRestoreDone(success);
        }
    }
}
