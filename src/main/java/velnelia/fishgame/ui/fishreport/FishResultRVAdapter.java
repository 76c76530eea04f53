/*
 * Binds each FishResult to one item_fish_result row in a BaseQuickAdapter list, showing its image
 * resource, its name and its count.
 */
package velnelia.fishgame.ui.fishreport;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import velnelia.fishgame.R;
import velnelia.fishgame.data.FishResult;

public class FishResultRVAdapter extends BaseQuickAdapter<FishResult, BaseViewHolder> {

    public FishResultRVAdapter() {
        super(R.layout.item_fish_result);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FishResult fishResult) {
        helper.setImageResource(R.id.iv_fish, fishResult.resId);
        helper.setText(R.id.tv_name, fishResult.fishName);
        // The count is turned into a String because an int argument to setText would be taken as a
        // string resource id.
        helper.setText(R.id.tv_count, Integer.toString(fishResult.count));
    }
}
