/*
 * Builds a modal summary dialog for a finished fishing session from one FishReportData.
 * createDialog fills the layout's text fields once, then wires the OK and cancel buttons. Each
 * button dismisses the dialog first and then calls its listener if one was set, so either setter
 * may be called at any time before a button is pressed. isCreateFishReport reads the checkbox at
 * call time through the ViewFinder kept on the instance.
 */
package velnelia.fishgame.ui.fishreport;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.network.data.FishReportData;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.TimeUtils;

/**
 * 对话框：留鱼获取
 */
public class FishReportPromptDialog extends Dialog {
    /**
     * Holds the last checkbox reading. It is overwritten on every isCreateFishReport call and is
     * not read anywhere else here.
     */
    private boolean createFishReport = false;
    private DialogInterface.OnClickListener positiveButtonListener;
    private DialogInterface.OnClickListener negativeButtonListener;
    /**
     * Set only by createDialog. A dialog built through the public constructor alone has it null,
     * and isCreateFishReport would then throw.
     */
    ViewFinder viewFinder;

    public FishReportPromptDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 创建鱼获报告提示对话框
     *
     * @return FishReportPromptDialog
     */
    public static FishReportPromptDialog createDialog(Context context, FishReportData fishReportData) {
        final FishReportPromptDialog dialog = new FishReportPromptDialog(context, R.style.Dialog);
        // requestFeature has to run before the setContentView call at the end of createDialog,
        // because the window rejects feature requests once content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Together with setCancelable(false), the only ways out of this dialog are the two
        // buttons, so one of the two listeners is always reached when the user leaves it.
        dialog.setCanceledOnTouchOutside(false);//点击外部不可关闭
        dialog.setCancelable(false);//按返回键不可关闭
        dialog.getWindow().getDecorView().setSystemUiVisibility(5894);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.dialog_fish_report_prompt, null);
        final ViewFinder viewFinder = new ViewFinder(layout);
        dialog.viewFinder = viewFinder;

        // 钓鱼时长
        viewFinder.setText(R.id.tv_fish_duration, TimeUtils.getTimeDurationText(fishReportData.duringTime));
        // 钓鱼数
        viewFinder.setText(R.id.tv_fish_num, Integer.toString(fishReportData.allNum));
        // 钓鱼重
        viewFinder.setText(R.id.tv_fish_weight, Integer.toString(fishReportData.allWeight));
        // 最重鱼
        viewFinder.setText(R.id.tv_max_fish, String.format("%s %dg", context.getString(FishManager.getFishName(fishReportData.maxFishType)), fishReportData.maxFishWeight));
        // 鱼币
        viewFinder.setText(R.id.tv_coins, Integer.toString(fishReportData.coins));

        // 设置点击事件
        viewFinder.onClick(R.id.btn_ok, v -> {
            // The dialog is dismissed before the listener runs. The listener still receives this
            // dialog and can call isCreateFishReport, since viewFinder keeps holding the checkbox
            // view after dismissal.
            dialog.dismiss();
            if (dialog.positiveButtonListener != null)
                dialog.positiveButtonListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        });
        viewFinder.onClick(R.id.btn_cancel, () -> {
            dialog.dismiss();
            if (dialog.negativeButtonListener != null)
                dialog.negativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        });

        dialog.setContentView(layout);
        return dialog;
    }

    public boolean isCreateFishReport() {
        // The value comes straight from the checkbox on each call, so calling it from a button
        // listener returns whatever the user left checked.
        createFishReport = viewFinder.isChecked(R.id.chk_create_fish_report);
        return createFishReport;
    }

    /**
     * 设置取消按钮监听器
     *
     * @param listener DialogInterface.OnClickListener
     */
    public void setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
        this.negativeButtonListener = listener;
    }

    public void setPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
        this.positiveButtonListener = listener;
    }
}
