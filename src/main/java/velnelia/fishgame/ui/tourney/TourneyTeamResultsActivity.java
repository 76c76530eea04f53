/*
 * Shows a paged team ranking for the tourney passed in the intent extra "tourney". While the
 * tourney's state is below 4, a one-second Timer posts MSG_TIMER to a Handler that counts down on
 * screen and then loads the first page; otherwise the first page loads at once. refreshFirst
 * clears the list and resets the offset, while refreshNext (the adapter's load-more hook) sets the
 * offset to the rows already shown. Both go through refreshNetwork, which appends each reply and
 * uses a sequence number to drop stale ones. Tapping a row opens team details, and tapping the
 * avatar or name opens team info.
 */
package velnelia.fishgame.ui.tourney;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Timer;
import java.util.TimerTask;

import velnelia.fishgame.MainApp;
import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.game.data.RequestCodes;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryTourneyTeamResult;
import velnelia.fishgame.network.data.TourneyTeamResult;
import velnelia.fishgame.network.request.QueryTourneyResult;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.team.TeamInfoActivity;
import velnelia.fishgame.utils.ImageLoaderUtils;
import velnelia.fishgame.utils.UiUtils;

public class TourneyTeamResultsActivity extends BaseActivity {

    /**
     * A reply with at least this many rows leaves load-more open; a shorter reply ends paging.
     */
    public static final int PAGE_SIZE = 20;

    public static final int RELOAD_DELAY = 30 * 1000;
    public static final int DEFAULT_AWARD_PLAYERS = 3;

    RecyclerView listView;
    ViewFinder finder;

    Tourney tourney;
    int tourneyId;
    int type;
    /**
     * Replaced in onCreate by the tourney's own value.
     */
    int awardPlayers = DEFAULT_AWARD_PLAYERS;
    String creator;

    /**
     * Sent as request.order: 0 for the first page, otherwise the number of rows already in the
     * adapter.
     */
    private int loadOffset = 0;
    /**
     * Bumped by each request. A reply whose captured number no longer matches is ignored, so a
     * refresh started while an older page is pending discards that older page.
     */
    private int loadSeq = 0;

    /**
     * Seconds left before the automatic load. From 30 the ticks show 00:29 down to 00:00, and the
     * 31st tick takes it to -1, which triggers the load about 31 s after scheduling.
     */
    private int countDown = REFRESH_INTERVAL;
    public static final int REFRESH_INTERVAL = 30;

    public static final int MSG_TIMER = 1;
    /**
     * Created on the main thread during construction, so its messages run there and countDown and
     * the views are touched only on that thread.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER:
                    countDown--;
                    if (countDown < 0) {
                        // A cancelled Timer can't be scheduled again, so the countdown runs once
                        // per activity; later reloads come from the refresh button or load-more.
                        timer.cancel();
                        finder.setVisibility(R.id.layout_tourney_state, View.INVISIBLE);
                        refreshFirst();
                    } else {
                        finder.setText(R.id.tv_count_down_timer, String.format("00:%02d", countDown));
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves the view updates to
     * timerHandler.
     */
    TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            // 需要做的事:发送消息
            Message message = new Message();
            message.what = MSG_TIMER;
            timerHandler.sendMessage(message);
        }
    };

    Timer timer = new Timer();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourney_team_results);

        MainApp program = (MainApp) getApplication();
        // The extra is required: if it is absent, tourney is null and the next line throws.
        tourney = (Tourney) getIntent().getSerializableExtra("tourney");
        tourney.toString();
        tourneyId = tourney.getId();
        awardPlayers = tourney.getAwardPlayers();
        creator = tourney.getCreator();
        type = tourney.getType();

        finder = new ViewFinder(this);
        finder.setText(R.id.tv_title, tourney.getName());

        finder.setVisibility(R.id.btn_share, View.GONE);
        // With score type 3, the label in the weight slot shows the red-fish count.
        if (tourney.scoreType == 3) {
            finder.setText(R.id.iv_my_weight, R.string.label_red_fish_num);
        }
        finder.onClick(R.id.btn_refresh, v -> {
            // Repeated taps in quick succession are dropped so they don't start overlapping
            // requests.
            if (UiUtils.isFastClick()) {
                return;
            }
            refreshFirst();
        });

        // Only score types 2, 3 and 4 change the column headers; other types keep the layout's
        // defaults.
        if (tourney.scoreType == 2) {
            finder.setText(R.id.txtNum, getString(R.string.column_fish_type));
        } else if (tourney.scoreType == 3) {
            finder.setText(R.id.txtWeight, getString(R.string.column_fish_red));
        } else if (tourney.scoreType == 4) {
            finder.setText(R.id.txtNum, getString(R.string.column_fish_type));
        }

        listView = finder.find(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new TourneyResultAdapter(awardPlayers, tourney.scoreType);
        listView.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener((adapter, view, position) -> {
            String.format("list.setOnItemClickListener: %d", position);
            TourneyTeamResult result = resultAdapter.getItem(position);

            Intent intent = new Intent();
            intent.setClass(TourneyTeamResultsActivity.this, TourneyTeamDetailsActivity.class);
            intent.putExtra("TEAM_ID", result.teamId);
            intent.putExtra("TEAM_NAME", result.teamName);
            intent.putExtra("tourney", tourney);
            startActivity(intent);
        });
        resultAdapter.addChildClickViewIds(R.id.iv_team_avatar, R.id.txtName);
        resultAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            TourneyTeamResult result = resultAdapter.getItem(position);
            if (view.getId() == R.id.iv_team_avatar || view.getId() == R.id.txtName) {
                // getWeekStart's value is multiplied by 1000, and 7*24*3600*1000 = 604800000 is
                // subtracted, giving a start one week earlier.
                long weekStart = PubUnit.getWeekStart(System.currentTimeMillis()) * 1000L - 7 * 24 * 3600 * 1000L;
                Intent intent = new Intent(TourneyTeamResultsActivity.this, TeamInfoActivity.class);
                intent.putExtra("TEAM_ID", result.teamId);
                intent.putExtra("WEEK_START_TIME", weekStart);
                startActivityForResult(intent, RequestCodes.TEAM_SHOW_INFO);
            }
        });
        resultAdapter.getLoadMoreModule().setOnLoadMoreListener(this::refreshNext);
        // An ongoing tourney (state below 4) hides the award and share buttons and delays the
        // first load until the countdown ends.
        if (tourney.getState() < 4) {
            finder.setVisibility(R.id.layout_tourney_state, View.VISIBLE);
            finder.setVisibility(R.id.btn_get_award, View.GONE);
            finder.setVisibility(R.id.btn_share, View.GONE);
            countDown= REFRESH_INTERVAL;
            timer.schedule(timerTask, 1000, 1000);
        } else {
            finder.setVisibility(R.id.layout_tourney_state, View.INVISIBLE);
            refreshFirst();
        }
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed as well as the timer, so no tick reaches the handler after
        // the views are gone.
        timer.cancel();
        timerHandler.removeMessages(MSG_TIMER);
        super.onDestroy();
    }

    TourneyResultAdapter resultAdapter;

    /**
     * Binds one row per team. Rank cells show a medal or a number depending on score type. The
     * weight and count columns change meaning by score type.
     */
    public class TourneyResultAdapter extends BaseQuickAdapter<TourneyTeamResult, BaseViewHolder> implements LoadMoreModule {
        int awardPlayers;
        int scoreType;

        public TourneyResultAdapter(int awardPlayers, int scoreType) {
            super(R.layout.item_tourney_team_result);
            this.awardPlayers = awardPlayers;
            this.scoreType = scoreType;
            // The medal is 8% of the screen width, with height scaled by 116/69. For example, on a
            // 1080 px screen 1080*0.08 gives 86, and 86*116/69 gives 144 after integer division.
            imageWidth = (int) (PubUnit.phoneWidth * 0.08);
            imageHeight = imageWidth * 116 / 69;
        }

        private int imageWidth = 0;
        private int imageHeight = 0;

        @Override
        protected void convert(@NonNull BaseViewHolder helper, TourneyTeamResult item) {
            // Colours are set on every bind because rows are recycled.
            helper.setTextColor(R.id.txtOrder, getResources().getColor(R.color.tourney_sort_item_white));
            helper.setTextColor(R.id.txtName, getResources().getColor(R.color.tourney_sort_item_name));
            helper.setTextColor(R.id.txtWeight, getResources().getColor(R.color.tourney_sort_item_white));
            helper.setTextColor(R.id.txtNum, getResources().getColor(R.color.tourney_sort_item_white));

            // 名次
            if (item.selfOrder > 0) {
                // In red-fish scoring a team with any valid fish gets the plain medal whatever its
                // rank; otherwise it shows its rank number.
                if (scoreType == 3) {
                    if (item.validNum > 0) {
                        helper.setGone(R.id.txtOrder, true);
                        helper.setGone(R.id.imgOrder, false);
                        PubUnit.adjustImage(helper.findView(R.id.imgOrder), imageWidth, imageHeight);
                        helper.setImageResource(R.id.imgOrder, R.drawable.ic_medal_normal_small);
                    } else {
                        helper.setGone(R.id.txtOrder, false);
                        helper.setGone(R.id.imgOrder, true);
                        helper.setText(R.id.txtOrder, Integer.toString(item.selfOrder));
                    }
                } else {
                    // Ranks up to the tourney's award count get a medal: gold, silver and copper
                    // for 1 to 3, and the plain medal beyond that. With an award count of 5, rank
                    // 4 shows the plain medal and rank 6 shows the text "6".
                    if (item.selfOrder <= tourney.awardPlayers) {
                        helper.setGone(R.id.txtOrder, true);
                        helper.setGone(R.id.imgOrder, false);
                        PubUnit.adjustImage(helper.findView(R.id.imgOrder), imageWidth, imageHeight);
                        switch (item.selfOrder) {
                            case 1:
                                helper.setImageResource(R.id.imgOrder, R.drawable.ic_medal_gold_small);
                                break;
                            case 2:
                                helper.setImageResource(R.id.imgOrder, R.drawable.ic_medal_silver_small);
                                break;
                            case 3:
                                helper.setImageResource(R.id.imgOrder, R.drawable.ic_medal_copper_small);
                                break;
                            default:
                                helper.setImageResource(R.id.imgOrder, R.drawable.ic_medal_normal_small);
                                break;
                        }
                    } else {
                        helper.setGone(R.id.txtOrder, false);
                        helper.setGone(R.id.imgOrder, true);
                        helper.setText(R.id.txtOrder, Integer.toString(item.selfOrder));
                    }
                }
            } else {
                // A rank of 0 or below leaves the rank cell blank.
                helper.setGone(R.id.txtOrder, false);
                helper.setGone(R.id.imgOrder, true);
                helper.setText(R.id.txtOrder, "");
            }

            // Caps the team name at 35% of the screen width.
            int nameMaxWidth = (int) (PubUnit.phoneWidth * 0.35);
            TextView txtName = helper.findView(R.id.txtName);
            txtName.setMaxWidth(nameMaxWidth);
            txtName.setText(item.teamName);

            // Type 2 shows weight plus a fish name looked up from fishNum. Type 3 shows the valid
            // count and the fish count. Other types show weight and count.
            if (scoreType == 2) {
                helper.setText(R.id.txtWeight, Integer.toString(item.fishWeight));
                helper.setText(R.id.txtNum, FishManager.getFishName(item.fishNum));
            } else if (scoreType == 3) {
                helper.setText(R.id.txtWeight, Integer.toString(item.validNum));
                helper.setText(R.id.txtNum, Integer.toString(item.fishNum));
            } else {
                helper.setText(R.id.txtWeight, Integer.toString(item.fishWeight));
                helper.setText(R.id.txtNum, Integer.toString(item.fishNum));
            }

            helper.setVisible(R.id.iv_team_avatar, true);
            ImageView ivAvatar = helper.findView(R.id.iv_team_avatar);
            // A null or empty icon falls back to the default team logo.
            if (!TextUtils.isEmpty(item.teamIcon)) {
                ImageLoaderUtils.displayImage(NetworkManager.urlTranslateAvatar(item.teamIcon), ivAvatar);
            } else {
                ivAvatar.setImageResource(R.drawable.ic_team_logo_default);
            }

        }

        @Override
        @NonNull
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }
    }

    public void refreshFirst() {
        // Clears the rows so the reply starts a fresh list.
        resultAdapter.setList(null);
        loadOffset = 0;
        refreshNetwork();
    }

    public void refreshNetwork() {
        final int seq = ++loadSeq;
        ConfigManager cfgManager = ConfigManager.getInstance(this);
        QueryTourneyResult request = new QueryTourneyResult();
        request.tourneyId = tourneyId;
        request.order = loadOffset;
        request.userId = cfgManager.getUserId();
        // The captured seq is compared with loadSeq when the reply arrives, so only the newest
        // request's reply is used.
        CmdQueryTourneyTeamResult.post(this, request, list -> {
            if (seq != loadSeq) {
                return;
            }
            if (list != null) {
                // A full page (20 or more rows) lets the list ask for more; a shorter page or a
                // null list marks the end.
                if (list.size() >= PAGE_SIZE) {
                    resultAdapter.getLoadMoreModule().loadMoreComplete();
                } else {
                    resultAdapter.getLoadMoreModule().loadMoreEnd();
                }
            } else {
                resultAdapter.getLoadMoreModule().loadMoreEnd();
            }
            String.format("return tourney result: %d", list == null ? 0 : list.size());
            finder.setVisibility(R.id.layout_tourney_state, View.INVISIBLE);
            if (list != null) {
                // Rows are appended, so the adapter's size becomes the next request's offset.
                resultAdapter.addData(list);
            }
        });
    }

    public void refreshNext() {
        // After two full pages this is 40, so the next request starts after the rows already
        // shown.
        loadOffset = resultAdapter.getData().size();
        refreshNetwork();
    }

}
