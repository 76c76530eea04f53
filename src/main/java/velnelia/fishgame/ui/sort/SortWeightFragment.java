/*
 * Shows one leaderboard as a list of ranked anglers, each row with a medal or rank, name, weight,
 * fish count and level badge; which leaderboard is chosen from the fragment arguments at creation.
 * The host pushes a SortResultBO through setData, which hands either the weight-sorted or the
 * count-sorted list to the inner adapter. Tapping a row opens that user's info dialog unless the
 * entry is marked unregistered or not logged in.
 */
package velnelia.fishgame.ui.sort;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.R;
import velnelia.fishgame.data.SortItemBO;
import velnelia.fishgame.data.SortResultBO;
import velnelia.fishgame.ui.base.DialogFragment;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.ToastUtils;

/**
 * 排行榜：体重、尾数
 */
public class SortWeightFragment extends DialogFragment implements SortIntf {

    /**
     * Values for the SORT_TYPE argument; setData branches only on SORT_WEIGHT and SORT_NUMBER.
     */
    public static final int SORT_WEIGHT = 0;
    public static final int SORT_NUMBER = 1;

    public static final int SORT_MAX_WEIGHT = 2;


    protected SortAdapter adapter;

    /**
     * Read once in onCreate; stays SORT_WEIGHT (0) when there are no arguments or the key is
     * absent, since Bundle.getInt returns 0 for a missing key.
     */
    private int sortType;

    ListView listView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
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
        adapter = new SortAdapter(getContext());
        listView.setAdapter(adapter);
        // Row taps pass through ordered checks: a detached or finishing activity ends the handler,
        // a user id of "-1" shows the not-registered toast, a loginType of -1 shows the
        // not-logged-in toast, and any other entry opens the user info dialog.
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (parent.getAdapter() instanceof SortAdapter) {
                    SortItemBO bo = ((SortAdapter) parent.getAdapter()).getItem(position);
                    int level = bo.level;
                    if (TextUtils.equals(bo.getUserId(), "-1")) {
                        //未注册用户
                        ToastUtils.show(getActivity(), R.string.error_user_not_registered);
                    } else {
                        if (bo.loginType == -1) {
                            ToastUtils.show(getActivity(), R.string.error_no_login);
                        } else {
                            UserInfoDialog.createDialog(getContext(), bo.getUserId()).show();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setData(SortResultBO bo) {
        // Ignored until onViewCreated has built the adapter, so data pushed before the view exists
        // is dropped rather than kept for later.
        if (bo != null && adapter != null) {
            if (sortType == SORT_WEIGHT) {
                adapter.setItems(bo.sortByWeight);
            } else if (sortType == SORT_NUMBER) {
                adapter.setItems(bo.sortByNum);
            }
        }
    }

    public class SortAdapter extends SingleTypeAdapter<SortItemBO> {

        private int imageWidth = 0;
        private int imageHeight = 0;

        public SortAdapter(Context context) {
            super(context, R.layout.item_sortitem);
            // Medal size scales with screen width: 8% wide, with height at a 116:69 ratio. For a
            // 1080 px width, 1080 × 0.08 = 86.4 truncates to 86, and 86 × 116 / 69 gives 144 in
            // integer division.
            imageWidth = (int) (PubUnit.phoneWidth * 0.08);
            imageHeight = imageWidth * 116 / 69;
        }

        @Override
        protected int[] getIds() {
            // Order matters: populateView addresses these views by index, 0 rank text, 1 medal
            // image, 2 name, 3 weight, 4 count, 5 level badge.
            return new int[]{
                    R.id.txtOrder,
                    R.id.imgOrder,
                    R.id.txtName,
                    R.id.txtWeight,
                    R.id.txtNum,
                    R.id.iv_level};
        }

        @Override
        protected void populateView(int position, SortItemBO item) {
            textView(0).setTextColor(SortWeightFragment.this.getContext().getResources().getColor(R.color.tourney_sort_item_white));
            textView(2).setTextColor(SortWeightFragment.this.getContext().getResources().getColor(R.color.tourney_sort_item_name));
            textView(3).setTextColor(SortWeightFragment.this.getContext().getResources().getColor(R.color.tourney_sort_item_white));
            textView(4).setTextColor(SortWeightFragment.this.getContext().getResources().getColor(R.color.tourney_sort_item_white));

            //前三名显示奖牌
            if (position < 3) {
                setGone(0, true);
                setGone(1, false);
                // Positions 0, 1 and 2 swap the rank text for a gold, silver or copper medal sized
                // to the dimensions computed in the constructor.
                PubUnit.adjustImage(imageView(1), imageWidth, imageHeight);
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
                // Rows below the medals show a 1-based rank, so position 3 displays "4".
                setText(0, Integer.toString(position + 1));
            }
            // Name width is capped at 35% of the screen width, for example 378 px on a 1080 px
            // screen.
            int nameMaxWith = (int) (PubUnit.phoneWidth * 0.35);
            textView(2).setMaxWidth(nameMaxWith);
            setText(2, item.getName());
            setText(3, Long.toString(item.getFishWeight()));
            setText(4, Integer.toString(item.getFishNum()));
            // The badge is made visible first so that the default case is the only path that hides
            // it; levels 7 to 10 each get their own head image and every other level shows none.
            imageView(5).setVisibility(View.VISIBLE);
            switch (item.level) {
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
            }
        }
    }
}
