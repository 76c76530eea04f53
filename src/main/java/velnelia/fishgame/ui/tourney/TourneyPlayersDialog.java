/*
 * Builds and shows a near-full-screen dialog listing one tourney's players with rank, name,
 * weight, count and a level badge. createDialog creates the dialog, sizes its window from the
 * visible display frame, wires the list and buttons, and starts the first fetch. refreshData posts
 * CmdQueryTourneyPlayer with the tourney id and swaps the adapter's items when a list comes back.
 * Tapping a row opens that player's UserInfoDialog unless the row marks an unregistered or
 * logged-out player. The OK button dismisses the dialog and then passes BUTTON_NEGATIVE to the
 * listener set by setNegativeButtonClickListener, if any.
 */
package velnelia.fishgame.ui.tourney;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.TourneyResult;
import velnelia.fishgame.network.command.CmdQueryTourneyPlayer;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

/**
 * Lists a tourney's players and their results so far, as PondPlayersDialog does for a pond. The
 * list is fetched when the dialog opens and on each refresh.
 */
public class TourneyPlayersDialog extends Dialog {

    /**
     * Set by createDialog before the first refreshData; refreshData reads its id, so building the
     * dialog through the public constructor alone leaves this null.
     */
    Tourney tourney;
    ListView listView;
    TourneyPlayerAdapter adapter;
    /**
     * Optional; when null the OK button only dismisses.
     */
    private DialogInterface.OnClickListener mNegativeListener;

    public static TourneyPlayersDialog createDialog(final Context context, Tourney tourney) {
        final TourneyPlayersDialog dlg = new TourneyPlayersDialog(context, R.style.Dialog);
        dlg.tourney = tourney;

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView below.
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dlg.setCanceledOnTouchOutside(false);
        // Immersive sticky full screen keeps the status and navigation bars hidden while the
        // dialog is shown, and layout does not shift when they reappear.
        dlg.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The visible display frame gives the area the window size is taken from: the full width
        // and 80% of the height, e.g. a 1080x2000 frame gives a 1080x1600 window.
        Rect pads = new Rect();
        Window win = dlg.getWindow();
        win.getDecorView().getWindowVisibleDisplayFrame(pads);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tourney_players, null);
        win.setLayout(pads.width(), (int) (pads.height() * 0.8f));
        view.setMinimumWidth(pads.width());
        view.setMinimumHeight((int) (pads.height() * 0.8f));

        ViewFinder finder = new ViewFinder(view);
        finder.setText(R.id.tv_title, tourney.getName());
        dlg.listView = finder.find(R.id.list);
        // The adapter already exists because the constructor creates it, so the list is bound
        // before any data arrives.
        dlg.listView.setAdapter(dlg.adapter);
        dlg.listView.setOnItemClickListener((parent, view1, position, id) -> onItemClick(context, parent, position));

        finder.onClick(R.id.btn_ok, v -> {
            dlg.dismiss();
            if (dlg.mNegativeListener != null)
                dlg.mNegativeListener.onClick(dlg, DialogInterface.BUTTON_NEGATIVE);
        });
        // isFastClick shares one timer with every other caller, so a refresh within 500 ms of any
        // guarded click is ignored.
        finder.onClick(R.id.btn_refresh, v -> {
            if (UiUtils.isFastClick())
                return;
            dlg.refreshData();
        });

        dlg.setContentView(view);
        // The first fetch starts before the dialog is shown; rows appear when the answer arrives.
        dlg.refreshData();
        return dlg;
    }

    /**
     * Opens the player's profile, as TourneyResultsActivity does: an IMEI of "-1" is an
     * unregistered player and a loginType of -1 one who is not logged in; both get a hint instead.
     */
    private static void onItemClick(Context context, AdapterView<?> parent, int position) {
        // The row's data comes from the list's adapter by position, so it matches what the row
        // displays.
        TourneyResult data = ((TourneyPlayerAdapter) parent.getAdapter()).getItem(position);
        if (TextUtils.equals(data.IMEI, "-1")) {
            Toast.makeText(context, R.string.error_user_not_registered, Toast.LENGTH_SHORT).show();
            return;
        }
        if (data.loginType == -1) {
            // ToastUtils needs an Activity; from any other context this case shows no hint.
            if (context instanceof Activity)
                ToastUtils.show((Activity) context, R.string.error_no_login);
            return;
        }
        UserInfoDialog.createDialog(context, data.IMEI).show();
    }

    public TourneyPlayersDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Created here rather than in createDialog so the adapter is never null when the list is
        // bound.
        adapter = new TourneyPlayerAdapter(context);
    }

    public void refreshData() {
        CmdQueryTourneyPlayer.post(getContext(), tourney.getId(), new CmdQueryTourneyPlayer.OnQueryDoneListener() {
            @Override
            public void onQueryFailed(int resultCode) {
            }

            @Override
            public void onQueryDone(List<TourneyResult> list) {
                // A failed query answers null and leaves the list as it was.
                if (list != null) {
                    // The server's order is kept, and populateView ranks rows by position.
                    adapter.setItems(list);
                }
            }
        });
    }

    public void setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
    }

    /**
     * Binds one TourneyResult per row through the ids from getIds, addressed by their index.
     */
    public static class TourneyPlayerAdapter extends SingleTypeAdapter<TourneyResult> {

        public TourneyPlayerAdapter(Context context) {
            super(context, R.layout.item_tourney_player);
        }

        @Override
        protected int[] getIds() {
            // 0 order, 1 name, 2 weight, 3 number, 4 level badge
            return new int[]{R.id.tv_order,
                    R.id.tv_name,
                    R.id.tv_weight,
                    R.id.tv_number,
                    R.id.iv_level,
            };
        }

        @Override
        protected void populateView(int pos, TourneyResult item) {
            // The rank is the row position plus one, e.g. the first row shows "1", so it depends
            // on the order the server sent.
            setText(0, Integer.toString(pos + 1));
            setText(1, item.username);
            setText(2, Integer.toString(item.weight));
            setText(3, Integer.toString(item.num));

            // Made visible first because a row view can be reused from another item whose badge
            // was hidden; only levels 7 to 10 show a badge.
            imageView(4).setVisibility(View.VISIBLE);
            switch (item.level) {
                case 7:
                    imageView(4).setImageResource(R.drawable.ic_head_mo);
                    break;
                case 8:
                    imageView(4).setImageResource(R.drawable.ic_head_xian);
                    break;
                case 9:
                    imageView(4).setImageResource(R.drawable.ic_head_sheng);
                    break;
                case 10:
                    imageView(4).setImageResource(R.drawable.ic_head_zun);
                    break;
                default:
                    imageView(4).setVisibility(View.GONE);
                    break;
            }
            // A showColor of -1 means no custom color, and the name then takes the weight column's
            // current text color, so a reused row does not keep another player's color.
            if (item.showColor == -1) {
                textView(1).setTextColor(textView(2).getCurrentTextColor());
            } else {
                textView(1).setTextColor(item.showColor);
            }
        }
    }
}
