/*
 * Shows the fishing session's figures from DataManager's CurFishData and a two-column grid of the
 * fish types caught in it. onCreate builds the grid and buttons before the first refreshViews,
 * which needs the adapter. refreshViews rereads the data each time it runs, including after the
 * sell screen returns. The share window calls back into getShareStr through IShareMethod, which
 * reads the data loaded by the last refresh.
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
import velnelia.fishgame.game.data.CurFishData;
import velnelia.fishgame.game.data.RequestCodes;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.fishreport.FishResultRVAdapter;
import velnelia.fishgame.ui.share.IShareMethod;
import velnelia.fishgame.ui.share.ShareWindow;

/**
 * This session's catch, opened from the game. It can go on to sell fish or share the catch.
 * The game refreshes bait and weight whatever the result.
 */
public class CurFishDataActivity extends BaseActivity implements IShareMethod {

    /**
     * Null until the first refreshViews runs. Both getFishResults and getShareStr read it.
     */
    private CurFishData data;
    private FishResultRVAdapter adapter;

    /**
     * One entry per fish type caught in this session, in type order.
     */
    private List<FishResult> getFishResults() {
        List<FishResult> results = new ArrayList<>();
        // A null array gives an empty grid rather than a crash.
        if (data.curAllFish == null) {
            return results;
        }
        // The array index is the fish type: {0, 3, 0, 1} yields two entries, type 1 with count 3
        // and type 3 with count 1.
        for (int i = 0; i < data.curAllFish.length; i++) {
            if (data.curAllFish[i] <= 0) {
                continue;
            }
            FishResult result = new FishResult();
            result.fishType = i;
            result.resId = FishManager.getFishIcon(i);
            result.fishName = getString(FishManager.getFishName(i));
            result.count = data.curAllFish[i];
            results.add(result);
        }
        return results;
    }

    private void refreshViews() {
        data = DataManager.getInstance(this).getCurFishData();

        viewFinder.setText(R.id.tv_fish_num, Integer.toString(data.curFishNum));
        viewFinder.setText(R.id.tv_fish_weight, data.curWeightNum + "g");
        viewFinder.setText(R.id.tv_fish_time, data.fishTime + getString(R.string.Minutes));
        viewFinder.setText(R.id.tv_take_num, data.curTakeOkNum + "/" + data.curTakeNum);
        viewFinder.setText(R.id.tv_rate, data.takeOkPercent);
        // One decimal place, so 2.46 fish per minute shows as 2.5, with the decimal separator of
        // the default locale.
        viewFinder.setText(R.id.tv_fish_num_avg, String.format("%1.1f", data.fishNumPerMin));
        viewFinder.setText(R.id.tv_fish_weight_avg, String.format("%1.1fg", data.fishWeightPerMin));
        viewFinder.setText(R.id.tv_today_num, Long.toString(data.todayNum));
        viewFinder.setText(R.id.tv_today_weight, data.todayWeight + "g");

        adapter.setList(getFishResults());
    }

    @Override
    public String getShareStr(int method) {
        // The share method is ignored, so every method gets the same text built from this
        // session's fish count and weight.
        return getString(R.string.ShareCurFishData, data.curFishNum, data.curWeightNum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Intent parameter named data shadows the field. refreshViews assigns the field, not
        // this Intent.
        super.onActivityResult(requestCode, resultCode, data);
        // Selling changes the weights shown here.
        refreshViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cur_fish_data);

        RecyclerView recyclerView = viewFinder.find(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new FishResultRVAdapter();
        recyclerView.setAdapter(adapter);

        // The result comes back through onActivityResult, which refreshes whatever the request
        // code or result.
        viewFinder.onClick(R.id.btnSellFish, view ->
                startActivityForResult(new Intent(CurFishDataActivity.this, SellFishActivity.class), RequestCodes.SELL_FISH));
        viewFinder.onClick(R.id.btnShare, view -> new ShareWindow(CurFishDataActivity.this, CurFishDataActivity.this).show(view));

        refreshViews();
    }
}
