/*
 * Lets the user send a wish either to a user (msgType 1) or to a team (msgType 2). createDialog
 * checks that the target is present, builds one radio button per known wish and a spinner of
 * preset contents from WishManager. The wish button runs sendWish, which reads the choices, fills
 * a WishMessage with sender and target and posts it. On success a toast confirms and the dialog
 * closes; on any error code the dialog stays open with an error toast.
 */
package velnelia.fishgame.ui.wish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.WishManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.command.CmdWishReportMessage;
import velnelia.fishgame.network.data.UserInfo;
import velnelia.fishgame.network.data.team.TeamFullInfo;
import velnelia.fishgame.network.data.wish.WishContent;
import velnelia.fishgame.network.data.wish.WishInfo;
import velnelia.fishgame.network.data.wish.WishMessage;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.ToastUtils;
import velnelia.fishgame.utils.UiUtils;

/**
 * 发心愿
 */
public class WishSendDialog extends Dialog {
    /**
     * 1 targets a user and 2 a team; sendWish sends nothing for any other value.
     */
    public int mMsgType;

    UserInfo user;
    private TeamFullInfo team;

    ViewFinder finder;
    ArrayAdapter<WishContent> contentAdapter;

    public WishSendDialog(Context context, int themeResId) {
        super(context, themeResId);

        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    /**
     * Returns null when context is null or the target for the type is missing: type 1 needs user
     * and type 2 needs team. Other types pass these checks.
     */
    public static WishSendDialog createDialog(Context context, int msgType, UserInfo user, TeamFullInfo team) {
        String.format("uniqueId: %s", user);
        if (context == null) {
            return null;
        }

        if (msgType == 1 && user == null) {
            return null;
        }

        if (msgType == 2 && team == null) {
            return null;
        }

        WishSendDialog dialog = new WishSendDialog(context, R.style.Dialog);
        dialog.mMsgType = msgType;
        dialog.user = user;
        dialog.team = team;
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        View playView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_wish_send, null);
        ViewFinder finder = new ViewFinder(playView);
        dialog.finder = finder;

        // ID
        RadioGroup rgWishIds = finder.find(R.id.rg_wish_ids);
        WishManager wishManager = WishManager.getInstance();
        for (WishInfo info : wishManager.wishInfos) {
            // Wish 101 is left out when sending to a team, so a team wish can only use the other
            // ids.
            if (msgType == 2
                    && (info.wishId == 101)) {
                continue;
            }

            RadioButton radioButton = new RadioButton(context);
            radioButton.setText(info.wishName);
            // The wish id doubles as the view id, which lets sendWish read it back with
            // getCheckedRadioButtonId.
            radioButton.setId(info.wishId);
            radioButton.setButtonDrawable(R.drawable.tourney_radio_selector);
            radioButton.setTextColor(context.getColor(R.color.tourney_dialog_info_text_color));

            // Each button gets its own params copied from the group's width and height. The 10
            // margin is in pixels.
            ViewGroup.MarginLayoutParams layoutParams = new RadioGroup.LayoutParams(rgWishIds.getLayoutParams());
            layoutParams.setMargins(0, 10, 0, 0);
            radioButton.setLayoutParams(layoutParams);

            rgWishIds.addView(radioButton);
        }

        // 心愿内容
        dialog.contentAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_wish_content, wishManager.getWishContentItems());
        dialog.contentAdapter.setDropDownViewResource(R.layout.spinner_item_wish_content_dropdown);
        Spinner spinnerContent = finder.find(R.id.spinner_content);
        spinnerContent.setAdapter(dialog.contentAdapter);

        finder.onClick(R.id.btn_cancel, v -> dialog.dismiss());
        // Cancel only dismisses; the wish button goes through sendWish.
        finder.onClick(R.id.btn_wish, v -> dialog.sendWish());

        dialog.setContentView(playView);
        return dialog;
    }

    void sendWish() {
        // Repeated taps inside the fast-click window are ignored, so one quick burst of taps posts
        // one message.
        if (UiUtils.isFastClick()) {
            return;
        }

        WishMessage message = new WishMessage();

        // 愿望
        RadioGroup rgWishIds = finder.find(R.id.rg_wish_ids);
        message.wishId = rgWishIds.getCheckedRadioButtonId();
        // -1 is RadioGroup's value for no checked button, so nothing is sent until a wish is
        // picked.
        if (message.wishId == -1) {
            ToastUtils.show(getOwnerActivity(), R.string.wish_hint_please_select_wish_id);
            return;
        }

        String.format("sendWish: wish id: %d", rgWishIds.getCheckedRadioButtonId());

        // 内容
        Spinner spinnerContent = finder.find(R.id.spinner_content);
        WishContent content = contentAdapter.getItem(spinnerContent.getSelectedItemPosition());
        String.format("sendWish: content: %d:%s", content.wishContentId, content.wishContent);
        message.wishContent = content.wishContent;

        // Checked maps to showName 0 and unchecked to 1, the same reading WishInfoDialog uses.
        message.showName = finder.isChecked(R.id.chk_show_name) ? 0 : 1;

        // 类型
        message.msgType = mMsgType;
        if (mMsgType == 1) {
            // For a user target, the id and nickname come from the UserInfo given at creation.
            message.toId = user.userId;
            message.toName = user.nickname;
        } else if (mMsgType == 2) {
            // Team ids are numeric and sent as their decimal string: 42 becomes "42".
            message.toId = Integer.toString(team.teamId);
            message.toName = team.teamName;
        } else {
            String.format("sendWish: Invalid message type: %d", mMsgType);
            return;
        }

        ConfigManager configManager = ConfigManager.getInstance(getContext());
        // The sender is the logged-in user recorded in ConfigManager.
        message.fromId = configManager.getUserId();
        message.fromName = configManager.getUserName();

        WishSendDialog that = this;

        // Code 0 shows a confirmation and closes the dialog; any other code shows the mapped error
        // and leaves the dialog open, so the user can send again.
        CmdWishReportMessage.post(getContext(), message, returnCode -> {
            if (returnCode == 0) {
                ToastUtils.show(that.getOwnerActivity(), R.string.wish_hint_wish_sent_ok);
                that.dismiss();
            } else {
                ToastUtils.show(that.getOwnerActivity(), NetworkManager.getErrorMessageId(returnCode));
            }
        });
    }
}
