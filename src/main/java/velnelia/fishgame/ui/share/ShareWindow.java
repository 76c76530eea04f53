/*
 * Shows a bottom popup of share targets and routes each tap to ShareManager or to the system share
 * chooser. The caller's IShareMethod supplies the text at tap time, so the text can reflect the
 * current state. Every handler dismisses the popup after sharing. The constructor wires everything
 * up, and show must be called to display the popup.
 */
package velnelia.fishgame.ui.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import velnelia.fishgame.R;
import velnelia.fishgame.ui.base.ViewFinder;

public class ShareWindow {
    PopupWindow popupWindow;
    View contentView;

    ShareManager shareManager;

    public ShareWindow(final Context context, final IShareMethod shareMethod) {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        ViewFinder find = new ViewFinder(contentView);
        // The chat, timeline and QQ entries are shown and the fb entry is hidden. The more entry
        // keeps whatever visibility the layout gives it.
        find.setVisibility(R.id.layout_pengyouquan, View.VISIBLE);
        find.setVisibility(R.id.layout_weixin, View.VISIBLE);
        find.setVisibility(R.id.layout_qq, View.VISIBLE);
        find.setVisibility(R.id.layout_fb, View.GONE);

        shareManager = ShareManager.getInstance(context);

        // The handlers read popupWindow when clicked, which happens after the field is assigned at
        // the end of the constructor.
        find.onClick(R.id.layout_pengyouquan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareStr = shareMethod.getShareStr(ShareManager.SHARE_TO_PENGYOUQUAN);
                shareManager.doShare(shareStr, ShareManager.SHARE_TO_PENGYOUQUAN);
                popupWindow.dismiss();
            }
        });
        find.onClick(R.id.layout_weixin, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareStr = shareMethod.getShareStr(ShareManager.SHARE_TO_WEIXIN);
                shareManager.doShare(shareStr, ShareManager.SHARE_TO_WEIXIN);
                popupWindow.dismiss();
            }
        });
        // Hands plain text to any app through the system chooser. It uses the text requested for
        // the WeChat chat target, with the Share string as the subject.
        find.onClick(R.id.layout_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareStr = shareMethod.getShareStr(ShareManager.SHARE_TO_WEIXIN);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.Share));
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareStr);
                context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.Share)));
                popupWindow.dismiss();
            }
        });
        find.onClick(R.id.layout_qq, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QQ entry also asks for the WeChat chat text, so QQ and chat shares carry the
                // same string.
                String shareStr = shareMethod.getShareStr(ShareManager.SHARE_TO_WEIXIN);
                shareManager.doShare(shareStr, ShareManager.SHARE_TO_QQ);
                popupWindow.dismiss();
            }
        });
        // Full width and content height. The last argument makes the popup focusable, so it takes
        // key input such as back.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Setting a background together with outside-touchable lets a tap outside the popup close
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.socialize_shareboard_animation);
    }

    public void show(View parent) {
        // Anchors the popup to the bottom edge of the parent's window with no offset.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
