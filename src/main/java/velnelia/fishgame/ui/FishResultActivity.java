/*
 * Shows lifetime catch totals from DataManager and a grid of caught fish types built from its fish
 * list. onCreate wires the grid and its click handler, then calls refreshViews, the only caller
 * here, to fill the labels and the list. A tapped cell passes its fish type to the ranking screen.
 */
package velnelia.fishgame.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.data.FishResult;
import velnelia.fishgame.game.data.FishTypeItem;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.fishreport.FishResultRVAdapter;
import velnelia.fishgame.ui.sort.FishTypeSortActivity;

/**
 * My catch record from local data: totals, the best fish and a grid of the fish types caught.
 * Tapping a fish type opens that type's ranking.
 */
public class FishResultActivity extends BaseActivity {

    private FishResultRVAdapter adapter;

    /**
     * Types never caught are left out, and types 21..23 are skipped as in
     * FishReportData.getFishResults.
     */
    private List<FishResult> getFishResults() {
        List<FishResult> results = new ArrayList<>();
        // Entries keep the fish list's order, and each carries its real fish type, which can
        // differ from its grid position.
        for (FishTypeItem item : DataManager.getInstance(this).getFishList()) {
            if (item.fishNum <= 0 || (item.fishType >= 21 && item.fishType <= 23)) {
                continue;
            }
            FishResult result = new FishResult();
            result.fishType = item.fishType;
            result.resId = FishManager.getFishIcon(item.fishType);
            result.fishName = getString(FishManager.getFishName(item.fishType));
            result.count = item.fishNum;
            results.add(result);
        }
        return results;
    }

    private void refreshViews() {
        DataManager dataManager = DataManager.getInstance(this);
        viewFinder.setText(R.id.tv_fish_num, Integer.toString(dataManager.getFishNum()));
        viewFinder.setText(R.id.tv_fish_weight, dataManager.getWeightNum() + "g");
        viewFinder.setText(R.id.tv_coins, Integer.toString(dataManager.getAllScore()));
        // With no recorded best fish the label keeps whatever text the layout gives it.
        if (dataManager.getMaxFishWeight() > 0) {
            // A best fish of 1250 g shows as its localized name, a space, then 1250g.
            viewFinder.setText(R.id.tv_max_fish, String.format("%s %dg",
                    getString(FishManager.getFishName(dataManager.getMaxFishType())), dataManager.getMaxFishWeight()));
        }
        adapter.setList(getFishResults());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fish_result);

        RecyclerView recyclerView = viewFinder.find(R.id.rv_list);
        // Two columns, as on the session catch screen.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new FishResultRVAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            Intent intent = new Intent(FishResultActivity.this, FishTypeSortActivity.class);
            // The type comes from the item, not the position: because types are skipped, position
            // 0 can hold any type.
            intent.putExtra("fish_type", adapter.getItem(position).fishType);
            startActivity(intent);
        });

        refreshViews();
    }
}
