/*
 * Shows a one-to-one chat with the user passed in the intent. The first load and each
 * pull-to-refresh request a page with flag 0 from the first item's updateTime and put it at the
 * top. A poll that repeats every 10 seconds requests with flag 1 from the last item's updateTime
 * and appends. Both paths sort the page, skip msgIds already present and write into mMessages, the
 * list the adapter was built on. Sending posts the text and appends the message the server
 * returns. Ban and unban post a follow operation and mirror it in FollowUserDB, which decides
 * which of the two buttons is shown.
 */
package velnelia.fishgame.ui.user;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.data.InternalData;
import velnelia.fishgame.db.FollowUserDB;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdFollowOper;
import velnelia.fishgame.network.command.CmdGetFollowMessage;
import velnelia.fishgame.network.command.CmdReportFollowMessage;
import velnelia.fishgame.network.data.FollowInfo;
import velnelia.fishgame.network.data.FollowMessage;
import velnelia.fishgame.network.data.FollowOper;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.utils.ImageLoaderUtils;
import velnelia.fishgame.utils.TimeUtils;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

public class UserChatActivity extends BaseActivity {

    /**
     * Intent extra key for the FollowInfo of the chat partner, read as a Serializable; if it is
     * missing, onCreate finishes the activity before any list or timer is set up.
     */
    public static final String FIELD_USER = "user";

    /**
     * Largest gap in milliseconds between neighbouring messages for which the adapter hides the
     * later message's timestamp.
     */
    public static final long NEAR_TIME_DURATION = 60 * 1000;

    FollowInfo mFollowUser;

    private Handler mHandler;
    private Runnable mRefreshTask;
    private LinearLayoutManager mLayoutManager;

    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView mMessageList;
    private FollowMessageItemAdapter mAdapter;
    /**
     * Read once in onCreate and stamped as fromId on every outgoing message.
     */
    String mSelfUserId;
    /**
     * Backing list handed to the adapter: history is inserted at index 0 and polled messages at
     * the end, and both merge loops scan it by msgId to skip duplicates.
     */
    private List<FollowMessageItem> mMessages = new ArrayList<>();
    /**
     * Set only by refreshFirst so that just the first page to arrive scrolls the list to its last
     * item; later history pages leave the scroll position alone.
     */
    private boolean mRefreshMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_chat);
        mFollowUser = (FollowInfo) getIntent().getSerializableExtra(FIELD_USER);
        // Without a partner every request would dereference mFollowUser, so the screen closes at
        // once and mHandler stays null.
        if (mFollowUser == null) {
            finish();
            return;
        }
        String.format("onCreate: mFollowUser: %s", mFollowUser);
        mSelfUserId = ConfigManager.getInstance(this).getUserId();

        viewFinder.setText(R.id.tv_title, mFollowUser.username);
        mMessageList = viewFinder.find(R.id.list);
        mLayoutManager = new LinearLayoutManager(this);
        mMessageList.setLayoutManager(mLayoutManager);
        mAdapter = new FollowMessageItemAdapter(mMessages);
        mMessageList.setAdapter(mAdapter);

        // Captures the item at the pressed position so the menu callback copies that message's
        // text even if the list changes while the menu is open.
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            FollowMessageItem item = mAdapter.getItem(position);
            PopupMenu menu = new PopupMenu(UserChatActivity.this, view, Gravity.CENTER);
            menu.getMenuInflater().inflate(R.menu.chat_list_menu, menu.getMenu());
            // The shared chat menu has a recall entry that this screen always hides, so copy is
            // the only action handled below.
            menu.getMenu().findItem(R.id.menu_recall_message).setVisible(false);
            menu.setOnMenuItemClickListener(menuItem -> {
                // The item is looked up at long-press time, so later list changes do not shift it.

                switch (menuItem.getItemId()) {
                    case R.id.menu_copy:
                        ToastUtils.show(UserChatActivity.this, R.string.hint_copied_to_clipboard);
                        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Message", item.message.message);
                        manager.setPrimaryClip(clip);
                        break;
                    default:
                        break;
                }
                return true;
            });

            menu.show();
            return true;
        });

        // Keep the latest message in view when the list shrinks (e.g. the keyboard opens)
        mMessageList.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // A smaller bottom edge means the view was shortened, for example by the soft
            // keyboard.
            if (bottom < oldBottom) {
                // Deferred by 100 ms instead of scrolling inside the layout callback itself; the
                // count is checked again because the list may be empty by then.
                mMessageList.postDelayed(() -> {
                    if (mAdapter.getItemCount() > 0) {
                        mMessageList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                    }
                }, 100);
            }
        });

        viewFinder.onClick(R.id.btn_send, (view) -> sendMessage());
        viewFinder.onClick(R.id.btn_ban_user, this::confirmBan);
        viewFinder.onClick(R.id.btn_unban_user, this::confirmUnban);
        mSwipeRefresh = viewFinder.find(R.id.swipe);
        // Pulling down asks for the page before the first item currently shown.
        mSwipeRefresh.setOnRefreshListener(this::refreshNext);

        // Clears the list and requests the first page before the poll timer starts.
        refreshFirst();

        mHandler = new Handler();
        // Re-posts itself after each poll, so polling continues every 10 seconds until onDestroy
        // removes it.
        mRefreshTask = new Runnable() {
            @Override
            public void run() {
                pollMessages();
                mHandler.postDelayed(this, 10 * 1000);
            }
        };
        // The first poll runs 10 seconds after creation, not immediately, since refreshFirst has
        // just fetched the latest page.
        mHandler.postDelayed(mRefreshTask, 10 * 1000);
        refreshBanButtons();
    }

    @Override
    protected void onDestroy() {
        // mHandler is null when onCreate finished early for a missing partner.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRefreshTask);
        }
        super.onDestroy();
    }

    private void sendMessage() {
        // Ignores rapid repeat taps so a double tap does not post the same text twice.
        if (UiUtils.isFastClick()) {
            return;
        }
        String text = viewFinder.getEditText(R.id.edit_content);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The field is cleared before the request returns, so text whose send fails is not kept in
        // the input.
        viewFinder.setText(R.id.edit_content, "");
        // Fetches newer incoming messages before the outgoing one is posted.
        pollMessages();

        FollowMessage message = new FollowMessage();
        message.fromId = mSelfUserId;
        message.toId = mFollowUser.userId;
        message.message = text;
        // On success the callback receives the server's copy of the message, which carries the
        // msgId and updateTime used later for duplicate checks and timestamps.
        CmdReportFollowMessage.post(UserChatActivity.this, message, (errorCode, result) -> {
            if (errorCode != 0) {
                showToast(NetworkManager.getErrorMessageId(errorCode));
                return;
            }
            FollowMessageItem item = new FollowMessageItem();
            item.message = result;
            item.itemType = FollowMessageItem.SEND_TEXT;
            // Appended through the adapter and shown as a sent row no matter what fromId the
            // result holds.
            mAdapter.addData(item);
            mMessageList.scrollToPosition(mAdapter.getItemCount() - 1);
        });
    }

    private void banUser() {
        String selfUserId = ConfigManager.getInstance(this).getUserId();
        FollowOper oper = new FollowOper();
        // Sent with the current time as updateTime; on success the same value 3 is the record type
        // stored in FollowUserDB.
        oper.operType = 3;
        oper.selfId = selfUserId;
        oper.otherId = mFollowUser.userId;
        oper.updateTime = System.currentTimeMillis();
        // The result is handled inside runOnUiThread because it touches views and finishes the
        // activity.
        CmdFollowOper.post(getApplicationContext(), oper, errorCode -> {
            this.runOnUiThread(() -> {
                if (errorCode == 0) {
                    ToastUtils.show(this, R.string.user_follow_oper_ok);
                    FollowUserDB.insert(this, 3, mFollowUser);
                    // The chat closes after a successful ban, so the buttons are not refreshed
                    // here.
                    finish();
                } else {
                    showToast(NetworkManager.getErrorMessageId(errorCode));
                }
            });
        });
    }

    private void confirmBan() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.user_follow_sure_to_ban);
        builder.setPositiveButton((dialog, which) -> {
            banUser();
            dialog.dismiss();
        });
        builder.setNegativeButton((dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    private void unbanUser() {
        String selfUserId = ConfigManager.getInstance(this).getUserId();
        FollowOper oper = new FollowOper();
        // The matching local step on success deletes the record of type 3 for this user.
        oper.operType = 4;
        oper.selfId = selfUserId;
        oper.otherId = mFollowUser.userId;
        oper.updateTime = System.currentTimeMillis();
        CmdFollowOper.post(getApplicationContext(), oper, errorCode -> {
            this.runOnUiThread(() -> {
                if (errorCode == 0) {
                    ToastUtils.show(this, R.string.user_follow_oper_ok);
                    FollowUserDB.deleteByUserId(this, 3, mFollowUser.userId);
                    // Re-reads the local database so the ban button reappears.
                    refreshBanButtons();
                } else {
                    showToast(NetworkManager.getErrorMessageId(errorCode));
                }
            });
        });
    }

    private void confirmUnban() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(R.string.user_follow_sure_to_unban);
        builder.setPositiveButton((dialog, which) -> {
            unbanUser();
            dialog.dismiss();
        });
        builder.setNegativeButton((dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    private void pollMessages() {
        // With an empty list the poll sends 0 as its start time.
        long updateTime = 0;
        if (mMessages.size() > 0) {
            updateTime = mMessages.get(mMessages.size() - 1).message.updateTime;
        }
        // Flag 1 with the last item's time requests what follows it; the callback runs off the UI
        // thread and may pass null, which leaves the list unchanged.
        CmdGetFollowMessage.post(this, mFollowUser.userId, updateTime, 1, followMessageList -> {
            runOnUiThread(() -> {
                if (followMessageList != null) {
                    // Ascending order so each new item is appended after the one before it.
                    Collections.sort(followMessageList, (lhs, rhs) -> Long.compare(lhs.updateTime, rhs.updateTime));

                    // Measured before new items are added: with 20 items and position 19 the list
                    // follows the new messages; scrolled up to position 12 it stays put. The count
                    // check covers an empty list, where the position is -1.
                    int position = mLayoutManager.findLastCompletelyVisibleItemPosition();
                    boolean lastItemVisible = position >= (mAdapter.getItemCount() - 1) && mAdapter.getItemCount() > 0;
                    String.format("position: %d, mAdapter.getItemCount(): %d, lastItemVisible: %b", position, mAdapter.getItemCount(), lastItemVisible);

                    for (FollowMessage followMessage : followMessageList) {
                        // Skip messages that are already in the list
                        boolean double_data = false;
                        for (FollowMessageItem item : mMessages) {
                            if (item.message.msgId == followMessage.msgId) {
                                double_data = true;
                                break;
                            }
                        }
                        if (double_data) {
                            continue;
                        } else {
                            FollowMessageItem item = new FollowMessageItem();
                            item.message = followMessage;
                            // A message is a received row only when its fromId equals the
                            // partner's userId; any other sender, including a null fromId, becomes
                            // a sent row.
                            item.itemType = TextUtils.equals(followMessage.fromId, mFollowUser.userId) ? FollowMessageItem.RECV_TEXT : FollowMessageItem.SEND_TEXT;
                            mMessages.add(item);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    if (lastItemVisible) {
                        mMessageList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                    }
                }
            });
        });

    }

    private void refreshBanButtons() {
        // Reads only the local FollowUserDB, so the buttons show what this device has recorded.
        if (FollowUserDB.isBannedUser(this, mFollowUser.userId)) {
            viewFinder.setVisibility(R.id.btn_ban_user, View.GONE);
            viewFinder.setVisibility(R.id.btn_unban_user, View.VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.btn_ban_user, View.VISIBLE);
            viewFinder.setVisibility(R.id.btn_unban_user, View.GONE);
        }
    }

    private void refreshFirst() {
        // Clearing first makes refreshNext send 0 as its start time and lets mRefreshMore scroll
        // once the first page arrives.
        mRefreshMore = true;
        mMessages.clear();
        mAdapter.notifyDataSetChanged();
        refreshNext();
    }

    private void refreshNext() {
        long updateTime = 0;
        // The oldest item is at index 0 because history is inserted at the top.
        if (mMessages.size() != 0) {
            FollowMessageItem item = mMessages.get(0);
            updateTime = item.message.updateTime;
            String.format("refreshNext: first item: %s", item);
        }
        String.format("refreshNext: updateTime: %d", updateTime);
        // Flag 0 asks for the page before updateTime; the spinner is stopped before the null check
        // so it never stays spinning on a failed request.
        CmdGetFollowMessage.post(this, mFollowUser.userId, updateTime, 0, followMessageList -> {
            runOnUiThread(() -> {
                mSwipeRefresh.setRefreshing(false);

                if (followMessageList == null) {
                    return;
                }

                // Sorted newest first because each item is inserted at index 0: times [10, 30, 20]
                // sort to [30, 20, 10] and are inserted as [30], [20, 30], [10, 20, 30], ahead of
                // what was already in the list.
                Collections.sort(followMessageList, (lhs, rhs) -> Long.compare(rhs.updateTime, lhs.updateTime));

                for (FollowMessage followMessage : followMessageList) {
                    // Skip messages that are already in the list
                    boolean double_data = false;
                    for (FollowMessageItem item : mMessages) {
                        if (item.message.msgId == followMessage.msgId) {
                            double_data = true;
                            break;
                        }
                    }
                    if (double_data) {
                        continue;
                    } else {
                        FollowMessageItem item = new FollowMessageItem();
                        item.message = followMessage;
                        item.itemType = TextUtils.equals(followMessage.fromId, mFollowUser.userId) ? FollowMessageItem.RECV_TEXT : FollowMessageItem.SEND_TEXT;
                        String.format("refreshNext: item: followMessage.fromId: %s , mFollowUser.userId: %s, item.itemType: %d",
                                followMessage.fromId,
                                mFollowUser.userId,
                                item.itemType);
                        mMessages.add(0, item);
                    }
                }
                // Uses the adapter count, which already includes the new items, so an empty first
                // page keeps mRefreshMore set until a page with messages arrives.
                if (mRefreshMore && mAdapter.getItemCount() > 0) {
                    mRefreshMore = false;
                    mMessageList.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                }
                mAdapter.notifyDataSetChanged();
            });
        });
    }

    /**
     * Wraps one message with the view type the adapter uses to choose its layout.
     */
    public static class FollowMessageItem implements MultiItemEntity {
        /**
         * Values that also serve as view type keys: SEND_TEXT uses the sent layout and RECV_TEXT
         * the received layout.
         */
        public static final int SEND_TEXT = 1;
        public static final int RECV_TEXT = 100;

        public int itemType;
        public FollowMessage message;

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    /**
     * Inner class because binding reads mFollowUser and the activity's strings and avatar file.
     */
    public class FollowMessageItemAdapter extends BaseMultiItemQuickAdapter<FollowMessageItem, BaseViewHolder> {

        public FollowMessageItemAdapter(List<FollowMessageItem> data) {
            super(data);
            addItemType(FollowMessageItem.SEND_TEXT, R.layout.item_chat_sent_message);
            addItemType(FollowMessageItem.RECV_TEXT, R.layout.item_chat_received_message);
        }

        @Override
        protected void convert(BaseViewHolder helper, FollowMessageItem item) {
            ConfigManager.getInstance(helper.itemView.getContext()).getUserId();
            String.format("position: %d, item: %s", helper.getAdapterPosition(), item.message.toString());

            // The first row always shows its time; every other row compares with the row above it.
            if (helper.getAdapterPosition() != 0) {
                FollowMessageItem prevItem = getItem(helper.getAdapterPosition() - 1);
                long timeDiff = item.message.updateTime - prevItem.message.updateTime;
                String.format("timeDiff: %d", timeDiff);

                // Example: a message 45 000 ms after the previous one is within 60 000 and hides
                // its timestamp, while a gap of 90 000 ms shows it.
                if (timeDiff <= NEAR_TIME_DURATION) {
                    helper.setVisible(R.id.timestamp, false);
                } else {
                    helper.setVisible(R.id.timestamp, true);
                    helper.setText(R.id.timestamp, TimeUtils.getHumanizedTimeFullText(helper.itemView.getContext(), item.message.updateTime));
                }

            } else {
                helper.setVisible(R.id.timestamp, true);
                helper.setText(R.id.timestamp, TimeUtils.getHumanizedTimeFullText(helper.itemView.getContext(), item.message.updateTime));
            }

            switch (helper.getItemViewType()) {
                case FollowMessageItem.SEND_TEXT:
                    helper.setVisible(R.id.progress_bar, false);
                    helper.setVisible(R.id.tv_delivered, false);
                    // Empty text is rendered as a recalled message in place of the bubble.
                    if (TextUtils.isEmpty(item.message.message)) {
                        helper.setGone(R.id.layout_message, true);
                        helper.setVisible(R.id.layout_recall_message, true);
                        helper.setText(R.id.tv_recall_message, getString(R.string.chat_hint_message_recalled_by_yourself));
                    } else {
                        helper.setGone(R.id.layout_recall_message, true);
                        helper.setVisible(R.id.layout_message, true);
                        helper.setText(R.id.tv_chatcontent, item.message.message);
                    }

                    // The own avatar is decoded from the local file on every bind; if decoding
                    // throws, the view keeps whatever image it already held.
                    File file = InternalData.getAvatarFile(UserChatActivity.this);
                    if (!file.exists()) {
                        helper.setImageResource(R.id.iv_userhead, R.drawable.ic_avatar_default);
                    } else {
                        try {
                            helper.setImageBitmap(R.id.iv_userhead, BitmapFactory.decodeFile(file.getAbsolutePath()));
                        } catch (Exception ignored) {
                        }
                    }
                    break;
                case FollowMessageItem.RECV_TEXT:
                    if (TextUtils.isEmpty(item.message.message)) {
                        helper.setGone(R.id.layout_message, true);
                        helper.setVisible(R.id.layout_recall_message, true);
                        // The partner's username fills the placeholder in the recalled-by-user
                        // string.
                        helper.setText(R.id.tv_recall_message, String.format(getString(R.string.chat_hint_message_recalled_by_user), mFollowUser.username));
                    } else {
                        helper.setGone(R.id.layout_recall_message, true);
                        helper.setVisible(R.id.layout_message, true);
                        helper.setText(R.id.tv_chatcontent, item.message.message);
                    }

                    // Without a picUrl the default avatar is set, and it is also the placeholder
                    // while a remote avatar loads.
                    if (TextUtils.isEmpty(mFollowUser.picUrl)) {
                        helper.setImageResource(R.id.iv_userhead, R.drawable.ic_avatar_default);
                    } else {
                        ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(mFollowUser.picUrl), (ImageView) helper.getView(R.id.iv_userhead), 0, R.drawable.ic_avatar_default);
                    }
                    break;
            }
        }
    }
}
