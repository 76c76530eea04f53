/*
 * Lists the bets on one tourney and lets the user bet coins on the player passed in the Intent.
 * The tourney starts as the newest local one by start time; tapping its name opens a picker.
 * Picking one sets the field and reloads the list from the server. placeBet and the "my bets"
 * button both need a tourney to be set and show a toast when it is null. A successful bet triggers
 * another reload of the list.
 */
package velnelia.fishgame.ui.tourney;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.db.TourneyDB;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryTourneyBet;
import velnelia.fishgame.network.command.CmdReportTourneyBet;
import velnelia.fishgame.network.data.TourneyBetData;
import velnelia.fishgame.network.data.TourneyBetDetail;
import velnelia.fishgame.network.request.QueryTourneyAwardData;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.pay.NoMoneyDialog;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.UiUtils;

/**
 * Bets of a tourney picked from the local tourney list, one row per player bet on, with a box to
 * bet on the player "bet_user_id" (shown as "user_name") and the way to the user's own bets.
 */
public class TourneyBetReportActivity extends BaseActivity {
    /**
     * Player the bets go to, taken from the "bet_user_id" extra.
     */
    private String betUserId;
    /**
     * Null until a tourney is selected; it stays null when the local tourney table is empty.
     */
    private Tourney tourney;
    private DataAdapter adapter;

    /**
     * Every tourney change shows the new name and reloads that tourney's bets.
     */
    private void selectTourney(Tourney selected) {
        tourney = selected;
        viewFinder.setText(R.id.tv_tourney_name, tourney.getName());
        refreshNetwork();
    }

    private void showTourneySelectDialog() {
        // Sorted by start time, newest first, the same order onCreate uses to pick the default.
        List<Tourney> tourneys = TourneyDB.queryAll(this, null, null, "start_time DESC", null);
        if (tourneys.isEmpty()) {
            showToast(R.string.error_no_tourney_data);
            return;
        }
        TourneyBetHisSelectDialog dialog = new TourneyBetHisSelectDialog.Builder(this)
                .setOnTourneySelectedListener(this::selectTourney)
                .create();
        dialog.setData(tourneys);
        dialog.show();
    }

    /**
     * Anything Integer.parseInt rejects becomes 0, so "abc" and an overflowing "99999999999" both
     * end as 0 and are refused by the coins check.
     */
    private static int parseCoins(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Queries this user's view of the current tourney's bets; on success the whole adapter list is
     * replaced, and on error the old rows stay.
     */
    private void refreshNetwork() {
        QueryTourneyAwardData queryData = new QueryTourneyAwardData();
        queryData.userId = ConfigManager.getInstance(this).getUserId();
        queryData.tourneyId = tourney.getId();
        CmdQueryTourneyBet.post(this, queryData, (errorCode, bets) -> runOnUiThread(() -> {
            if (errorCode != 0) {
                showToast(NetworkManager.getErrorMessageId(errorCode));
                return;
            }
            adapter.setList(bets);
        }));
    }

    /**
     * Follows TourneyManager.buyTicket: the coins are spent locally, the data is checked, then the
     * bet is reported; a server error gives the coins back.
     */
    private void placeBet() {
        if (tourney == null) {
            showToast(R.string.error_no_tourney_data);
            return;
        }
        String text = viewFinder.getEditText(R.id.edit_bet_coin).trim();
        int coins = TextUtils.isEmpty(text) ? 0 : parseCoins(text);
        // Also refuses negative input such as "-5", which parses but is not positive.
        if (coins <= 0) {
            showToast(R.string.tourney_hint_min_bet_gt_0);
            return;
        }
        final DataManager dataManager = DataManager.getInstance(this);
        // Needs enough coins for the whole bet, so a balance of 50 cannot place a bet of 60.
        if (dataManager.getAllScore() < coins) {
            NoMoneyDialog.createDialog(this, 7).show();
            return;
        }
        // Coins are taken before the report so they cannot be spent twice while the request is
        // pending.
        dataManager.spendMoney(coins);
        if (!dataManager.dataIsValid("TourneyBetReportActivity.placeBet")) {
            return;
        }

        TourneyBetDetail betData = new TourneyBetDetail();
        betData.coins = coins;
        betData.tourneyId = tourney.getId();
        betData.userId = ConfigManager.getInstance(this).getUserId();
        betData.betUserId = betUserId;
        CmdReportTourneyBet.post(this, betData, errorCode -> runOnUiThread(() -> {
            if (errorCode != 0) {
                // A negative spend adds the coins back, so a failed report leaves the balance as
                // it was before the bet.
                dataManager.spendMoney(-coins);
                showToast(NetworkManager.getErrorMessageId(errorCode));
                return;
            }
            // The input box is cleared only after the server accepts the bet.
            viewFinder.setEditText(R.id.edit_bet_coin, "");
            showToast(R.string.hint_submit_ok);
            refreshNetwork();
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourney_bet_report);

        // May be null when the extra is missing; it is sent as-is in betData.betUserId.
        betUserId = getIntent().getStringExtra("bet_user_id");
        viewFinder.setText(R.id.tv_title, getIntent().getStringExtra("user_name"));

        adapter = new DataAdapter();
        RecyclerView rvList = viewFinder.find(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            TourneyBetData item = adapter.getItem(position);
            // A loginType of -1 gets a not-logged-in toast instead of opening the user dialog.
            if (item.loginType == -1) {
                showToast(R.string.error_no_login);
                return;
            }
            // Opens the profile of the user who placed the bet shown in that row.
            UserInfoDialog.createDialog(TourneyBetReportActivity.this, item.userId).show();
        });

        viewFinder.onClick(R.id.tv_tourney_name, view -> showTourneySelectDialog());
        viewFinder.onClick(R.id.btn_tourney_bet, view -> {
            // Rapid repeat taps are dropped, so one burst of taps places at most one bet.
            if (!UiUtils.isFastClick()) {
                placeBet();
            }
        });
        viewFinder.onClick(R.id.btn_my_tourney_bet, view -> {
            if (tourney == null) {
                showToast(R.string.error_no_tourney_data);
                return;
            }
            Intent intent = new Intent(TourneyBetReportActivity.this, TourneyMyBetActivity.class);
            intent.putExtra("tourney_id", tourney.getId());
            startActivity(intent);
        });

        // The first row is the tourney with the latest start time.
        List<Tourney> tourneys = TourneyDB.queryAll(this, null, null, "start_time DESC", null);
        if (tourneys.isEmpty()) {
            viewFinder.setText(R.id.tv_tourney_name, R.string.error_no_tourney_data);
        } else {
            selectTourney(tourneys.get(0));
        }
    }

    /**
     * Binds one bet per row: the bettor's name in their colour, a level badge, the bet count and
     * the coins.
     */
    public static class DataAdapter extends BaseQuickAdapter<TourneyBetData, BaseViewHolder> {

        public DataAdapter() {
            super(R.layout.item_tourney_bet_report);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, TourneyBetData bet) {
            holder.setText(R.id.tv_name, bet.username);
            // Only levels 7 to 10 get a badge; any other level hides it.
            holder.setGone(R.id.iv_level, false);
            // Rows are recycled, so the badge is made visible again before this check; a row
            // reused from a level 3 bet would otherwise stay hidden at level 8.
            switch (bet.level) {
                case 7:
                    holder.setImageResource(R.id.iv_level, R.drawable.ic_head_mo);
                    break;
                case 8:
                    holder.setImageResource(R.id.iv_level, R.drawable.ic_head_xian);
                    break;
                case 9:
                    holder.setImageResource(R.id.iv_level, R.drawable.ic_head_sheng);
                    break;
                case 10:
                    holder.setImageResource(R.id.iv_level, R.drawable.ic_head_zun);
                    break;
                default:
                    holder.setGone(R.id.iv_level, true);
                    break;
            }
            // A showColor of -1 selects the default name colour, as in TourneyMyBetActivity.
            if (bet.showColor == -1) {
                holder.setTextColor(R.id.tv_name, getContext().getResources().getColor(R.color.tourney_sort_item_name));
            } else {
                holder.setTextColor(R.id.tv_name, bet.showColor);
            }
            // Both numbers are shown as plain integers, e.g. num 3 and coins 500 give "3" and
            // "500".
            holder.setText(R.id.tv_num, Integer.toString(bet.num));
            holder.setText(R.id.tv_coins, Integer.toString(bet.coins));
        }
    }
}
