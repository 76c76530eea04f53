/*
 * Shows one tourney's fight standings as a ranked list and opens a player's profile when a row is
 * tapped. onCreate reads the tourney id from the launching intent, connects the RecyclerView to
 * the nested adapter and then starts a query. The network callback moves to the UI thread, where
 * it either replaces the adapter's list or shows an error toast. The adapter draws a medal for the
 * first three rows and a number after that, plus a level badge and five score columns.
 */
package velnelia.fishgame.ui.tourney;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryTourneyFight;
import velnelia.fishgame.network.data.TourneyFightData;
import velnelia.fishgame.network.request.QueryTourneyAwardData;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.user.UserInfoDialog;

public class TourneyFightListActivity extends BaseActivity {
    private TourneyFightAdapter adapter;
    private RecyclerView recyclerView;
    private String userId;
    /**
     * Tourney whose standings are queried; it is 0 when the intent carries no "tourney_id" extra.
     */
    private int tourneyId;

    /**
     * Finds the tapped row in the adapter's current list and opens the profile dialog for that
     * row's user id.
     */
    private void showUserInfo(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        TourneyFightData d = adapter.getItem(position);
        UserInfoDialog.createDialog(this, d.userId).show();
    }

    /**
     * The command calls back here; runOnUiThread defers handleResult to the main thread, so the
     * adapter is changed only there, whatever thread the reply arrives on.
     */
    private void onQueryResult(int resultCode, final List<TourneyFightData> records) {
        TourneyFightListActivity activity = this;
        activity.runOnUiThread(() -> activity.handleResult(resultCode, records));
    }

    private void handleResult(int resultCode, List<TourneyFightData> list) {
        // Any non-zero code counts as a failure: its mapped message is shown and the rows already
        // on screen are kept.
        if (resultCode != 0) {
            showToast(NetworkManager.getErrorMessageId(resultCode));
            return;
        }
        adapter.setList(list);
    }
    /**
     * Builds the request from the signed-in user id held by ConfigManager and the tourney id read
     * in onCreate, then posts it; the reply comes back through onQueryResult.
     */
    private void refreshNetwork() {
        ConfigManager cm = ConfigManager.getInstance(this);
        QueryTourneyAwardData data = new QueryTourneyAwardData();
        data.userId = cm.getUserId();
        data.tourneyId = tourneyId;

        TourneyFightListActivity activity = this;
        CmdQueryTourneyFight.post(this, data, (resultCode, list) -> activity.onQueryResult(resultCode, list));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourney_fight_list);

        userId = getIntent().getStringExtra("user_id");
        tourneyId = getIntent().getIntExtra("tourney_id", 0);

        recyclerView = viewFinder.find(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TourneyFightAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> this.showUserInfo(adapter, view, position));
        // Runs last, so the adapter and its click listener are in place before any reply arrives.
        refreshNetwork();
    }

    static private class TourneyFightAdapter extends BaseQuickAdapter<TourneyFightData, BaseViewHolder> {
        static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        private int imageWidth = 0;
        private int imageHeight = 0;
        public TourneyFightAdapter() {
            super(R.layout.item_tourney_fight);
            // Medal size follows the screen. Width is 8% of the phone width, truncated, and height
            // scales it by 116/69 with integer division: a width of 1080 gives 86, and 86*116/69
            // gives 144.
            imageWidth = (int) (PubUnit.phoneWidth * 0.08);
            imageHeight = imageWidth * 116 / 69;
        }

        @Override
        protected void convert(@NotNull BaseViewHolder baseViewHolder, TourneyFightData fightData) {
            // Rank comes from the item's index in the adapter's list, so rows are ranked in list
            // order.
            int position = getItemPosition(fightData);
            int starId = 0;
            // Indexes 0, 1 and 2 hide the rank text and show a gold, silver or copper medal, sized
            // from the precomputed width and height.
            if (position < 3) {
                baseViewHolder.setGone(R.id.tv_order, true);
                baseViewHolder.setGone(R.id.img_order, false);
                PubUnit.adjustImage(Objects.requireNonNull(baseViewHolder.findView(R.id.img_order)), imageWidth, imageHeight);

                switch (position) {
                    case 0:
                        baseViewHolder.setImageResource(R.id.img_order, R.drawable.ic_medal_gold_small);
                        break;
                    case 1:
                        baseViewHolder.setImageResource(R.id.img_order, R.drawable.ic_medal_silver_small);
                        break;
                    case 2:
                        baseViewHolder.setImageResource(R.id.img_order, R.drawable.ic_medal_copper_small);
                        break;
                    default:
                        baseViewHolder.setImageResource(R.id.img_order, R.drawable.ic_medal_normal_small);
                        break;
                }
            }
            else {
                // From index 3 on, the rank is printed one-based, so index 3 shows "4". Both views
                // are toggled on every bind because holders are recycled.
                baseViewHolder.setGone(R.id.tv_order, false);
                baseViewHolder.setGone(R.id.img_order, true);
                baseViewHolder.setText(R.id.tv_order, Integer.toString(position + 1));
            }
            baseViewHolder.setText(R.id.tv_name, fightData.username);
            // Reset to visible first, because a recycled holder may have had the badge hidden by
            // an earlier row.
            baseViewHolder.setVisible(R.id.iv_level, true);

            // Only levels 7 to 10 have a badge. Any other level hides the badge view and leaves
            // starId at 0, which skips the image update below.
            switch (fightData.level) {
                case 9:
                    starId = R.drawable.ic_head_sheng;
                    break;
                case 8:
                    starId = R.drawable.ic_head_xian;
                    break;
                case 7:
                    starId = R.drawable.ic_head_mo;
                    break;
                case 10:
                    starId = R.drawable.ic_head_zun;
                    break;
                default:
                    baseViewHolder.setGone(R.id.iv_level, true);
                    break;
            }
            if (starId != 0 ) {
                baseViewHolder.setImageResource(R.id.iv_level,starId);
            }
            baseViewHolder.setText(R.id.tv_fight_before, Integer.toString(fightData.fightBefore));
            baseViewHolder.setText(R.id.tv_order_score, Integer.toString(fightData.orderScore));
            baseViewHolder.setText(R.id.tv_relative_score, Integer.toString(fightData.relativeScore));
            baseViewHolder.setText(R.id.tv_punish_score, Integer.toString(fightData.punishScore));
            baseViewHolder.setText(R.id.tv_fight_after, Integer.toString(fightData.fightAfter));
        }
    }
}
