/*
 * Fetches the weekly ranking on a background thread and shows it as a list with medals, names,
 * weights, counts and level icons. onCreate starts QueryThread, which calls
 * CmdQueryWeekSort.postDirect directly, stores the result in weekData and posts a message to
 * ResultHandler; the handler runs on the main thread and calls fillMoreInfo to build a
 * RecentAdapter from the players in weekData. Tapping a row opens a user info dialog unless the
 * player is unregistered or not logged in. If the data check returns false, no message is sent and
 * the list stays empty.
 */
package velnelia.fishgame.ui.week;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.data.PlayerInfo;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.command.CmdQueryWeekSort;
import velnelia.fishgame.network.data.WeekDataBO;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.user.UserInfoDialog;

public class WeekMoreActivity extends BaseActivity {
    // Layout组件
    private ImageButton backButton;
    private ListView listView;

    private QueryThread queryThread;
    private ResultHandler handler;

    private WeekDataBO weekData = null;
    private DataManager dataManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_week_sort);

        listView = null;
        // Created here on the main thread, so the no-argument Handler binds to the main looper and
        // handleMessage can touch the views even though messages come from QueryThread.
        handler = new ResultHandler();

        dataManager = DataManager.getInstance(this);


        backButton = (ImageButton) this.findViewById(R.id.btnBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WeekMoreActivity.this.finish();
            }
        });

        listView = (ListView) this.findViewById(R.id.lstWeight);

        // 100 is handed unchanged to CmdQueryWeekSort.postDirect as its count argument.
        queryThread = new QueryThread(100);
        queryThread.start();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before the query finishes the list has no adapter and getAdapter returns null,
                // which fails this instanceof test, so early taps do nothing.
                if (parent.getAdapter() instanceof RecentAdapter) {
                    PlayerInfo info = (PlayerInfo) ((RecentAdapter) parent.getAdapter()).getItem(position);
                    // A userId of "-1" and a loginType of -1 each stop the tap with a toast; only
                    // players passing both checks get the info dialog.
                    if (TextUtils.equals(info.userId, "-1")) {
                        showToast(R.string.error_user_not_registered);
                        return;
                    }
                    if (info.loginType == -1) {
                        showToast(R.string.error_no_login);
                        return;
                    }
                    UserInfoDialog.createDialog(WeekMoreActivity.this, info.userId).show();
                }
            }
        });

    }

    /*
     * 获取服务器返回数据的Handler
     */
    @SuppressLint("HandlerLeak")
    private class ResultHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // 2 is sent after a successful query and 1 after an exception; after a failure
            // weekData is null, so the fillMoreInfo call there returns without changing the list.
            switch (msg.what) {
                case 2:
                    fillMoreInfo();
                    break;
                case 1:
                    Toast.makeText(WeekMoreActivity.this,
                                   getResources().getString(R.string.HintQueryFailed),
                                   Toast.LENGTH_LONG).show();
                    fillMoreInfo();
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }

    /*
     * 填充排名信息
     */
    public void fillMoreInfo() {
        if (weekData == null)
            return;

        // Rows follow the array order of getWinnerByWeight, and RecentAdapter derives rank and
        // medal from the row position alone.
        PlayerInfo[] players = weekData.getWinnerByWeight();

        RecentAdapter adapter = new RecentAdapter(this, players);
        listView.setAdapter(adapter);

    }

    /**
     * Runs the blocking query off the main thread and reports back only through handler messages,
     * never touching views itself.
     */
    class QueryThread extends Thread {
        private int count;

        public QueryThread(int count) {
            this.count = count;
        }

        @Override
        public void run() {
            try {
                if (dataManager.dataIsValid("WeekMoreActivity.QueryThread")) {
                    Message msg = new Message();

                    // weekData is assigned before the message is sent, so fillMoreInfo reads the
                    // new result when the handler runs.
                    weekData = CmdQueryWeekSort.postDirect(WeekMoreActivity.this, count);

                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any exception, including one thrown by the data check, clears weekData and sends
                // code 1 so the user sees the failure toast.
                e.printStackTrace();
                weekData = null;

                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Adapts a fixed PlayerInfo array; the row position doubles as the item id and as the
     * displayed rank.
     */
    public class RecentAdapter extends BaseAdapter {
        private PlayerInfo[] players;
        private LayoutInflater inflater;
        Context context;

        private int iconWidth = 0;
        private int iconHeight = 0;

        public RecentAdapter(Context context, PlayerInfo[] data) {
            this.context = context;
            players = data;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            iconWidth = (int) (PubUnit.phoneWidth * 0.08);
            iconHeight = iconWidth * 116 / 69;
        }

        @Override
        public int getCount() {
            return players.length;
        }

        @Override
        public Object getItem(int position) {
            return players[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)

        {
            ItemHolder holder = null;

            // New rows are inflated and their child views cached in an ItemHolder set as the tag;
            // recycled rows reuse that holder and skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_sortitem, parent, false);

                holder = new ItemHolder();

                if (position >= players.length)
                    return null;

                holder.orderText = (TextView) convertView.findViewById(R.id.txtOrder);
                holder.orderImage = (ImageView) convertView.findViewById(R.id.imgOrder);
                holder.nameText = (TextView) convertView.findViewById(R.id.txtName);
                holder.weightText = (TextView) convertView.findViewById(R.id.txtWeight);
                holder.numText = (TextView) convertView.findViewById(R.id.txtNum);
                holder.levelImage = (ImageView) convertView.findViewById(R.id.iv_level);

                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            PlayerInfo info = players[position];

            // 设置排名
            if (position == 0 || position == 1 || position == 2) {
                // The first three rows get a gold, silver and copper medal image in place of a
                // number; from the fourth row on the number is position plus one, so position 3
                // shows 4.
                holder.orderText.setVisibility(View.GONE);
                holder.orderImage.setVisibility(View.VISIBLE);

                if (position == 0) {
                    holder.orderImage.setImageResource(R.drawable.ic_medal_gold_small);
                } else if (position == 1) {
                    holder.orderImage.setImageResource(R.drawable.ic_medal_silver_small);
                } else {
                    holder.orderImage.setImageResource(R.drawable.ic_medal_copper_small);
                }
            } else {
                holder.orderText.setVisibility(View.VISIBLE);
                holder.orderImage.setVisibility(View.GONE);

                holder.orderText.setText(Integer.valueOf(position + 1).toString());

            }

            // 设置名称
            int maxLen = (int)(PubUnit.phoneWidth * 0.34);
            // The name width is capped at 34% of PubUnit.phoneWidth; for example 1080 gives (int)
            // 367.2 = 367.
            holder.nameText.setMaxWidth(maxLen);
            holder.nameText.setText(info.getName());

            // 设置重量
            holder.weightText.setText(Integer.toString(info.getFishWeight()));

            // 设置条数
            holder.numText.setText(Integer.toString(info.getFishNum()));

            // 设置字体
            holder.orderText.setTextColor(getResources().getColor(R.color.tourney_sort_item_white));
            // Every color and visibility is set on each call because a recycled view keeps
            // whatever the previous row set on it.
            holder.nameText.setTextColor(getResources().getColor(R.color.tourney_sort_item_name));
            holder.weightText.setTextColor(getResources().getColor(R.color.tourney_sort_item_white));
            holder.numText.setTextColor(getResources().getColor(R.color.tourney_sort_item_white));

            // 段位图标
            holder.levelImage.setVisibility(View.VISIBLE);

            // Only levels 7 to 10 have an icon; any other level hides the view, which was made
            // visible just before so a recycled row that had hidden it can show an icon again.
            switch (info.level) {
            case 7:
                holder.levelImage.setImageResource(R.drawable.ic_head_mo);
                break;
            case 8:
                holder.levelImage.setImageResource(R.drawable.ic_head_xian);
                break;
            case 9:
                holder.levelImage.setImageResource(R.drawable.ic_head_sheng);
                break;
            case 10:
                holder.levelImage.setImageResource(R.drawable.ic_head_zun);
                break;

            default:
                holder.levelImage.setVisibility(View.GONE);
                break;
            }

            return convertView;
        }
    }

    /**
     * Caches the six child views of one item_sortitem row.
     */
    private class ItemHolder {
        TextView orderText;
        ImageView orderImage;
        TextView nameText;
        TextView weightText;
        TextView numText;
        ImageView levelImage;

    }
}
