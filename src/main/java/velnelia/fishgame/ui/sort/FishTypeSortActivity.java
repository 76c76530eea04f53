/*
 * Shows the ranking list for one fish type. onCreate reads the type from the intent, titles the
 * screen with the fish's name, sets up the list and then asks the server for the ranking. Rows
 * arrive through the CmdQueryFishTypeOrder callback and are appended to the adapter. The adapter
 * draws each row with a medal or rank number, a level badge, the weight, the date and the pond
 * name. Tapping a row opens the player's info dialog unless the entry is unregistered or has no
 * login.
 */
package velnelia.fishgame.ui.sort;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.FishTypeOrderData;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryFishTypeOrder;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.user.UserInfoDialog;

public class FishTypeSortActivity extends BaseActivity {
    private int fishType;
    private RecyclerView recyclerView;
    private FishTypeOrderAdapter adapter;

    private void loadData() {
        // Results are appended, not replaced, so calling this again would add the rows a second
        // time. On error, a toast shows the message mapped from the error code.
        CmdQueryFishTypeOrder.post(this, fishType, (errorCode, orderDataList) -> {
            if (errorCode == 0) {
                adapter.addData(orderDataList);
            } else {
                showToast(NetworkManager.getErrorMessageId(errorCode));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fish_type_soft);

        // This is -1 when the intent carries no fish_type, and that value is passed unchanged to
        // the name lookup and the query.
        fishType = getIntent().getIntExtra("fish_type", -1);
        String fishName = getString(FishManager.getFishName(fishType));
        viewFinder.setText(R.id.tv_title, getString(R.string.sort_title_fish_type, fishName));

        recyclerView = viewFinder.find(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty; rows come only from loadData.
        adapter = new FishTypeOrderAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            FishTypeOrderData data = adapter.getItem(position);
            // A userId of "-1" marks an unregistered entry, and a loginType of -1 marks one
            // without a login. Both get a toast instead of the dialog.
            if (TextUtils.equals(data.userId, "-1")) {
                showToast(R.string.error_user_not_registered);
                return;
            }
            if (data.loginType == -1) {
                showToast(R.string.error_no_login);
                return;
            }
            UserInfoDialog dialog = UserInfoDialog.createDialog(FishTypeSortActivity.this, data.userId);
            dialog.show();
        });

        // Runs last so the adapter exists before the callback adds data.
        loadData();
    }

    static class FishTypeOrderAdapter extends BaseQuickAdapter<FishTypeOrderData, BaseViewHolder> {
        /**
         * Shared by all adapters. It renders createTime as year-month-day in the device's default
         * time zone.
         */
        static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        private int itemSize = 0;
        private int itemHeight = 0;

        public FishTypeOrderAdapter(@Nullable List<FishTypeOrderData> data) {
            super(R.layout.item_sort_fish_type, data);
            // Medal size follows screen width. With phoneWidth 1080, itemSize is (int) 86.4 = 86,
            // and itemHeight is 86 * 116 / 69 = 144 in integer math, keeping a 69:116
            // width-to-height ratio.
            itemSize = (int) (PubUnit.phoneWidth * 0.08);
            itemHeight = itemSize * 116 / 69;
        }

        @Override
        protected void convert(BaseViewHolder helper, FishTypeOrderData item) {
            TextView txtOrder = helper.getView(R.id.txtOrder);
            ImageView imgOrder = helper.getView(R.id.imgOrder);
            ImageView ivLevel = helper.getView(R.id.iv_level);

            Context context = txtOrder.getContext();
            int txtColor1 = context.getResources().getColor(R.color.tourney_sort_item_white);
            int txtColor2 = context.getResources().getColor(R.color.tourney_sort_item_name);

            // Colors, visibilities and texts are set on every bind because row views are reused.
            helper.setTextColor(R.id.txtOrder, txtColor1);
            helper.setTextColor(R.id.tv_name, txtColor2);
            helper.setTextColor(R.id.tv_weight, txtColor1);
            helper.setTextColor(R.id.tv_date, txtColor1);
            helper.setTextColor(R.id.tv_pond, txtColor1);

            // Rank comes from the item's position in the adapter's data, so the order the server
            // returns is the ranking.
            int order = getItemPosition(item);
            // Positions 0, 1 and 2 get gold, silver and copper medals. From position 3 on, the
            // number shown is position + 1, so position 3 shows "4".
            if (order < 3) {
                txtOrder.setVisibility(View.GONE);
                imgOrder.setVisibility(View.VISIBLE);
                PubUnit.adjustImage(imgOrder, itemSize, itemHeight);

                switch (order) {
                    case 0:
                        imgOrder.setImageResource(R.drawable.ic_medal_gold_small);
                        break;
                    case 1:
                        imgOrder.setImageResource(R.drawable.ic_medal_silver_small);
                        break;
                    case 2:
                        imgOrder.setImageResource(R.drawable.ic_medal_copper_small);
                        break;
                }
            } else {
                txtOrder.setVisibility(View.VISIBLE);
                imgOrder.setVisibility(View.GONE);
                helper.setText(R.id.txtOrder, Integer.toString(order + 1));
            }

            helper.setText(R.id.tv_name, item.username);

            // Made visible first so that a recycled row hidden by the default case shows again.
            // Only levels 7 to 10 have a badge.
            ivLevel.setVisibility(View.VISIBLE);
            switch (item.level) {
                case 9:
                    ivLevel.setImageResource(R.drawable.ic_head_sheng);
                    break;
                case 10:
                    ivLevel.setImageResource(R.drawable.ic_head_zun);
                    break;
                case 8:
                    ivLevel.setImageResource(R.drawable.ic_head_xian);
                    break;
                case 7:
                    ivLevel.setImageResource(R.drawable.ic_head_mo);
                    break;
                default:
                    ivLevel.setVisibility(View.GONE);
                    break;
            }

            // maxWeight is shown with a "g" suffix.
            helper.setText(R.id.tv_weight, item.maxWeight + "g");
            helper.setText(R.id.tv_date, dateFormat.format(new Date(item.createTime)));

            // Looked up in the local pond database on each bind. An unknown pondId leaves the pond
            // text empty rather than stale from a reused row.
            FishPond fishPond = FishPondDB.queryById(getContext(), item.pondId);
            if (fishPond != null) {
                helper.setText(R.id.tv_pond, fishPond.getName());
            } else {
                helper.setText(R.id.tv_pond, "");
            }
        }
    }
}
