/*
 * Shows a picker dialog that lists tourneys by name; picking one reports it to a listener and
 * closes the dialog. Builder collects the title and listeners, and create() inflates a generic
 * list layout, hides its OK button and installs the adapter. The list is empty until setData is
 * called. setData must come after create(), because only create() assigns the adapter.
 */
package velnelia.fishgame.ui.tourney;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.ui.base.ViewFinder;

/**
 * 查看集中赛参赛历史
 */

public class TourneyBetHisSelectDialog extends Dialog {

    private RecyclerView recyclerView;
    private TourneyListAdapter adapter;

    public TourneyBetHisSelectDialog(Context context) {
        super(context);
    }

    public TourneyBetHisSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Replaces the whole list. On a dialog built with a constructor instead of Builder.create(),
     * the adapter is still null here.
     */
    public void setData(List<Tourney> data) {
        adapter.setList(data);
    }

    /**
     * The title is read when create() runs. Both listeners are read from the builder when a click
     * happens, so they still apply if set after create().
     */
    public static class Builder {
        private Context context;
        private String title = null;
        private DialogInterface.OnClickListener negativeButtonListener;
        private ViewFinder viewFinder;
        private OnTourneySelectedListener selectedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public TourneyBetHisSelectDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final TourneyBetHisSelectDialog dialog = new TourneyBetHisSelectDialog(context, R.style.Dialog);
            dialog.setCanceledOnTouchOutside(false);

            View decorView = dialog.getWindow().getDecorView();
            int mUIOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(mUIOptions);

            View layout = inflater.inflate(R.layout.dialog_custom_list, null);

            // Full width; the height wraps the list.
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // set the dialog title
            viewFinder = new ViewFinder(layout);

            // With no title set, the HintTitle string is used. create() stores it back, so later
            // create() calls on this builder reuse it.
            if (title == null) {
                title = context.getResources().getString(R.string.HintTitle);
            }

            viewFinder.setText(R.id.title, title);
            // The layout's OK button is hidden, leaving cancel and picking a row as the only
            // actions.
            viewFinder.setVisibility(R.id.btn_ok, View.GONE);


            // Cancel notifies the listener with BUTTON_NEGATIVE first and then dismisses, so the
            // listener sees the dialog still showing.
            viewFinder.onClick(R.id.btn_cancel, view -> {
                if (negativeButtonListener != null) {
                    negativeButtonListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
                dialog.dismiss();
            });

            dialog.adapter = new TourneyListAdapter(null);

            Calendar start = Calendar.getInstance();
            start.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            start.set(2019, 0, 1);
            final Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            cal.add(Calendar.MONTH, -1);
            String.format("create: cal: %d, start: %d", cal.getTimeInMillis(), start.getTimeInMillis());

            dialog.recyclerView = viewFinder.find(R.id.rv_list);
            dialog.recyclerView.setLayoutManager(new LinearLayoutManager(context));
            dialog.recyclerView.setAdapter(dialog.adapter);
            // A row tap passes the Tourney at that position and then dismisses, whether or not a
            // listener was set.
            dialog.adapter.setOnItemClickListener((adapter, view, position) -> {
                Tourney tourney = dialog.adapter.getItem(position);
                if (selectedListener != null) {
                    selectedListener.onTourneySelected(tourney);
                }
                dialog.dismiss();
            });

            dialog.setCanceledOnTouchOutside(false);
            // Outside touches do not close the dialog, but the back key still cancels it, and that
            // path skips the negative listener.
            dialog.setCancelable(true);

            return dialog;
        }

        public Builder setTitle(int title) {
            this.title = (String) context
                    .getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setNegativeButton(DialogInterface.OnClickListener listener) {
            this.negativeButtonListener = listener;
            return this;
        }

        public Builder setOnTourneySelectedListener(OnTourneySelectedListener listener) {
            selectedListener = listener;
            return this;
        }
    }

    /**
     * Shows one line per tourney with its name.
     */
    static class TourneyListAdapter extends BaseQuickAdapter<Tourney, BaseViewHolder> {

        public TourneyListAdapter(@Nullable List<Tourney> data) {
            super(R.layout.item_list_single_string, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, Tourney tourney) {
            holder.setText(R.id.tv_text, tourney.name);
        }
    }

    public interface OnTourneySelectedListener {
        void onTourneySelected(Tourney tourney);
    }
}
