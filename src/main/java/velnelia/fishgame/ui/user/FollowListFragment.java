/*
 * Shows the players the user follows (data_type 2, also the default) or those who follow the user
 * (1). refreshData shows the list FollowManager holds for that type, then posts the matching
 * server query; onServerList stores and shows an answer that arrives while attached. Rows open
 * UserChatActivity for that player, and onResume reloads afterwards. A receiver for
 * BROADCAST_FOLLOW_OPER, registered while the view exists, reloads on each follow operation.
 * LevelBadge holds the level badge rule and is also used by BanListFragment.
 */
package velnelia.fishgame.ui.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.RequestCodes;
import velnelia.fishgame.manager.FollowManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryFollowMe;
import velnelia.fishgame.network.command.CmdQueryFollowUser;
import velnelia.fishgame.network.data.FollowInfo;
import velnelia.fishgame.ui.base.DialogFragment;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.utils.ImageLoaderUtils;

/**
 * The players I follow ("data_type" 2) or who follow me (1): the stored list at once, then the
 * server's, which is stored in turn. It reloads when it comes back into view and when a follow
 * operation is broadcast. A row opens the chat with that player.
 */
public class FollowListFragment extends DialogFragment {
    /**
     * Action of the follow-operation broadcast; both this screen and BanListFragment reload when
     * it is received.
     */
    public static final String BROADCAST_FOLLOW_OPER = "velnelia.fishgame.ui.user.BROADCAST_FOLLOW_OPER";

    /**
     * 1 loads followers, any other value the players followed; read from the arguments in
     * onViewCreated.
     */
    int dataType;
    FollowUserAdapter adapter;

    private final BroadcastReceiver followOperReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Missing arguments or a missing key both fall back to 2.
        dataType = getArguments() == null ? 2 : getArguments().getInt("data_type", 2);
        adapter = new FollowUserAdapter(getActivity());
        ListView listView = finder.find(R.id.list);
        listView.setAdapter(adapter);
        // The row's FollowInfo goes to the chat as FIELD_USER; the list reloads in onResume once
        // the chat closes.
        listView.setOnItemClickListener((parent, v, position, id) -> {
            Intent intent = new Intent(getActivity(), UserChatActivity.class);
            intent.putExtra(UserChatActivity.FIELD_USER, adapter.getItem(position));
            startActivityForResult(intent, RequestCodes.CHAT);
        });

        // From API 33 the receiver is registered as not exported, so only this app's broadcasts
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(followOperReceiver, new IntentFilter(BROADCAST_FOLLOW_OPER), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(followOperReceiver, new IntentFilter(BROADCAST_FOLLOW_OPER));
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration made in onViewCreated, so each created view holds one
        // registration.
        getActivity().unregisterReceiver(followOperReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back in view, as from a chat: its messages are read now.
        refreshData();
    }

    void showUsers(List<FollowInfo> users) {
        adapter.setItems(users);
        // A null or empty list shows the empty label, otherwise it is hidden.
        boolean empty = users == null || users.isEmpty();
        finder.setVisibility(R.id.tv_empty, empty ? View.VISIBLE : View.GONE);
    }

    void refreshData() {
        // Without an activity neither the stored list nor the request can be reached.
        if (getActivity() == null) return;
        // Type 1 reads and queries followers; every other type reads and queries the players
        // followed.
        if (dataType == 1) {
            showUsers(FollowManager.getFollowMe(getActivity()));
            CmdQueryFollowMe.post(getActivity(), this::onServerList);
        } else {
            showUsers(FollowManager.getFollowUser(getActivity()));
            CmdQueryFollowUser.post(getActivity(), this::onServerList);
        }
    }

    /** A failed query answers null and leaves the stored list. */
    void onServerList(List<FollowInfo> users) {
        if (!isAdded() || users == null) return;
        // The answer is stored under the current dataType, so the stored list shown first next
        // time matches it.
        FollowManager.updateFollowUsers(getActivity(), users, dataType);
        showUsers(users);
    }

    /**
     * Static; a row needs only its FollowInfo, and row clicks are handled by the list's listener.
     */
    static class FollowUserAdapter extends SingleTypeAdapter<FollowInfo> {

        FollowUserAdapter(Context context) {
            super(context, R.layout.item_follow_user);
        }

        @Override
        protected int[] getIds() {
            // 0 avatar, 1 name, 2 level badge, 3 remark, 4 unread messages
            return new int[]{R.id.iv_avatar, R.id.tv_name, R.id.iv_level, R.id.tv_remark, R.id.tv_msg_num};
        }

        @Override
        protected void populateView(int position, FollowInfo item) {
            // An empty or null picture URL shows the default avatar instead of loading an image.
            if (TextUtils.isEmpty(item.picUrl)) {
                imageView(0).setImageResource(R.drawable.ic_avatar_default);
            } else {
                // The stored picture URL is passed through NetworkManager.urlTranslateAvatar
                // before loading.
                ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(item.picUrl), imageView(0));
            }
            setText(1, item.username);
            LevelBadge.show(imageView(2), item.level);
            setVisibleText(3, item.remark);
            // An unread count of zero or less passes null, while e.g. 3 passes "3".
            setVisibleText(4, item.msgNum > 0 ? Integer.toString(item.msgNum) : null);
        }
    }

    /** The badge of levels 7 to 10; other levels show none. */
    static class LevelBadge {
        /**
         * Shared by both follow screens so their badge rule stays the same.
         */
        static void show(ImageView view, int level) {
            // Made visible first because a reused row may have had its badge hidden; only levels 7
            // to 10 keep it shown.
            view.setVisibility(View.VISIBLE);
            switch (level) {
                case 7:
                    view.setImageResource(R.drawable.ic_head_mo);
                    break;
                case 8:
                    view.setImageResource(R.drawable.ic_head_xian);
                    break;
                case 9:
                    view.setImageResource(R.drawable.ic_head_sheng);
                    break;
                case 10:
                    view.setImageResource(R.drawable.ic_head_zun);
                    break;
                default:
                    view.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
