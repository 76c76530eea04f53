/*
 * Shows a team's wish award records as a paged list that loads older pages on demand. onCreate
 * reads the team id, wires the adapter's load-more module to refreshNext and sends the first query
 * with cursor 0. refreshNext uses the oldest updateTime already shown as the next cursor and calls
 * loadWishAwards again. Each reply is applied on the UI thread: rows are appended and the
 * load-more module learns whether more pages may exist. Tapping a row opens the wish details, and
 * tapping its sender name opens that user's profile.
 */
package velnelia.fishgame.ui.team;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.WishManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdWishQueryAward;
import velnelia.fishgame.network.data.wish.QueryWishMessage;
import velnelia.fishgame.network.data.wish.WishInfo;
import velnelia.fishgame.network.data.wish.WishMessage;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.ui.wish.WishHelper;
import velnelia.fishgame.ui.wish.WishInfoDialog;
import velnelia.fishgame.utils.ToastUtils;

/**
 * 战队的愿望发放列表
 */

public class TeamWishListActivity extends BaseActivity {

    private RecyclerView wishList;

    private WishAwardAdapter adapter;

    /**
     * Team id from the TEAM_ID extra; it is sent as the query's userId string, so team 42 queries
     * with "42".
     */
    private int teamId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_wish_list);

        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        // 0 is both the extra's default and an invalid team, so a missing extra closes the screen
        // before any view or query is set up.
        if (teamId == 0) {
            finish();
            return;
        }

        wishList = viewFinder.find(R.id.rv_list);
        wishList.setLayoutManager(new LinearLayoutManager(this));

        adapter = new WishAwardAdapter();
        wishList.setAdapter(adapter);
        // Reaching the end of the list calls refreshNext, which requests the page older than the
        // rows already held.
        adapter.getLoadMoreModule().setOnLoadMoreListener(TeamWishListActivity.this::refreshNext);

        // Child clicks fire only for views registered here; without this line the name listener
        // below never runs.
        adapter.addChildClickViewIds(R.id.tv_name);
        adapter.setOnItemChildClickListener((adapter1, view, position) -> {
            WishMessage msg = (WishMessage) adapter1.getItem(position);
            // Rows whose sender id is "server" have no user profile, so a tap on their name is
            // ignored.
            if (view.getId() == R.id.tv_name && !TextUtils.equals(msg.fromId, "server")) {
                UserInfoDialog.createDialog(TeamWishListActivity.this, msg.fromId).show();
            }
        });

        //item项视图的点击事件
        adapter.setOnItemClickListener((adapter12, view, position) ->
                WishInfoDialog.createDialog(TeamWishListActivity.this, (WishMessage) adapter12.getItem(position)).show());

        //Start loading wishes
        loadWishAwards(0L);
    }

    /**
     * Sends one award query for this team, with updateTime as the paging cursor and 0 for the
     * first page. The reply callback is not assumed to be on the UI thread, so all adapter work is
     * posted there.
     */
    private void loadWishAwards(final long updateTime) {
        QueryWishMessage queryMsg = new QueryWishMessage();
        queryMsg.updateTime = updateTime;
        queryMsg.userId = Integer.toString(teamId);

        // Keeps a reference to the activity for the toast inside the nested lambdas.
        final TeamWishListActivity self = this;

        CmdWishQueryAward.post(this, queryMsg,
                (cmdResult, messages) -> {
                    runOnUiThread(() -> {
                        // A nonzero result shows the mapped error message, marks load-more failed
                        // and adds no rows.
                        if (cmdResult != 0) {
                            ToastUtils.show(self, NetworkManager.getErrorMessageId(cmdResult));
                            adapter.getLoadMoreModule().loadMoreFail();
                            return;
                        }

                        adapter.addData(messages);
                        // A short page means no more rows. With 20 per page, a reply of 7 ends
                        // loading. Exactly 20 leaves load-more enabled, and the next request may
                        // then return 0 rows and end it.
                        if (messages.size() < 20) {
                            adapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            adapter.getLoadMoreModule().loadMoreComplete();
                        }
                    });
                });

    }

    /**
     * Scans every loaded row for the smallest updateTime instead of relying on list order. For
     * example, times 500, 300 and 400 give a cursor of 300. With no rows the cursor stays 0, the
     * first-page value.
     */
    void refreshNext() {
        List<WishMessage> list = adapter.getData();
        long minUpdateTime = 0L;
        if (list != null && list.size() != 0) {
            minUpdateTime = list.get(0).updateTime;
            for (WishMessage msg : list) {
                minUpdateTime = Math.min(minUpdateTime, msg.updateTime);
            }
        }
        String.format("refreshNext: minUpdateTime: %d", minUpdateTime);
        loadWishAwards(minUpdateTime);
    }

    /**
     * Binds WishMessage rows to item_wish_send; implementing LoadMoreModule is what makes
     * getLoadMoreModule available to the activity.
     */
    public class WishAwardAdapter extends BaseQuickAdapter<WishMessage, BaseViewHolder> implements LoadMoreModule {

        /**
         * Formats to the minute in the device's default time zone and locale.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        public WishAwardAdapter() {
            super(R.layout.item_wish_send);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, WishMessage msg) {
            // A wish id that WishManager does not know still gets a row, with a default label
            // filled with the id and a fixed fallback icon.
            WishInfo wishInfo = WishManager.getInstance().getWishInfo(msg.wishId);
            holder.setText(R.id.tv_name, msg.fromName);
            if (wishInfo == null) {
                holder.setText(R.id.tv_wish_type, String.format(
                        getString(R.string.wish_label_name_default), msg.wishId));
                holder.setImageResource(R.id.iv_icon, R.drawable.ic_wish_101);
            } else {
                holder.setText(R.id.tv_wish_type, wishInfo.wishName);
                holder.setImageResource(R.id.iv_icon, WishHelper.getWishIcon(msg.wishId));
            }
            // updateTime is read as milliseconds since the epoch.
            Date date = new Date(msg.updateTime);
            holder.setText(R.id.tv_datetime, dateFormat.format(date));
        }

        @NonNull
        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }
    }


}
