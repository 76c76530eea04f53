/*
 * Lists the current user's tourney bets in a RecyclerView and lets the user claim won bets. The
 * activity closes at once unless a nonzero "tourney_id" extra is given. Bets are queried by user
 * id, and network callbacks move back to the UI thread with runOnUiThread before they touch views.
 * Claiming runs in this order: update game data, post the award, restore user data, then query the
 * bets again so that the row shows as claimed. A failure at any step shows a toast and stops the
 * chain.
 */
package velnelia.fishgame.ui.tourney;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdAwardTourneyBet;
import velnelia.fishgame.network.command.CmdQuerySelfTourneyBet;
import velnelia.fishgame.network.data.TourneyBetDetailExt;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.user.RestoreUserDataTask;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.GameDataUtils;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

public class TourneyMyBetActivity extends BaseActivity {
    private int tourneyId;

    private DataAdapter adapter;

    /**
     * A nonzero error code shows the message that NetworkManager maps it to and keeps the current
     * rows; on success the adapter's list is replaced with the reply.
     */
    private void refreshNetwork() {
        CmdQuerySelfTourneyBet.post(
                TourneyMyBetActivity.this,
                ConfigManager.getInstance(this).getUserId(),
                (errorCode, bets) -> runOnUiThread(()->{
                    if (errorCode != 0) {
                        showToast(NetworkManager.getErrorMessageId(errorCode));
                        return;
                    }

                    adapter.setList(bets);
                }));
    }

    /**
     * Each step starts only from the success callback of the step before it, so the award is never
     * posted before game data has been updated, and the list is not reloaded until user data has
     * been restored.
     */
    private void awardBet(final TourneyBetDetailExt bet) {
        GameDataUtils.updateGameDataAsync(
                TourneyMyBetActivity.this,
                () -> runOnUiThread(()-> CmdAwardTourneyBet.post(
                        TourneyMyBetActivity.this,
                        bet, errorCode -> runOnUiThread(()->{
                            if (errorCode != 0) {
                                showToast(NetworkManager.getErrorMessageId(errorCode));
                            }else {
                                new RestoreUserDataTask(getApplicationContext(),
                                        success-> {
                                            if (success) {
                                                refreshNetwork();
                                            } else {
                                                showToast(R.string.error_network_failed);
                                            }
                                        }).execute();
                            }
                        }))),
                ()-> runOnUiThread(()->showToast(R.string.error_network_failed)));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourney_my_bet_list);
        // A missing extra also yields the default of 0, so the activity finishes.
        tourneyId = getIntent().getIntExtra("tourney_id", 0);
        if (tourneyId == 0) {
            finish();
            return;
        }

        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> finish());

        adapter = new DataAdapter();
        RecyclerView rvList = viewFinder.find(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        rvList.setAdapter(adapter);

        // Only taps on the result label can claim a bet. They are accepted when betResult is 1 and
        // awardTime is 0, the same condition under which convert shows the underlined award label,
        // and when the tap is not a fast repeat.
        adapter.addChildClickViewIds(R.id.tv_bet_result);
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            TourneyBetDetailExt item = (TourneyBetDetailExt) adapter.getItem(position);
            if (view.getId() == R.id.tv_bet_result) {
                if (item.betResult == 1
                        && item.awardTime == 0
                        && !UiUtils.isFastClick()) {
                    awardBet(item);
                }
            }
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            TourneyBetDetailExt item = (TourneyBetDetailExt) adapter.getItem(position);
            // A loginType of -1 blocks the profile dialog and shows a not-logged-in toast instead.
            if (item.loginType == -1) {
                ToastUtils.show(TourneyMyBetActivity.this, R.string.error_no_login);
                return;
            }

            UserInfoDialog dialog = UserInfoDialog.createDialog(TourneyMyBetActivity.this, item.betUserId);
            dialog.show();
        });

        refreshNetwork();
    }

    public static class DataAdapter extends BaseQuickAdapter<TourneyBetDetailExt, BaseViewHolder> {
        /**
         * The pattern shows only the date, with no time of day.
         */
        public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

        public DataAdapter() {
            super(R.layout.item_tourney_my_bet);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, TourneyBetDetailExt bet) {
            holder.setText(R.id.tv_name, bet.betUsername);
            // The badge is made visible first because holders are reused; levels 7 to 10 each get
            // an icon, and any other level hides it again.
            holder.setGone(R.id.iv_level, false);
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
            // A showColor of -1 falls back to the default name color resource; any other value is
            // used directly as a color int.
            if (bet.showColor == -1) {
                holder.setTextColor(R.id.tv_name, getContext().getResources().getColor(R.color.tourney_sort_item_name));
            } else {
                holder.setTextColor(R.id.tv_name, bet.showColor);
            }

            holder.setText(R.id.tv_tourney_name, bet.tourneyName);

            holder.setText(R.id.tv_coins, Integer.toString(bet.coins));

            // The label's color and underline are reset on every bind so that a reused holder from
            // a claimable row does not carry its styling into other rows.
            holder.setTextColor(R.id.tv_bet_result, getContext().getResources().getColor(R.color.tourney_result_label_white));
            UiUtils.unsetTextViewUnderLine((TextView) holder.getView(R.id.tv_bet_result));
            // betResult 1 with awardTime 0 is claimable, 1 with an awardTime shows success, 0
            // shows unfinished, and any other value, such as -1 or 2, shows failed.
            switch (bet.betResult) {
                case 1:
                    if (bet.awardTime == 0) {
                        holder.setText(R.id.tv_bet_result, R.string.tourney_bet_result_award);
                        UiUtils.setTextViewUnderLine((TextView) holder.getView(R.id.tv_bet_result));
                        holder.setTextColor(R.id.tv_bet_result, getContext().getResources().getColor(R.color.tourney_week_history_award_color));
                    } else {
                        holder.setText(R.id.tv_bet_result, R.string.tourney_bet_result_success);
                    }
                    break;
                case 0:
                    holder.setText(R.id.tv_bet_result, R.string.tourney_bet_result_unfinished);
                    break;
                default:
                    holder.setText(R.id.tv_bet_result, R.string.tourney_bet_result_failed);
                    break;
            }

            // The date shown is awardTime once the award has been claimed, otherwise updateTime;
            // either value is read by Date.setTime as epoch milliseconds.
            Date date = new Date();
            if (bet.awardTime == 0) {
                date.setTime(bet.updateTime);
            } else {
                date.setTime(bet.awardTime);
            }
            holder.setText(R.id.tv_date, DATE_FORMAT.format(date));
        }
    }
}
