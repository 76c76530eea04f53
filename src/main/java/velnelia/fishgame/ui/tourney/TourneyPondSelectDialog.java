/*
 * Builds a full-screen, untitled pond picker dialog for tourneys and fills it with ponds read from
 * the local database. createDialog inflates the layout, wires the list and cancel button, and
 * stores the adapter on the dialog, so setScoreType must be called on the returned dialog to load
 * rows. Tapping a row passes that pond to the registered PondSelector and closes the dialog; the
 * cancel button closes it and then notifies the negative-button listener.
 */
package velnelia.fishgame.ui.tourney;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.pond.SelectPondDialog;
import velnelia.fishgame.utils.ImageLoaderUtils;

public class TourneyPondSelectDialog extends Dialog {
    /**
     * Receives the chosen pond; while it is null, row taps do nothing and the dialog stays open.
     */
    SelectPondDialog.PondSelector pondSelector;
    // onclick listener
    private DialogInterface.OnClickListener negativeButtonClickListener;
    /**
     * Created in createDialog, so setScoreType would fail with a NullPointerException on a dialog
     * built directly through the constructor.
     */
    TourneyPondListAdapter adapter;
    private int scoreType = 0;

    public TourneyPondSelectDialog(Context context, int theme) {
        super(context, theme);
    }

    public static TourneyPondSelectDialog createDialog(final Context context) {

        final TourneyPondSelectDialog tourneyDialog = new TourneyPondSelectDialog(context, R.style.Dialog);

        // Window features must be requested before content is added, which is why this precedes
        // setContentView further down.
        tourneyDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Only the list or the cancel button closes the dialog through taps; touches outside it
        // are ignored.
        tourneyDialog.setCanceledOnTouchOutside(false);

        // Hide status and navigation bars
        tourneyDialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_tourney_select_pond, null);
        ViewFinder finder = new ViewFinder(layout);

        tourneyDialog.adapter = new TourneyPondListAdapter(context);
        ListView listView = finder.find(R.id.list);
        listView.setAdapter(tourneyDialog.adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position,
                    long arg3) {
                if(tourneyDialog.pondSelector != null) {
                	// Reads the item from the list's adapter by position, which is the same
                	// TourneyPondListAdapter filled by setScoreType.
                	FishPond pond = (FishPond) parent.getAdapter().getItem(position);
                	tourneyDialog.pondSelector.OnPondSelected(tourneyDialog, pond);
                	// Dismisses only after the selector has run, so the selector still gets a
                	// showing dialog.
                	tourneyDialog.dismiss();
                }
            }

        });

        // cancel button
        Button cancelBtn = finder.find(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is already dismissed when the negative listener runs, which receives
                // BUTTON_NEGATIVE as the button code.
                tourneyDialog.dismiss();

                if (tourneyDialog.getNegativeButtonClickListener() != null) {
                    tourneyDialog.getNegativeButtonClickListener()
                            .onClick(tourneyDialog, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        tourneyDialog.setContentView(layout);

        return tourneyDialog;
    }

    public DialogInterface.OnClickListener getNegativeButtonClickListener() {
		return negativeButtonClickListener;
	}
    
    public SelectPondDialog.PondSelector getOnPondSelected() {
        return pondSelector;
    }

    public void setNegativeButtonClickListener(DialogInterface.OnClickListener listener) {
		negativeButtonClickListener = listener;
	}
    
    public void setOnPondSelected(SelectPondDialog.PondSelector selector) {
		this.pondSelector = selector;
	}
    
    public void setScoreType(int scoreType) {
    	this.scoreType = scoreType;
    	// Loads every pond whose pond_type column equals 9, with no ordering argument, so the list
    	// order is whatever the query returns.
    	List<FishPond> ponds = FishPondDB.queryAll(getContext(), "pond_type = ?", new String[] { Integer.toString(9) }, null, null);
    	// For score types 5 and 6 the last two rows of the query result are dropped; this needs at
    	// least two rows, since removing from an index of -1 throws.
    	if (scoreType == 5 || scoreType == 6) {
    		ponds.remove(ponds.size() - 1);
    		ponds.remove(ponds.size() - 1);
    	}
    	adapter.setItems(ponds);
    }

    public static class TourneyPondListAdapter extends SingleTypeAdapter<FishPond> {
        Context context;
        public TourneyPondListAdapter(Context c) {
            super(c, R.layout.item_tourney_pond);
            context = c;
        }

        @Override
        protected int[] getIds() {
            // Index positions used in populateView follow this order: 0 image, 1 name, 2
            // description, 3 price.
            return new int[] {
                    R.id.iv_pond, R.id.tv_name, R.id.tv_desc, R.id.tv_price
            };
        }

        @Override
        protected void populateView(int position, FishPond item) {
            ImageView pondImage = imageView(0);
            ImageLoaderUtils.displayImage(FishPond.getPondAssetsImageFilename(item), pondImage);

            setText(1, item.getName());
            setText(2, item.getDesc());
            // The daily price is inserted into the hint_tourney_pond_price format string.
            setText(3, String.format(context.getString(R.string.hint_tourney_pond_price), item.getPriceDay()));
        }
    }
}
