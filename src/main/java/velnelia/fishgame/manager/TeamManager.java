/*
 * Caches the player's team and drives paid team renewal. refreshMyTeam asks the server for the
 * user's team; on success the result is stored as JSON in shared preferences, or removed when the
 * user has no active team, and the listener is told. renewTeam fetches the renewal product list,
 * moves to the UI thread, picks the product matching the team type and pays for it through
 * PaymentManager. It then reports completion to the platform helper and the caller. The remaining
 * helpers map numeric team, member and type codes to display strings.
 */
package velnelia.fishgame.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import velnelia.fishgame.PlatformHelper;
import velnelia.fishgame.R;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.network.OnSimpleQueryDone;
import velnelia.fishgame.network.command.CmdGetSelfTeamFullInfo;
import velnelia.fishgame.network.command.CmdGetTeamPayment;
import velnelia.fishgame.network.data.team.TeamFullInfo;
import velnelia.fishgame.ui.pay.PaymentBO;
import velnelia.fishgame.utils.ToastUtils;

public class TeamManager {
    public static final String MY_TEAM_INFO = "MY_TEAM_INFO";

    private static void handleTeamQueryResult(Context context, final OnSimpleQueryDone listener,
                                              int code, TeamFullInfo teamFullInfo) {
        // On error a toast is shown only when the context is an Activity; the cached team and the
        // listener are left untouched.
        if (code != 0) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                ToastUtils.show(activity, NetworkManager.getErrorMessageId(code));
            }
            return;
        }

        // A team id of 0, or state 3 (shown as dismissed), counts as no team: the cache entry is
        // removed and the listener receives null.
        if (teamFullInfo.teamId == 0 || teamFullInfo.state == 3) {
            teamFullInfo = null;
        }
        saveMyTeamInfo(context, teamFullInfo);

        if (listener != null) {
            listener.onQueryDone(code, teamFullInfo);
        }
    }

    private static void onRenewPaySuccess(Activity activity, final OnPaySuccessListener l,
                                          PaymentBO payment) {
        // Runs after PaymentManager's own success handling. It shows the renewal hint, tells the
        // platform helper, then calls the caller's listener if there is one.
        ToastUtils.show(activity, R.string.team_hint_renew_ok);
        PlatformHelper.getInstance().doRenewTeamDone(activity, payment);
        if (l != null)
            l.onSuccess(payment);
    }

    private static void onTeamPaymentsResult(int code, Activity activity, int type,
                                             List<PaymentBO> payments, final OnPaySuccessListener l) {
        if (code != 0) {
            ToastUtils.show(activity, NetworkManager.getErrorMessageId(code));
            return;
        }

        PaymentBO payment = null;
        // Team renewal products are numbered from 5000 plus the team type
        int productId = 5000 + type;
        // Example: type 3 looks for productId 5003, and the first match wins.
        for (PaymentBO b : payments) {
            if (b.productId == productId) {
                payment = b;
                break;
            }
        }

        if (payment == null) {
            ToastUtils.show(activity, R.string.team_error_renew_product_not_found);
            return;
        }

        // Source 9 is passed through to the sale log that PaymentManager writes on success.
        PaymentManager.getInstance().doPayment(activity, payment,
                9,
                paymentBO -> onRenewPaySuccess(activity, l, paymentBO));
    }

    /**
     * Member states 0 to 2 have their own texts; any other value gets the unknown team-state text.
     */
    public static String getMemberStateText(Context context, int state) {
        switch (state) {
            case 0:
                return context.getString(R.string.team_member_state_apply);
            case 1:
                return context.getString(R.string.team_member_state_normal);
            case 2:
                return context.getString(R.string.team_member_state_mask);
        }
        return context.getString(R.string.team_state_unknown);
    }

    /**
     * Team states 1 to 5 have texts; state 3 is the one handleTeamQueryResult treats as no team.
     */
    public static String getTeamStateText(Context context, int state) {
        switch (state) {
            case 1:
                return context.getString(R.string.team_state_normal);
            case 2:
                return context.getString(R.string.team_state_wait_pay);
            case 3:
                return context.getString(R.string.team_state_dismissed);
            case 4:
                return context.getString(R.string.team_state_violate);
            case 5:
                return context.getString(R.string.team_state_fee);
        }
        return context.getString(R.string.team_state_unknown);
    }

    /**
     * Types 1 to 5 map to names; any other type returns an empty string rather than an unknown
     * label.
     */
    public static String getTypeName(Context context, int type) {
        String name = "";
        switch (type) {
            case 1:
                name = context.getString(R.string.team_type_normal);
                break;
            case 2:
                name = context.getString(R.string.team_type_copper);
                break;
            case 3:
                name = context.getString(R.string.team_type_silver);
                break;
            case 4:
                name = context.getString(R.string.team_type_gold);
                break;
            case 5:
                name = context.getString(R.string.team_type_diamond);
                break;
        }
        return name;
    }

    private static void runTeamPaymentsOnUi(Activity activity, int type,
                                            OnPaySuccessListener l, int error,
                                            List<PaymentBO> payments) {
        // The payment-list callback is posted through runOnUiThread so toasts and the payment
        // start run on the main thread.
        activity.runOnUiThread(() ->
                onTeamPaymentsResult(error, activity, type, payments, l));
    }

    public static TeamFullInfo loadMyTeamInfo(Context context) {
        // Uses the same preferences file and key as saveMyTeamInfo; mode 0 is private.
        SharedPreferences config = context.getSharedPreferences("SeeBobber", 0);
        String content = config.getString(MY_TEAM_INFO, "");

        // No saved entry, or JSON that fails to parse, yields null, the same as having no team.
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        TeamFullInfo teamFullInfo;
        try {
            teamFullInfo = JSON.parseObject(content, TeamFullInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return teamFullInfo;
    }

    public static void refreshMyTeam(Context context, final OnSimpleQueryDone<TeamFullInfo> listener) {
        // The user id comes from ConfigManager, and the listener only fires on a successful query.
        CmdGetSelfTeamFullInfo.post(context, ConfigManager.getInstance(context).getUserId(),
                (code, teamFullInfo) ->
                        handleTeamQueryResult(context, listener, code, teamFullInfo));
    }

    public static void renewTeam(Activity context, int typeIdx, final OnPaySuccessListener l) {
        CmdGetTeamPayment.post(context,
                (errCode, payments) ->
                        runTeamPaymentsOnUi(context, typeIdx, l, errCode, payments));
    }

    public static void saveMyTeamInfo(Context context, TeamFullInfo teamFullInfo) {
        SharedPreferences config = context.getSharedPreferences("SeeBobber", 0);
        SharedPreferences.Editor editor = config.edit();
        // Null clears the entry, so loadMyTeamInfo then returns null.
        if (teamFullInfo == null) {
            editor.remove(MY_TEAM_INFO);
        } else {
            editor.putString(MY_TEAM_INFO, JSON.toJSONString(teamFullInfo));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background
        // without blocking.
        editor.apply();
    }
}
