/*
 * Shows a modal list of the players in one pond and lets the user open a player's profile. The
 * list is fetched from the server when the dialog opens and again on demand. createDialog loads
 * the pond from FishPondDB, sizes the window to the visible display, wires the list and buttons,
 * and calls refreshData. refreshData posts a QueryPondData whose reply goes through setPlayers
 * into the adapter. The inner PondUserDataAdapter reads the dialog's pond to decide whether each
 * row shows a coins cell, matching the header set up in createDialog.
 */
package velnelia.fishgame.ui.pond;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.network.command.CmdQueryPondData;
import velnelia.fishgame.network.data.PondUserData;
import velnelia.fishgame.network.request.QueryPondData;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

public class PondPlayersDialog extends Dialog {

    public static final String TAG = "PondPlayersDialog";

    /**
     * pondId is the pond queried on every refresh; pond is its local FishPondDB record, read once
     * in createDialog and used for the coins column.
     */
    int pondId;
    FishPond pond;
    ListView listView;
    /**
     * Created in the constructor, so it already exists when createDialog attaches it to the list;
     * refreshData replaces its items.
     */
    PondUserDataAdapter adapter;
    private DialogInterface.OnClickListener mNegativeListener;

    /**
     * Expects pondId to have a FishPondDB record, because the header setup below calls getPondType
     * on it directly. Returns the dialog fully wired with its first player query already posted;
     * the caller still has to show it.
     */
    public static PondPlayersDialog createDialog(final Context context, int pondId) {
        final PondPlayersDialog dlg = new PondPlayersDialog(context, R.style.Dialog);
        dlg.pondId = pondId;
        dlg.pond = FishPondDB.queryById(context, pondId);

        // requestFeature has to run before setContentView at the end of this method, otherwise
        // Android throws.
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dlg.setCanceledOnTouchOutside(false);// 点击外部不可取消对话框
        // These immersive flags keep the status and navigation bars hidden while the dialog is on
        // screen.
        dlg.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        Rect pads = new Rect();
        Window win = dlg.getWindow();
        // The visible frame of the decor view is the screen area used below to size both the
        // window and its content.
        win.getDecorView().getWindowVisibleDisplayFrame(pads);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_pond_players, null);
        // The window takes the full visible width and 80% of the height, so a 1920×1080 frame
        // gives a 1920×864 window. The root was inflated without a parent and so has no layout
        // params of its own; the minimum sizes below make it fill the same area.
        win.setLayout(pads.width(), (int) (pads.height() * 0.8f));

        view.setMinimumWidth(pads.width());
        view.setMinimumHeight((int) (pads.height() * 0.8f));

        ViewFinder finder = new ViewFinder(view);
        // The coins header appears only for pond type 5. This matches the coins column that
        // populateView shows per row.
        if(dlg.pond.getPondType()==5)
            finder.setVisibility(R.id.txtCoins,View.VISIBLE);
        else
            finder.setVisibility(R.id.txtCoins,View.GONE);

        dlg.listView = finder.find(R.id.list);
        dlg.listView.setAdapter(dlg.adapter);

        // Row clicks receive the creating context, which they need to show toasts and to open
        // UserInfoDialog.
        dlg.listView.setOnItemClickListener((parent, view1, position, id) ->
                onItemClick(context, parent, view1, position, id));

        finder.onClick(R.id.btn_ok, v -> onOkClick(dlg, v));
        finder.onClick(R.id.btn_refresh, v -> onRefreshClick(dlg, v));

        dlg.setContentView(view);

        // Posts the first query now, so the list fills in once the reply arrives.
        dlg.refreshData();

        return dlg;
    }

    /**
     * Resolves the clicked row's PondUserData and picks one of three outcomes. A loginType of -1
     * shows the not-logged-in toast, but only when the context is an Activity, since ToastUtils
     * takes one, and then stops. A userId of "-1" shows the not-registered toast. Any other user
     * opens UserInfoDialog for that id. The instanceof check ignores clicks when the list holds
     * some other adapter.
     */
    private static void onItemClick(Context context, AdapterView<?> parent, View view, int position, long id) {

        String.format("onItemClick(), %d", position);
        if (parent.getAdapter() instanceof PondUserDataAdapter) {
            PondUserData data = ((PondUserDataAdapter) parent.getAdapter()).getItem(position);
            {
                new StringBuilder().append("Click user: ").append(data.userId);
                new StringBuilder().append("user level: ").append(data.level);
                if (data.loginType == -1) {
                    if (context instanceof Activity)
                        ToastUtils.show((Activity) context, R.string.error_no_login);
                    return;
                }
                if (TextUtils.equals(data.userId, "-1")) {
                    new StringBuilder().append("show toast ").append(context.getString(R.string.error_user_not_registered));
                    Toast.makeText(context, R.string.error_user_not_registered, Toast.LENGTH_SHORT).show();
                } else {
                    UserInfoDialog userDlg = UserInfoDialog.createDialog(context, data.userId);
                    userDlg.show();
                }
            }
        }
    }

    /**
     * Dismisses first and then notifies the listener. The OK button is reported as
     * BUTTON_NEGATIVE, so callers have to check for that value.
     */
    private static void onOkClick(PondPlayersDialog dlg, View v) {
        dlg.dismiss();
        if (dlg.mNegativeListener != null)
            dlg.mNegativeListener.onClick(dlg, DialogInterface.BUTTON_NEGATIVE);
    }

    private static void onRefreshClick(PondPlayersDialog dlg, View v) {
        // Drops the tap when UiUtils.isFastClick() reports true, so rapid taps do not queue extra
        // queries.
        if (UiUtils.isFastClick())
            return;

        dlg.refreshData();
    }

    public PondPlayersDialog(Context context, int themeResId) {
        super(context, themeResId);
        adapter = new PondUserDataAdapter(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each call builds a fresh request, stamps updateTime with the current time and hands
     * setPlayers to CmdQueryPondData as the reply callback. The list changes only when that
     * callback runs.
     */
    public void refreshData() {
        QueryPondData qpd = new QueryPondData();
        qpd.pondId = pondId;
        qpd.updateTime = System.currentTimeMillis();

        CmdQueryPondData.post(getContext(), qpd, dataList -> setPlayers(dataList));
    }

    /**
     * The raw List goes straight to the adapter, so it has to hold PondUserData items in display
     * order; each row's position becomes the rank shown.
     */
    private void setPlayers(List dataList) {
        adapter.setItems(dataList);
    }

    public void setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
        mNegativeListener = listener;
    }

    /**
     * This is an inner class rather than static, so populateView can read the enclosing dialog's pond.
     */
    public class PondUserDataAdapter extends SingleTypeAdapter<PondUserData> {

        public PondUserDataAdapter(Context context) {
            super(context, R.layout.item_pond_player);
        }

        @Override
        protected int[] getIds() {
            // The order of these ids fixes the indexes used in populateView: 0 order, 1 name, 2
            // weight, 3 number, 4 duration, 5 level badge, 6 coins.
            return new int[]{R.id.tv_order,
                    R.id.tv_name,
                    R.id.tv_weight,
                    R.id.tv_number,
                    R.id.tv_duration,
                    R.id.iv_level,
                    R.id.tv_coins,
            };
        }

        @Override
        protected void populateView(int pos, PondUserData item) {

            // Rank is the 1-based row position, so it follows the order of the server's list.
            setText(0, Integer.toString(pos + 1));
            setText(1, item.username);
            setText(2, Long.toString(item.fishWeight));
            setText(3, Integer.toString(item.fishNum));

            long now = System.currentTimeMillis();
            long duration = now - item.enterTime;
            // Gives minutes past the hour and whole hours since enterTime. For example, 5,430,000
            // ms is 90 minutes: 1 hour and 30 minutes, shown as "1:30". Hours are not capped. An
            // enterTime later than now gives a negative span, which is shown as "0:00".
            long durationMinutes = duration / 60000 % 60;
            long durationHours = duration / (60 * 60000);
            if (duration < 0) {
                durationMinutes = durationHours = 0;
            }
            setText(4, String.format("%d:%02d", durationHours, durationMinutes));

            // Levels 7 to 10 each get their own badge, and any other level hides it. Visibility is
            // set back to VISIBLE first because row views are reused.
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
                    break;
            }
            // Without a pond record, the coins cell and the name colour are left as they are.
            if (pond == null) return;
            if (pond.getPondType() == 5) {
                textView(6).setVisibility(View.VISIBLE);
                setText(6, Integer.toString(item.coins));
            } else {
                textView(6).setVisibility(View.GONE);
            }
            // A showColor of -1 means no custom colour. The name then takes the weight column's
            // current colour, which also clears a custom colour left on a reused row.
            if(item.showColor == -1) {
                textView(1).setTextColor(textView(2).getCurrentTextColor());
            } else{
                textView(1).setTextColor(item.showColor);
            }
        }
    }
}
