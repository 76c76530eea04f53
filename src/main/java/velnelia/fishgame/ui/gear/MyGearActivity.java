/*
 * Shows the player's owned fishing gear by category, a horizontal strip of what is equipped in
 * each slot, and a dialog per item for equipping, unloading or deleting it. Tapping a category in
 * the left list makes it currentCategory, and refreshGearList reads that field to load the
 * category's items from GearManager. Every equip, unload or delete goes through GearManager and
 * then reloads the lists it affects, so the screen always redraws from the manager's data. Intent
 * extras choose the category selected at start and whether a successful equip closes the screen.
 * The shop and line-set buttons pass those flags on and close this screen.
 */
package velnelia.fishgame.ui.gear;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.game.GameConsts;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishgear.GearCategory;
import velnelia.fishgame.game.data.fishgear.GearEquipped;
import velnelia.fishgame.game.data.fishgear.Hook;
import velnelia.fishgame.game.data.fishgear.MyGearItem;
import velnelia.fishgame.game.utils.GearUtils;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.utils.GameDataUtils;
import velnelia.fishgame.utils.ImageLoaderUtils;
import velnelia.fishgame.utils.UiUtils;

public class MyGearActivity extends BaseActivity{

    // 当前选中分类
    private GearCategory currentCategory;

    private ListView categoryList;
    private RecyclerView equippedGearView;
    private ListView gearList;

    private GearCategoryAdapter categoryAdapter;
    private MyGearAdapter gearAdapter;
    private EquippedGearAdapter equippedGearAdapter;

    /**
     * When true, equipping gear of initialCategory closes this screen (see equipGear).
     */
    private boolean changeBroken = false;       // 损坏更换，刚进来初始值
    /**
     * Read nowhere else here; it is only passed on as an extra to the shop and line-set screens.
     */
    private boolean callFromGame = false;       // 是否从游戏中调用过来

    // 初始分类，大于0表示从外部指定了默认选中分类
    private int initialCategory = -1;

    /**
     * Takes the category from the adapter at pos rather than from GameConsts, so it relies on the
     * adapter holding entries in gearCategories order, which getGearCategories guarantees. It must
     * run before any refreshGearList call or shop click, because both read currentCategory.
     */
    private void selectCategory(int pos) {
        currentCategory = categoryAdapter.getItem(pos);
        categoryList.smoothScrollToPosition(pos);
        refreshGearList();
    }

    /**
     * Looks the gear up by id and opens the stock dialog with equip, unload and delete actions.
     * The equip action first checks whether this exact item is already equipped in its category
     * and still usable, and if so asks for confirmation before equipping it again.
     */
    private void showGearDialog(final int gearId) {
        BaseGear gear = GearManager.getInstance(this).getGearById(gearId);

        GearStockInfoDialog dialog = new GearStockInfoDialog(gear);
        dialog.setPositiveButtonListener((dlg, which) -> {
            int categoryId = GearUtils.getCategoryId(gearId);
            GearManager gearMgr = GearManager.getInstance(MyGearActivity.this);

            boolean hint = false;
            String textHint = "";
            switch (categoryId) {
                case 2000:
                    Hook hook = gearMgr.getEquippedHook();
                    // Example: with hookDullFishNum 50, an equipped hook of this id that has
                    // caught 30 fish fails none of the checks, so the warning appears; at 50 or
                    // more fish the last check fails and the hook is equipped with no prompt.
                    if (hook != null && hook.id == gearId && gearMgr.getGearFishNum(gearId) < hook.hookDullFishNum) {
                        textHint = getString(R.string.gear_hint_equip_same_hook);
                        hint = true;
                    }
                    break;

                case 4000:
                    Bobber bobber = gearMgr.getEquippedBobber();
                    // Same pattern as hooks, but the counter is the bobber's take count, compared
                    // with its own bobberBreakNum.
                    if (bobber != null && bobber.id == gearId && gearMgr.getGearTakeNum(gearId) < bobber.bobberBreakNum) {
                        textHint = getString(R.string.gear_hint_equip_same_bobber);
                        hint = true;
                    }
                    break;

                case 3000:
                    BaseGear rod = gearMgr.getEquippedRod();
                    // Rods and lines have no counter here, so GearManager's broken flag alone
                    // decides whether re-equipping the same one gets a warning.
                    if (rod != null && rod.id == gearId && !gearMgr.isRodBroken()) {
                        textHint = getString(R.string.gear_hint_equip_same_rod);
                        hint = true;
                    }
                    break;

                case 5000:
                    BaseGear line = gearMgr.getEquippedLine();
                    if (line != null && line.id == gearId && !gearMgr.isLineBroken()) {
                        textHint = getString(R.string.gear_hint_equip_same_line);
                        hint = true;
                    }
                    break;

                default:
                    break;
            }

            // The stock dialog closes before any confirmation opens, so the confirmation is the
            // only dialog left on screen.
            dlg.dismiss();

            if(hint) {
                final CustomDialog.Builder builder = new CustomDialog.Builder(MyGearActivity.this);
                builder.setMessage(textHint);
                builder.setPositiveButton((dialog1, btn) -> {
                    // The gear list is reloaded after the equip so each row's in-use marker
                    // matches the new state.
                    equipGear(categoryId, gearId);
                    refreshGearList();
                    // equipGear can call finish() in change-broken mode, so the dismiss only runs
                    // while the activity is still alive.
                    if (!isFinishing()) {
                        dialog1.dismiss();
                    }
                });
                builder.setNegativeButton((dialog12, which1) -> dialog12.dismiss());
                // Skips showing the confirmation if the activity is already finishing.
                if (!isFinishing()) {
                    builder.create().show();
                }
            }
            else {
                equipGear(categoryId, gearId);
                refreshGearList();
            }
        });
        dialog.setUnloadButtonListener((dlg, which) -> {
            // The gear list is reloaded as well as the strip, because each row's in-use marker
            // depends on isGearEquipped.
            GearManager.getInstance(MyGearActivity.this).unloadGear(gearId);
            refreshEquippedList();
            refreshGearList();    // 装备、卸下马上更新一次
            dlg.dismiss();
        });
        dialog.setDeleteButtonListener((dlg, which) -> {
            // 删除需再弹框确认
            final CustomDialog.Builder builder = new CustomDialog.Builder(MyGearActivity.this);
            builder.setTitle(getResources().getString(R.string.Hint));
            builder.setMessage(getString(R.string.gear_confirm_delete_gear));
            // Confirming closes the confirmation and the stock dialog under it; cancelling closes
            // only the confirmation and leaves the stock dialog open.
            builder.setPositiveButton((dialog1, btn) -> {
                deleteGear(gearId);
                dialog1.dismiss();
                dlg.dismiss();

            });
            builder.setNegativeButton((dialog12, which1) -> dialog12.dismiss());
            builder.create().show();
        });
        if (!isFinishing()) {
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Rebuilds the category list because each category entry holds an owned count taken from
     * GearManager; the strip and gear list are reloaded so both show what GearManager now reports.
     */
    private void deleteGear(int gearId) {
        GearManager.getInstance(MyGearActivity.this).deleteGear(gearId);
        categoryAdapter.setItems(getGearCategories());
        refreshEquippedList();
        refreshGearList();
    }

    /**
     * Category 6000 goes to equipLure and every other category to the generic equipGear. Only the
     * results -4 and 0 give feedback; any other code shows nothing here, apart from the refresh
     * the caller does.
     */
    private void equipGear(int categoryId, int gearId) {
        GearManager gearManager = GearManager.getInstance(this);

        int result;
        if(categoryId == 6000) {
            result = gearManager.equipLure(gearId);
        }
        else {
            result = gearManager.equipGear(categoryId, gearId);
        }

        String.format("equipGear(): result: %d", result);
        switch(result) {
            case -4:
                showToast(R.string.error_gear_not_enough);
                break;

            case 0:
                showToast(R.string.hint_gear_equip_ok);
                refreshEquippedList();

                // 更换损坏装备时，装备上同一分类后退出
                if(changeBroken && GearUtils.getCategoryId(gearId) == initialCategory) {
                    finish();
                }
                break;
        }
    }

    /**
     * Requires currentCategory to be set; replaces the whole adapter list with the items of that
     * one category.
     */
    private void refreshGearList() {
        GearManager gearManager = GearManager.getInstance(this);
        List<MyGearItem> list = gearManager.getMyGearsByCategory(currentCategory.categoryId);
        gearAdapter.setItems(list);
    }

    private void refreshEquippedList() {
        equippedGearAdapter.replaceData(getGearEquippedList());
    }

    /**
     * Builds one entry for each GameConsts.gearCategories element in array order, so list
     * positions match array indices; onCreate's start-up selection search depends on that. Each
     * entry carries the category icon and the owned count at the time of the call.
     */
    public List<GearCategory> getGearCategories() {
        List<GearCategory> categories = new ArrayList<>();
        for(int i = 0; i < GameConsts.gearCategories.length; i++) {
            int categoryId = GameConsts.gearCategories[i];
            int iconId = GearManager.getCategoryIcon(categoryId);
            int count = GearManager.getInstance(MyGearActivity.this).countMyGearByCategory(categoryId);
            categories.add(new GearCategory(categoryId, iconId, count));
        }
        return categories;
    }

    /**
     * Walks GameConsts.gearSlots and skips any slot that reports -1, so only occupied slots
     * appear. Example: if just two slots hold gear, the strip shows two cards, and strip positions
     * no longer match slot indices.
     */
    public List<GearEquipped> getGearEquippedList() {
        List<GearEquipped> list = new ArrayList<>();
        GearManager gearManager = GearManager.getInstance(this);
        for(int i =0; i < GameConsts.gearSlots.length; i++) {
            int slotId = GameConsts.gearSlots[i];
            int equippedId = gearManager.getGearEquipped(slotId);
            if(equippedId != -1) {
                list.add(new GearEquipped(slotId, equippedId));
            }
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads both lists and starts an async game-data update whenever any started screen
        // returns, whatever the request code or result, so gear changes made there appear here.
        refreshGearList();
        refreshEquippedList();
        GameDataUtils.updateGameDataAsync(this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_gear);

        changeBroken = getIntent().getBooleanExtra("change_broken", false);
        callFromGame = getIntent().getBooleanExtra("call_from_game", false);
        // Defaults to 0 when the extra is missing; the check further down only accepts values
        // above 0, so the first category is selected.
        initialCategory = getIntent().getIntExtra("category", 0);

        ImageLoaderUtils.clearAllCache();

        // Opens the shop on the current category, passes this screen's flags along, then closes
        // this screen.
        viewFinder.onClick(R.id.btn_shop, view -> {
            Intent intent = new Intent(MyGearActivity.this, GearShopActivity.class);
            intent.putExtra("category", currentCategory.categoryId);
            intent.putExtra("come_from", "MyGearActivity");
            intent.putExtra("change_broken", changeBroken);
            intent.putExtra("call_from_game", callFromGame);
            startActivityForResult(intent, 1);
            finish();
        });
        viewFinder.onClick(R.id.btn_lineset, view -> {
            Intent intent = new Intent(MyGearActivity.this, LineSetListActivity.class);
            intent.putExtra("call_from_game", callFromGame);
            startActivityForResult(intent, 2);
            finish();
        });

        categoryAdapter = new GearCategoryAdapter(this);

        gearAdapter = new MyGearAdapter(this);

        // Created with no data; refreshEquippedList fills it further down.
        equippedGearAdapter = new EquippedGearAdapter(null);
        equippedGearView = viewFinder.find(R.id.rv_gear_equiped);
        equippedGearView.setLayoutManager(new LinearLayoutManager(this,  LinearLayoutManager.HORIZONTAL, false));
        equippedGearView.setAdapter(equippedGearAdapter);
        equippedGearAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores rapid repeat taps so one double tap does not open two dialogs.
            if (UiUtils.isFastClick()) return;
            GearEquipped item = equippedGearAdapter.getItem(position);
            showGearDialog(item.gearId);

        });

        categoryList = viewFinder.find(R.id.list_category);
        categoryList.setAdapter(categoryAdapter);
        // Categories are loaded here so that selectCategory, called at the end, can read the
        // adapter item at the chosen position.
        categoryAdapter.setItems(getGearCategories());
        categoryList.setOnItemClickListener((parent, view, position, id) -> selectCategory(position));

        gearList = viewFinder.find(R.id.list_gear);
        gearList.setAdapter(gearAdapter);
        gearList.setOnItemClickListener((parent, view, position, id) -> {
            if (UiUtils.isFastClick()) return;
            MyGearItem item = gearAdapter.getItem(position);
            showGearDialog(item.id);
        });

        refreshEquippedList();

        int selectedPosition = 0;
        // Example: if the extra equals gearCategories[2], position 2 is selected; an id that is
        // not in the array falls back to position 0.
        if(initialCategory > 0) {
            for (int i = 0; i < GameConsts.gearCategories.length; i++) {
                if (initialCategory == GameConsts.gearCategories[i]) {
                    selectedPosition = i;
                    break;
                }
            }
        }

        // Marks the row as checked in the ListView; selectCategory does not change the check state
        // itself.
        categoryList.setItemChecked(selectedPosition, true);
        selectCategory(selectedPosition);
    }

    /**
     * Binds each owned-gear row. getIds lists the views in the order populateView reaches them by
     * index, so 0 is the image, 2 the count and 4 the in-use marker.
     */
    public class MyGearAdapter extends SingleTypeAdapter<MyGearItem>
    {
        public MyGearAdapter(Activity activity) {
            super(activity, R.layout.item_gear_stock);
        }

        @Override
        protected int[] getIds() {
            return new int[] {
                    R.id.iv_gear, R.id.tv_name, R.id.iv_count, R.id.tv_desc, R.id.iv_using
            };
        }

        @Override
        protected void populateView(int position, final MyGearItem myGearItem) {
            BaseGear gear = GearManager.getInstance(MyGearActivity.this).getGearById(myGearItem.id);
            // A row whose id GearManager cannot resolve is left unbound.
            if(gear == null) return;

            GearUIUtils.loadGearToImageView(MyGearActivity.this, myGearItem.id, imageView(0));
            setText(1, gear.name);
            setText(2, "x " + myGearItem.count);
            setText(3, gear.desc);
            // The in-use marker is hidden unless GearManager reports this item as equipped.
            setGone(4, !GearManager.getInstance(MyGearActivity.this).isGearEquipped(myGearItem.id));
        }
    }

    public class EquippedGearAdapter extends BaseQuickAdapter<GearEquipped, BaseViewHolder> {

        public EquippedGearAdapter(@Nullable List<GearEquipped> data) {
            super(R.layout.item_gear_equipped, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, GearEquipped item) {
            GearManager gearManager = GearManager.getInstance(getContext());
            BaseGear gear = gearManager.getGearById(item.gearId);
            if(gear == null) return;
            GearUIUtils.loadGearToImageView(getContext(), item.gearId, helper.getView(R.id.iv_gear));

            helper.setText(R.id.tv_name, GearManager.getSlotName(MyGearActivity.this, item.slotId));

            // 设置损坏标识
            ImageView ivBroken = helper.getView(R.id.iv_broken);
            // Each category decides whether the broken marker shows. Hooks and bobbers compare a
            // usage counter with the gear's own limit, rods and lines use GearManager's broken
            // flags, and all other categories hide it.
            int categoryId = GearUtils.getCategoryId(item.gearId);
            switch (categoryId) {
                case 2000:
                    Hook hook = (Hook) gearManager.getGearById(item.gearId);
                    if(hook != null) {
                        // Example: a hook with hookDullFishNum 50 shows the marker once its fish
                        // count reaches 50; at 49 the marker stays hidden.
                        ivBroken.setVisibility(gearManager.getGearFishNum(item.gearId) < hook.hookDullFishNum ? View.GONE : View.VISIBLE);
                    }
                    else {
                        ivBroken.setVisibility(View.GONE);
                    }
                    break;

                case 4000:
                    Bobber bobber = (Bobber) gearManager.getGearById(item.gearId);
                    if(bobber != null) {
                        ivBroken.setVisibility(gearManager.getGearTakeNum(item.gearId) < bobber.bobberBreakNum ? View.GONE : View.VISIBLE);
                    }
                    else {
                        ivBroken.setVisibility(View.GONE);
                    }
                    break;

                case 3000:
                    ivBroken.setVisibility(gearManager.isRodBroken() ? View.VISIBLE : View.GONE);
                    break;

                case 5000:
                    ivBroken.setVisibility(gearManager.isLineBroken() ? View.VISIBLE : View.GONE);
                    break;

                default:
                    ivBroken.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
