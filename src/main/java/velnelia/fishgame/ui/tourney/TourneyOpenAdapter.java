/*
 * Binds each Tourney to a row of item_tourney_open: its name, start time shown in GMT+8, duration,
 * player count, a colour and icon for its state, an invite code for type 3 when sharing is
 * enabled, and a join button. The join button is styled by state, by whether the tourney's creator
 * is the current user, and by whether the local result database holds a row for that user. A join
 * button click is forwarded, with its row position, to the listener set through
 * setOnJoinClickListener. getIds gives the view order that populateView's index-based setText,
 * textView, imageView and findView calls rely on. getTourneyState maps a state code to its label
 * text.
 */
package velnelia.fishgame.ui.tourney;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import velnelia.fishgame.R;
import velnelia.fishgame.db.TourneyResultLocalDB;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.PaymentManager;
import velnelia.fishgame.ui.base.SingleTypeAdapter;
import velnelia.fishgame.ui.share.ShareWindow;

public class TourneyOpenAdapter extends SingleTypeAdapter<Tourney> {
    /**
     * Used for resources, strings, managers, the local database and the share window.
     */
    Context context;

    public AdapterView.OnItemClickListener getOnJoinClickListener() {
        return joinClickListener;
    }

    AdapterView.OnItemClickListener joinClickListener;
    /**
     * Read once in the constructor and used for creator checks, while the joined check reads the
     * user id from ConfigManager again on every bind.
     */
    private final String userId;

    public TourneyOpenAdapter(Context context) {
        super(context, R.layout.item_tourney_open);
        this.context = context;
        ConfigManager cm = ConfigManager.getInstance(context);
        userId = cm.getUserId();
    }

    @Override
    protected int[] getIds() {
        // The position in this array is the index used by setText, textView, findView and
        // imageView in populateView. Reordering it breaks every binding: 0 name, 3 invite code, 5 join
        // button, 7 state icon, 9 invite label.
        return new int[]{
                // 锦标赛名
                R.id.tv_name,
                // 开始时间
                R.id.tv_start_time,
                // 时长
                R.id.tv_duration,
                // 邀请码
                R.id.tv_invite_code,
                // 邀请码布局
                R.id.layout_invite_code,
                // 参加按钮
                R.id.btn_join,
                // 锦标赛人数
                R.id.tv_player_num,
                // 状态图标
                R.id.iv_state_flag,
                // 参加按钮布局
                R.id.layout_join,
                // 邀请码标签
                R.id.tv_invide_code_label,
        };
    }

    @Override
    protected void populateView(int position, Tourney item) {
        setText(0, item.getName());
        // The start time is always shown in GMT+8 whatever the device zone: a start time of 0 ms
        // shows as "1970-01-01 08:00".
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

        calendar.setTimeInMillis(item.getStartTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setTimeZone(calendar.getTimeZone());
        String startTime = format.format(calendar.getTime());
        setText(1, startTime);
        // Duration and player count are inserted into format strings taken from resources.
        setText(2, String.format(context.getString(R.string.format_tourney_duration),
                item.getDuration()));
        setText(6, String.format(context.getString(R.string.format_tourney_player_num),
                item.getPlayerNum()));

        // States 3 and 4 share the ended colour and icon, and any unknown state gets the waiting
        // look. The colour is applied to name, start time, duration, player count and the invite
        // label, while the invite code itself uses the link colour.
        int textColor = 0;
        switch (item.getState()) {
            case 1:
                textColor = context.getResources().getColor(R.color.tourney_text_color_waiting);
                imageView(7).setImageResource(R.drawable.ic_tourney_flag_waiting);
                break;

            case 2:
                textColor = context.getResources().getColor(R.color.tourney_text_color_playing);
                imageView(7).setImageResource(R.drawable.ic_tourney_flag_playing);
                break;

            case 3:
                textColor = context.getResources().getColor(R.color.tourney_text_color_ended);
                imageView(7).setImageResource(R.drawable.ic_tourney_flag_end);
                break;

            case 4:
                textColor = context.getResources().getColor(R.color.tourney_text_color_ended);
                imageView(7).setImageResource(R.drawable.ic_tourney_flag_end);
                break;

            default:
                textColor = context.getResources().getColor(R.color.tourney_text_color_waiting);
                imageView(7).setImageResource(R.drawable.ic_tourney_flag_waiting);
                break;
        }
        textView(0).setTextColor(textColor);
        textView(1).setTextColor(textColor);
        textView(2).setTextColor(textColor);
        textView(6).setTextColor(textColor);
        textView(9).setTextColor(textColor);

        // 邀请码
        LinearLayout inviteLayout = findView(4, LinearLayout.class);
        // Invite codes appear only for type 3 when sharing is enabled. Otherwise the layout is set
        // to GONE on every bind, so a reused row does not keep the previous tourney's code.
        if (item.getType() == 3 &&
                PaymentManager.getInstance().isShareEnabled(context)) {
            inviteLayout.setVisibility(View.VISIBLE);
            setText(3, Integer.toString(item.getInviteCode()));
            textView(3).setTextColor(context.getResources().getColor(R.color.tourney_link_text_color));
            // Opens a share window whose text is built from this tourney's invite code.
            textView(3).setOnClickListener(v -> {
                new ShareWindow(context, share -> {
                    if (item != null) {
                        return String.format(context.getString(R.string.hint_tourney_share_invite_code),
                                item.getInviteCode());
                    } else {
                        return "";
                    }
                }).show(v);
            });
        } else {
            inviteLayout.setVisibility(View.GONE);
        }

        // 按钮
        Button joinButton = findView(5, Button.class);

        ConfigManager configManager = ConfigManager.getInstance(context);

        // 是否已参加
        boolean isJoined = TourneyResultLocalDB.queryById(context,
                item.getId(), configManager.getUserId()) != null;
        // 按钮文字
        LinearLayout buttonLayout = findView(8, LinearLayout.class);
        // Defaults to the join text and switches to the joined text when a result exists. States 3
        // and 4 override it with the view-results text.
        String buttonText = context.getString(R.string.hint_tourney_list_join);
        if (isJoined) {
            buttonText = context.getString(R.string.hint_tourney_list_joined);
        }

        // Owner-created tourneys always get the owner button background, and others get the
        // background for their state. The border is highlighted only when joined, using the
        // waiting border for states 1, 3 and 4 and the playing border for state 2. A state outside
        // 1 to 4 matches no case and sets no button text or background here.
        switch (item.getState()) {
            case 1:
                if (TextUtils.equals(item.creator, userId)) {
                    // 自己创建的
                    joinButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tourney_bg_btn_owner_selector));
                } else {
                    // 可参加
                    joinButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tourney_bg_btn_waiting_selector));
                }
                joinButton.setText(buttonText);
                // 已加入
                if (isJoined) {
                    buttonLayout.setBackgroundResource(R.drawable.tourney_bg_btn_border_waiting);
                } else {
                    buttonLayout.setBackgroundResource(R.drawable.tourney_bg_btn_border_none);
                }
                break;
            case 4:
            case 3:
                // 查看结果
                if (TextUtils.equals(item.creator, userId)) {
                    // 自己创建的
                    joinButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tourney_bg_btn_owner_selector));
                } else {
                    // 其他人创建的
                    joinButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tourney_bg_btn_ended_selector));
                }
                joinButton.setText(context.getString(R.string.hint_tourney_list_view));
                // 已加入
                if (isJoined) {
                    buttonLayout.setBackgroundResource(R.drawable.tourney_bg_btn_border_waiting);
                } else {
                    buttonLayout.setBackgroundResource(R.drawable.tourney_bg_btn_border_none);
                }
                break;
            case 2:
                // 进行中
                if (TextUtils.equals(item.creator, userId)) {
                    // 自己创建的
                    joinButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tourney_bg_btn_owner_selector));
                } else {
                    // 其他人创建的
                    joinButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tourney_bg_btn_playing_selector));
                }
                joinButton.setText(buttonText);
                if (isJoined) {
                    buttonLayout.setBackgroundResource(R.drawable.tourney_bg_btn_border_playing);
                } else {
                    buttonLayout.setBackgroundResource(R.drawable.tourney_bg_btn_border_none);
                }
                break;
        }

        // 列表点击事件
        joinButton.setTag(position);
        joinButton.setOnClickListener(v -> {
            if (joinClickListener != null) {
                int pos = (int) v.getTag();
                joinClickListener.onItemClick(null, null, pos, pos);
            }
        });
    }

    /**
     * Replaces any earlier listener; with null, join button clicks do nothing.
     */
    public void setOnJoinClickListener(AdapterView.OnItemClickListener joinClickListener) {
        this.joinClickListener = joinClickListener;
    }

    /**
     * Maps 1 to ready, 2 to playing, 3 to ended and 4 to closed, and returns an empty string for
     * any other code.
     */
    public static String getTourneyState(Context context, int state) {
        switch (state) {
            case 1:
                return context.getString(R.string.tourney_state_ready);
            case 2:
                return context.getString(R.string.tourney_state_playing);
            case 3:
                return context.getString(R.string.tourney_state_end);
            case 4:
                return context.getString(R.string.tourney_state_close);
            default:
                return "";
        }
    }
}
