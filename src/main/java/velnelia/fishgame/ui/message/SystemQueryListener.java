/*
 * Handles the result of a system message query for one MessageListFragment. On success it reloads
 * the fragment's list on the UI thread; on failure it turns the code into a toast. Both paths stop
 * early when the fragment has no activity or the activity is finishing.
 */
package velnelia.fishgame.ui.message;

import android.app.Activity;

import java.util.List;

import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQuerySystemMessage;
import velnelia.fishgame.network.data.MessageData;
import velnelia.fishgame.utils.ToastUtils;

class SystemQueryListener implements CmdQuerySystemMessage.OnQueryDoneListener {
    final MessageListFragment fragment;

    SystemQueryListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onQueryDone(List<MessageData> systemMessages) {
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // refreshData changes the list adapter, so it is posted to the activity's UI thread.
        activity.runOnUiThread(() ->
                fragment.refreshData());
    }

    @Override
    public void onQueryFailed(int code) {
        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ToastUtils.show(activity, NetworkManager.getErrorMessageId(code));
    }
}
