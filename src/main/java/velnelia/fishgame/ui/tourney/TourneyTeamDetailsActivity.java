/*
 * Shows one team's ranking rows within a tourney and lets the player open a member's profile.
 * onCreate reads the tourney, team id and team name from the launching intent, relabels the score
 * columns by the tourney's scoreType, and starts the first load. restartLoader posts a team-detail
 * query at an order offset and appends each accepted reply to the shared results list, which the
 * nested adapter renders. Scrolling to the last row and stopping requests the next page from
 * results.size(). A sequence counter makes only the newest request's reply count.
 */
package velnelia.fishgame.ui.tourney;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.TourneyResult;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.network.command.CmdQueryTourneyTeamDetail;
import velnelia.fishgame.network.request.QueryTourneyTeamDetail;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

/**
 * 锦标组队赛详情
 */
public class TourneyTeamDetailsActivity extends BaseActivity {

    public static final int MSG_TIMER = 1;

    public static final int RELOAD_DELAY = 30 * 1000;
    /** 大赛自动刷新间隔 */
    public static final int REFRESH_INTERVAL = 30;

    /**
     * Fallback used until onCreate copies the tourney's own award count; that value is handed to
     * the adapter's constructor.
     */
    public static final int DEFAULT_AWARD_PLAYERS = 3;

    Tourney tourney;
    int tourneyId;
    String creator;
    int teamId;
    private String teamName;
    int tourneyType;
    int awardPlayers = DEFAULT_AWARD_PLAYERS;

    ListView listView;
    TourneyResultAdapter resultAdapter;
    /**
     * Backing list shared by paging, the adapter and the click handler; row positions index
     * straight into it, so it must stay the list the adapter was last given.
     */
    List<TourneyResult> results = new ArrayList<>();
    /**
     * Index of the last row on screen, updated on every scroll callback and compared with the
     * adapter's last index to detect reaching the bottom.
     */
    private int lastVisibleItem;
    /** 加载次序 */
    private int loadOrder = 0;
    /** 请求序号 */
    private int loadSeq = 0;
    /** 刷新计时 */
    private int refreshInterval = REFRESH_INTERVAL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tourney_team_detail);

        // The launching intent must carry a Tourney under "tourney", or the dereferences that
        // follow fail; TEAM_ID falls back to 0 when absent.
        tourney = (Tourney) getIntent().getSerializableExtra("tourney");
        tourney.toString();
        tourneyId = tourney.getId();
        awardPlayers = tourney.getAwardPlayers();
        creator = tourney.getCreator();
        tourneyType = tourney.getType();
        teamId = getIntent().getIntExtra("TEAM_ID", 0);
        teamName = getIntent().getStringExtra("TEAM_NAME");

        viewFinder.setText(R.id.tv_title, tourney.getName());
        viewFinder.setVisibility(R.id.btn_share, View.GONE);

        // For scoreType 3 the header that otherwise shows weight is relabelled to count red fish;
        // column headers are adjusted again below.
        if (tourney.scoreType == 3) {
            viewFinder.setText(R.id.iv_my_weight, R.string.label_red_fish_num);
        }

        // Manual refresh restarts paging from order 0, clearing rows first; isFastClick drops
        // rapid repeat taps.
        viewFinder.onClick(R.id.btn_refresh, v -> {
            if (UiUtils.isFastClick()) {
                return;
            }

            restartLoader();
        });

        // Column headers follow the scoreType: 2 and 4 show fish type in the count column, 3 shows
        // red fish in the weight column, and other types keep the layout's labels, matching what
        // populateView writes into each column.
        if (tourney.scoreType == 2) { // 比种类
            viewFinder.setText(R.id.txtNum, getString(R.string.column_fish_type));
        } else if (tourney.scoreType == 3) { // 比尾数
            viewFinder.setText(R.id.txtWeight, getString(R.string.column_fish_red));
        } else if (tourney.scoreType == 4) { // 比重量
            viewFinder.setText(R.id.txtNum, getString(R.string.column_fish_type));
        }

        listView = viewFinder.find(R.id.list);
        resultAdapter = new TourneyResultAdapter( TourneyTeamDetailsActivity.this, awardPlayers, tourney.scoreType);
        listView.setAdapter(resultAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: first visible 10 with 8 visible gives 17. With an empty list this is
                // -1, which also equals getCount() - 1, so settling idle then reloads from order
                // 0.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (lastVisibleItem == resultAdapter.getCount() - 1 && scrollState == SCROLL_STATE_IDLE) {
                    // The next page's order is the number of rows already held, e.g. 20 loaded
                    // rows ask for order 20; a non-zero order keeps the existing rows.
                    restartLoader(results.size());
                }
            }
        });

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes results directly, which holds as long as the adapter was last given
            // this same list.
            TourneyResult result = results.get(position);

            // 系统用户, 不能显示
            if(TextUtils.equals(result.IMEI, "-1")){
                ToastUtils.show(this, getString(R.string.error_user_not_registered));
                return;
            }

            // 未登录用户, 给出提示
            if (result.loginType == -1) {
                showToast(R.string.error_no_login);
                return;
            }

            UserInfoDialog.createDialog(TourneyTeamDetailsActivity.this, result.IMEI).show();
        });

        restartLoader();
    }


    public void restartLoader() {
        restartLoader(0);
    }

    /**
     * Order 0 means a fresh load: rows are cleared and the adapter updated before the request, so
     * the screen empties at once; any other order appends. Incrementing loadSeq invalidates every
     * earlier request still in flight, so a late reply from a previous page or refresh cannot mix
     * into the list.
     */
    public void restartLoader(final int order){
        String.format("restartLoader(), order: %d", order);

        if(order == 0){
            results.clear();
            resultAdapter.setItems(results);
        }
        loadOrder = order;
        final int seq = ++loadSeq;

        ConfigManager cfgMng = ConfigManager.getInstance(this);
        QueryTourneyTeamDetail query = new QueryTourneyTeamDetail();
        query.tourneyId = tourneyId;
        query.teamId = teamId;
        query.order = order;
        // The requesting user's id from ConfigManager is sent along with the tourney and team ids.
        query.userId = cfgMng.getUserId();

        // A null reply is ignored, so an order-0 reload that fails leaves the list empty. Replies
        // to requests superseded by a later one are ignored as well.
        CmdQueryTourneyTeamDetail.post(this, query, t -> {
            if (t == null || seq != loadSeq) {
                return;
            }

            String.format("return tourney result: %d", t.size());
            // Replies are appended, not swapped in, so an order-0 load relies on the clear above;
            // setItems is called again with the same list to redraw.
            results.addAll(t);
            resultAdapter.setItems(results);
        });
    }



    /**
     * Binds one TourneyResult per row into the seven view slots from getIds, indexed in that
     * order: order text, medal image, name, weight, count, level icon, award coins. What slots 3,
     * 4 and 6 hold depends on the scoreType passed in.
     */
    public class TourneyResultAdapter extends SingleTypeAdapter<TourneyResult> {

        int awardPlayers;
        int scoreType;

        public TourneyResultAdapter(Context context, int aPlayers, int scoreType) {
            super(context, R.layout.item_tourney_result);
            awardPlayers = aPlayers;
            this.scoreType = scoreType;
            
            // Medal size scales with screen width: at phoneWidth 1080, iconSize is 86 and
            // iconHeight is 86*116/69 = 144 after integer division.
            iconSize = (int) (PubUnit.phoneWidth * 0.08);
            iconHeight = iconSize*116/69;
        }

        @Override
        protected int[] getIds() {
            return new int[]{R.id.txtOrder, R.id.imgOrder, R.id.txtName, R.id.txtWeight, R.id.txtNum, R.id.iv_level, R.id.txtAwardCoin};
        }


        /**
         * Although declared after the constructor, these initializers run before its body, so the
         * values computed there are kept.
         */
        private int iconSize = 0;
        private int iconHeight = 0;

        @Override
        protected void populateView(int position, TourneyResult item) {

            // Colours are set on every bind because row views are reused and a recycled row must
            // not keep another row's state.
            textView(0).setTextColor(getResources().getColor(R.color.tourney_sort_item_white));
            textView(2).setTextColor(getResources().getColor(R.color.tourney_sort_item_name));
            textView(3).setTextColor(getResources().getColor(R.color.tourney_sort_item_white));
            textView(4).setTextColor(getResources().getColor(R.color.tourney_sort_item_white));
            
            // Rank slot: a place of 0 or less shows blank text. For scoreType 3, any positive
            // validNum shows the plain medal instead of the number. Otherwise places up to
            // tourney.awardPlayers get a medal, gold, silver and copper for 1 to 3 and plain
            // beyond; e.g. with 3 awarded, place 2 shows silver while place 5 shows the text 5.
            if(item.place > 0){
                if(scoreType == 3){
                    if(item.validNum > 0){//奖牌
                        setGone(0, true);
                        setGone(1, false);
                        
                        PubUnit.adjustImage(imageView(1), iconSize, iconHeight);
                        imageView(1).setImageResource(R.drawable.ic_medal_normal_small);
                    }else{
                        setGone(0, false);
                        setGone(1, true);

                        setText(0, Integer.toString(item.place));
                    }
                }else{
                    if(item.place <= tourney.awardPlayers){ // 获奖图标
                        setGone(0, true);
                        setGone(1, false);
                        
                        PubUnit.adjustImage(imageView(1), iconSize, iconHeight);
                        switch (item.place){
                            case 1:
                                imageView(1).setImageResource(R.drawable.ic_medal_gold_small);
                                break;
                            case 2:
                                imageView(1).setImageResource(R.drawable.ic_medal_silver_small);
                                break;
                            case 3:
                                imageView(1).setImageResource(R.drawable.ic_medal_copper_small);
                                break;
                            default:
                                imageView(1).setImageResource(R.drawable.ic_medal_normal_small);
                                break;
                        }
                    }else{
                        setGone(0, false);
                        setGone(1, true);

                        setText(0, Integer.toString(item.place));
                    }
                }
            }else{
                setGone(0, false);
                setGone(1, true);

                setText(0, "");
            }

            // Names are capped at 35% of screen width, e.g. 378 px on a 1080 px screen.
            int maxWidth = (int) (PubUnit.phoneWidth*0.35);
            textView(2).setMaxWidth(maxWidth);
            setText(2, item.username);

            // The award coin slot is shown only for scoreType 4, where it carries validWeight.
            textView(6).setVisibility(scoreType == 4 ? View.VISIBLE : View.GONE);
            
            // Slots 3 and 4 by scoreType: 3 puts validNum and num, 2 puts weight and the fish name
            // for num, 4 puts weight and the fish name for num, and any other type puts weight and
            // num as numbers.
            if (scoreType == 3) { // 比尾数
                setText(3, Integer.toString(item.validNum));
                setText(4, Integer.toString(item.getNum()));
            } else if (scoreType == 2) { // 比种类
                setText(3, Integer.toString(item.weight));
                setTextRes(4, FishManager.getFishName(item.getNum()));
            } else  if (scoreType == 4) { // 比重量
                setTextRes(4, FishManager.getFishName(item.num));
                setText(3, Integer.toString(item.getWeight()));

                setText(6, Integer.toString(item.validWeight));
            }else {
                // 比单尾重量
                setText(3, Integer.toString(item.weight));
                setText(4, Integer.toString(item.getNum()));
            }

            ImageView iv_level = imageView(5);
            // Visibility is restored before the switch because a reused row may have been hidden
            // by the default branch; only levels 7 to 10 keep an icon.
            iv_level.setVisibility(View.VISIBLE);
            switch(item.level){
                case 7:
                    iv_level.setImageResource(R.drawable.ic_head_mo);
                    break;
                case 8:
                    iv_level.setImageResource(R.drawable.ic_head_xian);
                    break;
                case 9:
                    iv_level.setImageResource(R.drawable.ic_head_sheng);
                    break;
                case 10:
                    iv_level.setImageResource(R.drawable.ic_head_zun);
                    break;
                default :
                    iv_level.setVisibility(View.GONE);
            }
        }
    }

}
