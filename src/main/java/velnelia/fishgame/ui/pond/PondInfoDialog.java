/*
 * Shows a modal details card for one pond: its text fields, price, ticket state, picture and
 * player count, plus weather for some pond types. onCreateDialog builds the card and fills
 * everything known locally. The player count and the weather come from network callbacks, which
 * write into the shared viewFinder once their replies arrive. The enter button gets whatever
 * listener setOnEnterClicked stored before the dialog was created. A dialog that the framework
 * re-creates from saved state has no pond, so it dismisses itself.
 */
package velnelia.fishgame.ui.pond;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.manager.TicketManager;
import velnelia.fishgame.manager.WeatherHelper;
import velnelia.fishgame.network.command.CmdGetWeatherData;
import velnelia.fishgame.network.command.CmdQueryPondUserCount;
import velnelia.fishgame.ui.base.ViewFinder;

public class PondInfoDialog extends DialogFragment {
    ViewFinder viewFinder;

    FishPond pond;
    /**
     * Read once, when onCreateDialog attaches it to the enter button, so a listener set after the
     * dialog is created does not reach that button.
     */
    View.OnClickListener enterClickListener = null;

    public PondInfoDialog(FishPond pond) {
        this.pond = pond;
    }

    /**
     * Used when the framework re-creates the shown dialog, after a rotation or a process restore.
     */
    public PondInfoDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created dialog has lost the pond and its listener, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    /**
     * Any nonzero bonus, positive or negative, picks the gold-bonus text, and only zero picks the
     * no-bonus text. The bonus amount itself is never shown.
     */
    private String getBonusText(int bonus) {
        if (bonus != 0) {
            return getString(R.string.hint_bonus_gold);
        }
        return getString(R.string.hint_bonus_none);
    }

    /**
     * The reply's number goes into the player count field through viewFinder, which onCreateDialog
     * must already have set.
     */
    void loadPlayerCount() {
        CmdQueryPondUserCount.post(getContext(), pond.getId(), (response) -> {
            viewFinder.setText(R.id.tv_player_num, Integer.toString(response.num));
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A DialogFragment creates its dialog while building its view, which happens before this
        // call, so viewFinder exists when the count is requested.
        loadPlayerCount();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // immersive sticky full screen, hides status and navigation bars
        dialog.getWindow().getDecorView().setSystemUiVisibility(5894);

        View view = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_pond_info, null);
        viewFinder = new ViewFinder(view);
        Button btnEnter = viewFinder.find(R.id.btn_enter);
        // Takes the listener stored at this moment; if none was set, the button gets a null
        // listener and has no action.
        btnEnter.setOnClickListener(enterClickListener);
        viewFinder.onClick(R.id.btn_cancel, v -> {
            dismiss();
        });

        // Without a pond, as after a framework re-creation, no content is filled and null is
        // returned instead of the dialog.
        if (pond == null) {
            return null;
        }
        String.format("pond: %s", pond.toString());
        // Keeps at most two decimals and drops trailing zeros, so 2.5 prints as 2.5 and 3.0 as 3.
        NumberFormat numberFormat = new DecimalFormat("0.##");

        // set content

        viewFinder.setText(R.id.tv_name, pond.getName());
        viewFinder.setText(R.id.tv_desc, pond.getDesc());

        viewFinder.setText(R.id.tv_price, TicketManager.getPriceText(getActivity(), pond));
        viewFinder.setText(R.id.tv_ticket, TicketManager.getTicketText(getActivity(), TicketManager.getTicketValid(getActivity(), pond)));

        viewFinder.setText(R.id.tv_province, pond.getProvince());
        viewFinder.setText(R.id.tv_area, pond.getArea());
        // Depth is divided by 1000 before formatting: a depth of 2500 shows as 2.5, and 1234
        // becomes 1.234, shown as 1.23.
        viewFinder.setText(R.id.tv_depth, String.format(getString(R.string.pond_dialog_text_depth), numberFormat.format(pond.getDepth() / 1000.0)));
        viewFinder.setText(R.id.tv_bonus, getBonusText(pond.getBonus()));

        // A null or empty location hides the field entirely; otherwise the location is shown after
        // the label string.
        if (TextUtils.isEmpty(pond.getLocation())) {
            viewFinder.setVisibility(R.id.tv_location, View.GONE);
        } else {
            viewFinder.setText(R.id.tv_location, getString(R.string.pond_dialog_label_location) + pond.getLocation());
        }

        ImageView imageView = viewFinder.find(R.id.iv_pond);
        PondUIUtils.loadPondToImageView(getActivity(), pond, imageView);

        dialog.setContentView(view);

        // weather is only shown for pond types 3, 4 and 5
        if (pond.getPondType() != 3
                && pond.getPondType() != 5
                && pond.getPondType() != 4) {
            // For the other types the weather block is made INVISIBLE, so it keeps its space, and
            // no weather request is sent.
            viewFinder.setVisibility(R.id.layout_weather, View.INVISIBLE);
            return dialog;
        }

        // A nonzero code, missing data, or data marked not valid leaves the weather block hidden.
        // Only valid data fills the text and makes the block visible.
        CmdGetWeatherData.post(getContext(), pond.getId(), (code, weatherData) -> {
            if (code != 0 || weatherData == null) {
                viewFinder.setVisibility(R.id.layout_weather, View.INVISIBLE);
                return;
            }

            if (!weatherData.weatherValid) {
                viewFinder.setVisibility(R.id.layout_weather, View.INVISIBLE);
                return;
            }

            // 显示天气文字
            String.format("onCreateDialog: weather: %s", WeatherHelper.getWeatherFullText(weatherData));
            viewFinder.setText(R.id.tv_weather, WeatherHelper.getWeatherFullText(weatherData));
            viewFinder.setVisibility(R.id.layout_weather, View.VISIBLE);
        });
        return dialog;
    }

    public void setOnEnterClicked(View.OnClickListener listener) {
        enterClickListener = listener;
    }
}
