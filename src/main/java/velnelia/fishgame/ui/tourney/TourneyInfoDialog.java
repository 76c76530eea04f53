/*
 * Shows a tourney's details in a full-screen dialog and routes its controls to joining, the
 * players list, results, sharing and profile pages. The Tourney passed to the constructor feeds
 * onCreateDialog, which fills every label. It also picks which rows and buttons appear from the
 * tourney's type, score type, state and prize. A join must pass a login check and a nickname
 * check; then the dialog closes and the EnterTourneyListener set through setOnEnterTourney
 * receives the tourney. The share window asks back through getShareStr for the invite text.
 */
package velnelia.fishgame.ui.tourney;

import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.RequestCodes;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.ui.base.CustomGameDialog;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.ui.share.IShareMethod;
import velnelia.fishgame.ui.share.ShareWindow;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.ui.user.UserModifyActivity;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

public class TourneyInfoDialog extends DialogFragment implements IShareMethod {
    /**
     * Called only after a join passes its checks. It may stay null, and then a join just closes
     * the dialog.
     */
    EnterTourneyListener onEnterTourney = null;
    /**
     * Created in onCreateDialog over the inflated layout; every view lookup goes through it.
     */
    ViewFinder viewFinder;
    /**
     * Set only by the one-argument constructor, and read by onCreateDialog and every handler.
     */
    Tourney tourney = null;
    private Button joinButton;
    public TourneyInfoDialog(Tourney t) {
        super();
        tourney = t;
        String.format("TourneyInfoDialog:%s", tourney.toString());
    }

    /**
     * Used when the framework re-creates the shown dialog, after a rotation or a process restore.
     */
    public TourneyInfoDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created dialog has lost the tourney and its listener, so it closes.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    private void showCreatorInfo() {
        // 显示用户资料
        Dialog dialog = UserInfoDialog.createDialog(getActivity(), tourney.getCreator());
        dialog.show();
    }

    /**
     * Asks the user to set a nickname first. Confirming opens the profile editor, while declining
     * closes only this prompt and leaves the tourney dialog open.
     */
    private void showEmptyNicknameHint() {
        CustomGameDialog.Builder b = new CustomGameDialog.Builder(getActivity());
        b.setMessage(R.string.hint_confirm_empty_nickname);
        b.setPositiveButton((dialog, which) -> this.onNicknameConfirm(dialog, which));
        b.setNegativeButton((d, w) -> dismissDialog(d, w));
        b.create().show();
    }

    private static void dismissDialog(DialogInterface d, int w) {
        d.dismiss();
    }

    private void onNicknameConfirm(DialogInterface d, int w) {
        d.dismiss();
        Intent intent = new Intent(getActivity(), UserModifyActivity.class);
        // The result returns to this fragment under USER_PROFILE_MODIFY. The tourney dialog stays
        // open, so the user can press join again afterwards.
        startActivityForResult(intent, RequestCodes.USER_PROFILE_MODIFY);
    }

    private void openAwardUrl(View v) {
        // Hands the award URL to whatever app handles ACTION_VIEW. Any exception, such as no app
        // to handle it, is caught and ignored, so the dialog stays as it is.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tourney.getAwardUrl()));
            startActivity(intent);
        } catch (Exception ex) {

        }
    }

    private void onPlayersClick(View view) {
        showPlayers();
    }

    private void onViewPlayersClick(View view) {
        showPlayers();
    }

    private void openCreatorUrl(View v) {
        try {
            // The creator name itself is parsed as the link target; exceptions are swallowed as in
            // openAwardUrl.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tourney.getCreatorName()));
            startActivity(intent);
        } catch (Exception ex) {

        }
    }

    /**
     * One listener shared by the sponsor logo and the creator name. It is assigned only for type 1
     * tourneys whose creator name is non-empty and not "SERVER".
     */
    private View.OnClickListener sponsorClickListener;

    private void onCreatorClick(View view) {
        showCreatorInfo();
    }

    private void onShareClick(View view) {
        new ShareWindow(getActivity(), this).show(view);
    }

    /**
     * The checks run in order. Type 1 tourneys reject a user who is not logged in, and then an
     * empty nickname diverts to the nickname prompt. Only after both pass does the dialog close
     * and the listener, if set, receive the tourney.
     */
    private void onJoinClick(View view) {
        ConfigManager cm = ConfigManager.getInstance(getActivity());
        String.format("Type: %d, logined: %b", tourney.getType(), cm.isLogined());
        if (tourney.getType() == 1 && !cm.isLogined()) {
            ToastUtils.show(getActivity(), R.string.tourney_error_guest_cannot_join_open_tourney);
            return;
        }

        if (TextUtils.isEmpty(cm.getUserName())) {
            showEmptyNicknameHint();
            return;
        }

        dismiss();
        if (getOnEnterTourney() != null) {
            getOnEnterTourney().enterTourney(tourney);
        }
    }

    private void onResultsClick(View view) {
        showResults();
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private static void doNothing(DialogInterface d, int w) {

    }

    public EnterTourneyListener getOnEnterTourney() {
        return onEnterTourney;
    }

    /**
     * Fills the invite code into a localized template for every share type; a null tourney yields
     * an empty string.
     */
    @Override
    public String getShareStr(int shareType) {
        if (tourney != null) {
            return String.format(getString(R.string.hint_tourney_share_invite_code), tourney.getInviteCode());
        }
        return "";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requestFeature must come before setContentView at the end of this method, since the
        // window rejects feature requests once content is set.
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Sticky immersive flags keep the status and navigation bars hidden while the dialog is
        // up; a swipe brings them back only briefly.
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
         | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.dialog_tourney_info, null);

        viewFinder = new ViewFinder(root);
        Calendar cal = Calendar.getInstance();
        // Start time is in epoch milliseconds and is shown as yyyy-MM-dd HH:mm in the device's
        // default time zone.
        cal.setTimeInMillis(tourney.getStartTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        String awardName = tourney.getAwardName();
        // The award name may arrive empty or as the literal text "null"; both fall back to the
        // coin label.
        if (TextUtils.isEmpty(awardName) || TextUtils.equals(awardName, "null")) {
            awardName = getString(R.string.hint_coin);
        }

        viewFinder.setText(R.id.tv_award_name, awardName);
        // The award name becomes a link only when an award URL exists.
        if (!TextUtils.isEmpty(tourney.getAwardUrl())) {
            StringBuilder builder = new StringBuilder();
            builder.append("Award url: ").append(tourney.getAwardUrl());
            viewFinder.onClick(R.id.tv_award_name, v -> this.openAwardUrl((View) v));
        }

        viewFinder.setText(R.id.tv_name, tourney.getName());
        viewFinder.setText(R.id.tv_start_time, format.format(cal.getTime()));
        viewFinder.setText(R.id.tv_duration, Integer.toString(tourney.getDuration()) + getString(R.string.Minutes));

        // Pond name comes from the local pond database; an unknown pond id shows an empty label.
        FishPond pond = FishPondDB.queryById(getActivity(), tourney.getPondId());
        if (pond != null) {
            viewFinder.setText(R.id.tv_pond_name, pond.getName());
        } else {
            viewFinder.setText(R.id.tv_pond_name, "");
        }

        viewFinder.setText(R.id.tv_fee, Integer.toString(tourney.getFee()) + getString(R.string.hint_coin));

        // Score type 3 shows an unlimited award count while the state is 2 or lower; otherwise the
        // stored award player count is printed.
        if (tourney.getScoreType() == 3 && tourney.getState() <= 2) {
            viewFinder.setText(R.id.tv_award_num, R.string.hint_tourney_label_award_unlimited);
        } else {
            viewFinder.setText(R.id.tv_award_num, Integer.toString(tourney.getAwardPlayers()));
        }

        viewFinder.setText(R.id.tv_prize, Integer.toString(tourney.getPrize()) + getString(R.string.hint_coin));

        viewFinder.setText(R.id.tv_player_num, Integer.toString(tourney.getPlayerNum()));
        viewFinder.onClick(R.id.tv_player_num, (v) -> this.onPlayersClick((View) v));
        viewFinder.onClick(R.id.tv_view_players, (v) -> this.onViewPlayersClick((View) v));

        // Score type picks the type label. Type 4 also relabels the fee as a minimum bet and hides
        // the prize row, and unlisted types keep the layout's default text.
        switch (tourney.getScoreType()) {
            case 0:
                viewFinder.setText(R.id.tv_tourney_type, R.string.hint_tourney_type_weight);
                break;
            case 2:
                viewFinder.setText(R.id.tv_tourney_type, R.string.hint_tourney_type_max_weight);
                break;
            case 1:
                viewFinder.setText(R.id.tv_tourney_type, R.string.hint_tourney_type_number);
                break;
            case 3:
                viewFinder.setText(R.id.tv_tourney_type, R.string.hint_tourney_type_red_fish);
                break;
            case 4:
                viewFinder.setText(R.id.tv_tourney_type, R.string.hint_tourney_type_guess_fish);
                viewFinder.setText(R.id.tv_tourney_fee, R.string.tourney_label_min_bet);
                viewFinder.setVisibility(R.id.layout_prize, View.GONE);
                break;
            case 5:
                viewFinder.setText(R.id.tv_tourney_type, R.string.hint_tourney_type_ji_weight);
                break;
            case 6:
                viewFinder.setText(R.id.tv_tourney_type, R.string.hint_tourney_type_ji_number);
                break;
            default:
                break;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("Tourney State: ").append(tourney.getState());
        // State text comes from TourneyOpenAdapter's mapping, so this dialog and that adapter word
        // states alike.
        viewFinder.setText(R.id.tv_state, TourneyOpenAdapter.getTourneyState(getActivity(), tourney.getState()));

        // The creator row depends on tourney type. Type 1 shows the creator id, hiding the sponsor
        // logo when the creator name is empty or "SERVER"; type 5 hides the row. Other types show
        // the name and, unless the creator id equals "server" in any case, style it as a blue
        // underlined link to that user's profile.
        switch (tourney.getType()) {
            case 1:
                viewFinder.setText(R.id.tv_creator_name, tourney.getCreator());
                if (TextUtils.isEmpty(tourney.getCreatorName()) || TextUtils.equals(tourney.getCreatorName(), "SERVER")) {
                    viewFinder.setVisibility(R.id.iv_sponsor_logo, View.GONE);
                }
                else {
                    sponsorClickListener = (v) -> this.openCreatorUrl((View) v);
                    viewFinder.onClick(R.id.iv_sponsor_logo, sponsorClickListener);
                    viewFinder.onClick(R.id.tv_creator_name, sponsorClickListener);
                }
                break;
            case 5:
                viewFinder.setVisibility(R.id.layout_creator, View.GONE);
                break;
            default:
                viewFinder.setText(R.id.tv_creator_name, tourney.getCreatorName());
                viewFinder.setVisibility(R.id.iv_sponsor_logo, View.GONE);

                String.format("onCreateDialog: creator id: %s", tourney.getCreator());
                if (!"server".equalsIgnoreCase(tourney.getCreator())) {
                    viewFinder.textView(R.id.tv_creator_name).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    viewFinder.textView(R.id.tv_creator_name).setTextColor(Color.BLUE);
                    viewFinder.onClick(R.id.tv_creator_name, (v) -> this.onCreatorClick((View) v));
                }
                break;
        }

        // Hides the prize row whenever no positive prize is set, in addition to the type 4 case
        // above.
        if (tourney.getPrize() <= 0) {
            viewFinder.setVisibility(R.id.layout_prize, View.GONE);
        }

        viewFinder.setText(R.id.tv_max_level, UserManager.getUserLevelName(getActivity(), tourney.maxLevel));
        TextView shareView = viewFinder.find(R.id.tv_share);
        UiUtils.setTextViewUnderLine(shareView);
        // Only type 3 shows the invite code, and its share link appears only when PaymentManager
        // reports sharing enabled.
        if (tourney.getType() == 3) {
            viewFinder.setText(R.id.tv_invite_code, Integer.toString(tourney.getInviteCode()));

            if (PaymentManager.getInstance().isShareEnabled(shareView.getContext())) {
                shareView.setVisibility(View.VISIBLE);
                shareView.setOnClickListener(v -> onShareClick((View) v));
            } else {
                shareView.setVisibility(View.GONE);
            }
        } else {
            viewFinder.setVisibility(R.id.layout_invite_code, View.GONE);
        }

        joinButton = viewFinder.find(R.id.btn_tourney_join);
        joinButton.setOnClickListener(v -> onJoinClick((View) v));
        // Join is offered only in states 1 and 2.
        if (tourney.getState() == 1 || tourney.getState() == 2) {
            joinButton.setVisibility(View.VISIBLE);
        }
        else {
            joinButton.setVisibility(View.GONE);
        }

        Button resultsButton = viewFinder.find(R.id.btn_view_results);

        resultsButton.setOnClickListener(v -> onResultsClick((View) v));
        UiUtils.setTextViewUnderLine(viewFinder.textView(R.id.tv_view_players));
        // Outside state 4 the results button is hidden and the players link shown. In state 4 the
        // players link is hidden and the results button keeps its layout visibility.
        if (tourney.getState() != 4) {
            resultsButton.setVisibility(View.GONE);
            viewFinder.setVisibility(R.id.tv_view_players, View.VISIBLE);
        }
        else {
            viewFinder.setVisibility(R.id.tv_view_players, View.GONE);
        }

        viewFinder.onClick(R.id.btn_cancel, (v) -> this.onCloseClick((View) v));

        // Channels whose name contains this fixed marker hide the award item row.
        if (ConfigManager.getInstance(getContext()).getChannelName().contains("xiaomi")) {
            viewFinder.setVisibility(R.id.layout_award_item, View.GONE);
        }
        dialog.setContentView(root);

        return dialog;
    }

    public void setOnEnterTourney(EnterTourneyListener onEnterTourney) {
        this.onEnterTourney = onEnterTourney;
    }

    public void showPlayers() {
        // No players dialog opens in state 4, which matches the players link being hidden in that
        // state.
        if (tourney.getState() == 4) {
            return;
        }
        TourneyPlayersDialog dlg = TourneyPlayersDialog.createDialog(getActivity(), tourney);

        dlg.setNegativeButtonClickListener((dialog, which) -> doNothing(dialog, which));
        dlg.show();
    }

    public void showResults() {
        // Returns when the fragment is detached, since the Intent needs an activity context.
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent();

        // Type 5 opens the team results screen and other types the individual one. The tourney
        // travels as an intent extra, and this dialog closes once the activity has started.
        if (tourney.getType() == 5) {
            intent.setClass(getActivity(), TourneyTeamResultsActivity.class);
        }
        else {
            intent.setClass(getActivity(), TourneyResultsActivity.class);
        }
        intent.putExtra("tourney", tourney);

        startActivity(intent);
        dismiss();
    }

    public interface EnterTourneyListener {
        void enterTourney(Tourney tourney);
    }
}
