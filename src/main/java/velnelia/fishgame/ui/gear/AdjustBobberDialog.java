/*
 * Lets the player set two bobber values with two stepper fields: fish node limited to 1..4 and
 * prepare node to 0..7, both starting from GearManager's current values. OK dismisses the dialog
 * and passes both numbers to the OnAdjustBobberClickListener if one is set. The default button
 * only resets the fields to 2 and 4 and keeps the dialog open. Nothing is written back to
 * GearManager here; the chosen values reach the rest of the program only through the listener.
 */
package velnelia.fishgame.ui.gear;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.ui.base.SwNumEdit;
import velnelia.fishgame.ui.base.ViewFinder;

/**
 * 对话框：浮漂调钩
 */
public class AdjustBobberDialog extends Dialog {
    public static final String TAG = "AdjustBobberDialog";
    /**
     * Optional. It is read through getClickListener when OK is pressed, so it may be set after
     * createDialog returns.
     */
    private OnAdjustBobberClickListener clickListener;

    public AdjustBobberDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 创建调漂对话框
     *
     * @return AdjustBobberDialog
     */
    public static AdjustBobberDialog createDialog(final Context context) {
        final AdjustBobberDialog dialog = new AdjustBobberDialog(context, R.style.Dialog);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //设置无title
        dialog.setCanceledOnTouchOutside(false);//点击外部不可关闭
        dialog.getWindow().getDecorView().setSystemUiVisibility(5894);

        Rect rect = new Rect();
        dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //对话框布局
        View layout = inflater.inflate(R.layout.dialog_adjust_bobber, null);
        final ViewFinder viewFinder = new ViewFinder(layout);

        SwNumEdit edtFishNode = viewFinder.find(R.id.edt_fish_node);
        SwNumEdit edtPrepareNode = viewFinder.find(R.id.edt_prepare_node);
        // The limits are set before the stored values are loaded further down, so both fields
        // already carry their ranges when setNum is called.
        edtFishNode.setMaxValue(4);
        edtFishNode.setMinValue(1);
        edtFishNode.setEditable(false);
        edtPrepareNode.setMaxValue(7);
        edtPrepareNode.setMinValue(0);
        edtPrepareNode.setEditable(false);

        // 设置当前值
        GearManager gm = GearManager.getInstance(context);
        // The fields open on the settings currently held by GearManager, not on the defaults.
        edtFishNode.setNum(gm.getBobberFishNode());
        edtPrepareNode.setNum(gm.getBobberPrepareNode());

        // 设置确认按钮点击事件
        viewFinder.onClick(R.id.btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener is called, and it closes even when no
                // listener is set.
                dialog.dismiss();
                // These lookups return the same two views found when the dialog was built; the
                // values are read at click time.
                SwNumEdit edtFishNode = viewFinder.find(R.id.edt_fish_node);
                SwNumEdit edtPrepareNode = viewFinder.find(R.id.edt_prepare_node);
                if (AdjustBobberDialog.getClickListener(dialog) != null) {
                    AdjustBobberDialog.getClickListener(dialog).onChangeGearClick(dialog, edtFishNode.getNum(), edtPrepareNode.getNum());
                }
            }
        });
        // 恢复默认值
        viewFinder.onClick(R.id.btn_default, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwNumEdit edtFishNode = viewFinder.find(R.id.edt_fish_node);
                SwNumEdit edtPrepareNode = viewFinder.find(R.id.edt_prepare_node);
                // The defaults 2 and 4 lie inside the ranges set above. They only change the
                // fields, and they take effect only if OK is pressed afterwards.
                edtFishNode.setNum(2);
                edtPrepareNode.setNum(4);
            }
        });

        dialog.setContentView(layout);

        return dialog;
    }

    /**
     * Package-level static accessor used by the anonymous click handlers in createDialog, which
     * read the field through it.
     */
    static OnAdjustBobberClickListener getClickListener(AdjustBobberDialog dialog) {
        return dialog.clickListener;
    }

    /**
     * 设置调漂确认事件监听器
     *
     * @param listener OnAdjustBobberClickListener
     */
    public void setOnAdjustBobberClickListener(OnAdjustBobberClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnAdjustBobberClickListener {
        /**
         * 确认调漂
         *
         * @param dialog      dialog
         * @param fishNode    edt_fish_node 的值
         * @param prepareNode edt_prepare_node 的值
         */
        void onChangeGearClick(DialogInterface dialog, int fishNode, int prepareNode);
    }
}
