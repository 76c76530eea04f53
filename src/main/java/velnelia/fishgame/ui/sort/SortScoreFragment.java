/*
 * Shows a monthly tournament score table in a ListView. setData stores a list of per-month records
 * and setMonth picks a month. Both then call updateMonthData, which finds the record whose start
 * time matches the chosen month, takes the list stored under this fragment's sort type, and gives
 * it to the adapter. The two calls can come in either order, and when no month has been set, the
 * month start from PubUnit is used. Each row shows rank, name, entries, wins, total score and a
 * level badge, and tapping a row opens user info unless the entry is flagged.
 */
package velnelia.fishgame.ui.sort;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.List;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.network.data.TourneyScoreDetail;
import velnelia.fishgame.network.data.TourneyScoreSortData;
import velnelia.fishgame.ui.base.DialogFragment;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.ToastUtils;

/**
 * 比赛积分榜
 */
public class SortScoreFragment extends DialogFragment implements SortScoreIntf {

	ListView listView;

	protected SortAdapter sortAdapter;
	private int sortType;
	/**
	 * Month start in the unit passed to setMonth, multiplied by 1000 when compared with
	 * monthStartTime. A value of 0 means no month has been chosen yet.
	 */
	private long monthStart = 0;
	/**
	 * Set only by setData, and only once the adapter exists, so a non-null value means the adapter
	 * is ready for updateMonthData.
	 */
	List<TourneyScoreSortData> monthScores = null;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if(bundle != null){
			// Used as the key into each month's map. It is 0 if the argument is missing.
			sortType = bundle.getInt("SORT_TYPE");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sort_score, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = finder.find(R.id.list);
		sortAdapter = new SortAdapter(getContext());
		listView.setAdapter(sortAdapter);
		listView.setOnItemClickListener((parent, view1, position, id) -> {
			if (getActivity() != null && !getActivity().isFinishing()) {
				if (parent.getAdapter() instanceof SortAdapter) {
					TourneyScoreDetail bo = ((SortAdapter) parent.getAdapter()).getItem(position);
					int level = bo.level;
					if (TextUtils.equals(bo.userId, "-1")) {
						ToastUtils.show(getActivity(), R.string.error_user_not_registered);
						return;
					} else if (bo.loginType == -1) {
						ToastUtils.show(getActivity(), R.string.error_no_login);
						return;
					}

					UserInfoDialog.createDialog(getContext(), bo.userId).show();
				}
			}
		});
	}

	private void updateMonthData(){
		// With no data there is nothing to select. A setMonth call before setData just stores the
		// month and returns here.
		if(monthScores == null){
			return;
		}

		if(monthStart == 0){
			// Falls back to PubUnit.getMonthStart() and keeps that value, so later updates use the
			// same month until setMonth changes it.
			monthStart = PubUnit.getMonthStart();
		}

		List<TourneyScoreDetail> scoreList = null;
		for(TourneyScoreSortData month : monthScores){
			// For example, a monthStart of 5000 matches the record whose monthStartTime is
			// 5000000. The first matching record is used.
			if(month.monthStartTime == monthStart * 1000){
				// Map.get returns null when this sort type has no list for the month.
				scoreList = month.map.get(sortType);
				break;
			}
		}

		String.format("showMonthData:%d", monthStart);

		// If no record matched or the map lacked the sort type, scoreList is still null when it
		// reaches the adapter.
		sortAdapter.setItems(scoreList);
	}

	@Override
	public void setData(List<TourneyScoreSortData> monthScoreList) {
		// A list that arrives before onViewCreated is not stored, so it has to be sent again
		// later.
		if(monthScoreList == null || sortAdapter == null){
			return;
		}

		String.format("setData: %d", monthScoreList.size());

		monthScores = monthScoreList;
		updateMonthData();
	}

	@Override
	public void setMonth(long month) {
		// Any value replaces the stored month, and 0 makes updateMonthData fall back to the
		// default month again.
		monthStart = month;
		updateMonthData();
	}

	/**
	 * Binds one TourneyScoreDetail to each item_sort_score row. Indices refer to positions in
	 * getIds, so 5 is the total score and 6 is the level badge.
	 */
	public class SortAdapter extends SingleTypeAdapter<TourneyScoreDetail> {

		private int iconWidth = 0;
		private int iconHeight = 0;

		public SortAdapter(Context context) {
			super(context, R.layout.item_sort_score);

			iconWidth = (int) (PubUnit.phoneWidth * 0.08);
			iconHeight = iconWidth * 116 / 69;
		}

		@Override
		protected int[] getIds() {
			return new int[] { R.id.txtOrder, R.id.imgOrder, R.id.txtName, R.id.txt_in_num,
					R.id.txt_win_num, R.id.txt_all_score, R.id.iv_level };
		}

		@Override
		protected void populateView(int position, TourneyScoreDetail detail) {
			textView(0).setTextColor(SortScoreFragment.this.getContext().getResources().getColor(R.color.tourney_sort_item_white));
			textView(2).setTextColor(SortScoreFragment.this.getContext().getResources().getColor(R.color.tourney_sort_item_name));
			textView(3).setTextColor(SortScoreFragment.this.getContext().getResources().getColor(R.color.tourney_sort_item_white));
			textView(4).setTextColor(SortScoreFragment.this.getContext().getResources().getColor(R.color.tourney_sort_item_white));

			// The first three rows show a medal instead of the number. Later rows show position +
			// 1.
			if (position < 3) {
				setGone(0, true);
				setGone(1, false);
				PubUnit.adjustImage(imageView(1), iconWidth, iconHeight);
				switch (position) {
					case 0:
						imageView(1).setImageResource(R.drawable.ic_medal_gold_small);
						break;
					case 1:
						imageView(1).setImageResource(R.drawable.ic_medal_silver_small);
						break;
					case 2:
						imageView(1).setImageResource(R.drawable.ic_medal_copper_small);
						break;
				}
			} else {
				setGone(0, false);
				setGone(1, true);
				setText(0, Integer.toString(position + 1));
			}
			int max = (int) (PubUnit.phoneWidth * 0.35);
			textView(2).setMaxWidth(max);

			setText(2, detail.username);
			setText(3, Integer.toString(detail.inNum));
			setText(4, Integer.toString(detail.winNum));
			setText(5, Integer.toString(detail.allScore));

			TextView view = textView(2);
			// Overrides the default name colour set above. A value of -1 keeps the colour
			// resource, and any other value is used as a colour int.
			if (detail.showColor == -1) {
				view.setTextColor(SortScoreFragment.this.getContext().getResources().getColor(R.color.tourney_sort_item_name));
			} else {
				view.setTextColor(detail.showColor);
			}

			// Each badge case sets the view visible itself, and levels outside 7 to 10 hide it, so
			// reused rows never keep a stale badge.
			switch (detail.level) {
				case 7:
					imageView(6).setVisibility(View.VISIBLE);
					imageView(6).setImageResource(R.drawable.ic_head_mo);
					break;
				case 8:
					imageView(6).setVisibility(View.VISIBLE);
					imageView(6).setImageResource(R.drawable.ic_head_xian);
					break;
				case 9:
					imageView(6).setVisibility(View.VISIBLE);
					imageView(6).setImageResource(R.drawable.ic_head_sheng);
					break;
				case 10:
					imageView(6).setVisibility(View.VISIBLE);
					imageView(6).setImageResource(R.drawable.ic_head_zun);
					break;
				default:
					imageView(6).setVisibility(View.GONE);
					break;
			}
		}
	}

}
