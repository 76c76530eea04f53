/*
 * Builds a read-only dialog showing one wish message: its wish name, sender, receiver, content,
 * whether the name is shown, and time. createDialog does all setup, since the constructor alone
 * leaves message and finder unset. The OK button only dismisses the dialog.
 */
package velnelia.fishgame.ui.wish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import java.text.SimpleDateFormat;
import java.util.Date;

import velnelia.fishgame.R;
import velnelia.fishgame.manager.WishManager;
import velnelia.fishgame.network.data.wish.WishInfo;
import velnelia.fishgame.network.data.wish.WishMessage;
import velnelia.fishgame.ui.base.ViewFinder;

public class WishInfoDialog extends Dialog {
    ViewFinder finder;
    WishMessage message;

    public WishInfoDialog(Context context, int themeResId) {
        super(context, themeResId);

        // Only an Activity context becomes the owner; for any other context the owner stays unset.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public static WishInfoDialog createDialog(Context context, WishMessage message) {
        WishInfoDialog dialog = new WishInfoDialog(context, R.style.Dialog);
        dialog.message = message;
        // A window feature must be requested before content is set, which is why this comes before
        // setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        // Sticky immersive mode hides the status and navigation bars, which return only briefly
        // when the user swipes from an edge.
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        View playView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_wish_info, null);
        ViewFinder finder = new ViewFinder(playView);
        dialog.finder = finder;

        // 心愿名称
        WishManager wishManager = WishManager.getInstance();
        // Linear scan over every known wish; with no match tv_wish_id keeps the layout's text, and
        // with several matches the last one wins.
        for (WishInfo info : wishManager.wishInfos) {
            if (message.wishId == info.wishId) {
                finder.setText(R.id.tv_wish_id, info.wishName);
            }
        }
        finder.setText(R.id.tv_sender, message.fromName);
        finder.setText(R.id.tv_receiver, message.toName);
        finder.setText(R.id.tv_content, message.wishContent);
        // showName 0 means the name is shown, so the box is checked only for 0; WishSendDialog
        // writes the same mapping.
        finder.setChecked(R.id.chk_show_name, message.showName == 0);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // updateTime is read as epoch milliseconds and shown to the minute.
        String timeText = sdf.format(new Date(message.updateTime));

        finder.setText(R.id.tv_time, timeText);

        finder.onClick(R.id.btn_ok, v -> dialog.dismiss());

        dialog.setContentView(playView);
        return dialog;
    }
}
