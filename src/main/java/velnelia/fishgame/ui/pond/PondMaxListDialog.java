/*
 * Shows a ranking of catches in one pond for a chosen day, from today back to two days before,
 * fetched from the server. createDialog builds the whole dialog: it sizes the window, wires the
 * list, refresh, day-navigation and close buttons, and makes the first request. dayOffset is the
 * shared state. The prior-day and next-day buttons move it within -2 to 0, and each change calls
 * refreshData, which updates the date header and requests that day's list. A reply is applied on
 * the owner activity's UI thread only if the offset still equals the one requested.
 */
package velnelia.fishgame.ui.pond;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryPondMax;
import velnelia.fishgame.network.data.PondMaxFishData;
import velnelia.fishgame.network.data.QueryPondMaxData;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

public class PondMaxListDialog extends Dialog {
    public static final String TAG = "PondMaxListDialog";

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final int DAY_MILLISECOND = 86400_000;

    /**
     * Shared by every instance to format the header date, in the device's default time zone.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    FishPond pond;
    int pondId;

    RecyclerView recyclerView;
    TextView headerView;

    PondMaxAdapter adapter;

    public class PondMaxAdapter extends BaseQuickAdapter<PondMaxFishData, BaseViewHolder> {
        /**
         * Shows each catch time as hour and minute only, without the date.
         */
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

        public PondMaxAdapter() {
            super(R.layout.item_pond_max);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, PondMaxFishData item) {
            // The rank is the item's list position plus one, so the first row shows 1.
            helper.setText(R.id.tv_order, Integer.toString(getItemPosition(item) + 1));
            helper.setText(R.id.tv_name, item.username);
            helper.setText(R.id.tv_weight, Long.toString(item.fishWeight));
            helper.setText(R.id.tv_fish_type, FishManager.getFishName(item.fishType));
            // updatTime is read as milliseconds since the epoch, as Date(long) expects.
            helper.setText(R.id.tv_fish_time, timeFormat.format(new Date(item.updatTime)));

            // only user levels 7 to 10 have a level icon
            helper.setVisible(R.id.iv_level, true);
            // The icon is made visible first because row views are recycled. The default case
            // hides it again with setGone for every level other than 7 to 10.
            switch (item.userLevel) {
                case 7:
                    helper.setImageResource(R.id.iv_level, R.drawable.ic_head_mo);
                    break;
                case 8:
                    helper.setImageResource(R.id.iv_level, R.drawable.ic_head_xian);
                    break;
                case 9:
                    helper.setImageResource(R.id.iv_level, R.drawable.ic_head_sheng);
                    break;
                case 10:
                    helper.setImageResource(R.id.iv_level, R.drawable.ic_head_zun);
                    break;
                default:
                    helper.setGone(R.id.iv_level, true);
                    break;
            }

            TextView tvPondName = helper.getView(R.id.tv_fish_type);
            // A showColor of -1 means the name takes the fish type field's current text color; any
            // other value is used directly as the name's color.
            if (item.showColor == -1) {
                helper.setTextColor(R.id.tv_name, tvPondName.getCurrentTextColor());
            } else {
                helper.setTextColor(R.id.tv_name, item.showColor);
            }
        }
    }

    /**
     * Kept between -2 and 0 by priorDay and nextDay.
     */
    private int dayOffset = 0; // 0 for today, negative for past days
    /**
     * Called after the OK button dismisses the dialog, with BUTTON_NEGATIVE as the button id.
     */
    private DialogInterface.OnClickListener negativeListener;

    public PondMaxListDialog(Context context, int themeResId) {
        super(context, themeResId);
        adapter = new PondMaxAdapter();
    }

    /**
     * Reads the pond from the local database only to decide whether the coins label is shown,
     * which happens for type 5 only.
     */
    public static PondMaxListDialog createDialog(Context context, int pondId) {
        final PondMaxListDialog dialog = new PondMaxListDialog(context, R.style.Dialog);
        dialog.pondId = pondId;
        dialog.pond = FishPondDB.queryById(context, pondId);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // immersive sticky full screen, hides status and navigation bars
        dialog.getWindow().getDecorView().setSystemUiVisibility(5894);

        // The frame measured here sets the window size.
        Rect rect = new Rect();
        Window window = dialog.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_pond_max_list, null);

        // The window takes the full frame width and 80% of its height, the cast truncating: a 1080
        // by 2000 frame gives a 1080 by 1600 window. The layout's minimum size matches it.
        window.setLayout(rect.width(), (int) (rect.height() * 0.8f));
        layout.setMinimumWidth(rect.width());
        layout.setMinimumHeight((int) (rect.height() * 0.8f));

        final ViewFinder viewFinder = new ViewFinder(layout);
        if (dialog.pond.getPondType() != 5) {
            viewFinder.setVisibility(R.id.txtCoins, View.GONE);
        } else {
            viewFinder.setVisibility(R.id.txtCoins, View.VISIBLE);
        }

        dialog.headerView = viewFinder.find(R.id.tv_header);

        dialog.recyclerView = viewFinder.find(R.id.list);

        dialog.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        dialog.recyclerView.setAdapter(dialog.adapter);
        // A userId of "-1" marks an unregistered player, who gets a toast instead of a profile;
        // any other id opens UserInfoDialog.
        dialog.adapter.setOnItemClickListener((adapter, view, position) -> {
            String.format("onItemClick(), %d", position);
            if (adapter instanceof PondMaxAdapter) {
                PondMaxFishData item = ((PondMaxAdapter) adapter).getItem(position);
                if (TextUtils.equals(item.userId, "-1")) {
                    context.getString(R.string.error_user_not_registered);
                    Toast.makeText(context, R.string.error_user_not_registered, Toast.LENGTH_SHORT).show();
                    return;
                }

                UserInfoDialog.createDialog(context, item.userId).show();
            }
        });

        // OK dismisses the dialog first and only then calls the listener, if one was set.
        viewFinder.onClick(R.id.btn_ok, v -> {
            dialog.dismiss();
            if (dialog.negativeListener != null) {
                dialog.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        viewFinder.onClick(R.id.btn_refresh, v -> {
            // Rapid repeated taps are dropped, so one burst does not send several identical
            // requests.
            if (UiUtils.isFastClick()) {
                return;
            }
            dialog.refreshData();
        });

        // Each direction has an icon and a text label, and both call the same method.
        viewFinder.onClick(R.id.iv_prior_day, () -> {
            dialog.priorDay();
        });

        viewFinder.onClick(R.id.tv_prior_day, () -> {
            dialog.priorDay();
        });

        viewFinder.onClick(R.id.tv_next_day, () -> {
            dialog.nextDay();
        });

        viewFinder.onClick(R.id.iv_next_day, () -> {
            dialog.nextDay();
        });
        dialog.setContentView(layout);

        // Loads today's list at once, since dayOffset starts at 0.
        dialog.refreshData();

        return dialog;
    }

    /**
     * At offset 0, which is today, it only shows a toast. Otherwise it moves one day forward and
     * reloads.
     */
    private void nextDay() {
        if (dayOffset >= 0) {
            ToastUtils.show(getOwnerActivity(), R.string.hint_pond_max_already_today);
            return;
        }
        dayOffset += 1;
        refreshData();
    }

    /**
     * Allows offsets down to -2, so today and the two days before. From -2 a further tap only
     * shows a toast.
     */
    private void priorDay() {
        if (dayOffset <= -2) {
            ToastUtils.show(getOwnerActivity(), R.string.hint_pond_max_only_latest_3_days);
            return;
        }
        dayOffset -= 1;
        refreshData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void refreshData() {
        // The header date is now plus dayOffset days, so offset -1 shows yesterday's date. The int
        // product reaches only -172,800,000 at -2, well within int range.
        headerView.setText(dateFormat.format(new Date(System.currentTimeMillis() + dayOffset * DAY_MILLISECOND)));

        QueryPondMaxData reqData = new QueryPondMaxData();
        reqData.pondId = pondId;
        reqData.userId = ConfigManager.getInstance(getContext()).getUserId();
        // The server gets the offset itself (0, -1 or -2), not a date.
        reqData.theDay = dayOffset;
        // Captured so that a late reply for a day the user has already moved away from is dropped.
        final int requestedDay = dayOffset;
        CmdQueryPondMax.post(getContext(), reqData, (code, response) -> {
            // Replies may arrive off the main thread, so their handling, which touches the adapter
            // and toasts, is posted to the owner activity's UI thread.
            getOwnerActivity().runOnUiThread(() -> {
                if (requestedDay != dayOffset) {
                    return;
                }
                if (code == 0) {
                    // A success replaces the whole list with the reply. An error keeps the current
                    // list and shows the message mapped from the code.
                    adapter.setList(response);
                } else {
                    ToastUtils.show(getOwnerActivity(), NetworkManager.getErrorMessageId(code));
                }
            });
        });
    }

    public void setNegativeButtonClickListener(DialogInterface.OnClickListener l) {
        this.negativeListener = l;
    }
}
