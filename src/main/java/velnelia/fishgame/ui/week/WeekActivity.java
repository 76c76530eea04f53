/*
 * Shows last week's fishing contest: the top three players by weight, the number of players, the
 * player's own totals and match period, the sponsor and prize text, and the winners' speeches.
 * onCreate binds the views, hides those that depend on results, and starts a WeekQueryThread. That
 * thread first reports any unsent catch, then fetches the week data in up to three tries and
 * stores it in shared fields. It then posts a message to InfoHandler, which runs on the UI thread
 * that created it, clears queryThread and calls fillInfo to draw the screen. The player's own rank
 * is fetched only on request, through SelfSortQueryListener, which calls back into showSelfSort.
 */
package velnelia.fishgame.ui.week;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import velnelia.fishgame.R;
import velnelia.fishgame.data.PlayerInfo;
import velnelia.fishgame.data.SponsorInfo;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.network.command.CmdQuerySelfWeekSort;
import velnelia.fishgame.network.command.CmdQueryWeekSort;
import velnelia.fishgame.network.command.CmdReportAdClick;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.data.WeekDataBO;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.ScrollAlwaysTextView;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.share.IShareMethod;
import velnelia.fishgame.ui.share.ShareWindow;
import velnelia.fishgame.ui.user.UserInfoDialog;

public class WeekActivity extends BaseActivity implements IShareMethod {
    private TextView thirdName;
    private TextView selfSortView;
    private TextView matchPeopleView;
    private Button rankButton;
    private TextView matchTimeView;
    private ScrollAlwaysTextView winnerWords1View;
    private ScrollAlwaysTextView winnerWords2View;
    private ScrollAlwaysTextView winnerWords3View;
    private TextView sponsorView;
    private TextView sponsorTitleView;
    private TextView prizeTitleView;
    private TextView prizeView;
    private TextView winnerWords1TitleView;
    private TextView winnerWords2TitleView;
    private TextView winnerWords3TitleView;

    private DataManager dataManager;
    private GearManager gearManager;
    private ConfigManager configManager;
    private TextView firstName;
    private TextView firstNum;
    private TextView firstWeight;
    private TextView secondName;
    private TextView secondNum;
    private TextView secondWeight;
    private TextView thirdNum;
    private TextView thirdWeight;

    /**
     * Written by WeekQueryThread on its own thread and read by fillInfo after InfoHandler gets the
     * completion message; null means no data, which fillInfo shows as Unknown placeholders.
     */
    private WeekDataBO weekData = null;
    /**
     * Filled from weekData by the query thread; both click handlers and showSponsorInfo act only
     * on entries whose getWhichWeek() is 1.
     */
    SponsorInfo[] sponsorInfos = null;
    /**
     * Filled from weekData by the query thread and shown by showWinnerWords for sort values 1 to
     * 3.
     */
    WinnerWords[] winnerWords = null;
    /**
     * Non-null while a query runs; the refresh button will not start a second thread until
     * InfoHandler sets this back to null.
     */
    private WeekQueryThread queryThread;
    private InfoHandler infoHandler = null;

    /**
     * Set by showSponsorInfo when the current week's sponsor has a real prize; it picks the award
     * button label and is passed to WinnerInfoActivity.
     */
    private boolean hasPrize = false;
    /**
     * Top-three players kept for the tap-to-view dialogs; each stays null until fillInfo finds
     * that place filled.
     */
    private PlayerInfo firstPlayer = null;
    private PlayerInfo secondPlayer = null;
    private PlayerInfo thirdPlayer = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week);

        infoHandler = new InfoHandler();

        firstName = findViewById(R.id.txtFirst);
        firstNum = findViewById(R.id.txtFirstNum);
        firstWeight = findViewById(R.id.txtFirstWeight);
        secondName = findViewById(R.id.txtSecond);
        secondNum = findViewById(R.id.txtSecondNum);
        secondWeight = findViewById(R.id.txtSecondWeight);
        thirdName = findViewById(R.id.txtThird);
        thirdNum = findViewById(R.id.txtThirdNum);
        thirdWeight = findViewById(R.id.txtThirdWeight);

        selfSortView = findViewById(R.id.txtSelfSort);

        matchTimeView = findViewById(R.id.txtMatchTime);

        winnerWords1View = findViewById(R.id.txtWords1);
        winnerWords2View = findViewById(R.id.txtWords2);
        winnerWords3View = findViewById(R.id.txtWords3);

        winnerWords1TitleView = findViewById(R.id.txtWords1Title);
        winnerWords2TitleView = findViewById(R.id.txtWords2Title);
        winnerWords3TitleView = findViewById(R.id.txtWords3Title);

        // Every view that depends on results starts hidden and is revealed by showSponsorInfo,
        // showWinnerWords or showSelfSort once data arrives.
        winnerWords1View.setVisibility(View.INVISIBLE);
        winnerWords2View.setVisibility(View.INVISIBLE);
        winnerWords3View.setVisibility(View.INVISIBLE);
        winnerWords1TitleView.setVisibility(View.INVISIBLE);
        winnerWords2TitleView.setVisibility(View.INVISIBLE);
        winnerWords3TitleView.setVisibility(View.INVISIBLE);

        sponsorTitleView = findViewById(R.id.txtSponsorTitle);
        sponsorTitleView.setVisibility(View.INVISIBLE);
        prizeTitleView = findViewById(R.id.txtPrizeTitle);
        prizeTitleView.setVisibility(View.INVISIBLE);

        viewFinder.setVisibility(R.id.layout_ranking, View.INVISIBLE);

        sponsorView = findViewById(R.id.txtSponsor);
        sponsorView.setVisibility(View.INVISIBLE);
        sponsorView.setOnClickListener(v -> {
            if (sponsorInfos == null || sponsorInfos.length <= 0) {
                return;
            }

            // Uses the first sponsor entry for week 1: reports the click with code 7 and the
            // sponsor name, then opens its link; any later week-1 entries are ignored here.
            for (SponsorInfo sponsorInfo : sponsorInfos) {
                if (sponsorInfo.getWhichWeek() == 1) {
                    CmdReportAdClick.post(WeekActivity.this, 7, sponsorInfo.getName());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsorInfo.getLink())));
                    return;
                }
            }
        });


        prizeView = findViewById(R.id.txtPrize);
        prizeView.setVisibility(View.GONE);
        prizeView.setOnClickListener(v -> {
            if (sponsorInfos == null || sponsorInfos.length <= 0) {
                return;
            }

            // Same lookup as the sponsor view, but reports code 6 with the prize description and
            // opens the prize link.
            for (SponsorInfo sponsorInfo : sponsorInfos) {
                if (sponsorInfo.getWhichWeek() == 1) {
                    CmdReportAdClick.post(WeekActivity.this, 6, sponsorInfo.getDesc());
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsorInfo.getPrizeLink())));
                    return;
                }
            }
        });

        viewFinder.onClick(R.id.btn_get_award, v -> openWinnerInfo());
        Button btnMore = findViewById(R.id.btnMore);
        btnMore.setOnClickListener(v -> startActivity(new Intent(WeekActivity.this,
                WeekMoreActivity.class)));

        Button btnRefresh = findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(v -> {
            // Taps are ignored while a query thread is still running, so only one thread writes
            // the shared fields at a time.
            if (queryThread != null) {
                return;
            }
            queryThread = new WeekQueryThread();
            queryThread.start();
        });

        matchPeopleView = findViewById(R.id.txtMatchPeople);

        rankButton = viewFinder.find(R.id.btn_view_ranking);
        viewFinder.onClick(R.id.btn_view_ranking, v -> {
            // Stays disabled until the query returns; on success showSelfSort hides it, and on
            // failure SelfSortQueryListener enables it again.
            rankButton.setEnabled(false);
            CmdQuerySelfWeekSort.post(WeekActivity.this, new SelfSortQueryListener(WeekActivity.this));
        });

        dataManager = DataManager.getInstance(this);
        configManager = ConfigManager.getInstance(this);
        gearManager = GearManager.getInstance(this);

        if (PaymentManager.getInstance().isShareEnabled(this)) {
            viewFinder.onClick(R.id.btn_share, v -> new ShareWindow(this, WeekActivity.this).show(v));
        } else {
            viewFinder.setVisibility(R.id.btn_share, View.GONE);
        }

        // Loads data at once; setting queryThread here also blocks the refresh button until the
        // first result has been handled.
        queryThread = new WeekQueryThread();
        queryThread.start();

        hasPrize = false;


        ViewFinder finder = new ViewFinder(this);
        finder.onClick(R.id.layout_first, v -> {
            showPlayerInfoDialog(firstPlayer);

        });

        finder.onClick(R.id.layout_second, v -> showPlayerInfoDialog(secondPlayer));

        finder.onClick(R.id.layout_third, v -> showPlayerInfoDialog(thirdPlayer));

        // For channels whose name contains this marker, the sponsor and award sections are removed
        // from the layout.
        if (ConfigManager.getInstance(this).getChannelName().contains("xiaomi")) {
            finder.setVisibility(R.id.layout_sponsor, View.GONE);
            finder.setVisibility(R.id.layout_award_item, View.GONE);
        }
    }

    /**
     * Opens the profile dialog only for a registered, logged-in player. A userId of "-1" (not
     * registered) or a loginType of -1 (not logged in) gets a toast instead, and a null player,
     * such as an unfilled podium place, does nothing.
     */
    public void showPlayerInfoDialog(PlayerInfo playerInfo) {
        if (playerInfo != null) {
            if (TextUtils.equals(playerInfo.getUserId(), "-1")) {
                showToast(R.string.error_user_not_registered);

            } else if (playerInfo.loginType == -1) {
                showToast(R.string.error_no_login);
            } else {
                UserInfoDialog.createDialog(WeekActivity.this, playerInfo.userId).show();
            }

        }
    }

    /**
     * Runs on the UI thread through showSelfSortFor. Ranks 1 to 3 show the award button, labelled
     * for accepting a prize when hasPrize is set and for a winner speech otherwise; 0, ranks above
     * 3 and negative values hide it. hasPrize comes from showSponsorInfo, so the label depends on
     * fillInfo having run first.
     */
    private void showSelfSort(int selfSort) {
        rankButton.setVisibility(View.GONE);
        viewFinder.setVisibility(R.id.layout_ranking, View.VISIBLE);

        selfSortView.setText(getRankTitle(selfSort));

        String.format("selfSort: %d, %s", selfSort, getRankTitle(selfSort));

        if(selfSort <= 3 && selfSort > 0) {

            if (hasPrize) {
                viewFinder.setText(R.id.btn_get_award, R.string.AcceptPrize);
            } else {
                viewFinder.setText(R.id.btn_get_award, R.string.WinnerSpeech);
            }
            viewFinder.setVisibility(R.id.btn_get_award, View.VISIBLE);
        } else {
            viewFinder.setVisibility(R.id.btn_get_award, View.GONE);
        }
    }

    /**
     * Walks every entry for week 1; if there are several, the last one sets the shown name, the
     * prize text and hasPrize. A name containing the fixed marker text counts as no prize, so the
     * prize views stay hidden. Entries for other weeks leave the views unchanged.
     */
    private void showSponsorInfo() {
        if (sponsorInfos == null) {
            return;
        }

        for (SponsorInfo sponsorInfo : sponsorInfos) {
            if (sponsorInfo.getWhichWeek() != 1) {
                continue;
            }

            sponsorView.setVisibility(View.VISIBLE);
            sponsorTitleView.setVisibility(View.VISIBLE);
            sponsorView.setText(sponsorInfo.getName());

            if (sponsorInfo.getName().contains("暂无")) {
                hasPrize = false;
                prizeView.setVisibility(View.INVISIBLE);
                prizeTitleView.setVisibility(View.INVISIBLE);
            } else {
                hasPrize = true;
                prizeTitleView.setVisibility(View.VISIBLE);
                prizeView.setVisibility(View.VISIBLE);
                prizeView.setText(sponsorInfo.getDesc());
            }
        }
    }

    /**
     * Fills the speech slot that matches each entry's sort value and skips empty text; sort values
     * outside 1 to 3 are ignored. Slots already shown are never hidden here, only by fillInfo when
     * weekData is null.
     */
    private void showWinnerWords() {
        if (winnerWords == null) {
            return;
        }

        for (int index = 0; index < winnerWords.length; index++) {
            WinnerWords winnerWord = winnerWords[index];
            if (winnerWord.getSort() == 1 && !winnerWord.getWords().equals("")) {
                winnerWords1View.setVisibility(View.VISIBLE);
                winnerWords1View.setText(winnerWord.getWords());
                winnerWords1TitleView.setVisibility(View.VISIBLE);

            } else if (winnerWord.getSort() == 2 && !winnerWord.getWords().equals("")) {
                winnerWords2View.setVisibility(View.VISIBLE);
                winnerWords2View.setText(winnerWord.getWords());
                winnerWords2TitleView.setVisibility(View.VISIBLE);

            } else if (winnerWord.getSort() == 3 && !winnerWord.getWords().equals("")) {
                winnerWords3View.setVisibility(View.VISIBLE);
                winnerWords3View.setText(winnerWord.getWords());
                winnerWords3TitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * WinnerInfoActivity receives hasPrize as the boolean extra "hasPrize".
     */
    private void openWinnerInfo() {
        Intent intent = new Intent(this, WinnerInfoActivity.class);

        intent.putExtra("hasPrize", hasPrize);

        startActivity(intent);
    }

    /**
     * Maps 0 and ranks 1 to 3 to string resources; any other value is shown as its number, for
     * example 12 becomes "12".
     */
    private String getRankTitle(int selfSort) {
        switch (selfSort) {
            case 0:
                return getResources().getString(R.string.NotAttend);
            case 1:
                return getResources().getString(R.string.FirstWinnerTitle);
            case 2:
                return getResources().getString(R.string.SecondWinnerTitle);
            case 3:
                return getResources().getString(R.string.ThirdWinnerTitle);
            default:
                return ((Integer) selfSort).toString();
        }
    }

    /**
     * Package-level access to private members, used by SelfSortQueryListener in this package.
     */
    static Button getRankButton(WeekActivity activity) {
        return activity.rankButton;
    }

    static void showSelfSortFor(WeekActivity activity, int selfSort) {
        activity.showSelfSort(selfSort);
    }

    /**
     * Called on the UI thread from InfoHandler. When weekData is null, every podium field shows
     * Unknown and the ranking, sponsor and speech views are hidden. Otherwise the first three
     * entries of getWinnerByWeight fill the podium, and weights get a "g" suffix, so 1250 becomes
     * "1250g". The player's own totals and match period always come from DataManager's last-week
     * values, with 0, 0 and an empty period if no manager is set.
     */
    public void fillInfo() {
        String matchTime = "";
        int fishNum = 0;
        int fishWeight = 0;

        if (weekData == null) {

            firstName.setText(getResources().getString(R.string.Unknown));
            firstNum.setText(getResources().getString(R.string.Unknown));
            firstWeight.setText(getResources().getString(R.string.Unknown));

            secondName.setText(getResources().getString(R.string.Unknown));
            secondNum.setText(getResources().getString(R.string.Unknown));
            secondWeight.setText(getResources().getString(R.string.Unknown));

            thirdName.setText(getResources().getString(R.string.Unknown));
            thirdNum.setText(getResources().getString(R.string.Unknown));
            thirdWeight.setText(getResources().getString(R.string.Unknown));

            matchPeopleView.setText(getResources().getString(R.string.Unknown));

            viewFinder.setVisibility(R.id.layout_ranking, View.GONE);

            sponsorView.setVisibility(View.INVISIBLE);
            sponsorTitleView.setVisibility(View.INVISIBLE);
            prizeTitleView.setVisibility(View.INVISIBLE);
            prizeView.setVisibility(View.INVISIBLE);

            winnerWords1View.setVisibility(View.INVISIBLE);
            winnerWords2View.setVisibility(View.INVISIBLE);
            winnerWords3View.setVisibility(View.INVISIBLE);

            winnerWords1TitleView.setVisibility(View.INVISIBLE);
            winnerWords2TitleView.setVisibility(View.INVISIBLE);
            winnerWords3TitleView.setVisibility(View.INVISIBLE);
        } else {
            // A place whose entry is null keeps its previous text and player reference.
            PlayerInfo[] winner = weekData.getWinnerByWeight();
            if (winner != null && winner.length > 0) {
                PlayerInfo player = winner[0];
                if (player != null) {
                    this.firstPlayer = player;
                    firstName.setText(player.getName());
                    firstNum.setText(Integer.toString(winner[0].getFishNum()));
                    firstWeight.setText(Integer.toString(winner[0].getFishWeight()) + "g");
                }
                player = winner[1];
                if (player != null) {
                    this.secondPlayer = player;
                    secondName.setText(player.getName());
                    secondNum.setText(Integer.toString(winner[1].getFishNum()));
                    secondWeight.setText(Integer.toString(winner[1].getFishWeight()) + "g");
                }
                player = winner[2];
                if (player != null) {
                    this.thirdPlayer = player;
                    thirdName.setText(player.getName());
                    thirdNum.setText(Integer.toString(winner[2].getFishNum()));
                    thirdWeight.setText(Integer.toString(winner[2].getFishWeight()) + "g");
                }
                matchPeopleView.setText(Integer.toString(weekData.getPlayerNum()));
            }
        }
        DataManager dm = dataManager;
        if (dm != null) {
            fishWeight = dm.getLastWeekFishWeight();
            fishNum = dm.getLastWeekFishNum();
            dm.getWeekFishWeight();
            dm.getWeekFishNum();
            matchTime = dm.getLastWeekRange();
        }

        String fishNumStr = String.format("%d", fishNum);

        String fishWeightStr = String.format("%dg", fishWeight);


        viewFinder.setText(R.id.tv_fish_weight, fishWeightStr);
        viewFinder.setText(R.id.tv_fish_number, fishNumStr);

        matchTimeView.setText(matchTime);

        // The query thread stored the sponsor and speech data before posting its message, so they
        // belong to this same weekData.
        showSponsorInfo();
        showWinnerWords();
    }

    @Override
    public String getShareStr(int shareType) {
        return String.format(getResources().getString(R.string.ShareWeekSort),
                selfSortView.getText().toString(),
                this.dataManager.getLastWeekFishNum(),
                this.dataManager.getLastWeekFishWeight(),
                this.dataManager.getLastWeekRange());
    }

    /**
     * Background query that fills weekData, sponsorInfos and winnerWords, then notifies
     * InfoHandler with what 0 on success or 1 on failure.
     */
    class WeekQueryThread extends Thread {
        /**
         * Passed unchanged to CmdQueryWeekSort.postDirect; the no-argument constructor keeps 3.
         */
        private int sortType = 3;

        public WeekQueryThread() {

        }

        public WeekQueryThread(int sortType) {
            this.sortType = sortType;

        }

        @Override
        public void run() {
            // Makes up to three attempts, 500 ms apart, and stops early once weekData is non-null.
            // If the latest catch is valid but unsent, it is reported synchronously first. The
            // week sort is queried only once that catch counts as sent, so an attempt in which the
            // catch stays unsent makes no query.
            for (int i = 0; i < 3; i++) {
                try {
                    //检查最后一条数据是否已被发送
                    if (!dataManager.isDataSend() &&
                            dataManager.dataIsValid("WeekActivity.QueryThread")) {
                        CmdReportFishGain.postSync(WeekActivity.this);
                    }

                    if (dataManager.isDataSend()) {
                        weekData = CmdQueryWeekSort.postDirect(WeekActivity.this, sortType);
                    }

                    if (weekData != null) {
                        break;
                    }

                    Thread.sleep(500);

                } catch (Exception e) {
                    // Any failure drops partial data and waits before the next try.
                    weekData = null;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        //Do Nothing
                    }
                }
            }

            if (weekData == null) {
                // Both arrays are cleared on failure so that showSponsorInfo and showWinnerWords
                // return early instead of showing old entries.
                sponsorInfos = null;
                winnerWords = null;
                Message msg = infoHandler.obtainMessage();
                msg.what = 1;
                //更新异常信息
                infoHandler.sendMessage(msg);
            } else {
                sponsorInfos = weekData.getSponsorInfo();
                winnerWords = weekData.getWinnerWords();

                Message msg = infoHandler.obtainMessage();
                msg.what = 0;
                infoHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Created in onCreate, so it handles messages on the UI thread; it is the only place that
     * clears queryThread. Both outcomes call fillInfo, and the failure case shows a toast first.
     */
    class InfoHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // The query has finished, so a refresh may start a new one.
            queryThread = null;

            switch (msg.what) {
                case 0:
                    fillInfo();
                    break;
                case 1:
                    Toast.makeText(WeekActivity.this,
                            getResources().getString(R.string.HintQueryFailed),
                            Toast.LENGTH_LONG).show();

                    fillInfo();

                    break;
            }
        }
    }
}
