/*
 * Central network configuration for the fishing game. It builds every server URL from one mutable
 * base address, supplies a TLS context and a shared asynchronous HTTP client, and defines the
 * numeric codes exchanged with the server. Each URL builder joins nameSpace with a fixed servlet
 * or resource path when it is called, so a change to nameSpace affects every URL built afterwards.
 * Command ids (the CMD_ block) and error codes (the ERROR_ block) are plain int constants.
 * getErrorMessageId turns an error code into a string resource id for display, and falls back to a
 * generic message for codes it does not list.
 */
package velnelia.fishgame.network;

import com.loopj.android.http.AsyncHttpClient;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;

import velnelia.fishgame.R;
import velnelia.fishgame.game.utils.MD5Util;
import velnelia.fishgame.utils.LocaleUtils;

/**
 * All members are static, so the class is used without instances. Its mutable state is the
 * non-final statics nameSpace and client, which are shared by the whole process.
 */
public class NetworkManager {

    /**
     * Fixed base address kept beside nameSpace. The URL builders below read nameSpace, not this
     * constant, so reassigning nameSpace leaves this value unchanged.
     */
    public static final String PUBLISH_URL = "https://fishgame-server.example/";

    /**
     * Base address for every builder in this class. It is public and non-final, so any code can
     * point all later URLs at another server. The value must end with a slash, because each
     * builder appends a path with no leading slash, as in nameSpace +
     * "Seebobbserver/servlet/doCmd". The field is not volatile, so a change made on one thread has
     * no ordering guarantee for another thread that is building a URL.
     */
    public static String nameSpace = "https://fishgame-server.example/";

    /** 命令请求地址 */
    public static String urlCmd() {
        // The string is rebuilt on every call from the current nameSpace, so a caller that caches
        // it will miss a later change of base address.
        return nameSpace + "Seebobbserver/servlet/doCmd";
    }
    /** 文件下载 */
    public static String urlFileDownload() {
        return nameSpace + "Seebobbserver/servlet/download";
    }
    /** 查询系统参数 */
    public static String urlQuerySysProperty() {
        return nameSpace + "Seebobbserver/servlet/QuerySysProperty";
    }
    /** 注册用户的更新头像功能 */
    public static String urlUserUpdateAvatar() {
        return nameSpace + "Seebobbserver/servlet/UploadIcon";
    }

    /** 根据头像文件名转换为头像地址 */
    public static String urlTranslateAvatar(String filename) {
        return nameSpace + "Seebobbserver/uploadicons" + filename;
    }
    /** (静态配置化)渔场数据 */
    public static String urlFileFishPond() {
        // The country from LocaleUtils.getCountry() is placed between the prefix and .dat. If it
        // returned "US", the result would end in gamedata/fp_US.dat, so devices that report
        // different countries request different files.
        return nameSpace + "Seebobbserver/gamedata/fp_"
                + LocaleUtils.getCountry() + ".dat";
    }
    /** (静态配置化)渔具数据 */
    public static String urlFileFishGear() {
        // Same per-country scheme as the pond file, with the prefix fg_.
        return nameSpace + "Seebobbserver/gamedata/fg_"
                + LocaleUtils.getCountry() + ".dat";
    }
    /** (静态配置化)按国家区分的数据文件 */
    public static String urlFileFishGate() {
        // Same scheme with the prefix fs_. Whatever the method name suggests, the file is chosen
        // by country exactly like the two above.
        return nameSpace + "Seebobbserver/gamedata/fs_"
                + LocaleUtils.getCountry() + ".dat";
    }
    /** 渔场缩略图 */
    public static String urlImageFishPond(String name) {
        // The name is appended as given, so it must already include its file extension. Compare
        // urlImageFishGear, which adds .png itself.
        return nameSpace + "Seebobbserver/gamedata/ponds/" + name;
    }
    /** 周赛LOGO图片 */
    public static String urlImageSponsorLogoWeekTourney(String name) {
        // The file name is MD5Util.md5 applied to the given name, followed by .jpg. Callers
        // therefore pass the sponsor or tourney name itself, not a file name, and any change to
        // how that name is formed changes the file requested.
        return nameSpace + "Seebobbserver/gamedata/sponsor/" + MD5Util.md5(name) + ".jpg";
    }
    /** 公开赛事LOGO图片 */
    public static String urlImageSponsorLogoOpenTourney(String name) {
        // Identical to the week-tourney builder: both use the sponsor folder and the same hashing,
        // so a given name yields the same URL from either method.
        return nameSpace + "Seebobbserver/gamedata/sponsor/" + MD5Util.md5(name) + ".jpg";
    }
    /** 渔具缩略图 */
    public static String urlImageFishGear(String name) {
        // .png is added here, so callers pass the bare gear name. A name that already ends in .png
        // would produce a doubled extension.
        return nameSpace + "Seebobbserver/gamedata/gears/" + name + ".png";
    }
    /** 首页闪屏广告 */
    public static String urlImageSplashAd(String name) {
        // Like the pond thumbnail, the name is used as given and must include its extension.
        return nameSpace + "Seebobbserver/gamedata/adview/" + name;
    }

    /** SSL上下文（使用系统默认的证书校验） */
    public static SSLContext getSslContext() {
        // A new TLS context is built on each call and nothing is cached, so a caller that wants
        // one shared context must keep the returned object.
        SSLContext sslContext = null;
        try {
            // Checked exceptions from both steps are caught and printed rather than rethrown,
            // which is why the method declares none.
            sslContext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        try {
            // Passing null for both the key managers and the trust managers makes the JSSE
            // provider use its defaults, so server certificates are checked against the platform's
            // installed trust store. SecureRandom supplies the randomness for handshakes.
            sslContext.init(null, null, new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return sslContext;
    }

    /** 统一管理的HTTP框架 */
    public static AsyncHttpClient client = new AsyncHttpClient();

    // 用于服务器回调的错误值
    public static final int RES_OK = 0;
    // 本地系统特有的错误
    public static final int ERROR_SUCCESS = 0;
    /**
     * Local errors are negative (-1 to -3) and server codes are positive, so the sign shows
     * whether a failure came from the device or the server. Success is 0 in both schemes, the
     * value shared by RES_OK and ERROR_SUCCESS.
     */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_LOCAL_DB_ERROR = -2;
    /**
     * This code has no case in getErrorMessageId, so it shows the generic error_unknown text.
     */
    public static final int ERROR_JSON_PARSE_ERROR = -3;

    // 网络传输错误类型定义
    public static final int ERROR_DB = 4;
    public static final int ERROR_USERMASK = 5;
    public static final int ERROR_LOWVERSION = 6;
    public static final int ERROR_UNKNOWN_CMD = 7;
    /**
     * Code 8 has no case in getErrorMessageId and maps to error_unknown. A caller that needs a
     * specific reaction must test for it before asking for a message.
     */
    public static final int ERROR_UNKNOWN_ERROR = 8;
    public static final int ERROR_NEW_TIMESTAMP = 9;
    public static final int ERROR_INVALID_DATA = 10;
    public static final int ERROR_DIRTYWORDS = 11;
    /**
     * Code 15 is also absent from getErrorMessageId's switch and falls to error_unknown.
     */
    public static final int ERROR_FORCE_LOGOUT = 15;
    public static final int ERROR_DB_MAINT = 16;

    /**
     * Registration codes use the 2xx range and login or account codes the 3xx range. A few feature
     * codes, such as 13 and 14, sit in the low general range, so the range alone does not identify
     * the feature.
     */
    public static final int ERROR_REGISTER_EXIST = 201;
    public static final int ERROR_REGISTER_VCODE_ERROR = 202;

    /**
     * This value of 3 is below the other general server codes, which start at 4. It still has its
     * own case in getErrorMessageId.
     */
    public static final int ERROR_MD5 = 3;


    public static final int ERROR_VCODE_ERROR = 301;
    public static final int ERROR_PASSWORD = 302;
    public static final int ERROR_NOUSER = 303;
    public static final int ERROR_NO_RIGHT = 304;
    public static final int ERROR_NO_REGISTER = 305;
    public static final int ERROR_NO_LOGIN = 306;

    // 赛事创建时
    public static final int ERROR_TOURNEY_UNKNOWN = 100; // 表示其它异常
    /**
     * Tourney creation and award codes run without gaps from 100 to 117, and each one has a case
     * in getErrorMessageId.
     */
    public static final int ERROR_TOURNEY_CREATE2 = 101;
    public static final int ERROR_TOURNEY_COUNT_LIMIT = 102; // 赛事数量达到上限
    public static final int ERROR_TOURNEY_USERMASK = 103; // 用户被屏蔽
    public static final int ERROR_TOURNEY_STARTETIME = 104; // 比赛开始时间非法
    public static final int ERROR_TOURNEY_DURATION = 105; // 比赛持续时间非法
    public static final int ERROR_TOURNEY_PRIZE = 106; // 奖金非法
    public static final int ERROR_TOURNEY_AWARDPLAYER = 107; // 领奖参赛人数值非法
    public static final int ERROR_TOURNEY_NAME = 108; // 比赛名称非法
    public static final int ERROR_TOURNEY_ONLYONE = 109; // 赛事只能创建一个
    public static final int ERROR_TOURNEY_DIRTYWORDS = 110; // 赛事含有脏词
    public static final int ERROR_TOURNEY_FEE = 111; // 赛事所带报名费超出限额
    public static final int ERROR_TOURNEY_NOT_LOGIN = 112; // 非登陆用户不能创建赛事
    public static final int ERROR_TOURNEY_LOW_LEVEL = 113; // 低于可创建赛事的等级
    public static final int ERROR_TOURNEY_LIMIT_LEVEL = 114; // 高于可创建赛事的等级

    // 领奖
    public static final int ERROR_TOURNEY_AWARD_ALREADY = 115; // 已经领奖
    public static final int ERROR_TOURNEY_NO_AWARD = 116; // 没有大奖
    public static final int ERROR_TOURNEY_NO_RECORD = 117; // 没有记录

    // 资料修改
    public static final int ERROR_NICKNAME_7DAY = 13; // 7天内修改nickname

    // 实名审核
    public static final int ERROR_REALNAME_CHECK_WAITING = 601; // 待审核
    public static final int ERROR_REALNAME_CHECK_FAILED = 602; // 审核失败

    // 观战
    public static final int ERROR_WATCH_CLOSED = 701;
    public static final int ERROR_WATCH_NOT_FOUND = 702;
    public static final int ERROR_WATCH_KICK = 703;

    // 许愿
    public static final int ERROR_WISH_PRODUCT_LIMIT = 801;
    public static final int ERROR_WISH_FAILED = 802;
    /**
     * This wish-range code has no case in getErrorMessageId, so it shows error_unknown.
     */
    public static final int ERROR_FISH_REPORT_LIMIT = 803;

    // 消息
    public static final int ERROR_FOLLOW_NUM_LIMIT = 402;
    /**
     * Messaging codes use the 4xx range and are declared out of numeric order. Declaration order
     * has no effect; only the values matter.
     */
    public static final int ERROR_MESSAGE_FAILED = 401;
    /**
     * Value 14 sits in the general low range even though it belongs with messaging.
     */
    public static final int ERROR_RECALL_MESSAGE_FAILED = 14;
    public static final int ERROR_FOLLOW_MASK = 403;
    public static final int ERROR_GROUP_MASK = 404;
    public static final int ERROR_MESSAGE_TOO_LONG = 405;

    // 团队
    public static final int ERROR_TEAM_NOT_FOUND = 510;
    /**
     * Team codes cover 501 to 515 except 508, which has no constant in this class. Every team code
     * here has a case in getErrorMessageId.
     */
    public static final int ERROR_TEAM_ONLY_ONE = 506;
    public static final int ERROR_TEAM_MEMBER_LIMIT = 503;
    public static final int ERROR_TEAM_CAPTAIN_ONLY = 502;
    public static final int ERROR_TEAM_SAME_NAME = 505;
    public static final int ERROR_TEAM_MANAGER_NUM_LIMIT = 514;
    public static final int ERROR_TEAM_NAME_LIMIT = 512;
    public static final int ERROR_TEAM_CAPTAIN_LEAVE = 501;
    public static final int ERROR_TEAM_LEAVE_LIMIT = 507;
    public static final int ERROR_TEAM_SLOGAN_LIMIT = 513;
    public static final int ERROR_TEAM_DISMISS_LIMIT = 511;
    public static final int ERROR_TEAM_TOURNEY_LIMIT = 504;
    public static final int ERROR_TEAM_ERROR_STATE = 509;
    public static final int ERROR_INCLUDE_TEAMNAME = 515;

    // 命令列表
    public static final int CMD_QUERY_TIMESTAMP = 1001;
    /**
     * Command ids start at 1001 and mostly rise by one. None of them appears in a switch here, so
     * the compiler would not catch two commands given the same value. New ids must therefore be
     * checked for uniqueness by hand.
     */
    public static final int CMD_REPORT_CHEATER = 1002;
    public static final int CMD_REPORT_COIN_SALE = 1003;
    public static final int CMD_REPORT_GEAR_SALE = 1004;
    public static final int CMD_REPORT_FISH_SALE = 1005;
    public static final int CMD_REPORT_GETCOIN = 1006;
    public static final int CMD_REPORT_FISH_GAIN = 1007;
    public static final int CMD_RESTORE_FISH_GAIN = 1008;
    public static final int CMD_QUERY_WEIXINPAY = 1009;// 微信支付查询
    public static final int CMD_QUERY_WEIXINPAY_SIGN = 1010; // 微信支付签名获取
    public static final int CMD_CHECK_DIRTYWORDS = 1011;
    public static final int CMD_GET_ALIPAY_SIGN = 1012;
    public static final int CMD_GET_BAIDU_SIGN = 1013;
    public static final int CMD_REPORT_ENTER_POND = 1014;
    public static final int CMD_REPORT_ADVIEW_CLICK = 1015;
    public static final int CMD_QUERY_POND_USER = 1016;
    public static final int CMD_CREATE_TOURNEY = 1017;
    public static final int CMD_QUERY_TOURNEY = 1018;
    public static final int CMD_CHECK_TRADENO = 1019;
    public static final int CMD_ENTER_TOURNEY = 1020;
    public static final int CMD_QUERY_POND_USER_COUNT = 1021;
    public static final int CMD_QUERY_TOURNEY_RESULT = 1022;
    public static final int CMD_QUERY_USER_FULL_INFO = 1023;
    public static final int CMD_QUERY_TOURNEY_PLAYER = 1024;
    public static final int CMD_QUERY_SORT = 1025;
    public static final int CMD_QUERY_WEEK_SORT = 1026;
    public static final int CMD_QUERY_SELF_WEEK_SORT = 1027;
    public static final int CMD_REPORT_WINNER_INFO = 1028;
    public static final int CMD_GET_FISH_PRICE = 1029;
    public static final int CMD_QUERY_SELF_SORT = 1030;
    public static final int CMD_GET_PAYMENT = 1031;
    public static final int CMD_REPORT_TOURNEY = 1032;
    public static final int CMD_QUERY_TOURNEY_AWARD = 1033;
    public static final int CMD_GET_SERVER_TIME = 1034;
    public static final int CMD_GET_PLAYERNUM_BY_TOURNEY = 1035;
    public static final int CMD_REPORT_MAX_FISH = 1036;
    public static final int CMD_SEND_VCODE = 1037;
    public static final int CMD_REGISTER_USER = 1038;
    public static final int CMD_MODIFY_USER_INFO = 1039;
    public static final int CMD_MODIFY_PASSWORD = 1040;
    public static final int CMD_LOGIN = 1041;
    public static final int CMD_FORGET_PASSWORD = 1042;
    public static final int CMD_QUERY_WEEKHIS_LIST = 1043;
    public static final int CMD_QUERY_WEEKHIS_DATA = 1044;
    public static final int CMD_QUERY_SYSMESSAGE = 1045;
    public static final int CMD_QUERY_USERMESSAGE = 1046;
    public static final int CMD_REPORT_BUYTICKET = 1047;
    public static final int CMD_GET_NEWUSER_PRIZE = 1048;
    public static final int CMD_SET_LINESET = 1049;
    public static final int CMD_GET_LINESET = 1050;
    public static final int CMD_GET_MONTHSORT = 1051;
    public static final int CMD_REPORT_FISHTYPE_DETAIL = 1052;
    public static final int CMD_QUERY_FISHTYPE_DETAIL = 1053;
    public static final int CMD_QUERY_FISHTYPE_ORDER = 1054;
    public static final int CMD_GET_UPDATEINFO = 1055;
    public static final int CMD_GET_TOURNEY_SELF_ENTER = 1056;
    public static final int CMD_GET_TOURNEY_SELF_CREATE = 1057;
    public static final int CMD_SET_FOLLOW_OPER = 1058;
    public static final int CMD_GET_FOLLOW_USER = 1059;
    public static final int CMD_GET_FOLLOW_ME = 1060;
    public static final int CMD_REPORT_FOLLOW_MESSAGE = 1061;
    public static final int CMD_GET_FOLLOW_MESSAGE = 1062;
    public static final int CMD_GET_FOLLOW_MASK = 1063;
    public static final int CMD_REPORT_GROUP_MESSAGE = 1064;
    public static final int CMD_GET_GROUP_MESSAGE = 1065;
    public static final int CMD_GET_GROUP_MESSAGE_NUM = 1066;
    public static final int CMD_CHECK_XIAOMI_SESSION = 1067;
    public static final int CMD_GET_FOLLOW_MESSAGE_NUM = 1068;
    public static final int CMD_GET_WEATHER_DATA = 1069;
    public static final int CMD_REPORT_REAL_INFO = 1070;
    public static final int CMD_GET_PAY_LIST = 1071;
    public static final int CMD_GET_TEAM_WEEK_SORT = 1072;
    public static final int CMD_CREATE_TEAM = 1073;
    public static final int CMD_JOIN_TEAM = 1074;
    public static final int CMD_LEAVE_TEAM = 1075;
    public static final int CMD_FORCE_LEAVE_TEAM = 1076;
    public static final int CMD_DISMISS_TEAM = 1077;
    public static final int CMD_SET_TEAM_APPLY = 1078;
    public static final int CMD_GET_TEAM_FULLINFO = 1079;
    public static final int CMD_GET_TEAM_MEMBER = 1080;
    public static final int CMD_GET_TEAM_CONTRIBUTOR = 1081;
    public static final int CMD_GET_SELF_TEAM_FULLINFO = 1082;
    public static final int CMD_GET_TEAM_PAYMENT = 1083;
    public static final int CMD_GET_TEAM_INFO = 1084;
    public static final int CMD_SET_TEAM_INFO = 1085;
    public static final int CMD_GET_TEAM_WEEK_HIS_TIME = 1086;
    public static final int CMD_GOOGLE_RENEW_TEAM = 1087;
    /**
     * The ids are not strictly sequential: 1088 has no constant, and 1091 is declared before 1090.
     */
    public static final int CMD_CHECK_ENTER_TOURNEY = 1089;
    public static final int CMD_CHANGE_TEAM_CAPTAIN = 1091;
    public static final int CMD_SET_TEAM_MANAGER_NEW = 1090;
    public static final int CMD_GET_PAY_EFFECT = 1092;
    public static final int CMD_UNREGISTER_USER = 1093; // 注销用户
    public static final int CMD_BET_GUESS_TOURNEY = 1094; // 新赛事竞猜
    public static final int CMD_GET_GUESS_TOURNEY = 1095; // 新赛事竞猜
    public static final int CMD_SET_REMARK = 1096; // 设置备注
    public static final int CMD_QUERY_USER_FULL_INFO_NEW = 1097; // 查询用户完整信息（新）
    public static final int CMD_QUERY_REALNAME_CHECK = 1098; // 实名审核查询
    public static final int CMD_START_GAME = 1099;
    /**
     * This command uses 1123, the id after the wish block's last value of 1122, rather than a
     * value next to CMD_START_GAME.
     */
    public static final int CMD_START_GAME_NEW = 1123;
    public static final int CMD_START_WATCH = 1100; // 开始观战
    public static final int CMD_END_WATCH = 1101; // 结束观战
    public static final int CMD_REPORT_WATCH = 1102;
    public static final int CMD_QUERY_WATCH_USER_LIST = 1103;
    public static final int CMD_QUERY_WATCH_USER_NUM = 1104;
    public static final int CMD_ENTER_WATCH = 1105; // 进入观赏模式
    public static final int CMD_LEAVE_WATCH = 1106; // 退出观赏模式
    public static final int CMD_GET_WATCH_ACTION = 1107; // 取观赏动作组列表
    public static final int CMD_FORCE_LEAVE_WATCH = 1108;  // 强制退出观赏模式
    public static final int CMD_GET_WATCH_LIST = 1109;
    public static final int CMD_PRAISE_WATCH = 1110;
    public static final int CMD_VIVO_CHECK_SESSION = 1111; // vivo账号校验
    public static final int CMD_VIVO_PAY_SIGN = 1112; // vivo充值
    // 撤销消息
    public static final int CMD_RECALL_MESSAGE = 1113;
    // 渔场最大渔获
    public static final int CMD_REPORT_POND_MAX = 1114;
    public static final int CMD_QUERY_POND_MAX = 1115;
    // 许愿
    public static final int CMD_REPORT_WISH_MESSAGE = 1116;
    public static final int CMD_QUERY_WISH_MESSAGE = 1117;
    public static final int CMD_GET_WISH_DESC = 1118;
    public static final int CMD_GET_WISH_PRODUCT = 1119;
    public static final int CMD_QUERY_AWARD_WISH = 1120;
    public static final int CMD_QUERY_SEND_WISH = 1121;
    public static final int CMD_GET_WISH_PAYMENT = 1122;
    // 赛事竞猜
    public static final int CMD_AWARD_TOURNEY_BET = 1128; // 赛事竞猜领奖
    /**
     * Tourney bet commands 1124 to 1128 are declared in descending order, and 1129 and 1130
     * follow.
     */
    public static final int CMD_REPORT_TOURNEY_BET = 1127;
    public static final int CMD_QUERY_TOURNEY_SCORE_SORT = 1126;
    public static final int CMD_QUERY_TOURNEY_TEAM_DETAIL = 1125;
    public static final int CMD_QUERY_TOURNEY_TEAM_RESULT = 1124;
    public static final int CMD_QUERY_TOURNEY_BET = 1129; // 查询赛事下注情况
    public static final int CMD_QUERY_SELF_TOURNEY_BET = 1130; // 查询个人赛事下注情况
    // 渔获报告
    public static final int CMD_QUERY_FISH_REPORT = 1131;
    public static final int CMD_REPORT_FISH_REPORT = 1132;
    public static final int CMD_DEL_FISH_REPORT = 1133;
    public static final int CMD_EDIT_FISH_REPORT = 1134;
    public static final int CMD_QUERY_GOOD_FISH_REPORT = 1135;
    public static final int CMD_QUERY_WISH_SORT = 1136;
    /**
     * 1137 is the highest id declared, so a new command should take a value above it.
     */
    public static final int CMD_QUERY_TOURNEY_FIGHT = 1137; // 查询赛事对决

    /** 根据错误码获取对应的提示文字资源ID */
    public static int getErrorMessageId(int errorCode) {
        // Maps a local or server error code to an Android string resource id, which the caller
        // still has to resolve to text, for example with getString. Case labels must be distinct
        // constants, so giving two mapped codes the same value would stop the class compiling.
        // Codes without a case, such as 0, -3, 8, 15 and 803, fall to the default and return
        // error_unknown.
        switch (errorCode) {
            case ERROR_LOCAL_DB_ERROR:
                return R.string.error_local_database_error;
            case ERROR_NETWORK:
                return R.string.error_network_error;
            case ERROR_MD5:
                return R.string.error_md5;
            case ERROR_DB:
                return R.string.error_db;
            case ERROR_USERMASK:
                return R.string.error_usermask;
            case ERROR_LOWVERSION:
                return R.string.error_client_version_too_low;
            case ERROR_UNKNOWN_CMD:
                return R.string.error_unknown_cmd;
            case ERROR_NEW_TIMESTAMP:
                return R.string.error_new_timestamp;
            case ERROR_INVALID_DATA:
                return R.string.error_invalid_data;
            case ERROR_DIRTYWORDS:
                return R.string.error_dirtywords;
            case ERROR_NICKNAME_7DAY:
                return R.string.error_nickname_7day;
            case ERROR_RECALL_MESSAGE_FAILED:
                return R.string.error_recall_message_failed;
            case ERROR_DB_MAINT:
                return R.string.error_db_maint;
            // Code 100 returns a hint_ resource rather than an error_ one, so changing that hint's
            // text changes this message too.
            case ERROR_TOURNEY_UNKNOWN:
                return R.string.hint_tourney_create_failed;
            case ERROR_TOURNEY_CREATE2:
                return R.string.error_tourney_create2;
            case ERROR_TOURNEY_COUNT_LIMIT:
                return R.string.error_tourney_count_limit;
            case ERROR_TOURNEY_USERMASK:
                return R.string.error_tourney_usermask;
            case ERROR_TOURNEY_STARTETIME:
                return R.string.error_tourney_startetime;
            case ERROR_TOURNEY_DURATION:
                return R.string.error_tourney_duration;
            case ERROR_TOURNEY_PRIZE:
                return R.string.error_tourney_prize;
            case ERROR_TOURNEY_AWARDPLAYER:
                return R.string.error_tourney_award_players;
            case ERROR_TOURNEY_NAME:
                return R.string.error_tourney_name;
            case ERROR_TOURNEY_ONLYONE:
                return R.string.error_tourney_only_one_can_be_created;
            case ERROR_TOURNEY_DIRTYWORDS:
                return R.string.error_tourney_dirtywords;
            case ERROR_TOURNEY_FEE:
                return R.string.error_tourney_fee_exceeded;
            case ERROR_TOURNEY_NOT_LOGIN:
                return R.string.error_tourney_not_login;
            case ERROR_TOURNEY_LOW_LEVEL:
                return R.string.error_tourney_low_level;
            case ERROR_TOURNEY_LIMIT_LEVEL:
                return R.string.error_tourney_limit_level;
            case ERROR_TOURNEY_AWARD_ALREADY:
                return R.string.error_tourney_award_already;
            case ERROR_TOURNEY_NO_AWARD:
                return R.string.error_tourney_no_award;
            case ERROR_TOURNEY_NO_RECORD:
                return R.string.error_tourney_no_record;
            // Several resource names differ from their constants. For example, 201 maps to
            // error_phone_already_registered and 302 to error_user_login_failed, so search by
            // code, not by name, when editing texts.
            case ERROR_REGISTER_EXIST:
                return R.string.error_phone_already_registered;
            case ERROR_REGISTER_VCODE_ERROR:
                return R.string.error_verify_code_not_matched;
            case ERROR_VCODE_ERROR:
                return R.string.error_get_verify_code_failed;
            case ERROR_PASSWORD:
                return R.string.error_user_login_failed;
            case ERROR_NOUSER:
                return R.string.error_user_not_exists;
            case ERROR_NO_RIGHT:
                return R.string.error_no_right;
            case ERROR_NO_REGISTER:
                return R.string.error_no_register;
            case ERROR_NO_LOGIN:
                return R.string.error_no_login;
            case ERROR_MESSAGE_FAILED:
                return R.string.error_message_failed;
            case ERROR_FOLLOW_NUM_LIMIT:
                return R.string.error_follow_num_limit;
            // ERROR_FOLLOW_MASK maps to error_not_disturb, whose name does not follow the
            // constant.
            case ERROR_FOLLOW_MASK:
                return R.string.error_not_disturb;
            case ERROR_GROUP_MASK:
                return R.string.error_group_mask;
            case ERROR_MESSAGE_TOO_LONG:
                return R.string.error_message_too_long;
            case ERROR_TEAM_CAPTAIN_LEAVE:
                return R.string.error_team_captain_leave;
            case ERROR_TEAM_CAPTAIN_ONLY:
                return R.string.error_team_captain_only;
            case ERROR_TEAM_MEMBER_LIMIT:
                return R.string.error_team_member_limit;
            case ERROR_TEAM_TOURNEY_LIMIT:
                return R.string.error_team_tourney_limit;
            case ERROR_TEAM_SAME_NAME:
                return R.string.error_team_same_name;
            case ERROR_TEAM_ONLY_ONE:
                return R.string.error_team_only_one;
            case ERROR_TEAM_LEAVE_LIMIT:
                return R.string.error_team_leave_limit;
            case ERROR_TEAM_ERROR_STATE:
                return R.string.error_team_error_state;
            case ERROR_TEAM_NOT_FOUND:
                return R.string.error_team_not_found;
            case ERROR_TEAM_DISMISS_LIMIT:
                return R.string.error_team_dismiss_limit;
            case ERROR_TEAM_NAME_LIMIT:
                return R.string.error_team_name_limit;
            case ERROR_TEAM_SLOGAN_LIMIT:
                return R.string.error_team_slogan_limit;
            case ERROR_TEAM_MANAGER_NUM_LIMIT:
                return R.string.error_team_manager_num_limit;
            case ERROR_INCLUDE_TEAMNAME:
                return R.string.error_include_teamname;
            case ERROR_REALNAME_CHECK_WAITING:
                return R.string.error_realname_check_waiting;
            case ERROR_REALNAME_CHECK_FAILED:
                return R.string.error_realname_check_failed;
            case ERROR_WATCH_CLOSED:
                return R.string.error_watch_closed;
            case ERROR_WATCH_NOT_FOUND:
                return R.string.error_watch_not_found;
            case ERROR_WATCH_KICK:
                return R.string.error_watch_kick;
            case ERROR_WISH_PRODUCT_LIMIT:
                return R.string.error_wish_product_limit;
            case ERROR_WISH_FAILED:
                return R.string.error_wish_failed;
            // Any unlisted value lands here, including success and any code the server adds later,
            // so a new error needs its own case to get specific text.
            default:
                return R.string.error_unknown;
        }
    }

}
