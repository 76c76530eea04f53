/*
 * Builds a dialog listing past months and reports the one the user taps. Builder collects an
 * optional title, a cancel callback and the month callback. create() inflates the list layout and
 * fills MonthAdapter with one millisecond timestamp per month, newest first, from the month before
 * the current one back to the start month. It also wires row taps and the cancel button. A tapped
 * row passes its timestamp to onMonthSelected and closes the dialog, while cancel calls only the
 * negative listener. Month arithmetic and display both use GMT+8, so the shown year and month
 * match the stored time.
 */
package velnelia.fishgame.ui.sort;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import velnelia.fishgame.R;
import velnelia.fishgame.ui.base.ViewFinder;

public class MonthSelectDialog extends Dialog {
    private MonthAdapter adapter;
    private RecyclerView recyclerView;

    public MonthSelectDialog(@NonNull Context context) {
        super(context);
    }

    public MonthSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public interface OnMonthSelectedListener {
        /**
         * 选择时间后的回调
         *
         * @param time 毫秒数
         */
        void onMonthSelected(long time);
    }

    public static class Builder {
        private Context context;
        private String title = null;
        private DialogInterface.OnClickListener negativeListener;

        private OnMonthSelectedListener monthListener;
        private ViewFinder viewFinder;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            this.title = (String) context.getText(titleId);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(
                DialogInterface.OnClickListener listener) {
            this.negativeListener = listener;
            return this;
        }

        public Builder setOnMonthSelectedListener(OnMonthSelectedListener monthListener) {
            this.monthListener = monthListener;
            return this;
        }

        public MonthSelectDialog create() {
            // instantiate the dialog with the custom Theme
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog style theme is applied here. The flags below hide the status and
            // navigation bars and keep them hidden until the user swipes them in.
            final MonthSelectDialog dialog = new MonthSelectDialog(context,
                    R.style.Dialog);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            View layout = inflater.inflate(R.layout.dialog_custom_list, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            viewFinder = new ViewFinder(layout);
            // set the dialog title
            if (title == null) {
                // Without a title, the generic hint title is used.
                title = context.getResources().getString(R.string.HintTitle);
            }
            viewFinder.setText(R.id.title, title);
            // There is no OK button; a selection is made by tapping a row. Cancel closes without
            // calling the month listener.
            viewFinder.setVisibility(R.id.btn_ok, View.GONE);
            viewFinder.onClick(R.id.btn_cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                    dialog.dismiss();
                }
            });

            dialog.adapter = new MonthAdapter(null);
            // Lower bound of the list: the calendar fields are set to the start month's first day,
            // while the hour, minute and millisecond stay those of now.
            Calendar firstMonth = Calendar.getInstance();
            firstMonth.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            firstMonth.set(2019, 0, 1);

            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            // The current month is left out; counting starts one month back.
            cal.add(Calendar.MONTH, -1);
            String.format("create: cal: %d, start: %d", cal.getTimeInMillis(), firstMonth.getTimeInMillis());
            // Each pass adds the timestamp and then steps a month back. The time of day matches
            // firstMonth's and the day of month is never below 1, so the start month itself is
            // still added and the loop stops on the month before it. If the current month is the
            // start month or earlier, the list is empty.
            while (cal.getTimeInMillis() >= firstMonth.getTimeInMillis()) {
                dialog.adapter.addData(cal.getTimeInMillis());
                String.format("create: add month: %d", cal.get(Calendar.MONTH));
                cal.add(Calendar.MONTH, -1);
                String.format("create: next tim: %d", cal.getTimeInMillis());
            }

            dialog.recyclerView = viewFinder.find(R.id.rv_list);
            dialog.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            dialog.recyclerView.setAdapter(dialog.adapter);
            // The value passed on keeps the current day and time of day within the chosen month,
            // rather than that month's first instant.
            dialog.adapter.setOnItemClickListener((quickAdapter, view, position) -> {
                Long month = dialog.adapter.getItem(position);
                if (monthListener != null) {
                    monthListener.onMonthSelected(month);
                }
                dialog.dismiss();
            });

            dialog.setCanceledOnTouchOutside(false);
            // Back still cancels, which closes the dialog without calling either listener.
            dialog.setCancelable(true);
            return dialog;
        }
    }

    static class MonthAdapter extends BaseQuickAdapter<Long, BaseViewHolder> {
        public MonthAdapter(@Nullable List<Long> data) {
            super(R.layout.item_list_single_string, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Long item) {
            Calendar cal = Calendar.getInstance();
            // Uses the same zone as the list builder, so the label names the month the timestamp
            // was made for.
            cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            cal.setTimeInMillis(item);
            // Calendar.MONTH counts from 0, hence the + 1: a time in month index 2 of year Y shows
            // "Y.3", with no zero padding.
            String txt = String.format("%d.%d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
            helper.setText(R.id.tv_text, txt);
        }
    }
}
