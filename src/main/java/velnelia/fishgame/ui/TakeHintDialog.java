/*
 * Builds a full-screen, title-less dialog that shows how the latest take ended and the current
 * session totals, with an OK button and a hint button. createDialog reads every figure once from
 * the GearManager, StageManager and DataManager singletons, so the text does not change while the
 * dialog is open. Each button dismisses the dialog and then calls the listener stored through its
 * setter. The click handlers read the listener fields only when tapped, so the setters may be
 * called after createDialog returns.
 */
package velnelia.fishgame.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import java.text.DecimalFormat;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.manager.StageManager;
import velnelia.fishgame.ui.base.ViewFinder;

public class TakeHintDialog extends Dialog {

    /**
     * Callbacks for btn_ok and btn_hint; either may stay null, in which case a tap does no more
     * than the dismiss step.
     */
    private DialogInterface.OnClickListener okListener, hintListener;

    public TakeHintDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static TakeHintDialog createDialog(Context context) {
        final TakeHintDialog dialog = new TakeHintDialog(context, R.style.Dialog);
        // requestFeature must run before any content is set on the window, which is why it comes
        // first and setContentView comes last.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_take_hint, null);
        ViewFinder finder = new ViewFinder(view);

        final GearManager gearManager = GearManager.getInstance(context);
        final StageManager stageManager = StageManager.getInstance(context);
        final DataManager dataManager = DataManager.getInstance(context);

        // getCurTakeTime supplies the status that picks the result text below; getCurFishFit picks
        // the text only when that status is 0.
        int lastBaitNum = gearManager.getAllBait();
        int takeEndStatus = stageManager.getCurTakeTime();
        int getBigFish = stageManager.getCurFishFit();
        int takeNum = dataManager.getCurTakeNum();
        int fishNum = dataManager.getCurFishNum();
        int weightNum = dataManager.getCurWeightNum();
        int takeOkNum = dataManager.getCurTakeOkNum();

        // Statuses 1 to 4 each map to one string resource. A status outside 0 to 4, or status 0
        // with a fit value outside 0 to 5, sets no text and leaves whatever txtTakeResult holds in
        // the layout.
        if (takeEndStatus == 4) {
            finder.setText(R.id.txtTakeResult, R.string.stage_hint_no_fish_eat_bait);
        } else if (takeEndStatus == 2) {
            finder.setText(R.id.txtTakeResult, R.string.TakeEarly);
        } else if (takeEndStatus == 1) {
            finder.setText(R.id.txtTakeResult, R.string.TakeLate);
        } else if (takeEndStatus == 3) {
            finder.setText(R.id.txtTakeResult, R.string.hint_bobber_used_up);
        } else if (takeEndStatus == 0) {
            if (getBigFish == 1) {
                finder.setText(R.id.txtTakeResult, R.string.HookBig);
            } else if (getBigFish == 2) {
                finder.setText(R.id.txtTakeResult, R.string.HookSmall);
            } else if (getBigFish == 0) {
                finder.setText(R.id.txtTakeResult, R.string.NotUseNet);
            } else if (getBigFish == 3) {
                finder.setText(R.id.txtTakeResult, R.string.HookDun);
            } else if (getBigFish == 4) {
                finder.setText(R.id.txtTakeResult, R.string.LineBreak);
            } else if (getBigFish == 5) {
                finder.setText(R.id.txtTakeResult, R.string.YuganBreak);
            }
        }

        finder.setText(R.id.txtFishNum, Integer.toString(fishNum));
        finder.setText(R.id.txtTakeNum, Integer.toString(takeNum));
        finder.setText(R.id.txtWeightNum, Integer.toString(weightNum));
        finder.setText(R.id.txtLastBait, Integer.toString(lastBaitNum));
        // The rate is takeOkNum over takeNum, and the 0.00% pattern multiplies by 100: 3 of 8
        // gives 0.375, shown as 37.50%. With no takes, the fixed text avoids dividing by zero.
        if (takeNum > 0) {
            DecimalFormat df = new DecimalFormat("0.00%");
            float rate = ((float) takeOkNum / takeNum);
            finder.setText(R.id.txtTakeRate, df.format(rate));
        } else {
            finder.setText(R.id.txtTakeRate, "0.00%");
        }

        ((Button) finder.find(R.id.btn_ok)).setOnClickListener(v -> {
            // Dismissal is skipped when the dialog has no owner activity or that activity is
            // finishing, but the listener below still runs in both cases.
            if (null != dialog.getOwnerActivity() && !dialog.getOwnerActivity().isFinishing()) {
                dialog.dismiss();
            }

            // Both buttons pass BUTTON_NEGATIVE, so a caller tells them apart by which listener it
            // registered, not by the which argument.
            if (null != dialog.okListener) {
                dialog.okListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });

        ((Button) finder.find(R.id.btn_hint)).setOnClickListener(v -> {
            if (null != dialog.getOwnerActivity() && !dialog.getOwnerActivity().isFinishing()) {
                dialog.dismiss();
            }

            if (null != dialog.hintListener) {
                dialog.hintListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });


        dialog.setContentView(view);

        // Returning true for KEYCODE_BACK consumes its key events, so the back key cannot cancel
        // the dialog; other keys return false and are handled normally.
        dialog.setOnKeyListener((dlg, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK);

        return dialog;
    }

    public void setBtnHintClickListener(DialogInterface.OnClickListener hintListener) {
        this.hintListener = hintListener;
    }

    public void setBtnOkClickListener(DialogInterface.OnClickListener okListener) {
        this.okListener = okListener;
    }
}
