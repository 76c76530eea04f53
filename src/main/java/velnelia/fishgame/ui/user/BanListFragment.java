/*
 * Shows the players the user has blocked, stored under follow type 3. refreshData first shows the
 * stored list from FollowUserDB, then asks the server with CmdQueryFollowBanned and, if an answer
 * arrives while the fragment is attached, stores it through FollowManager and shows it. Each row's
 * unblock button opens a confirmation; confirming sends a FollowOper with type 4, and on success
 * the local row is deleted and the list reloaded. A receiver for FollowListFragment's
 * follow-operation broadcast is registered for as long as the view exists and triggers the same
 * reload.
 */
package velnelia.fishgame.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FollowUserDB;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.FollowManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdFollowOper;
import velnelia.fishgame.network.command.CmdQueryFollowBanned;
import velnelia.fishgame.network.data.FollowInfo;
import velnelia.fishgame.network.data.FollowOper;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.DialogFragment;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.utils.ToastUtils;

/**
 * The players I blocked: the stored list at once, then the server's, which is stored in turn. A
 * row's unblock button unblocks that player after a confirmation, as the chat screen does. It
 * reloads when it comes back into view and when a follow operation is broadcast.
 */
public class BanListFragment extends DialogFragment {

    /**
     * Created in onViewCreated; showUsers relies on it, so reloads only make sense once the view
     * exists.
     */
    BannedUserAdapter adapter;

    /**
     * Reloads on each follow-operation broadcast, the same action FollowListFragment listens for.
     */
    private final BroadcastReceiver followOperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ban_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new BannedUserAdapter(getActivity());
        ListView listView = finder.find(R.id.list);
        listView.setAdapter(adapter);

        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(followOperReceiver, new IntentFilter(FollowListFragment.BROADCAST_FOLLOW_OPER), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(followOperReceiver, new IntentFilter(FollowListFragment.BROADCAST_FOLLOW_OPER));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back in view, as from a chat whose ban is listed now.
        refreshData();
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated; a view created again registers again, so
        // each registration is undone here.
        getActivity().unregisterReceiver(followOperReceiver);
        super.onDestroyView();
    }

    void showUsers(List<FollowInfo> users) {
        adapter.setItems(users);
        // A null or empty list shows the empty label and hides it otherwise.
        boolean empty = users == null || users.isEmpty();
        finder.setVisibility(R.id.tv_empty, empty ? View.VISIBLE : View.GONE);
    }

    void refreshData() {
        // Without an activity there is no context for the database or the request, so nothing
        // loads.
        if (getActivity() == null) return;
        // Type 3 selects the blocked players among stored follow users, shown at once before the
        // server answers.
        showUsers(FollowUserDB.queryFollowUsers(getActivity(), 3));
        CmdQueryFollowBanned.post(getActivity(), users -> {
            // A late answer after the fragment is detached, or a failed query answering null,
            // keeps what is shown.
            if (!isAdded() || users == null) return;
            // The server's list is stored under type 3, so the next stored read starts from it.
            FollowManager.updateFollowUsers(getActivity(), users, 3);
            showUsers(users);
        });
    }

    void confirmUnban(FollowInfo user) {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        builder.setMessage(R.string.user_follow_sure_to_unban);
        // The unblock request is sent only from the positive button; the negative one only closes
        // the dialog.
        builder.setPositiveButton((dialog, which) -> {
            unbanUser(user);
            dialog.dismiss();
        });
        builder.setNegativeButton((dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    void unbanUser(FollowInfo user) {
        FollowOper oper = new FollowOper();
        // Type 4 is the operation this screen sends to unblock; selfId and otherId name the two
        // players.
        oper.operType = 4;
        oper.selfId = ConfigManager.getInstance(getActivity()).getUserId();
        oper.otherId = user.userId;
        oper.updateTime = System.currentTimeMillis();
        // The request is posted with the application context, and the callback checks for an
        // activity before touching the screen.
        CmdFollowOper.post(getActivity().getApplicationContext(), oper, errorCode -> {
            if (getActivity() == null) return;
            // The result is handled on the UI thread, where the toast, the database call and the
            // list update run.
            getActivity().runOnUiThread(() -> {
                if (errorCode == 0) {
                    ToastUtils.show(getActivity(), R.string.user_follow_oper_ok);
                    // The stored row is deleted before refreshData, so the stored list it shows
                    // first no longer contains that player.
                    FollowUserDB.deleteByUserId(getActivity(), 3, user.userId);
                    refreshData();
                } else {
                    // Any nonzero code is turned into a message by NetworkManager and the list is
                    // left as is.
                    ToastUtils.show(getActivity(), NetworkManager.getErrorMessageId(errorCode));
                }
            });
        });
    }

    /**
     * Inner, not static, because each row's button calls confirmUnban on this fragment.
     */
    class BannedUserAdapter extends SingleTypeAdapter<FollowInfo> {

        BannedUserAdapter(Context context) {
            super(context, R.layout.item_ban_user);
        }

        @Override
        protected int[] getIds() {
            // 0 name, 1 level badge, 2 unblock button
            return new int[]{R.id.tv_name, R.id.iv_level, R.id.iv_unban_user};
        }

        @Override
        protected void populateView(int position, FollowInfo item) {
            setText(0, item.username);
            FollowListFragment.LevelBadge.show(imageView(1), item.level);
            // The listener is set on every bind, so a reused row always unblocks the player it
            // currently shows.
            findView(2, View.class).setOnClickListener(v -> confirmUnban(item));
        }
    }
}
