/*
 * Shows the result of selling the fish caught on a bet ticket: count, weight, price, coins won,
 * and the player's total before and after. createDialog stores the ticket and loads its pond. It
 * fills every text from the ticket and TicketManager.getSoldCoin, then wires the share and OK
 * buttons. The dialog cannot be cancelled, and OK reports BUTTON_POSITIVE. It passes itself to
 * ShareWindow as an IShareMethod, and getShareStr builds the share text from the same ticket and
 * pond.
 */
package velnelia.fishgame.ui.pond;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.PondTicket;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.manager.TicketManager;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.share.IShareMethod;
import velnelia.fishgame.ui.share.ShareWindow;

public class SellBetFishDialog extends Dialog implements IShareMethod {
    /**
     * Set in createDialog, and the checkbox methods below depend on it, so they work only on
     * dialogs built by createDialog.
     */
    ViewFinder finder;
    private PondTicket ticket;
    private FishPond pond;
    private DialogInterface.OnClickListener positiveListener;

    private DialogInterface.OnClickListener negativeListener;

    private static void onShareClick(Context context, SellBetFishDialog dlg, View v) {
        new ShareWindow(context, dlg).show(v);
    }

    private static void onOkClick(SellBetFishDialog dlg, View v) {
        dlg.dismiss();
        if (dlg.positiveListener != null)
            dlg.positiveListener.onClick(dlg, DialogInterface.BUTTON_POSITIVE);
    }

    public SellBetFishDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The ticket must be non-null and its pond must exist in FishPondDB, since both are
     * dereferenced while the texts are built.
     */
    public static SellBetFishDialog createDialog(final Context context,
                                                 PondTicket ticket) {
        final SellBetFishDialog dlg = new SellBetFishDialog(context, R.style.Dialog);

        new StringBuilder().append("createDialog: ticket:").append(ticket.toString());

        dlg.setTicket(ticket);

        FishPond pond = FishPondDB.queryById(context, ticket.getPondId());
        dlg.setPond(pond);

        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dlg.setCanceledOnTouchOutside(false);// 点击外部不可取消对话框
        // Neither the back key nor an outside touch closes the dialog, so here only the OK button
        // closes it and notifies the caller.
        dlg.setCancelable(false);
        dlg.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_sell_bet_fish, null);

        ViewFinder finder = new ViewFinder(view);
        dlg.finder = finder;
        finder.setText(R.id.tv_fish_num, String.format(context.getString(R.string.bet_hint_result_num), ticket.getFishNum() ));
        finder.setText(R.id.tv_fish_weight, String.format(context.getString(R.string.bet_hint_result_weight), ticket.getFishWeight() ));
        // A betType of 1 selects a different price format string; either way the value shown is
        // ticket.getFishPrice().
        if(pond.betType==1) {
            finder.setText(R.id.tv_fish_price, String.format(context.getString(R.string.hint_ticket_bet_fish_price_red_fish), ticket.getFishPrice() ));
        }
        else
            finder.setText(R.id.tv_fish_price, String.format(context.getString(R.string.bet_hint_result_price), ticket.getFishPrice() ));
        finder.setText(R.id.tv_coins, String.format(context.getString(R.string.bet_hint_result_coins), TicketManager.getInstance(context).getSoldCoin(ticket, ticket.getFishNum(),
                ticket.getFishWeight()) ));
        // The total line shows the old score, the coins won and their sum, so 500 held and 120 won
        // prints 500, 120 and 620. The dialog only displays this sum and does not add the coins to
        // the score.
        int old = DataManager.getInstance(context).getAllScore();
        int win =  TicketManager.getInstance(context).getSoldCoin(ticket, ticket.getFishNum(),
                ticket.getFishWeight());
        finder.setText(R.id.tv_all_coins, String.format(context.getString(R.string.bet_dialog_text_coins_all), old, win ,old+win ));

        // When sharing is disabled the share button is hidden. Otherwise it opens a ShareWindow
        // anchored on the tapped button, with this dialog as the share source.
        if (PaymentManager.getInstance().isShareEnabled(context))
            finder.onClick(R.id.btn_share, v -> onShareClick(context, dlg, v));
        else
            finder.setVisibility(R.id.btn_share, View.GONE);
        finder.onClick(R.id.btn_ok, v -> onOkClick(dlg, v));

        dlg.setContentView(view);
        return dlg;
    }

    /**
     * Unchecks the box before hiding it, so isCreateFishReport returns false afterwards even
     * though the user can no longer see the box.
     */
    public void disableCreateFishReport(){
        finder.setChecked(R.id.chk_create_fish_report,false);
        finder.setVisibility(R.id.layout_create_fish_report, View.GONE);
    }

    public boolean isCreateFishReport(){
        return finder.isChecked(R.id.chk_create_fish_report);
    }

    public void setPond(FishPond pond) {
        this.pond = pond;
    }

    public void setPositiveButtonClickListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
        this.negativeListener = listener;
    }

    @Override
    public String getShareStr(int shareType){
        String.format("getShareStr: %s, %d, %d", pond.getName(), ticket.getFishWeight(), ticket.getFishNum());
        new StringBuilder().append("createDialog: mTicket:").append(ticket.toString());
        String ret = getContext().getString(R.string.bet_share_results);
        String pondName = pond.getName();
        Long totalWeight = ticket.getFishWeight();
        Long totalFishNum = ticket.getFishNum();
        // betCoins is ten times the ticket quantity, so a quantity of 3 gives 30.
        int betCoins = ticket.getQuantity() * 10;

        int totalPrice = TicketManager.getInstance(getContext()).getSoldCoin(ticket, ticket.getFishNum(),
                ticket.getFishWeight());
        // Arguments follow this order: pond name, total weight, fish count, coins from the sale,
        // then betCoins.
        return String.format(ret, pondName, totalWeight, totalFishNum, totalPrice, betCoins);
    }

    public void setTicket(PondTicket ticket) {
        this.ticket = ticket;
    }

}
