/*
 * Shows one group's chat as a scrolling list of messages. It loads older history on
 * pull-to-refresh, polls every 10 seconds for newer messages, and sends typed text under a
 * cooldown and a duplicate check. onViewCreated wires the adapter, the click handlers and the "@"
 * mention watcher, then calls reloadMessages and starts the poll loop. messageItems is the list
 * both loaders change on the UI thread, kept oldest first by updateTime: its first item anchors
 * queries for older messages, and its last anchors queries for newer ones and the saved query
 * time. GroupMessageItemAdapter draws each entry with the sent or received layout and hides
 * timestamps for messages that follow the previous one within a minute.
 */
package velnelia.fishgame.ui.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.game.data.GroupMessage;
import velnelia.fishgame.game.utils.StringUtils;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.FollowManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.OnSimpleDone;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.command.CmdGetGroupMessage;
import velnelia.fishgame.network.command.CmdRecallMessage;
import velnelia.fishgame.network.command.CmdReportGroupMessage;
import velnelia.fishgame.network.data.FollowInfo;
import velnelia.fishgame.network.data.RecallMessageData;
import velnelia.fishgame.network.request.QueryGroupMessage;
import velnelia.fishgame.ui.base.DialogFragment;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.ImageLoaderUtils;
import velnelia.fishgame.utils.TimeUtils;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

/**
 * 群聊界面
 *
 */

public class GroupChatFragment extends DialogFragment {

    /**
     * The spacing is checked in whole seconds using integer division, so 4999 ms since the last
     * send gives 4 and the send is refused, while 5000 ms gives 5 and passes.
     */
    public static final int CHAT_SPAM_DURATION = 5; // 每句话发送至少间隔5秒
    /**
     * One minute in milliseconds, compared in convert against the updateTime difference between a
     * row and the row above it.
     */
    public static final long NEAR_TIME_DURATION = 1 * 60 * 1000; // 60秒之内的聊天记录显示在一起
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    public static final String FIELD_GROUP_TYPE = "FIELD_GROUP_TYPE";
    public static final String FIELD_GROUP_ID = "FIELD_GROUP_ID";
    public static final String FIELD_TITLE = "FIELD_TITLE";
    /**
     * These defaults stay in effect when no arguments are set. groupType 1 makes saveLastQueryTime
     * store the time under groupId; any other type stores it under -1.
     */
    private int groupType = 1;
    private int groupId = 0;
    private String title = "";
    /**
     * Read from ConfigManager in onViewCreated. Messages whose fromId equals it are shown as sent,
     * and it is the sender in reports and recalls.
     */
    private String userId;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private GroupMessageItemAdapter messageAdapter;
    /**
     * Backing list handed to messageAdapter. The loaders change it directly and then call a notify
     * method, so it must stay in ascending updateTime order.
     */
    private List<GroupMessageItem> messageItems = new ArrayList<>();

    /**
     * Runs pollRunnable every 10 seconds; onDestroyView removes the pending callback.
     */
    private Handler handler;
    private Runnable pollRunnable;

    /**
     * Starting at 0 means the first send passes the spacing check, since now minus 0 is huge. It
     * is updated only after a successful send, so failed sends do not start the cooldown.
     */
    private long lastSendTime = 0;
    /**
     * Compared case-insensitively in sendMessage to refuse repeating the same text within 5
     * minutes.
     */
    private String lastSentText = "";

    /**
     * Set by reloadMessages so the first load of history jumps to the bottom. It is cleared only
     * once the list holds at least one item, so an empty first load leaves it set for the next
     * load.
     */
    private boolean pendingScrollToBottom;

    /**
     * Replaced with a fresh adapter each time the mention dialog opens.
     */
    private AtUserItemAdapter atUserAdapter;

    private TextWatcher inputWatcher;

    public GroupChatFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment GroupChatFragment.
     */
    public static GroupChatFragment newInstance(int groupType, int groupId, String title) {
        // Values go into the arguments Bundle, which Android restores when it recreates the
        // fragment, so onCreate can always read them back.
        GroupChatFragment fragment = new GroupChatFragment();
        Bundle args = new Bundle();
        args.putInt(FIELD_GROUP_TYPE, groupType);
        args.putInt(FIELD_GROUP_ID, groupId);
        args.putString(FIELD_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Fallbacks match the field defaults. title becomes null if the key is absent.
            groupType = getArguments().getInt(FIELD_GROUP_TYPE, 1);
            groupId = getArguments().getInt(FIELD_GROUP_ID, 0);
            title = getArguments().getString(FIELD_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_group_chat, container, false);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops the 10-second poll so loadNewerMessages is not called after the view is gone. The
        // handler is created in onViewCreated.
        handler.removeCallbacks(pollRunnable);
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConfigManager configManager = ConfigManager.getInstance(getContext());
        userId = configManager.getUserId();
        finder.setText(R.id.tv_title, title);
        recyclerView = finder.find(R.id.list);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter is built over messageItems itself, so any change to that list must be
        // followed by a notify call before it shows.
        messageAdapter = new GroupMessageItemAdapter(messageItems);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.addChildClickViewIds(R.id.iv_userhead);
        messageAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                GroupMessageItem item = (GroupMessageItem) adapter.getItem(position);
                if (view.getId() == R.id.iv_userhead) {
                    // Messages whose fromId is "server", in any case, have no user profile, so
                    // tapping their avatar does nothing.
                    if (!item.message.fromId.equalsIgnoreCase("server")) {
                        if (getContext() != null) {
                            UserInfoDialog.createDialog(getContext(), item.message.fromId).show();
                        }
                    }
                }
            }
        });

        messageAdapter.addChildLongClickViewIds(R.id.iv_userhead);
        messageAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                GroupMessageItem item = (GroupMessageItem) adapter.getItem(position);
                if (view.getId() == R.id.iv_userhead) {
                    // A long press on an avatar inserts "@name " at the cursor; the true flag adds
                    // the "@" prefix because none has been typed.
                    insertAtUsername(item.message.fromUserName, true);
                    return true;
                }
                return false;
            }
        });

        messageAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {

                final PopupMenu popupMenu = new PopupMenu(getContext(), view, Gravity.CENTER);
                popupMenu.getMenuInflater().inflate(R.menu.chat_list_menu, popupMenu.getMenu());
                final GroupMessageItem item = (GroupMessageItem) adapter.getItem(position);
                // 对于用户自己发送的消息，可以执行撤回操作
                if (item.itemType == GroupMessageItem.SEND_TEXT && !TextUtils.isEmpty(item.message.message)) {
                    popupMenu.getMenu().findItem(R.id.menu_recall_message).setVisible(true);
                } else {
                    popupMenu.getMenu().findItem(R.id.menu_recall_message).setVisible(false);
                }
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.menu_copy) {
                            // The toast is shown first, then the message text is placed on the
                            // clipboard as plain text.
                            ToastUtils.show(getActivity(), R.string.hint_copied_to_clipboard);
                            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText("Message", item.message.message);
                            clipboard.setPrimaryClip(clip);
                        }
                        if (menuItem.getItemId() == R.id.menu_recall_message) {
                            RecallMessageData data = new RecallMessageData();
                            data.msgId = item.message.msgId;
                            data.userId = userId;
                            // The result is handled inside runOnUiThread, and it is dropped when
                            // the fragment no longer has an activity.
                            CmdRecallMessage.post(getContext(), data, new OnSimpleDone() {
                                @Override
                                public void onQueryDone(int errCode) {
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (errCode != 0) {
                                                ToastUtils.show(getActivity(), NetworkManager.getErrorMessageId(errCode));
                                                return;
                                            }
                                            // Blanking the text locally turns the item into a
                                            // recall notice on the next bind, without reloading
                                            // from the server.
                                            item.message.message = "";
                                            messageAdapter.notifyDataSetChanged();
                                            ToastUtils.show(getActivity(), R.string.hint_message_recall_success);
                                        }
                                    });
                                }
                            });
                        }
                        return true;
                    }
                });
                popupMenu.show();
                return true;
            }
        });

        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // When the list's bottom edge moves up, its visible height has shrunk. After 100
                // ms, so the new layout has settled, it scrolls to the last message to keep it in
                // view.
                if (bottom < oldBottom) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (messageAdapter.getItemCount() > 0) {
                                recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                            }
                        }
                    }, 100);
                }
            }
        });
        finder.onClick(R.id.btn_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });

        refreshLayout = finder.find(R.id.swipe);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh fetches older history, not newer messages; newer ones come from
                // the poll.
                loadOlderMessages();
            }
        });

        inputWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                String.format("beforeTextChanged: %s", s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String.format("onTextChanged: %s, start: %d, before: %d, count: %d", s, start, before, count);
                // inserted is exactly the characters added by this change. Typing a lone "@" opens
                // the dialog, while pasting "@bob" gives "@bob" and does not; a deletion gives an
                // empty string.
                CharSequence inserted = s.toString().substring(start, start + count);
                String.format("onTextChanged: inserted: %s", inserted);
                if ("@".contentEquals(inserted)) {
                    showAtUserDialog();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String.format("afterTextChanged: %s", s);
            }
        };
        finder.editText(R.id.edit_content).addTextChangedListener(inputWatcher);

        // Must come after messageAdapter is created, because reloadMessages calls
        // notifyDataSetChanged on it.
        reloadMessages();

        handler = new Handler();
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                loadNewerMessages();
                // Reschedules itself, so polling repeats every 10 seconds until onDestroyView
                // removes it.
                handler.postDelayed(this, 10000L);
            }
        };
        handler.postDelayed(pollRunnable, 10000L);

        // If the initial load has not returned yet, messageItems is empty and the current time is
        // stored.
        saveLastQueryTime();
    }

    private void insertAtUsername(String username, boolean insertWhole) {
        final EditText editText = finder.editText(R.id.edit_content);
        String.format("insertAtUsername: %s", username);
        String textToInsert = String.format("%s%s ", insertWhole ? "@" : "", username);
        String.format("insertAtUsername: textToInsert: %s", textToInsert);

        // A selection index of -1 (no cursor) is clamped to 0, and min/max handle a selection made
        // backwards.
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editText.getText().replace(Math.min(start, end), Math.max(start, end),
                textToInsert, 0, textToInsert.length());
    }

    /**
     * Lists the followed users from FollowManager in a bottom sheet. Picking one inserts the name
     * without "@", since the typed "@" already precedes it, and then closes the sheet.
     */
    private void showAtUserDialog() {
        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.dialog_chat_at_users);
        atUserAdapter = new AtUserItemAdapter();
        atUserAdapter.setList(FollowManager.getFollowUser(getContext()));
        String.format("showAtUserDialog: item count: %d", atUserAdapter.getItemCount());
        RecyclerView lv = dialog.findViewById(R.id.list);
        lv.setLayoutManager(new LinearLayoutManager(getContext()));
        lv.setAdapter(atUserAdapter);

        atUserAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                if (adapter instanceof AtUserItemAdapter) {
                    AtUserItemAdapter adapter1 = (AtUserItemAdapter) adapter;
                    FollowInfo followInfo = (FollowInfo) adapter1.getItem(position);
                    insertAtUsername(followInfo.username, false);
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }


    /**
     * The checks run in order: fast click, login, blank text, 5-second spacing, then the same text
     * within 5 minutes. For example, the same text 200 s after the last send passes the spacing
     * check (200 ≥ 5) but is refused as a duplicate (200 < 300).
     */
    private void sendMessage() {
        if (UiUtils.isFastClick()) {
            return;
        }

        ConfigManager configManager = ConfigManager.getInstance(getContext());
        if (!configManager.isLogined()) {
            ToastUtils.show(getActivity(), R.string.chat_hint_unlogin_user_not_send_message);
            return;
        }

        String sendText = finder.getEditText(R.id.edit_content);
        if (StringUtils.isBlank(sendText)) {
            return;
        }

        long timeNow = System.currentTimeMillis();
        if ((timeNow - lastSendTime) / 1000 < CHAT_SPAM_DURATION) {
            ToastUtils.show(getActivity(), R.string.chat_hint_send_message_frequently);
            return;
        }

        if (sendText.equalsIgnoreCase(lastSentText) && (timeNow - lastSendTime) / 1000 < 5 * 60) {
            ToastUtils.show(getActivity(), R.string.chat_hint_not_spam);
            return;
        }

        // Pulls in newer messages from others before posting, so the list catches up before the
        // sent item is appended.
        loadNewerMessages();

        final GroupMessage message = new GroupMessage();
        message.fromId = userId;
        message.groupId = groupId;
        message.groupType = groupType;
        message.message = sendText;
        CmdReportGroupMessage.post(getContext(), message, new OnSimpleQueryDone<GroupMessage>() {
            @Override
            public void onQueryDone(int errCode, GroupMessage response) {
                if (errCode != 0) {
                    ToastUtils.show(getActivity(), NetworkManager.getErrorMessageId(errCode));
                    return;
                }
                // The input is cleared and the cooldown and duplicate state are recorded only
                // after errCode 0.
                finder.setText(R.id.edit_content, "");
                lastSendTime = System.currentTimeMillis();
                lastSentText = sendText;

                GroupMessageItem messageItem = new GroupMessageItem();
                messageItem.message = response;
                messageItem.itemType = GroupMessageItem.SEND_TEXT;
                // The server's returned message is appended as a sent item. Later polls skip any
                // message whose msgId is already in messageItems.
                messageAdapter.addData(messageItem);
                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        });

    }


    /**
     * Stores the newest item's updateTime, or the current time when the list is empty. Groups of
     * type 1 are keyed by groupId; every other type shares the single key -1.
     */
    private void saveLastQueryTime() {
        long timeStamp;
        if (messageItems.size() > 0) {
            GroupMessageItem lastItem = messageItems.get(messageItems.size() - 1);
            timeStamp = lastItem.message.updateTime;
        } else {
            timeStamp = System.currentTimeMillis();
        }
        DataManager dataManager = DataManager.getInstance(getContext());
        if (groupType == 1) {
            dataManager.setLastGroupChatQueryTime(groupId, timeStamp);
        } else {
            dataManager.setLastGroupChatQueryTime(-1, timeStamp);
        }
    }

    /**
     * Empties the list and refreshes the adapter before loading, so loadOlderMessages starts with
     * updateTime 0 and pendingScrollToBottom set.
     */
    private void reloadMessages() {
        pendingScrollToBottom = true;
        messageItems.clear();
        messageAdapter.notifyDataSetChanged();
        loadOlderMessages();
    }

    /**
     * dir 1 with the last item's updateTime asks for messages after it; updateTime is 0 when the
     * list is empty. Results are sorted ascending and appended, and any msgId already present is
     * skipped by a linear scan of messageItems.
     */
    private void loadNewerMessages() {
        long updateTime = 0;
        if (messageItems.size() > 0) {
            updateTime = messageItems.get(messageItems.size() - 1).message.updateTime;
        }

        QueryGroupMessage data = new QueryGroupMessage();
        data.groupType = groupType;
        data.groupId = groupId;
        data.updateTime = updateTime;
        data.dir = 1; // 最新的
        CmdGetGroupMessage.post(getContext(), data, new CmdGetGroupMessage.OnQueryDoneListener() {
            @Override
            public void onQueryDone(final List<GroupMessage> messageList) {
                // The fragment has no activity, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null list leaves everything unchanged, including the saved query time.
                        if (messageList == null) {
                            return;
                        }
                        Collections.sort(messageList, new Comparator<GroupMessage>() {
                            @Override
                            public int compare(GroupMessage lhs, GroupMessage rhs) {
                                return Long.compare(lhs.updateTime, rhs.updateTime);
                            }
                        });

                        // Measured before new items are added, so it records whether the user was
                        // at the end. For example, with 20 items and position 19 fully visible it
                        // is true; after scrolling up to position 12 it is false. An empty list
                        // gives false.
                        int position = layoutManager.findLastCompletelyVisibleItemPosition();
                        boolean lastItemVisible = position >= messageAdapter.getItemCount() - 1 && messageAdapter.getItemCount() > 0;
                        String.format("position: %d, mAdapter.getItemCount(): %d, lastItemVisible: %b", position, messageAdapter.getItemCount(), lastItemVisible);
                        for (GroupMessage message : messageList) {
                            boolean existed = false;
                            for (GroupMessageItem item : messageItems) {
                                if (item.message.msgId == message.msgId) {
                                    existed = true;
                                    break;
                                }
                            }
                            if (!existed) {
                                GroupMessageItem messageItem = new GroupMessageItem();
                                messageItem.message = message;
                                // Own messages, where fromId matches userId, use the sent layout;
                                // all others use the received layout.
                                messageItem.itemType = TextUtils.equals(message.fromId, userId) ? GroupMessageItem.SEND_TEXT : GroupMessageItem.RECV_TEXT;
                                messageItems.add(messageItem);
                            }
                        }
                        saveLastQueryTime();

                        messageAdapter.notifyDataSetChanged();

                        if (lastItemVisible) {
                            recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
                        }
                    }
                });

            }
        });
    }

    /**
     * dir 0 with the first item's updateTime asks for messages before it; updateTime is 0 when the
     * list is empty, as on the initial load.
     */
    private void loadOlderMessages() {
        long updateTime = 0;
        if (messageItems.size() == 0) {
            updateTime = 0;
        } else {
            GroupMessageItem firstItem = messageItems.get(0);
            updateTime = firstItem.message.updateTime;

            String.format("refreshNext: first item: %s", firstItem);
        }
        String.format("refreshNext: updateTime: %d", updateTime);

        QueryGroupMessage data = new QueryGroupMessage();
        data.groupType = groupType;
        data.groupId = groupId;
        data.updateTime = updateTime;
        data.dir = 0;
        CmdGetGroupMessage.post(getContext(), data, new CmdGetGroupMessage.OnQueryDoneListener() {
            @Override
            public void onQueryDone(final List<GroupMessage> messageList) {
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped before the null check, so it also stops when the
                        // query fails.
                        refreshLayout.setRefreshing(false);

                        if (messageList == null) {
                            return;
                        }

                        // Sorted newest first, so inserting each message at index 0 leaves the
                        // list oldest first. For example, times 30, 10, 20 sort to 30, 20, 10, and
                        // front insertion yields 10, 20, 30 ahead of the existing items.
                        Collections.sort(messageList, new Comparator<GroupMessage>() {
                            @Override
                            public int compare(GroupMessage lhs, GroupMessage rhs) {
                                return Long.compare(rhs.updateTime, lhs.updateTime);
                            }
                        });

                        int insertCount = 0;
                        for (GroupMessage message : messageList) {
                            boolean existed = false;
                            for (GroupMessageItem item : messageItems) {
                                if (item.message.msgId == message.msgId) {
                                    existed = true;
                                    break;
                                }
                            }
                            if (!existed) {
                                GroupMessageItem messageItem = new GroupMessageItem();
                                messageItem.message = message;
                                messageItem.itemType = TextUtils.equals(message.fromId, userId) ? GroupMessageItem.SEND_TEXT : GroupMessageItem.RECV_TEXT;
                                messageItems.add(0, messageItem);
                                ++insertCount;
                            }
                        }
                        saveLastQueryTime();

                        // On the first load, the list jumps to the last item without animation and
                        // the whole list is rebound.
                        if (pendingScrollToBottom) {
                            if (messageAdapter.getItemCount() > 0) {
                                pendingScrollToBottom = false;
                                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                            }
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            // Notifying only the inserted range keeps the existing rows in place.
                            // Scrolling up 200 pixels then reveals part of the older messages;
                            // with insertCount 0 the insert notice is empty.
                            messageAdapter.notifyItemRangeInserted(0, insertCount);
                            recyclerView.scrollBy(0, -200);
                        }
                    }
                });
            }
        });
    }

    /**
     * Pairs a GroupMessage with its view type. SEND_TEXT and RECV_TEXT are the two types
     * registered with the adapter.
     */
    public static class GroupMessageItem implements MultiItemEntity {
        public static final int SEND_TEXT = 1;
        public static final int RECV_TEXT = 100;

        public int itemType;

        public GroupMessage message;

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Renders messageItems with the sent or received layout, chosen by itemType as registered in
     * the constructor.
     */
    public class GroupMessageItemAdapter extends BaseMultiItemQuickAdapter<GroupMessageItem, BaseViewHolder> {

        public GroupMessageItemAdapter(List<GroupMessageItem> data) {
            super(data);

            this.addItemType(GroupMessageItem.SEND_TEXT, R.layout.item_chat_sent_message);
            this.addItemType(GroupMessageItem.RECV_TEXT, R.layout.item_chat_received_message);
        }

        /**
         * True when the text contains "@", the current user's name and a space, the same form
         * insertAtUsername produces. An empty, recalled text returns false.
         */
        private boolean isMentioned(String content) {
            String userName = ConfigManager.getInstance(getContext()).getUserName();
            return content.contains("@" + userName + " ");
        }

        /**
         * Rebinds the timestamp, content or recall notice, name, avatar and bubble for one row.
         * Each branch sets visibility both ways, because a reused view may still carry the
         * previous row's state.
         */
        @Override
        protected void convert(BaseViewHolder helper, GroupMessageItem item) {
            ConfigManager configManager = ConfigManager.getInstance(helper.itemView.getContext());
            String userId = configManager.getUserId();
            String.format("position: %d, item: %s", helper.getBindingAdapterPosition(), item.message.toString());

            // 对于1分钟内连续发送的消息，不显示时间
            int position = helper.getBindingAdapterPosition();
            // The timestamp is hidden when this message is within a minute of the one above it.
            // For example, 45000 ms after the previous message it is hidden, and at 90000 ms it is
            // shown. The first row always shows its timestamp.
            if (position != 0) {
                GroupMessageItem prev = this.getItem(position - 1);
                long timeDiff = item.message.updateTime - prev.message.updateTime;
                String.format("timeDiff: %d", timeDiff);
                if (timeDiff <= NEAR_TIME_DURATION) {
                    helper.setVisible(R.id.timestamp, false);
                } else {
                    helper.setVisible(R.id.timestamp, true);
                    helper.setText(R.id.timestamp, TimeUtils.getHumanizedTimeFullText(getContext(), item.message.updateTime));
                }

            } else {
                helper.setVisible(R.id.timestamp, true);
                helper.setText(R.id.timestamp, TimeUtils.getHumanizedTimeFullText(getContext(), item.message.updateTime));
            }

            switch (helper.getItemViewType()) {
                case GroupMessageItem.RECV_TEXT:
                    // An empty text means the message was recalled, so a notice naming the sender
                    // replaces the bubble.
                    if (TextUtils.isEmpty(item.message.message)) {
                        // 消息撤回
                        helper.setGone(R.id.layout_message, true);
                        helper.setVisible(R.id.layout_recall_message, true);
                        helper.setText(R.id.tv_recall_message, String.format(getString(R.string.chat_hint_message_recalled_by_user),
                                item.message.fromUserName));
                    } else {
                        helper.setGone(R.id.layout_recall_message, true);
                        helper.setVisible(R.id.layout_message, true);
                        helper.setText(R.id.tv_chatcontent, item.message.message);
                    }
                    helper.setText(R.id.tv_userid, item.message.fromUserName);
                    helper.setVisible(R.id.tv_userid, true);

                    // Other users' avatars load from their picture URL, with the default image
                    // while loading or when no URL is set.
                    if (TextUtils.isEmpty(item.message.fromPicUrl)) {
                        helper.setImageResource(R.id.iv_userhead, R.drawable.ic_avatar_default);
                    } else {
                        ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(item.message.fromPicUrl),
                                (ImageView) helper.getView(R.id.iv_userhead), 0, R.drawable.ic_avatar_default);
                    }

                    // The bubble is highlighted when the message mentions the current user.
                    if (isMentioned(item.message.message)) {
                        helper.setBackgroundResource(R.id.bubble, R.drawable.bg_msg_received_highlight);
                    } else {
                        helper.setBackgroundResource(R.id.bubble, R.drawable.bg_msg_received);
                    }
                    break;
                case GroupMessageItem.SEND_TEXT:
                    // Sent rows enter the list only from server results, so the progress and
                    // delivered indicators stay hidden.
                    helper.setVisible(R.id.progress_bar, false);
                    helper.setVisible(R.id.tv_delivered, false);
                    if (TextUtils.isEmpty(item.message.message)) {
                        // 消息撤回
                        helper.setGone(R.id.layout_message, true);
                        helper.setVisible(R.id.layout_recall_message, true);
                        helper.setText(R.id.tv_recall_message, getString(R.string.chat_hint_message_recalled_by_yourself));
                    } else {
                        helper.setGone(R.id.layout_recall_message, true);
                        helper.setVisible(R.id.layout_message, true);
                        helper.setText(R.id.tv_chatcontent, item.message.message);
                    }

                    // Own avatar comes from the local avatar file rather than a URL. When the file
                    // is missing the default is shown; the early return skips only the decoding
                    // below.
                    File avatarFile = InternalData.getAvatarFile(getContext());
                    if (!avatarFile.exists()) {
                        helper.setImageResource(R.id.iv_userhead, R.drawable.ic_avatar_default);
                        return;
                    }
                    try {
                        String path = avatarFile.getAbsolutePath();
                        // The file is decoded afresh on every bind of a sent row; any exception
                        // leaves the view's current image.
                        Bitmap bmp = BitmapFactory.decodeFile(path);
                        helper.setImageBitmap(R.id.iv_userhead, bmp);
                    } catch (Exception e) {
                        // ignore this error
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Binds each followed user in the mention dialog to a name and an avatar.
     */
    public static class AtUserItemAdapter extends BaseQuickAdapter<FollowInfo, BaseViewHolder> {

        public AtUserItemAdapter() {
            super(R.layout.item_chat_at_user);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, FollowInfo item) {
            helper.setText(R.id.tv_name, item.username);
            ImageView imgAvatar = (ImageView) helper.getView(R.id.img_avatar);
            // Loads the avatar from its URL when one is set, otherwise shows the default image.
            if (!TextUtils.isEmpty(item.picUrl)) {
                String.format("FollowInfoAdapter.update: picUrl: %s", item.picUrl);
                ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(item.picUrl), imgAvatar);
            } else {
                imgAvatar.setImageResource(R.drawable.ic_avatar_default);
            }
        }
    }

}
