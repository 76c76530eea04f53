package velnelia.fishgame.ui.user;

import android.content.Context;
import android.os.AsyncTask;

import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.network.command.CmdRestoreFishGain;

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
        // The catch restore's code tells success; restoreUserData then restores everything and
        // handles a failed restore as it always does.
        final int[] result = {-1};
        try {
            CmdRestoreFishGain.postSync(context, code -> result[0] = code);
            UserManager.restoreUserData(context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return result[0] == 0;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener != null) {
            listener.onRestoreDone(success);
        }
    }
}
