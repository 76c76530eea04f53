/*
 * Renders one wish leaderboard as a vertical RecyclerView fed through setData, with an empty-state
 * layout and a row tap that opens the tapped user's info dialog. The nested adapter draws each
 * row: a medal or 1-based rank, the name in its own colour or the count column's default colour,
 * an optional level badge, and the wish count. A TabsAdapter can hand in a caption updater, which
 * is only stored here.
 */
package velnelia.fishgame.ui.sort;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Objects;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.network.data.wish.WishSort;
import velnelia.fishgame.ui.base.TabCaptionUpdater;
import velnelia.fishgame.ui.base.TabsAdapter;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.user.UserInfoDialog;

public class SortWishListFragment extends Fragment implements TabsAdapter.TabCaptionUpdateSupporter {
    RecyclerView recyclerView;
    WishSortListAdapter adapter;
    private TabCaptionUpdater captionUpdater;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wish_stock, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewFinder finder = new ViewFinder(view);
        recyclerView = finder.find(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = new WishSortListAdapter();
        recyclerView.setAdapter(adapter);
        // Shown by the adapter while its list is empty, including before the first setData.
        adapter.setEmptyView(R.layout.empty_view_wish);
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            WishSort sort = (WishSort) adapter.getItem(position);
            UserInfoDialog.createDialog(getContext(), sort.userId).show();
        });
    }

    @Override
    public void setCaptionUpdater(TabCaptionUpdater updater) {
        this.captionUpdater = updater;
    }

    /**
     * Requires onViewCreated to have run first, because adapter is only assigned there.
     */
    public void setData(List<WishSort> list) {
        adapter.setList(list);
    }

    public static class WishSortListAdapter extends BaseQuickAdapter<WishSort, BaseViewHolder> {
        private int imageWidth = 0;
        private int imageHeight = 0;
        private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        public WishSortListAdapter() {
            super(R.layout.item_sort_wish);
            // Medal size as in the weight leaderboard: 8% of screen width with height at 116:69,
            // for example 86 × 144 px on a 1080 px screen.
            imageWidth = (int) (PubUnit.phoneWidth * 0.08);
            imageHeight = imageWidth * 116 / 69;
        }

        @Override
        protected void convert(BaseViewHolder holder, WishSort wishSort) {
            // The rank comes from the item's index in the adapter's data, so ranks follow the
            // order of the list passed to setData.
            int count = getItemPosition(wishSort);
            if (count < 3) {
                //前3名图片，其他文本
                holder.setGone(R.id.tv_order, true);
                holder.setGone(R.id.img_order, false);
                View imgOrder = holder.findView(R.id.img_order);
                Objects.requireNonNull(imgOrder);
                PubUnit.adjustImage(imgOrder, imageWidth, imageHeight);
                switch (count) {
                    case 0:
                        holder.setImageResource(R.id.img_order, R.drawable.ic_medal_gold_small);
                        break;
                    case 1:
                        holder.setImageResource(R.id.img_order, R.drawable.ic_medal_silver_small);
                        break;
                    case 2:
                        holder.setImageResource(R.id.img_order, R.drawable.ic_medal_copper_small);
                        break;
                    default:
                        holder.setImageResource(R.id.img_order, R.drawable.ic_medal_normal_small);
                        break;
                }
            } else {
                // Ranks from the fourth row on are shown as 1-based text, so index 5 shows "6".
                holder.setGone(R.id.tv_order, false);
                holder.setGone(R.id.img_order, true);
                holder.setText(R.id.tv_order, Integer.toString(count + 1));
            }

            // tv_num is read here only for its current text colour, which serves as the fallback
            // colour for names.
            TextView tv_num = holder.getView(R.id.tv_num);
            holder.setText(R.id.tv_name, wishSort.username);
            // A showColor of -1 means no custom colour, so the name matches the count text; any
            // other value is applied directly as a colour int.
            if (wishSort.showColor == -1) {
                holder.setTextColor(R.id.tv_name, tv_num.getCurrentTextColor());
            } else {
                holder.setTextColor(R.id.tv_name, wishSort.showColor);
            }
            // Made visible first because the default branch hides it; levels 7 to 10 each pick a
            // head image and every other level shows no badge.
            holder.setVisible(R.id.iv_level, true);
            switch (wishSort.level) {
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
            }
            holder.setText(R.id.tv_num, Integer.toString(wishSort.wishNum));
        }
    }
}
