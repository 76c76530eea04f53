/*
 * Lists the players of one past week's contest, chosen by the time extra in the starting intent
 * (-1 if it is missing). onCreate binds the back button, the list and the header colours, then
 * loadHisData posts CmdQueryWeekHisData. Its success callback replaces players with the returned
 * list and hands it to PlayerAdapter, and both callbacks hide the progress bar. Tapping a row
 * opens that player's profile dialog unless the account is unregistered or not logged in.
 */
package velnelia.fishgame.ui.week;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.data.PlayerInfo;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryWeekHisData;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.user.UserInfoDialog;

public class WeekHisDataActivity extends BaseActivity {
    /**
     * Intent extra key for the week's time value, read in onCreate.
     */
    public static final String FIELD_TIME = "time";

    private ListView listView;
    private long time = -1;
    private PlayerAdapter adapter;
    private List<PlayerInfo> players = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_sort);

        time = getIntent().getLongExtra(FIELD_TIME, -1);

        ImageButton btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new PlayerAdapter(this);
        listView = viewFinder.find(R.id.lstWeight);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes players, which loadHisData fills in the same order it passes to
                // the adapter; a userId of "-1" or a loginType of -1 gets a toast instead of the
                // dialog.
                PlayerInfo playerInfo = players.get(position);
                if (TextUtils.equals(playerInfo.userId, "-1")) {
                    showToast(R.string.error_user_not_registered);

                } else if (playerInfo.loginType == -1) {
                    showToast(R.string.error_no_login);
                } else {
                    UserInfoDialog.createDialog(WeekHisDataActivity.this, playerInfo.userId).show();
                }
            }
        });

        viewFinder.textView(R.id.txtOrder).setTextColor(getResources().getColor(R.color.tourney_sort_header_color));
        viewFinder.textView(R.id.txtName).setTextColor(getResources().getColor(R.color.tourney_sort_header_color));
        viewFinder.textView(R.id.txtWeight).setTextColor(getResources().getColor(R.color.tourney_sort_header_color));
        viewFinder.textView(R.id.txtNum).setTextColor(getResources().getColor(R.color.tourney_sort_header_color));

        loadHisData();
    }

    private void loadHisData() {
        CmdQueryWeekHisData.post(this, time, new CmdQueryWeekHisData.OnQueryDoneListener() {
            @Override
            public void onQueryDone(List<PlayerInfo> list) {
                viewFinder.setVisibility(R.id.progressBar, View.GONE);
                // Cleared before adding, so a repeated load replaces the list rather than
                // appending to it.
                players.clear();
                players.addAll(list);
                adapter.setItems(players);
            }

            @Override
            public void onQueryFailed(int errCode) {
                viewFinder.setVisibility(R.id.progressBar, View.GONE);
                // Maps the error code to a message resource for the toast; the list keeps whatever
                // it already held.
                showToast(NetworkManager.getErrorMessageId(errCode));
            }
        });
    }

    /**
     * Binds rows of item_sortitem; indexes 0 to 5 in textView, imageView, setGone and setText
     * follow the order returned by getIds.
     */
    public class PlayerAdapter extends SingleTypeAdapter<PlayerInfo> {
        private int imageWidth = 0;
        private int imageHeight = 0;

        public PlayerAdapter(Context pContext) {
            super(pContext, R.layout.item_sortitem);
            // Medal width is 8% of the phone width, at a 69:116 width-to-height ratio; a phone
            // width of 1000 gives 80 wide and 9280/69 = 134 high after integer division.
            imageWidth = (int) (PubUnit.phoneWidth * 0.08);
            imageHeight = (int) (imageWidth * 116 / 69);
        }

        @Override
        protected int[] getIds() {
            return new int[]{R.id.txtOrder, R.id.imgOrder, R.id.txtName, R.id.txtWeight, R.id.txtNum, R.id.iv_level};
        }

        @Override
        protected void populateView(int position, PlayerInfo item) {
            textView(0).setTextColor(WeekHisDataActivity.this.getResources().getColor(R.color.tourney_sort_item_white));
            textView(2).setTextColor(WeekHisDataActivity.this.getResources().getColor(R.color.tourney_sort_item_name));
            textView(3).setTextColor(WeekHisDataActivity.this.getResources().getColor(R.color.tourney_sort_item_white));
            textView(4).setTextColor(WeekHisDataActivity.this.getResources().getColor(R.color.tourney_sort_item_white));

            // The first three rows show a gold, silver or copper medal instead of a number; later
            // rows show position + 1, so position 3 shows 4.
            if (position <= 2) {
                setGone(0, true);
                setGone(1, false);
                PubUnit.adjustImage(imageView(1), imageWidth, imageHeight);
                switch (position) {
                    case 0:
                        imageView(1).setImageResource(R.drawable.ic_medal_gold_small);
                        break;
                    case 1:
                        imageView(1).setImageResource(R.drawable.ic_medal_silver_small);
                        break;
                    case 2:
                        imageView(1).setImageResource(R.drawable.ic_medal_copper_small);
                        break;
                }
            } else {
                setGone(0, false);
                setGone(1, true);
                setText(0, Integer.toString(position + 1));
            }

            // Limits the name column to 34% of the phone width, for example 340 on a phone 1000
            // wide.
            int nameMaxWidth = (int) (PubUnit.phoneWidth * 0.34);
            textView(2).setMaxWidth(nameMaxWidth);

            setText(2, item.getName());
            setText(3, Integer.toString(item.fishWeight));
            setText(4, Integer.toString(item.fishNum));

            // The icon is made visible first so that only the default case hides it; levels 7 to
            // 10 each get their own head icon, and any other level leaves the slot hidden.
            setGone(5, false);
            switch (item.level) {
                case 7:
                    imageView(5).setImageResource(R.drawable.ic_head_mo);
                    break;
                case 8:
                    imageView(5).setImageResource(R.drawable.ic_head_xian);
                    break;
                case 9:
                    imageView(5).setImageResource(R.drawable.ic_head_sheng);
                    break;
                case 10:
                    imageView(5).setImageResource(R.drawable.ic_head_zun);
                    break;
                default:
                    setGone(5, true);
                    break;
            }
        }
    }
}
