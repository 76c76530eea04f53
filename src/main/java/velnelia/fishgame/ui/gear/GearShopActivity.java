/*
 * Runs the gear shop screen: a category list, a horizontal strip of groups within the chosen
 * category, and a list of gear for sale in the chosen group. Picking a category calls
 * refreshGroups, which selects the first group and then calls refreshGearList, so selectedCategory
 * and groupName decide what the sale list shows. Tapping a gear opens GearPurchaseDialog, whose
 * confirm button runs purchaseGear to check limits, charge coins, add stock, post reports and
 * offer to equip the item. Intent extras pick the starting category and a replace-broken-gear mode
 * in which equipping gear of the requested category closes the screen.
 */
package velnelia.fishgame.ui.gear;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.game.GameConsts;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.data.fishgear.GearCategory;
import velnelia.fishgame.game.utils.GearUtils;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.network.command.CmdReportCheater;
import velnelia.fishgame.network.command.CmdReportFishGain;
import velnelia.fishgame.network.command.CmdReportGearSale;
import velnelia.fishgame.network.request.GearSaleData;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.pay.NoMoneyDialog;
import velnelia.fishgame.ui.pay.Payment2Activity;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

public class GearShopActivity extends BaseActivity {

	private GearCategoryAdapter categoryAdapter;
	private RecyclerView groupRecyclerView;
	private GearGroupAdapter groupAdapter;
	private GearSaleAdapter saleAdapter;
	private ListView categoryListView;


	/**
	 * Category whose gear is listed; set only by selectCategory, which onCreate calls before any
	 * refresh reads it.
	 */
	private GearCategory selectedCategory;
	/**
	 * From the "change_broken" extra; when true, equipping a bought gear whose category equals
	 * categoryId finishes the activity, and the equip prompt appears for that category even if the
	 * gear is already equipped.
	 */
	private boolean changeBroken;
	private boolean callFromGame = false; // 由游戏界面调用的标记
	private int categoryId = -1;  // 指定的装备Category, -1为未指定
	/**
	 * Name of the shown group; null when the category has no gear, and then refreshGearList
	 * matches only gears whose groupName is also null, since TextUtils.equals treats two nulls as
	 * equal.
	 */
	private String groupName = null;

	/**
	 * Looks up the manager's record for the tapped row's id and hands it to the purchase dialog;
	 * the fast-click guard stops a double tap from opening two dialogs.
	 */
	private void onGearClicked(AdapterView<?> parent, View view, int position, long id) {
		if (UiUtils.isFastClick()) {
			return;
		}

		final GearManager gearManager = GearManager.getInstance(this);

		BaseGear gear = saleAdapter.getItem(position);
		final BaseGear selectedGear = gearManager.getGearById(gear.id);
		final GearPurchaseDialog gearDialog = new GearPurchaseDialog(selectedGear);
		// The lambda captures both the row item and the manager's record; purchaseGear uses the
		// row's id for the stock limit and the manager's record for price, type check and equip.
		gearDialog.setPositiveButtonListener((dialog, which) -> purchaseGear(gearDialog, gearManager, gear, selectedGear, dialog, which));
		gearDialog.show(getSupportFragmentManager(), "");
	}

	/**
	 * Sorts ascending by order; ties return 0, so the stable Collections.sort keeps their input
	 * order.
	 */
	private static int compareGearByOrder(BaseGear g1, BaseGear g2) {
		return Integer.compare(g1.order, g2.order);
	}

	// 刷新当前分组的装备列表
	private void refreshGearList() {
		final String msg = String.format("refreshGear, groupName: %s", groupName);

		final List<? extends BaseGear> allGears = GearManager.getInstance(this).getGearByCategory(selectedCategory.categoryId);
		final List<BaseGear> groupGears = new ArrayList<>();

		//商店里不显示不可交易的商品
		for (int i = allGears.size() - 1; i >= 0; i--) {
			final BaseGear gear = allGears.get(i);
			if (gear.sellMode == 0) {
				continue;
			}
			if (TextUtils.equals(groupName, allGears.get(i).groupName)) {
				groupGears.add(gear);
			}
		}
		Collections.sort(groupGears, GearShopActivity::compareGearByOrder);
		saleAdapter.setItems(groupGears);
	}

	/**
	 * Builds one GearGroup per distinct groupName from every gear in the category, keeping the
	 * image of the first gear seen with that name; sellMode is not checked here. Example: gears in
	 * groups A, B, A give [A, B].
	 */
	private void refreshGroups() {
		final List<? extends BaseGear> allGears = GearManager.getInstance(this).getGearByCategory(selectedCategory.categoryId);
		final List<GearGroup> groups = new ArrayList<>();

		for (BaseGear gear : allGears) {
			GearGroup group = new GearGroup();
			group.name = gear.groupName;
			group.image = gear.groupImg;

			// contains relies on GearGroup.equals, which compares names only.
			if (!groups.contains(group)) {
				groups.add(group);
			}
		}

		groupAdapter.replaceData(groups);
		// Resets to the first group on every category change, so the previous group choice is not
		// kept.
		if (groups.size() > 0) {
			groupName = groups.get(0).name;
			groupAdapter.setSelectedItem(0);
		} else {
			groupName = null;
		}

		final String msg = String.format("mGroupName: %s", groupName);

		// The strip shows only with two or more groups; with one it is hidden and that group is
		// still used.
		groupRecyclerView.setVisibility(groups.size() > 1 ? View.VISIBLE : View.GONE);
		refreshGearList();
	}

	private void refreshScore() {
		int money = DataManager.getInstance(this).getAllScore();
		viewFinder.setText(R.id.tv_duration, Integer.toString(money));
	}

	/**
	 * smoothScrollToPosition only scrolls; the checked row is set separately, as onCreate does
	 * with setItemChecked.
	 */
	private void selectCategory(int index) {
		selectedCategory = categoryAdapter.getItem(index);
		categoryListView.smoothScrollToPosition(index);
		refreshGroups();
	}

	/**
	 * Passes the current category and the call_from_game flag on, then finishes so the shop is
	 * removed from the back stack.
	 */
	private void openMyGears(View v) {
		Intent intent = new Intent(this, MyGearActivity.class);
		intent.putExtra("category", selectedCategory.categoryId);
		intent.putExtra("call_from_game", callFromGame);

		startActivity(intent);
		finish();
	}

	/**
	 * Request code 100 is not checked; onActivityResult refreshes the coin display for any request
	 * and result.
	 */
	private void openPayment(View view) {
		Intent intent = new Intent(GearShopActivity.this, Payment2Activity.class);
		intent.putExtra(Payment2Activity.FIELD_WHERE_FROM, 1);
		startActivityForResult(intent, 100);
	}

	private void onCategoryClicked(AdapterView<?> parent, View view, int index, long id) {
		selectCategory(index);
	}

	/**
	 * The highlight always moves, but the gear list is rebuilt only when the tapped group's name
	 * differs from the current one.
	 */
	private void onGroupClicked(BaseQuickAdapter adapter, View view, int index) {
		groupAdapter.setSelectedItem(index);

		final GearGroup group = groupAdapter.getItem(index);
		if (!TextUtils.equals(groupName, group.name)) {
			groupName = group.name;
			refreshGearList();
		}
	}

	/**
	 * The local categoryId is the bought gear's category and hides the field; this.categoryId is
	 * the one requested by the intent.
	 */
	private void equipBoughtGear(BaseGear gear, GearManager gearManager, DialogInterface dialogInterface, int i) {
		int categoryId = GearUtils.getCategoryId(gear.id);

		// Category 6000 goes through equipLure; all others through equipGear with their category.
		if (categoryId == 6000) {
			gearManager.equipLure(gear.id);
		} else {
			gearManager.equipGear(categoryId, gear.id);
		}

		dialogInterface.dismiss();
		// Redraws the sale rows so the in-use marker follows the newly equipped gear.
		saleAdapter.notifyDataSetChanged();

		// 更换损坏装备时，装备了所需分类的装备后自动关闭窗口
		if (changeBroken && GearUtils.getCategoryId(gear.id) == this.categoryId) {
			finish();
		}
	}

	private static void dismissDialog(DialogInterface dialogInterface, int i) {
		dialogInterface.dismiss();
	}

	/**
	 * Checks run in order, and each failure shows a message and returns with the dialog still
	 * open: quantity within 1..999, owned plus bought at most 3000, and, for a gear not yet owned,
	 * at most 70 owned types before adding.
	 */
	private void purchaseGear(GearPurchaseDialog gearPurchaseDialog, GearManager gearManager, BaseGear gear, BaseGear selectedGear, DialogInterface dialog, int which) {
		final int quantity = gearPurchaseDialog.getQuantity();
		if (quantity <= 0) {
			showToast(R.string.gear_error_invalid_quantity);
			return;
		}

		if (quantity > 999) {
			showToast(R.string.gear_error_quantity_must_less_than_999);
			return;
		}

		final int myCount = gearManager.getMyGearCount(gear.id) + quantity;
		if (myCount > 3000) {
			ToastUtils.show(GearShopActivity.this, getString(R.string.hint_gear_exceed_maximum_quantity));
			return;
		}

		if (gearManager.getMyGear(selectedGear.id) == null) {
			// 增加Gear种类
			if (gearManager.getMyGearTypeCount() > 70) {
				showToast(R.string.gear_error_too_many_my_gear_type);
				return;
			}
		}

		// The int product can wrap: price 3,000,000 times 999 is 2,997,000,000, above
		// Integer.MAX_VALUE, so total becomes -1,297,967,296, which passes the balance test and
		// reaches the negative check below.
		final int total = selectedGear.price * quantity;

		final DataManager dataManager = DataManager.getInstance(GearShopActivity.this);
		final ConfigManager configManager = ConfigManager.getInstance(GearShopActivity.this);
		if (dataManager.getAllScore() >= total) {
			if (total < 0) {
				// 计算出的总价小于0，这不正常，一般只在数值溢出时才会出现
				int cheatFlag = 5;
				String cheatDesc = String.format("Total is negative. Price: %d, Num: %d, Total: %d", selectedGear.price, quantity, total);
				// A negative total sets flag 5 with the inputs, posts a cheater report and saves
				// config; no coins or gear change and the dialog stays open.
				dataManager.setCheaterFlag(cheatFlag, cheatDesc);
				CmdReportCheater.post(GearShopActivity.this);
				dataManager.saveCfg();
				return;
			}

			// Coins are taken before gear is added, then the shown balance is reread from
			// DataManager.
			dataManager.spendMoney(total);
			gearManager.addMyGear(selectedGear.id, quantity);
			refreshScore();
			showToast(R.string.HintBuyOk);

			// Each successful purchase posts two reports: a gain report and a sale record with
			// gear id, count, user id and coins spent.
			CmdReportFishGain.post(GearShopActivity.this);
			GearSaleData data = new GearSaleData();
			data.gearId = selectedGear.id;
			data.num = quantity;
			data.userId = configManager.getUserId();
			data.coins = total;
			CmdReportGearSale.post(GearShopActivity.this, data);

			// The purchase dialog closes first, then the list refresh updates stock counts before
			// the equip prompt appears.
			dialog.dismiss();
			refreshGearList();
			// The prompt is skipped for gear already equipped, except in change-broken mode when
			// the gear is of the requested category.
			if (!gearManager.isGearEquipped(selectedGear.id) || (changeBroken && GearUtils.getCategoryId(selectedGear.id) == categoryId)) {
				new CustomDialog.Builder(GearShopActivity.this).setTitle(getResources().getString(R.string.Hint)).setMessage(getString(R.string.gear_hint_equip_now))
						.setPositiveButton((dialogInterface, i) -> equipBoughtGear(selectedGear, gearManager, dialogInterface, i))
						.setNegativeButton((dialogInterface, i) -> dismissDialog(dialogInterface, i)).create().show();
			}
		} else {
			// With too few coins the purchase dialog closes and NoMoneyDialog opens instead.
			dialog.dismiss();
			NoMoneyDialog.createDialog(GearShopActivity.this, 1).show();
		}
	}

	/**
	 * One entry per GameConsts.gearCategories element, in array order, so list positions match the
	 * index onCreate searches for; each carries the category icon and the count from
	 * countByCategory.
	 */
	public List<GearCategory> getGearCategories() {
		final List<GearCategory> list = new ArrayList<>();
		for (int i = 0; i < GameConsts.gearCategories.length; i++) {
			final int category = GameConsts.gearCategories[i];
			final int drawableId = GearManager.getCategoryIcon(category);
			final int itemCount = GearManager.getInstance(this).countByCategory(category);
			list.add(new GearCategory(category, drawableId, itemCount));
		}
		return list;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		refreshScore();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Adapters and views are set up before selectCategory runs, because the refresh chain writes
	 * into groupAdapter, saleAdapter and groupRecyclerView.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gear_shop);

		viewFinder.onClick(R.id.btn_my_gears, this::openMyGears);
		// INVISIBLE keeps the button's space in the layout when payment is disabled.
		viewFinder.setVisibility(R.id.btn_buy_coins, PaymentManager.getInstance().isPaymentEnabled(this) ? View.VISIBLE : View.INVISIBLE);
		viewFinder.onClick(R.id.btn_buy_coins, this::openPayment);

		categoryAdapter = new GearCategoryAdapter(this);
		categoryListView = viewFinder.find(R.id.list_category);
		categoryListView.setAdapter(categoryAdapter);
		categoryAdapter.setItems(getGearCategories());
		categoryListView.setOnItemClickListener(this::onCategoryClicked);

		groupRecyclerView = viewFinder.find(R.id.rv_group);
		groupAdapter = new GearGroupAdapter(null);
		groupRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		groupRecyclerView.setItemAnimator(null);
		groupRecyclerView.setAdapter(groupAdapter);
		groupAdapter.setOnItemClickListener(this::onGroupClicked);

		saleAdapter = new GearSaleAdapter(this);
		final ListView listView = viewFinder.find(R.id.list_gear);
		listView.setAdapter(saleAdapter);
		listView.setOnItemClickListener(this::onGearClicked);

		changeBroken = getIntent().getBooleanExtra("change_broken", false);
		callFromGame = getIntent().getBooleanExtra("call_from_game", false);
		categoryId = getIntent().getIntExtra("category", -1);

		// A category extra that is not positive or not in the array leaves position at 0, the
		// first category.
		int position = 0;
		if (categoryId > 0) {
			for (int i = 0; i < GameConsts.gearCategories.length; i++) {
				if (categoryId == GameConsts.gearCategories[i]) {
					position = i;
					break;
				}
			}
		}
		categoryListView.setItemChecked(position, true);
		selectCategory(position);

		refreshScore();
	}

	// 装备分组
	public static class GearGroup {
		/**
		 * Groups are equal when names match, whatever the image; hashCode uses the name too, so it
		 * must be non-null when hashed.
		 */
		public String name;
		public String image;

		@Override
		public boolean equals(Object object) {
			if (this == object) return true;
			if (object == null || getClass() != object.getClass()) return false;

			GearGroup gearGroup = (GearGroup) object;

			return TextUtils.equals(name, gearGroup.name);
		}

		@Override
		public int hashCode() {
			return name.hashCode();
		}
	}

	// 装备分组适配器
	public class GearGroupAdapter extends BaseQuickAdapter<GearGroup, BaseViewHolder> {

		/**
		 * Starts at NO_POSITION, so no row is highlighted until setSelectedItem is called.
		 */
		private int selectedPosition = RecyclerView.NO_POSITION;

		public GearGroupAdapter(@Nullable List<GearGroup> data) {
			super(R.layout.item_gear_group, data);
		}

		@Override
		protected void convert(BaseViewHolder baseViewHolder, GearGroup gearGroup) {
			baseViewHolder.setText(R.id.tv_name, gearGroup.name);

			ImageView imageView = baseViewHolder.getView(R.id.iv_gear);
			GearUIUtils.loadGroupToImageView(getContext(), gearGroup.image, imageView);
		}

		/**
		 * Notifies both the old and new rows so onBindViewHolder rebinds them and moves the
		 * selected state; a repeat call for the same position does nothing.
		 */
		public void setSelectedItem(int position) {
			if (selectedPosition != position) {
				int last = selectedPosition;
				selectedPosition = position;

				notifyItemChanged(last);
				notifyItemChanged(selectedPosition);
			}
		}

		@Override
		public void onBindViewHolder(BaseViewHolder holder, int position) {
			super.onBindViewHolder(holder, position);

			// Selection is applied after super binds the row, so convert never deals with it.
			holder.itemView.setSelected(position == selectedPosition);
		}
	}

	// 商品Gear适配器
	public class GearSaleAdapter extends SingleTypeAdapter<BaseGear> {

		private Activity activity;

		public GearSaleAdapter(Activity activity) {
			super(activity, R.layout.item_gear_sale);
			this.activity = activity;
		}

		@Override
		protected int[] getIds() {
			return new int[]{
					R.id.iv_gear, R.id.tv_name, R.id.tv_desc, R.id.tv_price, R.id.tv_stock_quantity, R.id.layout_stock_quantity, R.id.iv_using
			};
		}

		@Override
		protected void populateView(int position, BaseGear gear) {
			// Name and price come from the manager's record looked up by id, not from the list
			// item; a row whose id the manager lacks is not filled.
			final GearManager gearManager = GearManager.getInstance(activity);
			final BaseGear baseGear = gearManager.getGearById(gear.id);
			if (baseGear == null) {
				return;
			}

			GearUIUtils.loadGearToImageView(activity, gear.id, imageView(0));
			setText(1, baseGear.name);
			setText(3, Integer.toString(baseGear.price));
			int stockQuantity = gearManager.getMyGearCount(gear.id);
			setText(4, Integer.toString(stockQuantity));

			// 库存0隐藏
			setGone(5, stockQuantity <= 0);
			// The in-use icon shows only for equipped gear.
			setGone(6, !gearManager.isGearEquipped(gear.id));
		}
	}
}
