/*
 * Shows the list of past weekly rounds fetched from the server and opens a detail screen for the
 * one tapped. onCreate wires the list view to weekList through WeekHisAdapter and then calls
 * loadWeekHistory, which posts the query under a progress dialog and refills weekList when results
 * arrive. For channels whose name contains the checked substring, the sponsor column shows a
 * player count and the prize column is hidden.
 */
package velnelia.fishgame.ui.week;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdQueryWeekHisList;
import velnelia.fishgame.network.data.WeekHisData;
import velnelia.fishgame.ui.base.ProgressActivity;
import velnelia.fishgame.ui.base.SingleTypeAdapter;

public class WeekHistoryActivity extends ProgressActivity {
    /**
     * Final and refilled in place; the click listener indexes into it by row position, so its
     * order must match what was handed to the adapter.
     */
    private final List<WeekHisData> weekList = new ArrayList<WeekHisData>();
    private WeekHisAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_week_history);
        setProgressMessageRes(R.string.hint_please_wait);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter = new WeekHisAdapter(this);
        adapter.setItems(weekList);

        ListView lv = viewFinder.find(R.id.lv_list);
        lv.setAdapter(adapter);

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WeekHisData data = weekList.get(position);
                Intent intent = new Intent(WeekHistoryActivity.this, WeekHisDataActivity.class);
                // Passes the week's start time as stored in WeekHisData, in the seconds unit that
                // populateView multiplies by 1000.
                intent.putExtra("time", data.weekStarttime);
                startActivity(intent);
            }
        });

        // Header labels are switched here and the matching cell contents in populateView, using
        // the same channel test, so the columns and their cells stay in step.
        if (ConfigManager.getInstance(this).getChannelName().contains("xiaomi")) {
            viewFinder.setText(R.id.tv_col_sponsor,R.string.hint_tourney_all_players);
            viewFinder.setVisibility(R.id.tv_col_prize,View.INVISIBLE);
        }

        loadWeekHistory();
    }

    private void loadWeekHistory() {
        showProgressDialog();
        CmdQueryWeekHisList.post(this, new CmdQueryWeekHisList.OnQueryDoneListener() {
            @Override
            public void onQueryDone(List<WeekHisData> result) {
                dismissProgressDialog();
                // Clearing before addAll replaces the old rows rather than appending to them when
                // the query runs again.
                weekList.clear();
                weekList.addAll(result);

                // setItems is called again after the refill so the adapter receives the new
                // contents.
                adapter.setItems(weekList);
            }

            @Override
            public void onQueryFailed(int msgId) {
                dismissProgressDialog();
                // Only the progress dialog is dismissed; weekList keeps whatever it held, which is
                // empty on the first load.
                showToast(NetworkManager.getErrorMessageId(msgId));
            }
        });
    }

    public static class WeekHisAdapter extends SingleTypeAdapter<WeekHisData> {
        SimpleDateFormat dateFormat;
        Context context;

        public WeekHisAdapter(Context context) {
            super(context, R.layout.item_week_his);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            this.context = context;
        }

        @Override
        protected int[] getIds() {
            return new int[]{R.id.tv_range, R.id.tv_sponsor, R.id.tv_prize};
        }

        @Override
        protected void populateView(int position, WeekHisData item) {
            // weekStarttime is in seconds and Date needs milliseconds: a value of 86400 becomes
            // 86400000 ms, one day past the epoch, then shown as yyyy-MM-dd in the device's
            // default time zone.
            Date startTime = new Date(1000l * item.weekStarttime);
            setText(0, dateFormat.format(startTime));
            if (ConfigManager.getInstance(context).getChannelName().contains("xiaomi")) {
                setText(1, Integer.toString(item.num));
                setText(2, "");
            } else {
                setText(1, item.sponsorName);
                setText(2, item.prizeName);
            }
        }
    }
}
