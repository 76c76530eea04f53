/*
 * Shows a small menu of up to four member actions (kick, set manager, unset manager, set captain)
 * to the left of an anchor view. The caller sets the position, the member data and the caller's
 * own right, then calls showPopupWindow. That method chooses the visible rows from the target's
 * right and the caller's right, sizes the width to match, and places the popup. A tap on any row
 * dismisses the popup first and then passes the tapped view to the listener given to
 * setOnItemClick, which tells the actions apart by view id.
 */
package velnelia.fishgame.ui.team;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import velnelia.fishgame.R;
import velnelia.fishgame.network.data.team.TeamMemberData;
import velnelia.fishgame.ui.base.ViewFinder;
import velnelia.fishgame.utils.UiUtils;

public class TeamMemberMgrPopupWindow extends PopupWindow {
    ViewFinder viewFinder;
    private View.OnClickListener onItemClickListener;
    /**
     * Width of a single width unit in pixels. showPopupWindow multiplies it by the number of units
     * the visible rows need.
     */
    private int popupWidth;
    Context context;

    int position;
    private int popupHeight;
    private int selfRight;
    private TeamMemberData teamMemberData;

    public TeamMemberMgrPopupWindow(Context context){
        super(context);
        this.context = context;
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.pop_team_member_manage, null);

        this.setContentView(view);

        viewFinder = new ViewFinder(view);

        viewFinder.onClick(R.id.layout_kick, internalClickListener);
        viewFinder.onClick(R.id.layout_set_manager, internalClickListener);
        viewFinder.onClick(R.id.layout_unset_manager, internalClickListener);
        viewFinder.onClick(R.id.layout_set_captain, internalClickListener);

        // The fixed height is also used to centre the popup vertically on the anchor.
        popupHeight = UiUtils.dp2px(context, 40f);// 菜单项的高度
        popupWidth = UiUtils.dp2px(context, 100f);
        this.setHeight(popupHeight);
        // Focusable together with outside-touchable lets a tap outside the popup dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        this.setAnimationStyle(R.style.anim_push_bottom);
        this.update();

        // A colour value of 0 gives a fully transparent background, so only the inflated layout is
        // drawn.
        ColorDrawable dw = new ColorDrawable(0);
        this.setBackgroundDrawable(dw);

    }

    public int getPosition() {
        return position;
    }

    public TeamMemberData getTeamMemberData() {
        return teamMemberData;
    }

    public void setOnItemClick(View.OnClickListener onItemClick){
        this.onItemClickListener = onItemClick;
    }

    /**
     * All four rows share this listener. It dismisses the popup before forwarding, so the popup is
     * already closing when the outer listener opens its dialog.
     */
    private View.OnClickListener internalClickListener = v -> {
        dismiss();
        if (onItemClickListener != null){
            onItemClickListener.onClick(v);
        }
    };

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelfRight(int selfRight) {
        this.selfRight = selfRight;
    }

    public void setTeamMemberData(TeamMemberData teamMemberData) {
        this.teamMemberData = teamMemberData;
    }

    public void showPopupWindow(View anchor){
        // Does nothing unless both the anchor and the member data are set, so setTeamMemberData
        // must be called before this.
        if (anchor == null || teamMemberData == null){
            return;
        }

        // 菜单宽度的倍数
        int sum = 3;

        // 权限级别： 0=普通会员、1=管理员、2=队长
        switch (teamMemberData.userRight){
            // Kick is shown for every plain member. The captain also gets set manager and set
            // captain, while anyone else gets only kick at one unit wide.
            case 0:// 对普通会员都显示踢人，自己是队长才显示设为管理员和设为队长菜单
                viewFinder.setVisibility(R.id.layout_kick, View.VISIBLE);
                if (selfRight == 2){// 自己是队长
                    viewFinder.setVisibility(R.id.layout_set_manager, View.VISIBLE);
                    viewFinder.setVisibility(R.id.layout_unset_manager, View.GONE);

                    viewFinder.setVisibility(R.id.layout_set_captain, View.VISIBLE);
                    viewFinder.setVisibility(R.id.line_set_captain, View.VISIBLE);
                }else{// 只显示踢人
                    viewFinder.setVisibility(R.id.layout_set_manager, View.GONE);
                    viewFinder.setVisibility(R.id.layout_unset_manager, View.GONE);

                    viewFinder.setVisibility(R.id.layout_set_captain, View.GONE);
                    viewFinder.setVisibility(R.id.line_set_captain, View.GONE);

                    sum = 1;
                }
                break;
            case 1:// 管理员
                // Only the captain may act on a manager. For any other caller the method returns
                // without showing anything.
                if (selfRight == 2){// 自己是队长
                    viewFinder.setVisibility(R.id.layout_kick, View.VISIBLE);
                    viewFinder.setVisibility(R.id.layout_set_manager, View.GONE);
                    viewFinder.setVisibility(R.id.layout_unset_manager, View.VISIBLE);

                    viewFinder.setVisibility(R.id.layout_set_captain, View.VISIBLE);
                    viewFinder.setVisibility(R.id.line_set_captain, View.VISIBLE);
                }else{// 啥也不显示
                    return;
                }
                break;
            case 2:// 队长
                // The captain row never gets a menu.
                return;// 啥也不显示
            default:
                // An unknown right is given one unit of width.
                sum = 1;
                break;
        }

        int popupWidth = this.popupWidth * sum;
        this.setWidth(popupWidth);
        int xoff = 0;
        int yoff = 0;

        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);

        // Puts the popup's right edge 10dp left of the anchor. For example, an anchor at x 900
        // with a 300px popup and 10dp as 30px gives 570.
        xoff = loc[0] - popupWidth - UiUtils.dp2px(context, 10f);
        // Centres the popup on the anchor vertically. For example, y 400 with anchor height 100
        // and popup height 120 gives 400 + (100 - 120) / 2 = 390.
        yoff = loc[1] + (anchor.getHeight() - popupHeight) / 2;

        // With NO_GRAVITY the offsets are screen coordinates measured from the top-left corner.
        this.showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, yoff);
        Log.e("CommentMorePopupWindow", "location:" + xoff + " -------------------" + yoff);
    }
}
