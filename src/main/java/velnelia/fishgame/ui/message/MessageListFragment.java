/*
 * Lists the stored messages of one type, newest first, and lets the user open one in a
 * MessageDialog or mark all of them read. The FIELD_MSG_TYPE argument sets the type: 0 selects the
 * system message table, query command and listener, and any other value selects the user ones. On
 * start the fragment shows the local rows at once. It then sends the user id and the latest stored
 * timestamp to the server and reloads the list from the database when the query succeeds. Marking
 * all read reloads right away, and closing a dialog with OK reloads as well.
 */
package velnelia.fishgame.ui.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.db.MessageSystemDB;
import velnelia.fishgame.db.MessageUserDB;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQuerySystemMessage;
import velnelia.fishgame.network.command.CmdQueryUserMessage;
import velnelia.fishgame.network.data.MessageData;
import velnelia.fishgame.network.request.MessageQueryData;
import velnelia.fishgame.ui.base.DialogFragment;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.base.TabCaptionUpdater;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.ToastUtils;

/**
 * 消息列表
 */
public class MessageListFragment extends DialogFragment implements TabsAdapter.TabCaptionUpdateSupporter {

    ListView listView;
    MessageAdapter adapter;
    TabCaptionUpdater captionUpdater;
    /**
     * Stays 0, the system type, when the fragment has no arguments.
     */
    int msgType = 0;
    ViewFinder finder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is missing, which again selects the system type.
            msgType = bundle.getInt(FIELD_MSG_TYPE);
            String.format("onCreate: mMsgType: %d", msgType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_message_list, null);
        finder = new ViewFinder(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // finder is created in onCreateView, which runs before this method, so the views can be
        // looked up here.
        listView = finder.find(R.id.list);
        adapter = new MessageAdapter(getActivity());
        listView.setAdapter(adapter);
        // A tap opens a dialog for the tapped row; closing it with OK reloads the list so the
        // row's new read state shows.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            MessageData data = adapter.getItem(position);
            MessageDialog dialog = new MessageDialog(data, msgType);
            dialog.setOnClickListener(v -> refreshData());
            dialog.show(getFragmentManager(), "");
        });

        finder.onClick(R.id.btn_all_read, this::markAllRead);

        // Local rows load first, so the list fills before any network reply; a successful query
        // reloads it again.
        refreshData();
        refreshNetwork();
    }

    /**
     * Sets read on every unread row the adapter holds and writes each one to the table for
     * msgType, then reloads. Only rows that are loaded are touched; with an empty list nothing is
     * written, but the reload still runs.
     */
    void markAllRead() {
        if (msgType == 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                MessageData data = adapter.getItem(i);
                if (!data.read) {
                    data.read = true;
                    MessageSystemDB.update(getActivity(), data, true);
                }
            }
        } else {
            for (int i = 0; i < adapter.getCount(); i++) {
                MessageData data = adapter.getItem(i);
                if (!data.read) {
                    data.read = true;
                    MessageUserDB.update(getActivity(), data, true);
                }
            }
        }
        refreshData();
    }

    /**
     * Reads all rows of the chosen table ordered by update_time descending, so the newest message
     * comes first, and hands the whole list to the adapter.
     */
    public void refreshData() {
        List<MessageData> items;
        if (msgType == 0) {
            items = MessageSystemDB.queryAll(getActivity(), null, null, "update_time DESC", null);
        } else {
            items = MessageUserDB.queryAll(getActivity(), null, null, "update_time DESC", null);
        }
        adapter.setItems(items);
    }

    /**
     * Builds a query with the user id and the largest update timestamp already stored for this
     * type, then posts it with the system or the user command.
     */
    public void refreshNetwork() {
        ConfigManager configManager = ConfigManager.getInstance(getActivity());
        String userId = configManager.getUserId();

        Activity activity = getActivity();
        // Sends no query when the fragment is detached or its activity is closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (msgType == 0) {
            long timestamp = MessageSystemDB.getMaxTimestamp(getActivity());

            MessageQueryData queryData = new MessageQueryData();
            queryData.userId = userId;
            queryData.timestamp = timestamp;

            // The system reply goes to SystemQueryListener, which reloads on the UI thread; the
            // user reply below reloads directly inside the callback.
            CmdQuerySystemMessage.post(activity, queryData, new SystemQueryListener(this));
        } else {
            long timestamp = MessageUserDB.getMaxTimestamp(activity);

            MessageQueryData queryData = new MessageQueryData();
            queryData.userId = userId;
            queryData.timestamp = timestamp;

            CmdQueryUserMessage.post(activity, queryData, new CmdQueryUserMessage.OnQueryDoneListener() {
                @Override
                public void onQueryDone(List<MessageData> systemMessages) {
                    // The activity is checked again because the reply can arrive after the user
                    // has left the screen.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }

                    refreshData();
                }

                @Override
                public void onQueryFailed(int code) {
                    // NetworkManager turns the failure code into a string resource id, which is
                    // shown as a toast.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        ToastUtils.show(getActivity(), NetworkManager.getErrorMessageId(code));
                    }
                }
            });
        }
    }

    /**
     * Keeps the updater that the tab adapter hands to this page.
     */
    @Override
    public void setCaptionUpdater(TabCaptionUpdater updater) {
        captionUpdater = updater;
    }

    /**
     * Each row shows the title, the date and a red dot. The indices 0..2 used in populateView follow
     * the order returned by getIds.
     */
    public class MessageAdapter extends SingleTypeAdapter<MessageData> {
        /**
         * Formats row dates to the minute on a 24-hour clock; each adapter has its own instance.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        public MessageAdapter(Context context) {
            super(context, R.layout.item_message);
        }

        @Override
        protected int[] getIds() {
            return new int[]{R.id.tv_title, R.id.tv_date, R.id.iv_message_red_point};
        }

        /**
         * Read and unread rows use the same text colors, and only the red dot differs: visible for
         * unread, gone for read. Both branches set the dot, so a row view shown again for another
         * message never keeps the earlier state.
         */
        @Override
        protected void populateView(int position, MessageData data) {
            setText(0, data.title);
            // updateTime is wrapped in a Date and read as milliseconds since the epoch.
            setText(1, dateFormat.format(new Date(data.updateTime)));
            if (data.read) {
                findView(0, TextView.class).setTextColor(getResources().getColor(R.color.message_title_unread));
                findView(1, TextView.class).setTextColor(getResources().getColor(R.color.message_title_read));

                findView(2, ImageView.class).setVisibility(View.GONE);
            } else {
                findView(0, TextView.class).setTextColor(getResources().getColor(R.color.message_title_unread));
                findView(1, TextView.class).setTextColor(getResources().getColor(R.color.message_title_read));

                findView(2, ImageView.class).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Argument key that onCreate reads and that MessageActivity writes when it builds each tab.
     */
    public static final String FIELD_MSG_TYPE = "msg_type";
}
