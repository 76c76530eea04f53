/*
 * Lists one user's fishing reports, with one row per report showing date, pond, count, weight and
 * coins. The user id comes from the user_id extra. Tapping a row opens FishReportEditDialog. Save
 * sends an edited copy to the server and applies it to the row only on success, and delete asks
 * for confirmation before the server call. Every loaded report has its md5 recorded, and save
 * compares it against a fresh one; on a mismatch, the dialog and the activity close without
 * sending. The owner sees a used-versus-limit capacity line, and for other users the header hint
 * is hidden.
 */
package velnelia.fishgame.ui.fishreport;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.utils.StringUtils;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdDelFishReport;
import velnelia.fishgame.network.command.CmdEditFishReport;
import velnelia.fishgame.network.command.CmdQueryFishReport;
import velnelia.fishgame.network.data.FishReportData;
import velnelia.fishgame.network.data.SystemTimestamps;
import velnelia.fishgame.network.request.QueryFishReportData;
import velnelia.fishgame.ui.base.BaseActivity;
import velnelia.fishgame.ui.base.CustomGameDialog;
import velnelia.fishgame.utils.SystemTimestampUtils;

public class FishReportListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FishReportAdapter adapter;
    /**
     * Compared with the configured user id to choose between the owner's view and a visitor's.
     */
    private String userId;

    /**
     * Loads userId's reports, every one on the user's own list and only public ones on another's, and
     * replaces the whole list.
     */
    private void refreshNetwork() {
        QueryFishReportData request = new QueryFishReportData();
        request.userId = userId;
        request.onlyPublic = !StringUtils.isEquals(userId, ConfigManager.getInstance(this).getUserId());
        CmdQueryFishReport.post(this, request, (errorCode, responseData) -> {
            // Every view change is posted with runOnUiThread, so it runs on the main thread
            // whichever thread delivers the callback.
            runOnUiThread(() -> {
                ConfigManager config = ConfigManager.getInstance(this);
                // On an error, the list and header keep what they showed before.
                if (errorCode != 0) {
                    showToast(NetworkManager.getErrorMessageId(errorCode));
                    return;
                }
                for (int i = 0; i < responseData.size(); i++) {
                    // Records each report's md5 as loaded, which the save handler later checks
                    // against generateMd5.
                    responseData.get(i).updateMd5();
                }
                adapter.setList(responseData);
                SystemTimestamps settings = SystemTimestampUtils.loadSystemProperties(this);
                if (StringUtils.isEquals(userId, config.getUserId())) {
                    // The capacity text gets the loaded count and the server limit, e.g. 5 reports
                    // with a limit of 20 fill the string with 5 and 20.
                    viewFinder.setText(R.id.tv_capacity, String.format(getString(R.string.fish_report_label_capacity),
                            responseData.size(), settings.fishReportLimit));
                } else {
                    viewFinder.setVisibility(R.id.layout_header_hint, View.GONE);
                }
            });
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fish_report_list);

        userId = getIntent().getStringExtra("user_id");
        recyclerView = (RecyclerView) viewFinder.find(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FishReportAdapter();
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((ba, view, itemPos) -> {
            // item is the adapter's own object, so edits are made to a copy and applied only after
            // the server accepts them.
            FishReportData item = adapter.getItem(itemPos);
            FishReportEditDialog dialog = FishReportEditDialog.createDialog(this, item);
            // The owner activity is what the dialog's share toasts use through getOwnerActivity.
            dialog.setOwnerActivity(this);
            dialog.setCancelButtonClickListener((dialogInterface, i) -> dialogInterface.dismiss());
            dialog.setSaveButtonClickListener((dialogInterface, i) -> {
                // If the report no longer matches the md5 recorded at load, nothing is sent, and
                // both the dialog and the activity close.
                if (!StringUtils.isEquals(item.md5, item.generateMd5())) {
                    dialog.dismiss();
                    finish();
                    return;
                }

                // The copy takes the edited description and public flag, so a failed request
                // leaves the row as it was.
                FishReportData copied = new FishReportData();
                copied.clone(item);
                copied.selfDesc = dialog.getSelfDesc();
                copied.isPublic = dialog.isPublic() ? 1 : 0;
                // The new md5 is taken over the edited copy and copied into item along with the
                // fields, so the next save check matches.
                copied.updateMd5();
                CmdEditFishReport.post(this, copied, errorCode -> {
                    runOnUiThread(() -> {
                        if (errorCode == 0) {
                            dialogInterface.dismiss();
                            // On success, the edited fields are copied back into the adapter's
                            // item and the row is redrawn; on failure, the dialog stays open with
                            // a toast.
                            item.clone(copied);
                            adapter.notifyItemChanged(itemPos);
                        } else {
                            showToast(NetworkManager.getErrorMessageId(errorCode));
                        }
                    });
                });
            });
            // Delete opens a confirmation dialog. Only after the server confirms is the row at the
            // tapped position removed and the edit dialog closed; an error leaves both as they
            // were.
            dialog.setDeleteButtonClickListener((dialogInterface, i) -> {
                CustomGameDialog.Builder builder = new CustomGameDialog.Builder(this);
                builder.setMessage(R.string.fish_report_hint_sure_to_delete);
                builder.setPositiveButton((dialogInterface1, which) -> {
                    dialogInterface1.dismiss();
                    CmdDelFishReport.post(this, item, errorCode -> {
                        runOnUiThread(() -> {
                            if (errorCode == 0) {
                                adapter.removeAt(itemPos);
                                dialogInterface.dismiss();
                            } else {
                                showToast(NetworkManager.getErrorMessageId(errorCode));
                            }
                        });
                    });
                });
                builder.setNegativeButton((dialogInterface1, which) -> {
                    dialogInterface1.dismiss();
                });
                builder.create().show();
            });
            dialog.show();
        });
        // The first load runs after the click handling is set up, filling the list and header once
        // the response arrives.
        refreshNetwork();
    }

    /**
     * Binds one report per row. LoadMoreModule with addLoadMoreModule makes BaseQuickAdapter
     * create its standard load-more module for this adapter.
     */
    private static class FishReportAdapter extends BaseQuickAdapter<FishReportData, BaseViewHolder> implements LoadMoreModule {
        /**
         * Shows only the day part of each report's enter time.
         */
        static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        public FishReportAdapter() {
            super(R.layout.item_fish_report);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder baseViewHolder, FishReportData fishReportData) {
            baseViewHolder.setText(R.id.tv_date, dateFormat.format(new Date(fishReportData.enterTime)));
            // The pond is looked up for each bound row, and an unknown pond shows an empty name.
            FishPond pond = FishPondDB.queryById(getContext(), fishReportData.pondId);
            baseViewHolder.setText(R.id.tv_pond, pond != null ? pond.getName() : "");
            baseViewHolder.setText(R.id.tv_fish_num, Integer.toString(fishReportData.allNum));
            baseViewHolder.setText(R.id.tv_fish_weight, Integer.toString(fishReportData.allWeight));
            baseViewHolder.setText(R.id.tv_coins, Integer.toString(fishReportData.coins));
        }

        @NonNull
        @Override
        public BaseLoadMoreModule addLoadMoreModule(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter) {
            return new BaseLoadMoreModule(baseQuickAdapter);
        }
    }
}
