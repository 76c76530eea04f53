/*
 * Builds a full-screen modal dialog for one fishing report. A header shows the pond, enter and
 * leave times, totals, per-minute averages, the biggest fish and the coins, above a two-column
 * grid of fish results, an editable self-description and a public checkbox. The views are built
 * only in createDialog, and the getters read the finder set there. The cancel, save and delete
 * buttons only forward to listeners the caller registers, so the dialog saves nothing itself. When
 * the report belongs to another user, the edit controls and share are hidden. Sharing posts a text
 * summary to the pond's group, limited by a per-day counter kept in SharedPreferences.
 */
package velnelia.fishgame.ui.fishreport;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.GroupMessage;
import velnelia.fishgame.game.utils.StringUtils;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdReportGroupMessage;
import velnelia.fishgame.network.data.FishReportData;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.TimeUtils;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

public class FishReportEditDialog extends Dialog {

    /**
     * Wraps the content view; it is assigned in createDialog and read by getSelfDesc, isPublic and
     * hideDeleteButton.
     */
    ViewFinder finder;
    RecyclerView recyclerView;
    FishResultRVAdapter adapter;

    /**
     * The report shown; shareReport reads it again to build the shared message.
     */
    FishReportData data;
    /**
     * Each stays null until its setter is called, and a click on a button with no listener does
     * nothing.
     */
    private DialogInterface.OnClickListener saveListener, cancelListener, deleteListener;

    /**
     * Creates a bare dialog with no views; createDialog is what inflates and binds the content.
     */
    public FishReportEditDialog(Context context, int theme) {
        super(context, theme);
    }

    public static FishReportEditDialog createDialog(Context context, FishReportData data) {
        FishReportEditDialog dialog = new FishReportEditDialog(context, R.style.Dialog);
        dialog.data = data;

        Window window = dialog.getWindow();
        // requestFeature has to run before setContentView at the end of createDialog, or Android
        // throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // Neither an outside touch nor the back key closes the dialog, so it closes only through
        // the registered button listeners.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Hides the status and navigation bars, and the sticky immersive flag brings them back
        // only briefly after a swipe.
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_fish_report_edit, null);
        // The header is inflated without a parent, so it gets explicit layout params to span the
        // grid's full width.
        final View headerView = inflater.inflate(R.layout.header_fish_report_info, null);
        headerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ViewFinder headerFinder = new ViewFinder(headerView);
        // The owner name row is hidden in this dialog's header.
        headerFinder.setVisibility(R.id.layout_user_name, View.GONE);
        // If the pond is not found, tv_pond_name keeps whatever text the layout gives it.
        FishPond pond = FishPondDB.queryById(context, data.pondId);
        if (pond != null)
            headerFinder.setText(R.id.tv_pond_name, pond.getName());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // One Date object is formatted for the enter time, then reset to the leave time and
        // formatted again.
        Date dateTime = new Date(data.enterTime);
        headerFinder.setText(R.id.tv_enter_time, dateFormat.format(dateTime));
        dateTime.setTime(data.leaveTime);
        headerFinder.setText(R.id.tv_leave_time, dateFormat.format(dateTime));
        headerFinder.setText(R.id.tv_fish_duration, TimeUtils.getTimeDurationText(data.duringTime));
        headerFinder.setText(R.id.tv_fish_num, Integer.toString(data.allNum));
        headerFinder.setText(R.id.tv_fish_weight, Integer.toString(data.allWeight));
        // duringTime is in milliseconds, so dividing by 1000f and 60 gives float minutes: 30 fish
        // in 600000 ms is 30 / 10 = 3.0; a zero duration yields Infinity or NaN.
        headerFinder.setText(R.id.tv_fish_num_avg, String.format("%1.1f", data.allNum / (data.duringTime / 1000f / 60)));
        // Same per-minute rate, then divided by 1000: a weight of 5000 over 10 minutes gives 500,
        // which is shown as 0.5.
        headerFinder.setText(R.id.tv_fish_weight_avg, String.format("%1.1f", data.allWeight / (data.duringTime / 1000f / 60) / 1000));
        // getFishName returns a string resource id, and the weight is printed with a g suffix,
        // e.g. a name followed by 850g.
        headerFinder.setText(R.id.tv_max_fish, String.format("%s %dg", context.getString(FishManager.getFishName(data.maxFishType)), data.maxFishWeight));
        headerFinder.setText(R.id.tv_coins, Integer.toString(data.coins));

        ViewFinder finder = new ViewFinder(contentView);
        dialog.finder = finder;

        finder.setEditText(R.id.edit_self_desc, data.selfDesc);
        // Any isPublic value above zero shows as checked.
        finder.setChecked(R.id.chk_public, data.isPublic > 0);

        dialog.recyclerView = finder.find(R.id.rv_list);
        dialog.recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        dialog.adapter = new FishResultRVAdapter();
        dialog.recyclerView.setAdapter(dialog.adapter);
        // The header is attached as the adapter's header view, so it scrolls with the grid and
        // sits above the first result.
        dialog.adapter.addHeaderView(headerView);
        dialog.adapter.setList(data.getFishResults(context));

        // Cancel passes BUTTON1, while save and delete both pass BUTTON2, so the which argument
        // cannot tell those two apart; each one has its own listener.
        finder.onClick(R.id.btn_cancel, view -> {
            if (dialog.cancelListener != null)
                dialog.cancelListener.onClick(dialog, DialogInterface.BUTTON1);
        });
        finder.onClick(R.id.btn_save, () -> {
            if (dialog.saveListener != null)
                dialog.saveListener.onClick(dialog, DialogInterface.BUTTON2);
        });
        finder.onClick(R.id.btn_delete, () -> {
            if (dialog.deleteListener != null)
                dialog.deleteListener.onClick(dialog, DialogInterface.BUTTON2);
        });
        finder.onClick(R.id.iv_share, () -> {
            dialog.shareReport();
        });
        // Compares the signed-in user's id with the report owner's id; for someone else's report,
        // every edit and share control is hidden, and cancel is relabelled as close.
        if(!StringUtils.isEquals(ConfigManager.getInstance(context).getUserId(), data.userId)) {
            finder.setVisibility(R.id.btn_save, View.GONE);
            finder.setVisibility(R.id.btn_delete, View.GONE);
            finder.setVisibility(R.id.iv_share, View.GONE);
            finder.setText(R.id.btn_cancel, R.string.btn_close);
            finder.setVisibility(R.id.layout_self_desc, View.GONE);
            finder.setVisibility(R.id.layout_public, View.GONE);
        }
        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * Appends one line as label, colon, value, newline, e.g. the pond label, then ":", then the
     * pond name.
     */
    private void appendLabeledValue(StringBuilder target, int labelId, String value) {
        target.append(getContext().getString(labelId));
        target.append(":").append(value).append("\n");
    }

    /**
     * Returns today's share count. The stored value is a yyyyMMdd day stamp, a colon and a count,
     * and a stamp from any other day counts as 0.
     */
    private int loadShareCount() {
        // Without a context, nothing can be read, so the count is 0.
        if (getContext() == null) return 0;
        int result = 0;
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String today = dateFormat.format(now);
        SharedPreferences sp = getContext().getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
        String countText = sp.getString("FISH_REPORT_SHARE_COUNT", "");
        String.format("loadShareCount: %s", countText);
        if (!StringUtils.isEmpty(countText)) {
            String[] kvArray = countText.split(":");
            // Only a value that splits into exactly two parts and carries today's stamp is used; a
            // malformed entry or a non-numeric count leaves the result at 0.
            if (kvArray.length == 2 && StringUtils.isEquals(kvArray[0], today)) {
                try {
                    result = Integer.parseInt(kvArray[1]);
                } catch (Exception ignored) {
                }
            }
        }
        return result;
    }

    /**
     * Overwrites the one stored entry with today's stamp, so a count left from an earlier day is
     * replaced rather than added to.
     */
    private void saveShareCount(int count) {
        if (getContext() == null) return;
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        String today = dateFormat.format(now);
        SharedPreferences sp = getContext().getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("FISH_REPORT_SHARE_COUNT", String.format("%s:%d", today, count));
        // apply saves the preference in memory at once and writes it to disk in the background.
        edit.apply();
    }

    /**
     * A quick repeat click is ignored. When today's count is already at the limit, a toast is
     * shown; otherwise a confirmation is asked for, and only a confirmed, successful post raises
     * the count.
     */
    private void shareReport() {
        if (UiUtils.isFastClick()) return;
        // 分享次数判断
        int maxShareCount = 3;
        // The limit is checked when share is tapped, against the count already stored for today.
        if (loadShareCount() >= maxShareCount) {
            String hint = String.format(getContext().getString(R.string.fish_report_hint_reached_share_limit_per_day), maxShareCount);
            ToastUtils.show(getOwnerActivity(), hint);
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
        builder.setMessage(getContext().getString(R.string.fish_report_hint_sure_to_share));
        builder.setPositiveButton((dialogInterface, i) -> {
            dialogInterface.dismiss();

            FishPond pond = FishPondDB.queryById(getContext(), data.pondId);
            // An unknown pond is shared with an empty name.
            String pondName = pond != null ? pond.getName() : "";
            StringBuilder message = new StringBuilder();
            appendLabeledValue(message, R.string.fish_report_dialog_pond_name, pondName);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date dateTime = new Date(data.enterTime);
            appendLabeledValue(message, R.string.fish_report_dialog_enter_time, dateFormat.format(dateTime));
            dateTime.setTime(data.leaveTime);
            appendLabeledValue(message, R.string.fish_report_dialog_leave_time, dateFormat.format(dateTime));
            // These are the same per-minute figures as the header, computed again for the text.
            float allFishNumPerMinute = data.allNum / (data.duringTime / 1000f / 60);
            float allFishWeightPerMinute = data.allWeight / (data.duringTime / 1000f / 60) / 1000;
            appendLabeledValue(message, R.string.fish_report_dialog_fish_duration, TimeUtils.getTimeDurationText(data.duringTime));
            // Builds a line as count label, colon, total, then ", ", the average label, colon, the
            // rate with one decimal and its unit.
            appendLabeledValue(message, R.string.bet_dialog_fish_num, Integer.toString(data.allNum) +
                    String.format(", %s: %1.1f %s", getContext().getString(R.string.fish_report_dialog_label_avg), allFishNumPerMinute, getContext().getString(R.string.fish_report_dialog_label_unit_num_avg)));
            appendLabeledValue(message, R.string.bet_dialog_fish_weight, Integer.toString(data.allWeight) +
                    String.format(", %s: %1.1f %s", getContext().getString(R.string.fish_report_dialog_label_avg), allFishWeightPerMinute, getContext().getString(R.string.fish_report_dialog_label_unit_weight_avg)));
            appendLabeledValue(message, R.string.fish_report_dialog_coins, Integer.toString(data.coins));

            // The message goes out under the report owner's id to the group whose id is the
            // report's pond id.
            GroupMessage msg = new GroupMessage();
            msg.fromId = data.userId;
            msg.groupId = data.pondId;
            msg.groupType = 1;
            msg.message = message.toString();
            CmdReportGroupMessage.post(getContext(), msg, (code, response) -> {
                // A non-zero code shows that error's message; the count stays as it was.
                if (code != 0) {
                    ToastUtils.show(getOwnerActivity(), NetworkManager.getErrorMessageId(code));
                } else {
                    ToastUtils.show(getOwnerActivity(), R.string.fish_report_hint_share_ok);
                    // Reads the stored count again and saves it plus one, so today's total grows
                    // by one for each successful share.
                    saveShareCount(loadShareCount()+1);
                }
            });
        });
        builder.setNegativeButton((dialogInterface, i) -> {
            dialogInterface.dismiss();
        });
        builder.create().show();
    }

    /**
     * Returns the description as it is now in the edit box, including any edits not yet saved; the
     * save listener reads it.
     */
    public String getSelfDesc() {
        return finder.getEditText(R.id.edit_self_desc);
    }

    public void hideDeleteButton() {
        finder.setVisibility(R.id.btn_delete, View.GONE);
    }

    /**
     * Returns the checkbox state as it is now, not the value stored on the report.
     */
    public boolean isPublic() {
        return finder.isChecked(R.id.chk_public);
    }

    /**
     * The three setters replace any earlier listener for their button, and the button handlers
     * pass this dialog as the DialogInterface.
     */
    public void setCancelButtonClickListener(DialogInterface.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setDeleteButtonClickListener(DialogInterface.OnClickListener listener) {
        this.deleteListener = listener;
    }

    public void setSaveButtonClickListener(DialogInterface.OnClickListener listener) {
        this.saveListener = listener;
    }
}
