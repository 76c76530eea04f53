/*
 * Shows the fight ranking as a vertical list with one row per user, taken from the fight array of
 * a ranking result. The first three rows get medal icons and later rows get a rank number.
 * onViewCreated builds the list and its adapter, and setData can only fill the list after that,
 * because it needs the adapter. Tapping a row opens the user info dialog for that row's user id.
 */
package velnelia.fishgame.ui.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Objects;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.data.SortResultBO;
import velnelia.fishgame.network.data.UserFightData;
import velnelia.fishgame.ui.base.DialogFragment;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.user.UserInfoDialog;

/**
 * 排行 - 比武排行数据
 */
public class SortFightFragment extends DialogFragment implements SortIntf {

    /**
     * Created in onViewCreated and null until then, which is what setData checks before using it.
     */
    SortFightAdapter fightAdapter;
    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sort_fight, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = new ViewFinder(view).find(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        fightAdapter = new SortFightAdapter();
        recyclerView.setAdapter(fightAdapter);

        // The adapter shows this layout while its list is empty, for example before any data
        // arrives or when the fight array has no entries.
        fightAdapter.setEmptyView(R.layout.empty_view_wish);
        fightAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // The position comes from the adapter's own click callback, so getItem returns the
            // data bound to the tapped row.
            UserFightData item = fightAdapter.getItem(position);
            UserInfoDialog.createDialog(getContext(), item.userId).show();
        });
    }

    @Override
    public void setData(SortResultBO result) {
        // Data that arrives before onViewCreated (adapter still null), or that has no fight array,
        // is dropped rather than kept, so the caller must supply it again once the view exists.
        if(result != null && fightAdapter != null && result.sortByFight != null){
            // setList replaces the whole list with the array's entries, in the array's order.
            fightAdapter.setList(Arrays.asList(result.sortByFight));
        }
    }

    /**
     * Binds one UserFightData to each item_sort_fight row, showing rank, name, level badge, fight
     * count and last change.
     */
    public static class SortFightAdapter extends BaseQuickAdapter<UserFightData, BaseViewHolder> {

        private int iconWidth = 0;
        private int iconHeight = 0;
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        public SortFightAdapter() {
            super(R.layout.item_sort_fight);
            // Medal size comes from the screen width. With phoneWidth 1080, the width is (int)
            // 86.4 = 86 and the height is 86 * 116 / 69 = 144 after integer division.
            iconWidth = (int) (PubUnit.phoneWidth * 0.08);
            iconHeight = iconWidth * 116 / 69;
        }

        @Override
        protected void convert(BaseViewHolder helper, UserFightData data) {
            // The rank is the item's index in the adapter's data list, not a field of the item, so
            // the list must already be in ranking order.
            int position = getItemPosition(data);

            // Rows are reused, so each branch sets the visibility of both rank views. The first
            // three rows show the medal image and hide the text number.
            if (position < 3) {
                helper.setGone(R.id.tv_order, true);
                helper.setGone(R.id.img_order, false);

                View imageView = helper.findView(R.id.img_order);
                PubUnit.adjustImage(Objects.requireNonNull(imageView), iconWidth, iconHeight);
                switch (position) {
                    case 0:
                        helper.setImageResource(R.id.img_order, R.drawable.ic_medal_gold_small);
                        break;
                    case 1:
                        helper.setImageResource(R.id.img_order, R.drawable.ic_medal_silver_small);
                        break;
                    case 2:
                        helper.setImageResource(R.id.img_order, R.drawable.ic_medal_copper_small);
                        break;
                    default:
                        helper.setImageResource(R.id.img_order, R.drawable.ic_medal_normal_small);
                        break;
                }
            } else {
                helper.setGone(R.id.tv_order, false);
                helper.setGone(R.id.img_order, true);
                // Rank text is one-based, so index 3 shows "4".
                helper.setText(R.id.tv_order, Integer.toString(position + 1));
            }

            helper.setText(R.id.tv_name, data.username);
            // A value of -1 means no custom colour, so the default name colour resource is used.
            // Any other value is applied directly as a colour int.
            if(data.showColor == -1){
                helper.setTextColor(R.id.tv_name, getContext().getColor(R.color.tourney_sort_item_name));
            }
            else{
                helper.setTextColor(R.id.tv_name, data.showColor);
            }

            // Reset to visible first, because a reused row may have had the badge hidden by an
            // earlier bind.
            helper.setVisible(R.id.iv_level, true);
            // Only levels 7 to 10 get a badge image; any other level hides the badge.
            switch (data.level) {
                case 7:
                    helper.setImageResource(R.id.iv_level, R.drawable.ic_head_mo);
                    break;
                case 8:
                    helper.setImageResource(R.id.iv_level, R.drawable.ic_head_xian);
                    break;
                case 9:
                    helper.setImageResource(R.id.iv_level, R.drawable.ic_head_sheng);
                    break;
                case 10:
                    helper.setImageResource(R.id.iv_level, R.drawable.ic_head_zun);
                    break;
                default:
                    helper.setGone(R.id.iv_level, true);
                    break;
            }

            helper.setText(R.id.tv_fight_num, Integer.toString(data.fightNum));
            helper.setText(R.id.tv_last_change, Integer.toString(data.lastChange));
        }
    }
}
