/*
 * Lists the line sets GearManager stores and turns a tap into one of three actions: equip, delete
 * or cancel. Equipping first checks isLinesetEquipable. If that fails, it offers the shop for the
 * missing piece GearManager names, and the list reloads when the shop returns. A successful equip
 * or delete starts GameDataUtils.updateGameDataAsync. A failed one shows nothing and syncs
 * nothing.
 */
package velnelia.fishgame.ui.gear;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.utils.GearUtils;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.utils.GameDataUtils;

/**
 * Saved line sets: tapping one equips its gear or deletes it. A set whose gear is not all in
 * stock offers the shop for the first missing piece. Changes are synced in the background.
 */
public class LineSetListActivity extends BaseActivity {

    /**
     * Read from the launching intent and handed on to the shop unchanged.
     */
    private boolean callFromGame = false;
    private LineSetAdapter adapter;

    private void refreshLineSets() {
        // Replaces the whole list. An empty result shows the empty view set in onCreate.
        adapter.setList(GearManager.getInstance(this).getLineSets());
    }

    private void showLineSetDialog(final LineSet lineSet) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(lineSet.name);
        builder.setMessage(getString(R.string.gear_hint_confirm_equip_lineset));
        builder.setPositiveButtonLabel(getString(R.string.gear_btn_use));
        // The chooser closes before the action, so a following missing-gear or delete dialog does
        // not stack on top of it.
        builder.setPositiveButton((dialog, which) -> {
            dialog.dismiss();
            equipLineSet(lineSet);
        });
        builder.setNeutralButtonLabel(getString(R.string.btn_delete));
        builder.setNeutralButton((dialog, which) -> {
            dialog.dismiss();
            confirmDeleteLineSet(lineSet);
        });
        // Cancel only closes the dialog and leaves the set as it was.
        builder.setNegativeButton((dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    private void equipLineSet(LineSet lineSet) {
        GearManager gearManager = GearManager.getInstance(this);
        // When this check fails, the set is never passed to equipLineSet.
        if (!gearManager.isLinesetEquipable(lineSet)) {
            showBuyMissingGear(gearManager.getLineSetMissingGear(lineSet));
            return;
        }
        // A false result gives no toast and no sync.
        if (gearManager.equipLineSet(lineSet)) {
            showToast(R.string.hint_gear_equip_ok);
            GameDataUtils.updateGameDataAsync(this);
        }
    }

    /**
     * Opens the shop on the missing gear's category, as MyGearActivity does.
     */
    private void showBuyMissingGear(final BaseGear gear) {
        // A set that cannot be equipped but has no missing piece reported shows no dialog at all.
        if (gear == null) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.lineset_hint_missing_gear, gear.name));
        builder.setPositiveButtonLabel(getString(R.string.gear_btn_shop));
        builder.setPositiveButton((dialog, which) -> {
            dialog.dismiss();
            Intent intent = new Intent(LineSetListActivity.this, GearShopActivity.class);
            intent.putExtra("category", GearUtils.getCategoryId(gear.id));
            intent.putExtra("call_from_game", callFromGame);
            // Request code 1 is not checked: onActivityResult reloads the list after any return.
            startActivityForResult(intent, 1);
        });
        builder.setNegativeButton((dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    private void confirmDeleteLineSet(final LineSet lineSet) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(getString(R.string.gear_hint_confirm_delete_lineset));
        builder.setPositiveButton((dialog, which) -> {
            dialog.dismiss();
            // The list reloads only when the delete succeeded. Otherwise the dialog just closes.
            if (GearManager.getInstance(LineSetListActivity.this).deleteLineSet(lineSet)) {
                refreshLineSets();
                // The manager marked the sets unsent; the sync sends them.
                GameDataUtils.updateGameDataAsync(LineSetListActivity.this);
            }
        });
        builder.setNegativeButton((dialog, which) -> dialog.dismiss());
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshLineSets();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_set_list);

        // Defaults to false when the screen is opened without the extra.
        callFromGame = getIntent().getBooleanExtra("call_from_game", false);

        RecyclerView recyclerView = viewFinder.find(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LineSetAdapter();
        recyclerView.setAdapter(adapter);
        // Shown whenever setList receives an empty list.
        adapter.setEmptyView(R.layout.empty_view);
        // getItem maps the tapped position back to the LineSet the adapter holds.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> showLineSetDialog(adapter.getItem(position)));

        refreshLineSets();
    }

    /**
     * Binds a set like SelectLineSetDialog's data rows.
     */
    static class LineSetAdapter extends BaseQuickAdapter<LineSet, BaseViewHolder> {

        public LineSetAdapter() {
            // Every row uses item_line_set, which convert fills for each set.
            super(R.layout.item_line_set);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, LineSet lineSet) {
            // The row title is the set's name, the same text the chooser uses as its title.
            helper.setText(R.id.tv_title, lineSet.name);
            // Mode 1 shows fish and prepare nodes. Any other mode shows lead weight and water line
            // length.
            if (lineSet.mode == 1) {
                helper.getView(R.id.layout_auto).setVisibility(View.VISIBLE);
                helper.getView(R.id.layout_manual).setVisibility(View.GONE);
                // Row views are recycled, so both branches set the visibility of both layouts to
                // clear what a previous set left.
                helper.setText(R.id.tv_fish_node, String.format("%d", lineSet.fishNode));
                helper.setText(R.id.tv_prepare_node, String.format("%d", lineSet.prepareNode));
            } else {
                helper.getView(R.id.layout_auto).setVisibility(View.GONE);
                helper.getView(R.id.layout_manual).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_lead_weight, String.format("%d", lineSet.leadWeight));
                helper.setText(R.id.tv_water_line_length, String.format("%d", lineSet.waterLineLength));
            }
        }
    }
}
