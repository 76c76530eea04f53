/*
 * Declares the integer codes that tag each kind of request, grouped by value range: single digits,
 * a 100 to 121 block, a 200s block, 300s for payments, 400, and a 501 to 507 team block. Every
 * value shown is distinct. A duplicate would still compile, so a new code must take an unused
 * number.
 */
package velnelia.fishgame.game.data;

public class RequestCodes {

    public static final int CREATE_TOURNEY = 1;

    public static final int BKMUSIC = 3;

    public static final int BUYCOINS = 4;

    public static final int BUY_AD_REMOVE = 5;

    public static final int START_GAME = 100; // 开始游戏

    public static final int USER_LOGIN = 101; // 登录用户

    public static final int USER_REGISTER = 102; // 注册用户

    public static final int USER_PROFILE = 103; // 修改资料

    public static final int USER_FORGET_PASSWORD = 104; // 修改密码

    public static final int PROFILE_TAKE_PICTURE = 105;

    public static final int PROFILE_PICK_PICTURE = 106;

    public static final int PROFILE_CROP_IMAGE = 107;

    public static final int PURCHASE_GEAR = 108;

    public static final int USER_PROFILE_MODIFY = 109;

    public static final int NEWBIE_GIFT_BAG = 110;

    public static final int SELL_FISH = 111;

    public static final int PICK_BACKGROUND_MUSIC = 112;

    public static final int SELECT_POND = 113;

    public static final int SHOW_SORT = 114;

    public static final int SHOW_GAIN = 115;

    public static final int SHOW_TOURNEY = 116;

    public static final int SHOW_HELP = 117;

    public static final int SHOW_COLLECT_INFO_LIST = 118;

    public static final int SHOW_THIRD_PART_SHARE = 119;

    public static final int SHOW_GOOD_FISH_REPORT = 120;

    public static final int SHOW_WISH_SORT = 121;

    /**
     * These are static final int constants, so their values are inlined into the reading code at
     * compile time. Changing a number therefore needs every user recompiled too.
     */
    public static final int SET_OPTIONS = 200;

    public static final int LIST_MESSAGE = 201;

    public static final int ALI_WEB_PAY = 300;

    public static final int WX_WEB_PAY = 301;

    /**
     * PAY sits at 310, separate from the 300 and 301 web payment codes.
     */
    public static final int PAY = 310;

    public static final int CHAT = 400;

    // 团队信息
    public static final int TEAM_SHOW_INFO = 501;

    // 创建队
    public static final int TEAM_CREATE = 502;

    // 团队成员审核
    public static final int TEAM_MEMBER_REVIEW = 503;

    // 队员信息列表
    public static final int TEAM_SHOW_CONTRIBUTOR = 504;

    // 历史战绩
    public static final int TEAM_SELECT_HISTORY = 505;

    // 团队主页
    public static final int TEAM_HOME = 506;

    // 许愿
    public static final int TEAM_SHOW_WISH = 507;
}
