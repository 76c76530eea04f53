/*
 * Shows a list of past weekly periods fetched from the network and returns the one the user taps
 * to the calling screen. onCreate builds the list and sends a single request through
 * refreshNetwork. The reply is moved onto the main thread by postWeekListLoaded, then either shows
 * an error toast or fills the adapter. Tapping a row puts that week's start time into the result
 * intent and closes the activity.
 */
package velnelia.fishgame.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import velnelia.fishgame.R;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdGetTeamWeekTime;
import velnelia.fishgame.network.data.team.TeamWeekTimeData;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.utils.ImageLoaderUtils;

/**
 * 车队历史期数选择
 */
public class TeamHistorySelectActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private WeekHistoryAdapter adapter;

    /**
     * The adapter parameter hides the field, so this.adapter is used to read the row at the tapped
     * position.
     */
    private void onHistoryItemClick(BaseQuickAdapter adapter, View view, int position) {
        TeamWeekTimeData data = this.adapter.getItem(position);

        // The intent that launched this activity is reused, so its existing extras are sent back
        // with the new one.
        Intent intent = getIntent();
        intent.putExtra("WEEK_START_TIME", data.weekStartTime);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * An errCode of 0 means success. Any other value shows a message and leaves the current list
     * as it was.
     */
    private void onWeekListLoaded(int errCode, List<TeamWeekTimeData> historyList)
    {
        if (errCode != 0) {
            showToast(NetworkManager.getErrorMessageId(errCode));
            return;
        }

        // setList replaces the whole list rather than appending to it.
        adapter.setList(historyList);
    }

    private void postWeekListLoaded(int errCode, List<TeamWeekTimeData> historyList)
    {
        // Adapter and toast calls must run on the UI thread. runOnUiThread queues the callback
        // there, or runs it at once if already on that thread.
        runOnUiThread(()->onWeekListLoaded(errCode, historyList));
    }

    private void refreshNetwork()
    {
        // Only one request is made, with no paging. Its reply comes back through
        // postWeekListLoaded.
        CmdGetTeamWeekTime.post(TeamHistorySelectActivity.this, this::postWeekListLoaded);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team_history_select);

        recyclerView = viewFinder.find(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WeekHistoryAdapter();

        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this::onHistoryItemClick);
        refreshNetwork();
    }

    private static class WeekHistoryAdapter extends BaseQuickAdapter<TeamWeekTimeData, BaseViewHolder> implements LoadMoreModule {
        /**
         * Shared by all rows and formats in the device's default time zone, for example
         * 2000-01-03.
         */
        static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        public WeekHistoryAdapter() {
            super(R.layout.item_team_history);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder baseViewHolder, TeamWeekTimeData item) {
            // Rows alternate colors. Positions 0, 2, 4 get team_bg_list_item_2, and 1, 3, 5 get
            // team_bg_list_item_1.
            baseViewHolder.setBackgroundColor(R.id.layout_root,
                    ContextCompat.getColor(getContext(),
                            baseViewHolder.getLayoutPosition() % 2 == 0 ? R.color.team_bg_list_item_2 : R.color.team_bg_list_item_1));
            // weekStartTime is passed to Date as epoch milliseconds.
            baseViewHolder.setText(R.id.tv_start_date, dateFormat.format(new Date(item.weekStartTime)));
            baseViewHolder.setText(R.id.tv_team_num, Integer.toString(item.teamNum));
            baseViewHolder.setText(R.id.tv_name, item.winTeamName);

            ImageView ivAvatar = baseViewHolder.getView(R.id.iv_team_avatar);
            // A null or empty icon resets the recycled view to the default logo. Without that, it
            // would keep the previous row's image.
            if (!TextUtils.isEmpty(item.winTeamIcon)) {
                ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(item.winTeamIcon), ivAvatar);
            } else {
                ivAvatar.setImageResource(R.drawable.ic_team_logo_default);
            }
        }

        /**
         * The library calls this to build the load-more helper tied to this adapter.
         */
        @NonNull
        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }
    }
}
