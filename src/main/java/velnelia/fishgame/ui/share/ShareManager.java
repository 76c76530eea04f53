/*
 * Sends a share message to WeChat chat, the WeChat timeline or QQ through their SDKs. The first
 * getInstance call creates a single instance, which registers with WeChat once and caches the
 * download URL and a title made from the app name. doShare then builds a web-page message for
 * WeChat, or a parameter bundle for QQ, from the caller's text. The first context passed is kept
 * for every later share, and it must be an Activity for the QQ path to work. QQ results come back
 * to the empty listener methods at the end.
 */
package velnelia.fishgame.ui.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import velnelia.fishgame.R;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.utils.WxUtil;

public class ShareManager implements IUiListener {
    private Context context;

    private static ShareManager instance;

    private IWXAPI wxApi;

    private String appTitle = null;
    private String apkUrl;

    public static final String WEIBO_APP_ID = "YOUR_WEIBO_APP_ID";
    public static final int SHARE_CUR_GAIN = 1;
    public static final int SHARE_WEEK_SORT = 2;
    public static final int SHARE_ALL_SORT = 3;
    /**
     * Target codes for doShare. Only 1, 3 and 4 are acted on there, so any other value,
     * SHARE_TO_WEIBO included, sends nothing.
     */
    public static final int SHARE_TO_PENGYOUQUAN = 1;
    public static final int SHARE_TO_WEIBO = 2;
    public static final int SHARE_TO_WEIXIN = 3;
    public static final int SHARE_TO_QQ = 4;

    private ShareManager(Context context) {
        this.context = context;
        apkUrl = context.getResources().getString(R.string.ApkUrl);
        // The app name wrapped in '#' on both sides, used as the WeChat chat title and as the QQ
        // title and app name.
        appTitle = "#" + context.getResources().getString(R.string.app_name) + "#";

        wxApi = WXAPIFactory.createWXAPI(context, ShareConsts.WEIXIN_APP_ID, false);
        // The registration result is only logged, and construction continues either way.
        boolean bRet = wxApi.registerApp(ShareConsts.WEIXIN_APP_ID);
        Log.e("weixin", "reg to wx " + Boolean.valueOf(bRet).toString());
    }

    public static ShareManager getInstance(Context context) {
        // Not synchronized: the first call fixes the context, and any later context argument is
        // ignored.
        if (instance == null) {
            instance = new ShareManager(context);
        }
        return instance;
    }

    public void doShare(String contentStr, int target) {
        if (target == SHARE_TO_PENGYOUQUAN || target == SHARE_TO_WEIXIN) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = apkUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = appTitle;
            msg.description = contentStr;
            // On the timeline the caller's text replaces the '#app#' title, so it appears as both
            // the title and the description.
            if (target == SHARE_TO_PENGYOUQUAN) {
                msg.title = contentStr;
            }
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.drawable.fishshare);
            // The bundled image is decoded and converted to the bytes the message carries as its
            // thumbnail.
            msg.thumbData = WxUtil.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // Each request gets a fresh transaction tag: "webpage" followed by the current
            // millisecond count.
            req.transaction = appendTimestamp("webpage");
            req.message = msg;
            if (target == SHARE_TO_WEIXIN) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            boolean bRet = wxApi.sendReq(req);
            if (!bRet) {
                Toast.makeText(context, "分享到微信失败！", Toast.LENGTH_SHORT).show();
            }
        } else if (target == SHARE_TO_QQ) {
            // A new QQ client is made on each share. The Activity cast below fails if the cached
            // context is not an Activity.
            Tencent mTencent = Tencent.createInstance(ShareConsts.QQ_APP_ID, context);

            final Bundle params = new Bundle();
            params.putInt("req_type", 6);//类型选分享app
            params.putString("title", appTitle);//标题
            params.putString("summary", contentStr);//内容
            // For QQ the thumbnail is given as a URL under the game server's namespace rather than
            // as bytes.
            params.putString("imageUrl", NetworkManager.nameSpace + "Seebobbserver/gamedata/fishshare.png");
            params.putString("appName", appTitle);
            mTencent.shareToQQ((Activity) context, params, this);
        }
    }

    /**
     * Returns pre followed by the current time in milliseconds, or just the time if pre is null.
     * With pre "webpage" and a clock of 12345, this gives "webpage12345".
     */
    private String appendTimestamp(String pre) {
        if (pre == null) {
            return String.valueOf(System.currentTimeMillis());
        } else {
            return pre + System.currentTimeMillis();
        }
    }

    /**
     * QQ share callbacks arrive here and are ignored, so success, error and cancel give the user
     * no feedback.
     */
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError e) {
    }

    @Override
    public void onCancel() {
    }
}
