/*
 * A DialogFragment for buying one gear item. It shows the item's name, description, unit price,
 * owned count and image, plus a quantity stepper whose total price updates when the quantity
 * changes. The stepper starts at 10 for category 1000 and at 1 otherwise, is capped at 3000, and
 * refuses an increase when the owned count plus the value passed in would exceed 3000. OK only
 * calls mPositiveButtonListener without dismissing, while cancel dismisses. getQuantity lets the
 * OK listener read the chosen amount.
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

import androidx.fragment.app.DialogFragment;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.utils.GearUtils;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.ui.base.SwNumEdit;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.ToastUtils;

/**
 * 渔具购买对话框
 */
public class GearPurchaseDialog extends DialogFragment {
    public DialogInterface.OnClickListener mPositiveButtonListener;
    private ViewFinder viewFinder;
    /**
     * Set only through the one-argument constructor. onCreateDialog and both stepper listeners
     * read it.
     */
    private BaseGear gear;
    /**
     * Assigned in onCreateDialog, so getQuantity works only after the dialog has been created.
     */
    private SwNumEdit quantityEdit;

    public GearPurchaseDialog(BaseGear gear) {
        this.gear = gear;
    }

    /**
     * Used when the framework re-creates the shown dialog, after a rotation or a process restore.
     */
    public GearPurchaseDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created dialog has lost the gear and its listener, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    public int getQuantity() {
        return quantityEdit.getNum();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//设置无title
        dialog.setCanceledOnTouchOutside(false);//点击外部不可关闭
        dialog.getWindow().getDecorView().setSystemUiVisibility(5894);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_gear_purchase, null);

        viewFinder = new ViewFinder(layout);
        viewFinder.onClick(R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewFinder.onClick(R.id.btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after this call. The listener receives the framework
                // Dialog built here, not this fragment.
                if (mPositiveButtonListener != null)
                    mPositiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });

        // 设置控件的值
        // 渔具名称
        viewFinder.setText(R.id.tv_name, gear.name);
        // 描述
        viewFinder.setText(R.id.tv_desc, gear.desc);
        // 价格
        viewFinder.setText(R.id.tv_price, Integer.toString(gear.price));

        // 数量加减
        quantityEdit = viewFinder.find(R.id.edt_quantity);
        quantityEdit.setMaxValue(3000);
        quantityEdit.setBeforeValueAddListener(value -> {
            GearManager gm = GearManager.getInstance(getActivity());
            // The owned count and the value passed in are added together. With 2995 owned and a
            // value of 10 the sum is 3005, so a hint toast is shown and false refuses the
            // increase.
            if (gm.getMyGearCount(gear.id) + value > 3000) {
                ToastUtils.show(getActivity(), getString(R.string.hint_gear_exceed_maximum_quantity));
                return false;
            }
            return true;
        });
        quantityEdit.setOnValueChangedListener(view -> {
            int quantity = view.getNum();
            // The total is the unit price times the quantity, e.g. 25 × 10 = 250. It is computed
            // in int arithmetic, and the quantity never exceeds the 3000 cap.
            viewFinder.setText(R.id.tv_total, Integer.toString(gear.price * quantity));
        });

        // Items whose gear id maps to category 1000 start at 10; all other items start at 1.
        if (GearUtils.getCategoryId(gear.id) == 1000) {
            quantityEdit.setNum(10);
        }
        else {
            quantityEdit.setNum(1);
        }

        // 拥有数量
        int myGearCount = GearManager.getInstance(getActivity()).getMyGearCount(gear.id);
        viewFinder.setText(R.id.tv_stock_quantity, Integer.toString(myGearCount));
        // The owned-count row is shown only when the player already owns at least one of this gear
        // item.
        viewFinder.setVisibility(R.id.layout_stock_quantity, myGearCount > 0 ? View.VISIBLE : View.GONE);

        // 渔具图片
        ImageView ivGear = viewFinder.find(R.id.iv_gear);
        GearUIUtils.loadGearToImageView(getActivity(), gear.id, ivGear);

        dialog.setContentView(layout);

        return dialog;
    }

    // 设置确定按钮监听器
    public void setPositiveButtonListener(DialogInterface.OnClickListener listener) {
        this.mPositiveButtonListener = listener;
    }
}
