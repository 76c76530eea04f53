/*
 * Fills each category row with the category's icon, its name looked up through GearManager by
 * category id, and its count in parentheses; for example, a count of 12 shows as "(12)".
 */
package velnelia.fishgame.ui.gear;

import android.app.Activity;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.fishgear.GearCategory;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.ui.base.SingleTypeAdapter;

/**
 * Binds a GearCategory to item_gear_category. The view slots 0..2 used in populateView follow the
 * order of getIds().
 */
public class GearCategoryAdapter extends SingleTypeAdapter<GearCategory> {
    /**
     * Passed to GearManager.getCategoryName as the context used to resolve the category name.
     */
    Activity activity;

    public GearCategoryAdapter(Activity activity) {
        super(activity, R.layout.item_gear_category);

        this.activity = activity;
    }

    @Override
    protected int[] getIds() {
        return new int[]{
                R.id.iv_gear, R.id.tv_name, R.id.tv_count
        };
    }

    @Override
    protected void populateView(int position, GearCategory gearCategory) {
        // 分类图标
        imageView(0).setImageResource(gearCategory.iconId);
        // 分类名称
        setText(1, GearManager.getCategoryName(activity, gearCategory.categoryId));
        // 分类数量
        setText(2, "("+ gearCategory.count + ")");
    }
}
