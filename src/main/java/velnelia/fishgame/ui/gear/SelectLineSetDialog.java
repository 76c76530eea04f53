/*
 * A dialog that lists the player's saved line sets, can add a row for creating a new one, and
 * reports the tapped row to a registered listener. createDialog sets the window flags, inflates
 * the layout with a divided vertical list, wires the clicks and loads the list once from
 * GearManager, so the rows show the line sets that existed at creation. Each row is a LineSetItem
 * whose item type chooses the data layout or the new-item layout. A listener must be set before a
 * tap to receive it; with none, taps do nothing.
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

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.ui.base.ViewFinder;

public class SelectLineSetDialog extends Dialog {
    public static final String TAG = "SelectLineSetDialog";

    public interface OnItemSelectListener {
        void onItemClick(DialogInterface dialog, LineSet lineSet);
    }
    Context context;
    boolean showNewItem;
    /**
     * Reused on each refresh: cleared and refilled rather than replaced.
     */
    List<LineSetItem> items = new ArrayList<>();
    LineSetAdapter adapter;

    OnItemSelectListener itemSelectListener;

    /**
     * The adapter starts with no data; createDialog fills it through refreshLineSets.
     */
    public SelectLineSetDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        adapter = new LineSetAdapter(null);
    }

    /**
     * Rebuilds the rows from GearManager. A null list gives no data rows, and the new-item row,
     * when enabled, always comes last.
     */
    private void refreshLineSets() {
        List<LineSet> lineSetList = GearManager.getInstance(context).getLineSets();

        items.clear();
        if(lineSetList != null) {
            for (LineSet lineSet : lineSetList) {
                items.add(new LineSetItem(lineSet));
            }
        }
        if(showNewItem) {
            items.add(new LineSetItem());
        }

        adapter.replaceData(items);
    }

    public static SelectLineSetDialog createDialog(Context context, boolean showNewItem) {

        SelectLineSetDialog mDialog = new SelectLineSetDialog(context, R.style.Dialog);

        // Android requires requestFeature before content is added, which is why it runs here and
        // setContentView comes only at the end.
        mDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCanceledOnTouchOutside(false);
        // Immersive flags hide the status and navigation bars while the dialog is shown.
        mDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Set before refreshLineSets runs below, since that method reads it to decide on the
        // new-item row.
        mDialog.showNewItem = showNewItem;

        Rect outRect = new Rect();
        mDialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_select_lineset, null);
        ViewFinder viewFinder = new ViewFinder(layout);

        RecyclerView listView = viewFinder.find(R.id.rv_list);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
            .color(context.getResources().getColor(R.color.dialog_blue_border))
            .sizeResId(R.dimen.lineset_item_divider)
            .marginResId(R.dimen.lineset_item_left_margin, R.dimen.lineset_item_right_margin)
            .build());
        listView.setAdapter(mDialog.adapter);

        mDialog.adapter.setOnItemClickListener((adapter, view, position) -> {
            String.format("position: %d", position);

            // The new-item row was built without a LineSet, so the listener receives null for it;
            // that null is what tells a caller the row was the new-item one.
            LineSetItem lineSetItem = mDialog.adapter.getItem(position);
            if(mDialog.itemSelectListener != null) {
                mDialog.itemSelectListener.onItemClick(mDialog, lineSetItem.lineSet);
            }
        });

        mDialog.refreshLineSets();
        // cancel() fires any cancel listener and then dismisses; the select listener is not
        // called.
        viewFinder.onClick(R.id.btn_default, (btn) -> mDialog.cancel());

        mDialog.setContentView(layout);

        return mDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        itemSelectListener = listener;
    }

    /**
     * Pairs a LineSet with the type BaseMultiItemQuickAdapter uses to choose a layout; the
     * constructor with no arguments leaves lineSet null.
     */
    class LineSetItem implements MultiItemEntity {
        public static final int NEW_ITEM = 0;
        public static final int DATA = 1;
        LineSet lineSet;
        int itemType;
        @Override
        public int getItemType() {
            return itemType;
        }

        public LineSetItem(LineSet lineSet) {
            this.lineSet = lineSet;
            itemType = DATA;
        }
        public LineSetItem() {
            itemType = NEW_ITEM;
        }
    }

    class LineSetAdapter extends BaseMultiItemQuickAdapter<LineSetItem, BaseViewHolder> {

        /**
         * Maps each item type to its layout; DATA and NEW_ITEM must stay paired with these two
         * layouts for convert to find its views.
         */
        public LineSetAdapter(@Nullable List<LineSetItem> data) {
            super(data);
            addItemType(LineSetItem.DATA, R.layout.item_line_set);
            addItemType(LineSetItem.NEW_ITEM, R.layout.item_line_set_new);
        }

        @Override
        protected void convert(BaseViewHolder helper, LineSetItem item) {

            switch (helper.getItemViewType()) {
                case LineSetItem.DATA:
                    helper.setText(R.id.tv_title, item.lineSet.name);
                    // Mode 1 shows the fish and prepare node values; any other mode shows lead
                    // weight and water line length. Both layouts are set every time because
                    // recycled rows keep their old visibility.
                    if(item.lineSet.mode == 1) {
                        helper.getView(R.id.layout_auto).setVisibility(View.VISIBLE);
                        helper.getView(R.id.layout_manual).setVisibility(View.GONE);

                        helper.setText(R.id.tv_fish_node, String.format("%d", item.lineSet.fishNode));
                        helper.setText(R.id.tv_prepare_node, String.format("%d", item.lineSet.prepareNode));
                    }
                    else {
                        helper.getView(R.id.layout_auto).setVisibility(View.GONE);
                        helper.getView(R.id.layout_manual).setVisibility(View.VISIBLE);

                        helper.setText(R.id.tv_lead_weight, String.format("%d", item.lineSet.leadWeight));
                        helper.setText(R.id.tv_water_line_length, String.format("%d", item.lineSet.waterLineLength));
                    }
                    break;

                // The new-item layout needs no data bound.
                case LineSetItem.NEW_ITEM:
                    break;
            }

        }
    }
}
