package velnelia.fishgame.ui;

import android.os.Bundle;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.command.CmdReportGetCoin;
import velnelia.fishgame.network.request.GetCoinData;
import velnelia.fishgame.ui.base.BaseActivity;

/**
 * Free coins the game offers: the new-user reward once 500 g are caught on the install day, the
 * rewards for 2 to 5 consecutive days of at least 1000 g, and straw coins once a day when the
 * balance is 0. The first grant due is offered; the game refreshes its bait whatever the result.
 */
public class GetCoinsActivity extends BaseActivity {

    public static final int NEW_USER_COINS = 50;
    public static final int STRAW_COINS = 10;
    /**
     * Coins for 2, 3, 4 and 5 consecutive days.
     */
    public static final int[] CONTINUE_DAY_COINS = {20, 30, 40, 50};

    private DataManager dataManager;

    /**
     * Grant type of CmdReportGetCoin that is due now, or 0 when none is.
     */
    private int grantType;
    private int grantCoins;
    private int continueDays;

    private void findGrant() {
        long today = PubUnit.getToday();
        grantType = 0;
        grantCoins = 0;
        continueDays = 0;

        if (!dataManager.isFirstDayPaid() && dataManager.getFirstDay() == today
                && dataManager.getDayWeight(today) >= 500) {
            grantType = CmdReportGetCoin.NEW_USER_500G;
            grantCoins = NEW_USER_COINS;
            return;
        }
        for (int days = 2; days <= 5; days++) {
            if (dataManager.shouldContinuousDayAward(days)) {
                grantType = CmdReportGetCoin.CONTINUE_2_DAY_1000G + days - 2;
                grantCoins = CONTINUE_DAY_COINS[days - 2];
                continueDays = days;
                return;
            }
        }
        if (dataManager.getAllScore() == 0 && dataManager.getNoMoneyPaidDay() != today) {
            grantType = CmdReportGetCoin.STRAW_COIN;
            grantCoins = STRAW_COINS;
        }
    }

    private void refreshViews() {
        findGrant();
        viewFinder.setText(R.id.lblCoins, Integer.toString(dataManager.getAllScore()));
        switch (grantType) {
            case CmdReportGetCoin.NEW_USER_500G:
                viewFinder.setText(R.id.lblGetCoins, getString(R.string.getcoins_hint_new_user, grantCoins));
                break;
            case CmdReportGetCoin.STRAW_COIN:
                viewFinder.setText(R.id.lblGetCoins, getString(R.string.getcoins_hint_straw, grantCoins));
                break;
            case 0:
                viewFinder.setText(R.id.lblGetCoins, R.string.getcoins_hint_none);
                break;
            default:
                viewFinder.setText(R.id.lblGetCoins, getString(R.string.getcoins_hint_continue_days, continueDays, grantCoins));
                break;
        }
        viewFinder.find(R.id.btnGetCoins).setEnabled(grantType != 0);
    }

    /**
     * The grant's flag is set first so that prizeScore, which saves, stores both. The coins are
     * reported to the server only after they are credited locally.
     */
    private void getCoins() {
        if (grantType == 0) {
            return;
        }
        switch (grantType) {
            case CmdReportGetCoin.NEW_USER_500G:
                dataManager.setFirstDayPaid();
                break;
            case CmdReportGetCoin.STRAW_COIN:
                dataManager.setNoMoneyPaidToday();
                break;
            default:
                dataManager.setDayHavePaid(continueDays);
                break;
        }
        if (!dataManager.prizeScore(grantCoins)) {
            showToast(R.string.HintSaveFailedByLocalError);
            return;
        }

        GetCoinData reportData = new GetCoinData();
        reportData.userId = ConfigManager.getInstance(this).getUserId();
        reportData.type = grantType;
        reportData.coins = grantCoins;
        CmdReportGetCoin.post(this, reportData);

        showToast(R.string.getcoins_hint_success, grantCoins);
        setResult(RESULT_OK);
        refreshViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_coins);

        dataManager = DataManager.getInstance(this);
        viewFinder.onClick(R.id.btnGetCoins, view -> getCoins());

        refreshViews();
    }
}
