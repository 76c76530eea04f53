/*
 * Shows the weekly tournament panel: this week's locally tracked catch, the days left, the week's
 * end date, the current sponsor and prize, and whether the catch has been uploaded. Each time the
 * view is created, a background QueryThread uploads the catch if DataManager reports it unsent and
 * valid, then fetches the week ranking data, with up to three attempts. The thread stores its
 * result in weekData, sponsorInfos and winnerWords, then posts a message to ResultHandler, which
 * calls fillInfo to update the views. showSponsors shows the sponsor entry for week 0 and saves a
 * copy in shared preferences, so a changed sponsor clears the cached logo.
 */
package velnelia.fishgame.ui.tourney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.data.SponsorInfo;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryWeekSort;
import velnelia.fishgame.network.command.CmdReportAdClick;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.data.WeekDataBO;
import velnelia.fishgame.ui.base.DialogFragment;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.week.WeekActivity;
import velnelia.fishgame.ui.week.WeekHistoryActivity;
import velnelia.fishgame.ui.week.WinnerWords;
import velnelia.fishgame.utils.ImageLoaderUtils;
import velnelia.fishgame.utils.UiUtils;

/**
 * Its fields are written by QueryThread on a worker thread and read on the main thread through
 * ResultHandler.
 */
public class TourneyWeekFragment extends DialogFragment {

    private TextView weekEndTimeView;
    private TextView weekLeftView;
    private TextView fishGainView;
    private TextView sponsorView;
    private TextView sponsorTitleView;
    private ImageView sponsorLogoView;
    private TextView prizeTitleView;
    private TextView prizeView;

    private DataManager dataManager;

    /**
     * Null until a query succeeds, and null again after an attempt throws; fillInfo hides the
     * sponsor views while it is null.
     */
    private WeekDataBO weekData = null;
    /**
     * Entries whose getWhichWeek() is 0 belong to the current week; the click listeners and
     * showSponsors use only those.
     */
    SponsorInfo[] sponsorInfos = null;
    WinnerWords[] winnerWords = null;

    /**
     * Created in onViewCreated on the main thread, so the no-argument Handler binds to the main
     * looper; QueryThread posts here, so it must exist before any thread starts.
     */
    private ResultHandler resultHandler = null;
    private QueryThread queryThread;
    private boolean querying = false;
    private ProgressBar progressBar;
    private View.OnClickListener sponsorClickListener;

    public static final String WEEK_SPONSOR_INFO = "WeekSponsorInfo";

    ViewFinder viewFinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tourney_week, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewFinder = new ViewFinder(view);

        resultHandler = new ResultHandler();

        fishGainView = view.findViewById(R.id.txtCurFishGain);

        weekEndTimeView = view.findViewById(R.id.txtWeekEndTime);
        weekLeftView = view.findViewById(R.id.txtWeekLeft);

        sponsorLogoView = viewFinder.find(R.id.iv_sponsor_logo);

        sponsorTitleView = view.findViewById(R.id.txtCurSponsorTitle);
        prizeTitleView = view.findViewById(R.id.txtCurPrizeTitle);
        // Kept hidden until showSponsors finds a current-week sponsor.
        sponsorTitleView.setVisibility(View.INVISIBLE);
        prizeTitleView.setVisibility(View.INVISIBLE);

        sponsorView = view.findViewById(R.id.txtCurSponsor);
        sponsorView.setVisibility(View.INVISIBLE);
        // Shared by the sponsor name and logo: reports the click with type 5 and the sponsor name,
        // then opens the sponsor link; only the first week-0 entry is used, and a null or empty
        // array does nothing.
        sponsorClickListener = v -> {
            if (sponsorInfos != null && sponsorInfos.length > 0) {
                for (SponsorInfo sponsorInfo : sponsorInfos) {
                    if (sponsorInfo.getWhichWeek() == 0) {
                        CmdReportAdClick.post(getActivity(), 5, sponsorInfo.getName());
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsorInfo.getLink())));
                        break;
                    }
                }
            }
        };
        sponsorView.setOnClickListener(sponsorClickListener);
        sponsorLogoView.setOnClickListener(sponsorClickListener);

        prizeView = view.findViewById(R.id.txtCurPrize);
        prizeView.setVisibility(View.INVISIBLE);
        // Same pattern for the prize: reports type 4 with the prize description, then opens the
        // prize link.
        prizeView.setOnClickListener(v -> {
            if (sponsorInfos != null && sponsorInfos.length > 0) {
                for (SponsorInfo sponsorInfo : sponsorInfos) {
                    if (sponsorInfo.getWhichWeek() == 0) {
                        CmdReportAdClick.post(getActivity(), 4, sponsorInfo.getDesc());
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsorInfo.getPrizeLink())));
                        break;
                    }
                }
            }
        });

        viewFinder.textView(R.id.btn_view_history).setOnClickListener(v -> startActivity(new Intent(getActivity(), WeekHistoryActivity.class)));

        progressBar = view.findViewById(R.id.progressBar);

        Button btn_detail = view.findViewById(R.id.btn_view_week);
        btn_detail.setOnClickListener(v -> startActivity(new Intent(getActivity(), WeekActivity.class)));

        Button btn_refresh = view.findViewById(R.id.btn_refresh);
        // Taps that UiUtils.isFastClick flags are dropped, so repeated taps do not start several
        // overlapping query threads.
        btn_refresh.setOnClickListener(v -> {
            if (UiUtils.isFastClick()) {
                return;
            }
            new QueryThread().start();
        });

        // Swaps the upload icon for the spinner; fillInfo later hides the spinner and shows the
        // icon again if the data is still unsent.
        viewFinder.onClick(R.id.iv_upload, v -> {
            viewFinder.setVisibility(R.id.iv_upload, View.INVISIBLE);
            viewFinder.setVisibility(R.id.progressBar, View.VISIBLE);
            new QueryThread().start();
        });

        // Must be assigned before the thread below starts, because QueryThread.run dereferences
        // dataManager at once.
        dataManager = DataManager.getInstance(getActivity());

        // For channel names containing this substring, the sponsor and award sections are removed
        // from the layout.
        if (ConfigManager.getInstance(getContext()).getChannelName().contains("xiaomi")) {
            viewFinder.setVisibility(R.id.layout_sponsor, View.GONE);
            viewFinder.setVisibility(R.id.layout_award_item, View.GONE);
        }


        //启动查询线程，从服务器查获信息
        queryThread = new QueryThread();
        queryThread.start();
        querying = false;
    }

    class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // QueryThread sends 0 on success and 1 after every attempt has failed; 2 and 3 only
            // hide the spinner, and 3 also shows the failure toast.
            switch (msg.what) {
                case 0:  // 查询完成
                    fillInfo();
                    break;

                case 1: // 查询失败
                    // The query can finish after the fragment is detached, and getResources throws
                    // when the fragment is not attached; case 0 relies on the check inside
                    // fillInfo.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), TourneyWeekFragment.this.getResources().getString(R.string.HintQueryFailed), Toast.LENGTH_LONG).show();
                        fillInfo();
                    }
                    break;

                case 2:
                    // The cast needs msg.obj to hold a WeekDataBO; applyWeekData does not read it.
                    WeekDataBO wd = (WeekDataBO) msg.obj;
                    applyWeekData(TourneyWeekFragment.this, wd);
                    break;
                case 3:
                    Toast.makeText(getActivity(), TourneyWeekFragment.this.getResources().getString(R.string.HintQueryFailed), Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * 从服务器查询数据线程
     */
    class QueryThread extends Thread {
        /**
         * Passed to CmdQueryWeekSort.postDirect; the no-argument constructor keeps 3.
         */
        private int sortType = 3;

        public QueryThread() {
        }

        public QueryThread(int sort_type) {
            sortType = sort_type;
        }

        @Override
        public void run() {
            // Each failed attempt waits 500 ms, so three failures add about 1.5 s on top of the
            // request time; the upload is retried on every attempt while it is still unsent.
            for (int i = 0; i < 3; i++) {   //如果查询失败，则查询3次
                try {
                    // 有限向后台填报“本周渔获”
                    if (!dataManager.isDataSend() && dataManager.dataIsValid("TourneyWeekFragment.QueryThread")) {
                        if (getActivity() != null) {
                            CmdReportFishGain.postSync(getActivity());  //发送协议
                        }
                    }
                    // The ranking is queried only after the upload is confirmed; while it is
                    // pending, weekData keeps its earlier value, and that value decides the break
                    // below.
                    if (dataManager.isDataSend()) {
                        // 查询排行榜前三名和奖项信息
                        if (getActivity() != null) {
                            weekData = CmdQueryWeekSort.postDirect(getActivity(), sortType);    //发送协议
                        }
                    }

                    if (weekData != null) {    //有一个为空就说明网络请求有异常，没有同步成功，继续3次请求判断
                        break;
                    }

                    Thread.sleep(500);
                } catch (Exception e) {
                    // Clearing weekData after an exception stops a stale value from counting as
                    // success; an interrupt during the pause is ignored.
                    weekData = null;
                    // 放慢速度
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                    }
                }

            }

            // Reads the field once so the null check and the getters below use the same object.
            WeekDataBO wd = weekData;
            if (wd == null) //如果最后的值为失败，提示
            {
                sponsorInfos = null;
                winnerWords = null;
                Message msg = resultHandler.obtainMessage();
                msg.what = 1;
                resultHandler.sendMessage(msg);
            } else {
                // The arrays are set before the message is sent, so fillInfo on the main thread
                // sees them.
                sponsorInfos = wd.getSponsorInfo();
                winnerWords = wd.getWinnerWords();
                Message msg = resultHandler.obtainMessage();
                msg.what = 0;
                resultHandler.sendMessage(msg);
            }
        }
    }

    // 将查询到的周赛信息填充到视图中
    public void fillInfo() {
        // Returns before any resources or views are touched if the fragment is detached.
        if (getActivity() == null) {
            return;
        }

        //往前端填充数据
        progressBar.setVisibility(View.GONE);

        // After a failure, sponsorInfos is also null, so showSponsors returns early and these
        // views stay hidden.
        if (weekData == null) {
            sponsorView.setVisibility(View.INVISIBLE);
            sponsorTitleView.setVisibility(View.INVISIBLE);

            prizeTitleView.setVisibility(View.INVISIBLE);
            prizeView.setVisibility(View.INVISIBLE); //奖品
        }

        if (dataManager == null) {
            return;
        }

        int fishWeight = dataManager.getWeekFishWeight();
        int fishNum = dataManager.getWeekFishNum();

        // With weight 1250 and count 3 the text reads "<Weight> 1250g , <Number>  3", with two
        // spaces before the count.
        fishGainView.setText(getResources().getString(R.string.Weight) + ' ' + Integer.valueOf(fishWeight).toString()
                + "g" + " , " + getResources().getString(R.string.Number) + "  " + Integer.valueOf(fishNum).toString());

        weekLeftView.setText(PubUnit.getWeekLeft() + getResources().getString(R.string.Day));

        weekEndTimeView.setText(PubUnit.getCurrentSunday());

        showSponsors();

        // The upload text and icon reflect isDataSend at the moment of filling, so they change
        // after a successful upload and refresh.
        viewFinder.setText(R.id.tv_data_upload, getString(dataManager.isDataSend() ? R.string.hint_tourney_week_uploaded : R.string.hint_tourney_week_data_not_uploaded));
        viewFinder.setVisibility(R.id.iv_upload, dataManager.isDataSend() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * These static accessors give same-package code access to the fragment's private state.
     */
    static DataManager getDataManager(TourneyWeekFragment instance) {
        return instance.dataManager;
    }

    static ResultHandler getResultHandler(TourneyWeekFragment instance) {
        return instance.resultHandler;
    }

    static ProgressBar getProgressBar(TourneyWeekFragment instance) {
        return instance.progressBar;
    }

    static WeekDataBO getWeekData(TourneyWeekFragment instance) {
        return instance.weekData;
    }

    static void setWeekData(TourneyWeekFragment instance, WeekDataBO wd) {
        instance.weekData = wd;
    }

    /**
     * Only hides the progress bar; wd is passed along but never read.
     */
    static void applyWeekData(TourneyWeekFragment instance, WeekDataBO wd) {
        instance.hideProgressBar(wd);
    }

    private void hideProgressBar(WeekDataBO wd) {
        progressBar.setVisibility(View.GONE);
    }

    private void showSponsors() {
        if (sponsorInfos == null) {
            return;
        }

        // Every week-0 entry is handled, so if there are several, the last one's text and logo
        // remain on screen.
        for (SponsorInfo info : sponsorInfos) {
            if (info.getWhichWeek() == 0) {
                SponsorInfo info_pref = loadSavedSponsor();
                // The logo URL is built from the sponsor name, so a new name gives a new URL.
                String url = NetworkManager.urlImageSponsorLogoWeekTourney(info.getName());
                // 如果新下载的信息与保存的信息不一致，就清除缓存，并重新保存。这样就可以实现变更logo后，logo会自动更新
                if (!TextUtils.equals(info_pref.getName(), info.getName())
                        || !TextUtils.equals(info_pref.getLink(), info.getLink())
                        || !TextUtils.equals(info_pref.getPrizeLink(), info.getPrizeLink())) {
                    // Clears the cached image before displayImage below, so a replaced logo is
                    // fetched again instead of shown stale.
                    ImageLoaderUtils.clearCache(url);
                    saveSponsor(info);
                }

                sponsorView.setVisibility(View.VISIBLE);
                sponsorTitleView.setVisibility(View.VISIBLE);

                prizeTitleView.setVisibility(View.VISIBLE);
                sponsorView.setText(info.getName());
                prizeView.setText(info.getDesc());
                prizeView.setVisibility(View.VISIBLE);

                if (sponsorLogoView != null) {
                    ImageLoaderUtils.displayImage(url, sponsorLogoView);
                }
            }
        }
    }

    /**
     * When the fragment is detached, it returns a new SponsorInfo without reading preferences.
     */
    private SponsorInfo loadSavedSponsor() {
        SponsorInfo info = new SponsorInfo();
        if (getActivity() == null) {
            return info;
        }

        // Uses the private preferences file named WEEK_SPONSOR_INFO with keys name, link and
        // prizeLink, the same ones saveSponsor writes.
        SharedPreferences pref = getActivity().getSharedPreferences(WEEK_SPONSOR_INFO, Context.MODE_PRIVATE);
        info.setName(pref.getString("name", ""));
        info.setLink(pref.getString("link", ""));
        info.setPrizeLink(pref.getString("prizeLink", ""));

        return info;
    }

    private void saveSponsor(SponsorInfo info) {
        if (getActivity() == null) {
            return;
        }

        SharedPreferences pref = getActivity().getSharedPreferences(WEEK_SPONSOR_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("name", info.getName());
        editor.putString("link", info.getLink());
        editor.putString("prizeLink", info.getPrizeLink());
        // apply updates the in-memory copy at once and writes to disk in the background, so the
        // next loadSavedSponsor sees the new values.
        editor.apply();
    }
}
