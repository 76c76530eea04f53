/*
 * Builds the dialog for buying a ticket to one pond, where createDialog inflates the layout, wires
 * the buttons and picks one of two layouts by pond type. Bet ponds (type 5) show a quantity
 * spinner, and each selection recomputes the total cost as quantity times the day price. The buy
 * button ignores fast repeat clicks and, for reservoir ponds (type 3) from 23:00 in GMT+8, first
 * asks for confirmation. Callers attach listeners with the setters after createDialog returns; the
 * click handlers read them only when a button is pressed. getTicketQuantity and
 * getSelectedTicketType read the pond and the inflated views, so they return defaults until
 * createDialog has run.
 */
package velnelia.fishgame.ui.pond;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.TimeZone;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.ui.base.CustomDialog;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.UiUtils;

public class BuyTicketDialog extends Dialog {
    /**
     * Called after the cancel button has already dismissed the dialog, with BUTTON_NEGATIVE as the
     * button; may be null.
     */
    private DialogInterface.OnClickListener negativeButtonClickListener;
    /**
     * Gets the clicked buy button, or null when the purchase is confirmed through the late-hour
     * prompt, so listeners must accept a null view.
     */
    View.OnClickListener onBuyClickListener = null;
    /**
     * Null until createDialog assigns it; the getters use that to return default values.
     */
    ViewFinder viewFinder;

    private FishPond pond;

    public BuyTicketDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only called for bet ponds; for example, a spinner entry of 30 gives a quantity of 3, and
     * with a day price of 20 the total shown is 60.
     */
    private void updateTotalCoin() {
        // 水钞
        int ticketQuantity = getTicketQuantity();
        int total = ticketQuantity * pond.getPriceDay();
        viewFinder.setText(R.id.tv_bet_total_coin, String.format(
                getContext().getString(R.string.hint_ticket_bet_total), total));
    }

    public static BuyTicketDialog createDialog(Context context, FishPond pond) {
        final BuyTicketDialog dialog = new BuyTicketDialog(context, R.style.Dialog);
        // The no-title feature must be requested before setContentView at the end of this method,
        // or Android throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // The pond is set before any listener or updateTotalCoin can read it.
        dialog.setPond(pond);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.dialog_buy_ticket, null);
        ViewFinder viewFinder = new ViewFinder(layout);
        dialog.viewFinder = viewFinder;
        viewFinder.setText(R.id.tv_pond_name, pond.getName());

        viewFinder.onClick(R.id.btn_cancel, new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dialog.dismiss();
                if (negativeButtonClickListenerOf(dialog) != null) {
                    negativeButtonClickListenerOf(dialog).onClick(dialog, BUTTON_NEGATIVE);
                }
            }
        });
        viewFinder.onClick(R.id.btn_buy, new View.OnClickListener() {
            public void onClick(View v1) {
                if (!UiUtils.isFastClick()) {
                    Calendar calendar = Calendar.getInstance();
                    // The hour is taken in GMT+8 whatever the device time zone is.
                    calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    String.format("onClick: hour: %d", hour);
                    // pond type 3: reservoir
                    if (pond.getPondType() == 3 && hour >= 23) {
                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                        builder.setMessage(context.getString(R.string.hint_pond_time_great_than_23));
                        // Confirming closes both the prompt and the ticket dialog before calling
                        // the buy listener with a null view.
                        builder.setPositiveButton(new OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                dialogInterface.dismiss();
                                dialog.dismiss();
                                if (dialog.onBuyClickListener != null) {
                                    dialog.onBuyClickListener.onClick(null);
                                }
                            }
                        });
                        // Declining closes only the prompt, which leaves the ticket dialog open
                        // for another choice.
                        builder.setNegativeButton(new OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                    dialog.dismiss();
                    if (dialog.onBuyClickListener != null)
                        dialog.onBuyClickListener.onClick(v1);
                }
                }
            }
        });

        // pond type 5: bet pond
        if (pond.getPondType() == 5) {
            viewFinder.setVisibility(R.id.layout_ticket_bet, View.VISIBLE);
            viewFinder.setVisibility(R.id.layout_ticket_normal, View.GONE);
            viewFinder.setText(R.id.tv_bet_ticket_price, String.format(
                    context.getString(R.string.hint_ticket_bet_ticket_price), pond.getPriceDay()));
            // For bet ponds the year price is shown as the fish price, with a different text when
            // betType is 1.
            if (pond.betType == 1) {
                viewFinder.setText(R.id.tv_bet_fish_price, String.format(
                        context.getString(R.string.hint_ticket_bet_fish_price_red_fish), pond.getPriceYear()));
            } else {
                viewFinder.setText(R.id.tv_bet_fish_price, String.format(
                        context.getString(R.string.hint_ticket_bet_fish_price), pond.getPriceYear()));
            }
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.bet_quantity_array, R.layout.spinner_item_bet_time);
            adapter.setDropDownViewResource(R.layout.spinner_item_bet_time_dropdown);
            Spinner betQuantitySpinner = viewFinder.find(R.id.spinner_bet_quantity);
            betQuantitySpinner.setAdapter(adapter);
            // Each selection changes the quantity that getTicketQuantity reads, so the total is
            // recomputed.
            betQuantitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                    refreshTotalCoin(dialog);
                }

                public void onNothingSelected(AdapterView<?> parent) {
                    refreshTotalCoin(dialog);
                }
            });
            // Shows a total for the spinner's starting selection before any selection event
            // arrives.
            dialog.updateTotalCoin();
        } else {
            viewFinder.setVisibility(R.id.layout_ticket_bet, View.GONE);
            viewFinder.setVisibility(R.id.layout_ticket_normal, View.VISIBLE);
            // With a day price of zero or less the price text is left as the layout defines it.
            if (pond.getPriceDay() > 0) {
                viewFinder.setText(R.id.tv_price, String.format(
                        context.getString(R.string.hint_price_day), pond.getPriceDay()));
            }
        }

        dialog.setContentView(layout);
        return dialog;
    }

    /**
     * Lets the anonymous listener in createDialog update the total of a given dialog.
     */
    static void refreshTotalCoin(BuyTicketDialog dialog) {
        dialog.updateTotalCoin();
    }

    /**
     * Reads the private listener field of a given dialog at click time, so a listener set after
     * createDialog still takes effect.
     */
    static OnClickListener negativeButtonClickListenerOf(BuyTicketDialog dialog) {
        return dialog.negativeButtonClickListener;
    }

    public OnClickListener getNegativeButtonClickListener() {
        return negativeButtonClickListener;
    }

    /**
     * Sets the listener of the cancel button.
     *
     * @param listener listener called after the dialog is dismissed by the cancel button
     */
    public void setNegativeButtonClickListener(OnClickListener listener) {
        this.negativeButtonClickListener = listener;
    }

    /**
     * Returns 0 before createDialog has run; otherwise 3 for bet ponds and 2 for every other pond
     * type.
     */
    public int getSelectedTicketType() {
        if (viewFinder == null)
        	return 0;
        
        int type = 0;
        // bet ponds (type 5) use ticket type 3, the others ticket type 2
        if (pond.getPondType() == 5) {
            type = 3;
        } else {
            type = 2;
        }

        return type;
    }

    /**
     * Only bet tickets take a quantity from the spinner; every other case, including before
     * createDialog, counts as one ticket.
     */
    public int getTicketQuantity() {
        if (viewFinder == null)
        	return 1;

        if (getSelectedTicketType() == 3) {
            String v = ((Spinner) viewFinder.find(R.id.spinner_bet_quantity)).getSelectedItem().toString();
            try {
                // Integer division by ten truncates, so "30" gives 3, "15" gives 1 and "5" gives
                // 0; text that is not a number gives 1.
                return Integer.parseInt(v) / 10;
            } catch (Exception e) {
                return 1;
            }
        }

        return 1;
    }

    public View.OnClickListener getOnBuyClicked() {
        return onBuyClickListener;
    }

    public void setOnBuyClicked(View.OnClickListener listener) {
        onBuyClickListener = listener;
    }

    public void setPond(FishPond pond) {
        this.pond = pond;
    }
}
