/*
 * Shows a DialogFragment with details of one owned gear (name, description, durability, count,
 * equipped and broken state) and buttons whose visibility and label depend on the gear's category
 * and whether it is equipped. The caller constructs it with the gear and sets positive, unload and
 * delete listeners; each button forwards the Dialog and a which code to its listener and leaves
 * closing to it, except cancel, which dismisses. Listeners live only in fields, so they are read
 * at click time and are gone after re-creation.
 */
package velnelia.fishgame.ui.gear;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.utils.GearUtils;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.ui.base.ViewFinder;

public class GearStockInfoDialog extends DialogFragment {

	/**
	 * Required by onCreateDialog, which reads its name, description and id; the no-argument
	 * constructor leaves it null.
	 */
	private BaseGear gear;
	private DialogInterface.OnClickListener positiveListener;
	private DialogInterface.OnClickListener unloadListener;
	private DialogInterface.OnClickListener deleteListener;

	public GearStockInfoDialog(BaseGear gear) {
		this.gear = gear;
	}

	/**
	 * Used when the framework re-creates the shown dialog, after a rotation or a process restore.
	 */
	public GearStockInfoDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A re-created dialog has lost the gear and its listeners, so it closes.
		if (savedInstanceState != null) {
			dismiss();
		}
	}

	private void onCancelClick(View view) {
		dismiss();
	}

	/**
	 * Passes BUTTON_POSITIVE; with no listener set nothing happens and the dialog stays open.
	 */
	private void onPositiveClick(Dialog dialog, View view) {
		if (positiveListener != null) {
			positiveListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
		}
	}

	/**
	 * The unload listener receives -3 as which, while the delete button below passes 0.
	 */
	private void onUnloadClick(Dialog dialog, View view) {
		if (unloadListener != null) {
			unloadListener.onClick(dialog, -3);
		}
	}

	private void onDeleteClick(Dialog dialog, View view) {
		if (deleteListener != null) {
			deleteListener.onClick(dialog, 0);
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog gearDialog = new Dialog(getActivity(), R.style.Dialog);
		gearDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Touches outside the window do not close the dialog.
		gearDialog.setCanceledOnTouchOutside(false);

		// 沉浸式全屏
		gearDialog.getWindow().getDecorView().setSystemUiVisibility(5894);

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_gear_stock_info, null);

		ViewFinder finder = new ViewFinder(view);
		finder.onClick(R.id.btn_cancel, this::onCancelClick);
		finder.onClick(R.id.btn_ok, v -> onPositiveClick(gearDialog, v));
		finder.onClick(R.id.btn_unload, v -> onUnloadClick(gearDialog, v));
		finder.onClick(R.id.iv_delete, v -> onDeleteClick(gearDialog, v));
		finder.setText(R.id.tv_name, gear.name);
		finder.setText(R.id.tv_desc, gear.desc);

		final GearManager gearManager = GearManager.getInstance(getActivity());
		// A durability of -1 hides the whole durability row; any other value fills the bar and a
		// percent label, e.g. 75 shows "75%".
		final int durability = gearManager.getGearDurability(gear.id);
		if (durability == -1) {
			finder.setVisibility(R.id.layout_durability, View.GONE);
		} else {
			finder.setVisibility(R.id.layout_durability, View.VISIBLE);
			ProgressBar pb = finder.find(R.id.pb_durability);
			pb.setProgress(durability);
			finder.setText(R.id.tv_durability, Integer.toString(durability) + "%");
		}

		// Equipped gear offers no delete icon.
		if (gearManager.isGearEquipped(gear.id)) {
			finder.setVisibility(R.id.iv_delete, View.GONE);
		}

		final int count = gearManager.getMyGearCount(gear.id);

		int category = GearUtils.getCategoryId(gear.id);
		finder.setText(R.id.tv_count, Integer.toString(count));
		ImageView imageView = finder.find(R.id.iv_gear);
		GearUIUtils.loadGearToImageView(getActivity(), gear.id, imageView);
		// With none in stock the OK button is hidden; no case below makes it visible again, they
		// only hide or relabel it.
		if (count < 1) {
			finder.setVisibility(R.id.btn_ok, View.GONE);
		}

		boolean equipped = gearManager.isGearEquipped(gear.id);
		// The status layout starts with only the equipped mark; category cases swap it for a
		// broken or dull mark when the equipped gear needs replacing.
		if (equipped) {
			finder.setVisibility(R.id.layout_status, View.VISIBLE);
			finder.setVisibility(R.id.iv_equipped, View.VISIBLE);
			finder.setVisibility(R.id.iv_line_broken, View.GONE);
			finder.setVisibility(R.id.iv_hook_dull, View.GONE);
			finder.setVisibility(R.id.iv_gear_broken, View.GONE);
		} else {
			finder.setVisibility(R.id.layout_status, View.GONE);
		}
		// Categories outside these cases keep the layout's default button text and visibility.
		switch (category) {
			// Replace is hidden when this gear is the equipped rod and at most one is owned; a
			// broken rod shows the iv_line_broken mark. Cases 2000, 4000 and 5000 hide replace
			// when equipped with at most one owned and show the hook-dull, gear-broken or
			// line-broken mark.
			case 3000:
				finder.setText(R.id.btn_ok, getString(R.string.gear_btn_replace));
				BaseGear rod = gearManager.getEquippedRod();
				if (rod != null && rod.id == gear.id && count <= 1) {
					finder.setVisibility(R.id.btn_ok, View.GONE);
				}
				if (equipped && gearManager.isRodBroken()) {
					finder.setVisibility(R.id.iv_equipped, View.GONE);
					finder.setVisibility(R.id.iv_line_broken, View.VISIBLE);
				}
				break;
			case 2000:
				finder.setText(R.id.btn_ok, getString(R.string.gear_btn_replace));
				if (equipped && count <= 1) {
					finder.setVisibility(R.id.btn_ok, View.GONE);
				}
				if (equipped && gearManager.isHookNeedChange()) {
					finder.setVisibility(R.id.iv_equipped, View.GONE);
					finder.setVisibility(R.id.iv_hook_dull, View.VISIBLE);
				}
				break;
			case 4000:
				finder.setText(R.id.btn_ok, getString(R.string.gear_btn_replace));
				if (equipped && count <= 1) {
					finder.setVisibility(R.id.btn_ok, View.GONE);
				}
				if (equipped && gearManager.isBobberNeedChange()) {
					finder.setVisibility(R.id.iv_equipped, View.GONE);
					finder.setVisibility(R.id.iv_gear_broken, View.VISIBLE);
				}
				break;
			case 5000:
				finder.setText(R.id.btn_ok, getString(R.string.gear_btn_replace));
				if (equipped && count <= 1) {
					finder.setVisibility(R.id.btn_ok, View.GONE);
				}
				if (equipped && gearManager.isLineBroken()) {
					finder.setVisibility(R.id.iv_equipped, View.GONE);
					finder.setVisibility(R.id.iv_line_broken, View.VISIBLE);
				}
				break;
			case 7000:
				// The replace label appears when getEquippedLight returns any gear, not only this
				// one.
				if (gearManager.getEquippedLight() != null) {
					finder.setText(R.id.btn_ok, getString(R.string.gear_btn_replace));
				}
				if (equipped) {
					// 已装备的鱼灯只能卸载
					finder.setVisibility(R.id.btn_ok, View.GONE);
					finder.setVisibility(R.id.btn_unload, View.VISIBLE);
				}
				break;
			case 1000:
				// 已装备的装备不显示确定按钮
				if (equipped) {
					finder.setVisibility(R.id.btn_ok, View.GONE);
				}
				break;
			case 6000:
				if (equipped) {
					// 已装备的鱼饵只能卸载
					finder.setVisibility(R.id.btn_ok, View.GONE);
					finder.setVisibility(R.id.btn_unload, View.VISIBLE);
				}
				break;
		}

		// The view is attached only after every visibility and text change above has been applied.
		gearDialog.setContentView(view);
		return gearDialog;
	}

	/**
	 * 设置删除按钮回调函数
	 */
	public void setDeleteButtonListener(DialogInterface.OnClickListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	/**
	 * 设置确认（替换）按钮回调函数
	 */
	public void setPositiveButtonListener(DialogInterface.OnClickListener positiveListener) {
		this.positiveListener = positiveListener;
	}

	/**
	 * 设置卸载按钮回调函数
	 */
	public void setUnloadButtonListener(DialogInterface.OnClickListener unloadListener) {
		this.unloadListener = unloadListener;
	}
}
