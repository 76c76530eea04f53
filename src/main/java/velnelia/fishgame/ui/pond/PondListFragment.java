/*
 * Lists the locally stored ponds of one type, chosen by the pond_type argument, and lets the
 * player enter a pond or open its details. Each row's enter button first syncs server time. It
 * then either opens a ticket purchase dialog, when TicketManager says a ticket is needed, or
 * starts the game. A completed purchase, through BuyTicketCallback, also redraws the list and
 * starts the game. The details button opens PondInfoDialog, whose enter button follows the same
 * path. Row buttons find their pond by a position tag written in populateView.
 */
package velnelia.fishgame.ui.pond;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.PondTicket;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.ServerTimeManager;
import velnelia.fishgame.manager.TicketManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.ui.WaitingActivity;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.GameDataUtils;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

public class PondListFragment extends DialogFragment {
    ViewFinder viewFinder;

    ListView listView;
    PondAdapter adapter;
    /**
     * Selects both the ponds queried and the hint text. It is 1 when there are no arguments; if
     * arguments exist without pond_type, getInt gives 0, which matches no hint case.
     */
    int pondType = 1;

    public class PondAdapter extends SingleTypeAdapter<FishPond> {
        /**
         * Gives BuyTicketCallback and the lambdas below the owning fragment, for isAdded checks,
         * string lookups and starting the game.
         */
        PondListFragment fragment() {
            return PondListFragment.this;
        }

        public PondAdapter(Activity activity) {
            super(activity, R.layout.item_fish_pond);
        }

        /**
         * Type 5 ponds are refused with a toast for a user who is not logged in, or whose level,
         * derived from the fish count, is below 4. The not-logged-in check only runs while the
         * fragment is added. Otherwise a buy dialog is shown whose buy action syncs server time
         * and then buys the chosen type and quantity.
         */
        private void showBuyTicketDialog(FishPond pond){

            // betting ponds are only for registered users of a high enough level
            if (pond.getPondType() == 5) {
                if (!ConfigManager.getInstance(getActivity()).isLogined() && fragment().isAdded()) {
                    ToastUtils.show(getActivity(), fragment().getString(R.string.bet_hint_register_user_only));
                    return;
                }
                if (UserManager.getUserLevel(DataManager.getInstance(getActivity()).getFishNum()) < 4) {
                    ToastUtils.show(getActivity(), fragment().getString(R.string.bet_hint_5_level_user_only));
                    return;
                }
            }

            // This check and the matching checks in the callbacks below stop work once the
            // activity is gone or the fragment is detached. The user can leave the screen before
            // an asynchronous step finishes.
            if(getActivity()==null || !fragment().isAdded()){
                return;
            }

            String pondName = pond.getName();
            final BuyTicketDialog dialog = BuyTicketDialog.createDialog(getActivity(), pond);
            if (dialog != null) {
                dialog.setOnBuyClicked((dlg) -> {
                    int ticketType = dialog.getSelectedTicketType();
                    // A selected ticket type of 0 ends the click without reading the quantity or
                    // buying anything.
                    if (ticketType == 0) {
                        return;
                    }
                    int quantity = dialog.getTicketQuantity();

                    if(getActivity()==null || !fragment().isAdded()){
                        return;
                    }

                    // The purchase starts only after a successful server time sync. A failed sync
                    // shows a toast and buys nothing.
                    ServerTimeManager.getInstance(getActivity()).syncServerTime(()->{
                        if(getActivity()==null || !fragment().isAdded()){
                            return;
                        }

                        TicketManager.buyTicket(getActivity(), pond, ticketType, quantity, new BuyTicketCallback(this, pond));
                    }, ()->{
                        if(getActivity()==null || !fragment().isAdded()){
                            return;
                        }
                        ToastUtils.show(getActivity(),fragment().getString(R.string.error_sync_server_time_failed));
                    });
                });

                dialog.show();
            }

            // Redraws the rows right away, whether or not BuyTicketDialog returned a dialog.
            notifyDataSetChanged();
        }
        /**
         * Does nothing if the activity is gone or finishing. Otherwise it syncs server time, then
         * hands off to showBuyTicketDialog when a ticket is needed, or starts the game directly.
         */
        private void enterPond(FishPond pond) {
            if(getActivity()==null || getActivity().isFinishing()){
                return;
            }

            ServerTimeManager.getInstance(getActivity()).syncServerTime(()->{
                if(getActivity()==null || !fragment().isAdded()){
                    return;
                }
                if (TicketManager.needTicket(getActivity(), pond)) {
                    showBuyTicketDialog(pond);
                    return;
                }
                String pondName = pond.getName();

                WaitingActivity.startGame(fragment(), pond);

            }, ()->{
                if(getActivity()==null || getActivity().isFinishing()){
                    return;
                }
                // Any exception while showing the toast is dropped; for example, getString throws
                // when the fragment is no longer attached to an activity.
                try {
                    ToastUtils.show(getActivity(), fragment().getString(R.string.error_sync_server_time_failed));
                }catch(Exception ignored){
                }
            });
        }

        @Override
        protected int[] getIds() {
            // Array positions are the indexes used by imageView, setText and findView in
            // populateView: 0 is the image, 5 the ticket, 6 the price, 7 the ticket layout, 8 the
            // flag. Reordering this array changes what those calls touch.
            return new int[]{R.id.iv_pond,
                    R.id.tv_name,
                    R.id.tv_desc,
                    R.id.btn_enter,
                    R.id.btn_details,
                    R.id.tv_ticket,
                    R.id.tv_price,
                    R.id.layout_ticket,
                    R.id.iv_selected_flag};
        }

        @Override
        protected View initView(View view) {
            View v = super.initView(view);

            // Listeners are attached once per row view. The position comes from the tag that
            // populateView sets, so a recycled row acts on its current item.
            Button enterBtn = view.findViewById(R.id.btn_enter);
            enterBtn.setOnClickListener(v1 -> {
                // Rapid repeated taps are dropped, so one tap sequence does not start entering the
                // pond twice.
                if (UiUtils.isFastClick()) {
                    return;
                }
                FishPond pond = getItem((int) v1.getTag());
                enterPond(pond);
            });

            Button detailsBtn = view.findViewById(R.id.btn_details);
            detailsBtn.setOnClickListener(v1 -> {
                FishPond pond = getItem((int) v1.getTag());
                // With no item at the tagged position, the click ends without opening a dialog.
                if (pond == null) {
                    return;
                }

                PondInfoDialog dialog = new PondInfoDialog(pond);
                // Entering from the details dialog dismisses the dialog first, then runs the same
                // enterPond path as the row's enter button.
                dialog.setOnEnterClicked(v2 -> {
                    dialog.dismiss();

                    enterPond(pond);
                });
                // The details dialog is shown, under an empty tag, only while the fragment still
                // has a fragment manager.
                if (fragment().getFragmentManager() != null) {
                    dialog.show(fragment().getFragmentManager(), "");
                }
            });
            return v;
        }

        @Override
        protected void populateView(int position, FishPond pond) {
            // Without an activity the row is left unfilled and keeps whatever a recycled view
            // showed before.
            if (getActivity() == null) {
                return;
            }
            ImageView ivPond = imageView(0);
            PondUIUtils.loadPondToImageView(getActivity(), pond, ivPond);

            // indexes follow the order of getIds()
            int curPondId = ConfigManager.getInstance(getActivity()).getCurFishPond().getId();
            // The flag at index 8 shows only on the row whose pond id equals the currently
            // selected pond in the config.
            if (curPondId == pond.getId()) {
                imageView(8).setVisibility(View.VISIBLE);
            } else {
                imageView(8).setVisibility(View.GONE);
            }

            setText(1, pond.getName());
            setText(2, pond.getDesc());
            setText(6, TicketManager.getPriceText(getActivity(), pond));

            PondTicket ticket = TicketManager.getTicketValid(getActivity(), pond);
            setText(5, TicketManager.getTicketText(getActivity(), ticket));
            // Betting ponds stack the ticket layout at index 7 vertically.
            if (pond.getPondType() == 5) {
                LinearLayout layout = findView(7, LinearLayout.class);
                layout.setOrientation(LinearLayout.VERTICAL);
            }

            // find and set tag for enter button and details button
            Button btn = findView(idToIdx(R.id.btn_enter), Button.class);
            // Both buttons carry the row position, which the click listeners attached in initView
            // read back.
            btn.setTag(position);

            btn = findView(idToIdx(R.id.btn_details), Button.class);
            btn.setTag(position);
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads pond_type before onActivityCreated uses it for the query and the hint.
        Bundle bundle = getArguments();
        if (bundle != null) {
            pondType = bundle.getInt("pond_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pond_list, null);
        viewFinder = new ViewFinder(view);

        return view;
    }

    /**
     * Loads every pond of the chosen type from the local database and hands the list to a new
     * adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        listView = viewFinder.find(R.id.list);
        adapter = new PondAdapter(getActivity());
        List<FishPond> ponds = FishPondDB.queryAll(getActivity(), "pond_type = ?",
                new String[]{Integer.toString(pondType)}, null, null);
        adapter.setItems(ponds);
        listView.setAdapter(adapter);

        // Each type 1 to 5 gets its own hint text; any other type keeps the hint the layout
        // already has.
        switch (pondType) {
            case 1:
                viewFinder.setText(R.id.tv_pond_hint, R.string.hint_pond_free);
                break;
            case 2:
                viewFinder.setText(R.id.tv_pond_hint, R.string.hint_pond_exercise);
                break;
            case 3:
                viewFinder.setText(R.id.tv_pond_hint, R.string.hint_pond_reservoir);
                break;
            case 4:
                viewFinder.setText(R.id.tv_pond_hint, R.string.hint_pond_fish_farm);
                break;
            case 5:
                viewFinder.setText(R.id.tv_pond_hint, R.string.hint_pond_bet);
                break;
            default:
                break;
        }
    }

    /**
     * Whatever the request or result code, redraws the rows. It then refreshes game data in the
     * background, but only while the activity is alive.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        adapter.notifyDataSetChanged();
        if(getActivity()!=null && !getActivity().isFinishing()) {
            GameDataUtils.updateGameDataAsync(getActivity());
        }
    }
}
