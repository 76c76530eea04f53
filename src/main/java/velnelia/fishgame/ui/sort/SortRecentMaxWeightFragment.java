/*
 * Lists the recent biggest-fish ranking in a ListView, taking the recent max-fish entries of a
 * ranking result. onCreate reads a sort type argument, onViewCreated builds the adapter and row
 * click handling, and setData passes the entries to the adapter once it exists. A tap opens the
 * user info dialog for that entry, but entries flagged as unregistered or not logged in only show
 * a toast.
 */
package velnelia.fishgame.ui.sort;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.data.SortResultBO;
import velnelia.fishgame.game.data.MaxFishBO;
import velnelia.fishgame.manager.FishManager;
import velnelia.fishgame.ui.base.DialogFragment;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.ToastUtils;

/**
 * 排行 - 最近大鱼王排行数据
 */
public class SortRecentMaxWeightFragment extends DialogFragment implements SortIntf {

	ListView listView;

	/**
	 * Stays null until onViewCreated runs, and setData checks this before using it.
	 */
	protected SortAdapter sortAdapter;
	private int sortType;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if(bundle != null){
			// Defaults to 0 when the argument is missing, since getInt returns 0 for an absent
			// key.
			sortType = bundle.getInt("SORT_TYPE");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_sort, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = finder.find(R.id.list);
		sortAdapter = new SortAdapter(getContext());
		listView.setAdapter(sortAdapter);
		listView.setOnItemClickListener((parent, view1, position, id) -> {
			// Clicks are ignored once the activity is missing or finishing.
			if(getActivity() != null && !getActivity().isFinishing()){
				if(parent.getAdapter() instanceof SortAdapter){
					MaxFishBO bo = ((SortAdapter)parent.getAdapter()).getItem(position);
					int level = bo.level;
					// The unregistered check comes first, so an entry that is both unregistered
					// and not logged in shows only the not-registered toast.
					if (TextUtils.equals(bo.userId, "-1")) {
						ToastUtils.show(getActivity(), R.string.error_user_not_registered);
						return;
					}
					else if(bo.loginType == -1){
						ToastUtils.show(getActivity(), R.string.error_no_login);
						return;
					}

					UserInfoDialog.createDialog(getContext(), bo.userId).show();
				}
			}
		});
	}

	@Override
	public void setData(SortResultBO result) {
		// Results delivered before the adapter exists are discarded, not queued.
		if(result != null && sortAdapter != null){
			sortAdapter.setItems(result.sortByRecentMaxFish);
		}
	}

	/**
	 * Inner class so it can reach the fragment's context for colours. Each index used below points
	 * into the id array from getIds, for example 3 is txtWeight and 5 is iv_level.
	 */
	public class SortAdapter extends SingleTypeAdapter<MaxFishBO> {

		private int iconWidth = 0;
		private int iconHeight = 0;

		public SortAdapter(Context context) {
			super(context, R.layout.item_sortitem);

			iconWidth = (int) (PubUnit.phoneWidth * 0.08);
			iconHeight = iconWidth * 116 / 69;
		}

		@Override
		protected int[] getIds() {
			return new int[] { R.id.txtOrder, R.id.imgOrder, R.id.txtName, R.id.txtWeight,
					R.id.txtNum, R.id.iv_level };
		}

		@Override
		protected void populateView(int position, MaxFishBO viewModel) {
			// Text colours are reapplied on every bind since list rows are recycled.
			textView(0).setTextColor(SortRecentMaxWeightFragment.this.getContext().getResources().getColor(R.color.tourney_sort_item_white));
			textView(2).setTextColor(SortRecentMaxWeightFragment.this.getContext().getResources().getColor(R.color.tourney_sort_item_name));
			textView(3).setTextColor(SortRecentMaxWeightFragment.this.getContext().getResources().getColor(R.color.tourney_sort_item_white));
			textView(4).setTextColor(SortRecentMaxWeightFragment.this.getContext().getResources().getColor(R.color.tourney_sort_item_white));

			// Ranks 1 to 3 use a gold, silver or copper medal with the number hidden. From
			// position 3 on, the medal is hidden and the one-based number is shown, so position 3
			// reads "4".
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
			// Limits the name to 35% of the screen width, for example (int) (720 * 0.35) = 252 px.
			int max = (int) (PubUnit.phoneWidth * 0.35);
			textView(2).setMaxWidth(max);

			setText(2, viewModel.name);
			setText(3, Long.toString(viewModel.fishWeight));
			// The fish name is looked up as a string resource from the fish type.
			setTextRes(4, FishManager.getFishName(viewModel.fishType));

			// Forced visible first so a row recycled from a low level can show a badge again. The
			// default case hides it for levels outside 7 to 10.
			imageView(5).setVisibility(View.VISIBLE);
			switch (viewModel.level) {
				case 7:
					imageView(5).setImageResource(R.drawable.ic_head_mo);
					break;
				case 8:
					imageView(5).setImageResource(R.drawable.ic_head_xian);
					break;
				case 9:
					imageView(5).setImageResource(R.drawable.ic_head_sheng);
					break;
				case 10:
					imageView(5).setImageResource(R.drawable.ic_head_zun);
					break;
				default:
					imageView(5).setVisibility(View.GONE);
					break;
			}
		}
	}
}
