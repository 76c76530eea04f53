package velnelia.fishgame.game.data;

/**
 * 用户基本信息表
 */
public class UserBaseInfo {

    /**
     * 用户id
     */
    public String userId;
    /**
     * 用户名称
     */
    public String nickname = "";
    /**
     * 个性签名
     */
    public String selfWords = "";
    /**
     * 邮箱地址
     */
    public String email = "";
    /**
     * QQ号码
     */
    public String qq = "";
    /**
     * 所在的省
     */
    public String province = "";
    /**
     * 所在的国家
     */
    public String country = "";
    /**
     * 头像访问地址
     */
    public String picUrl = "";
    /**
     * 手机号码
     */
    public String phone = "";
    public int regType; //0:微信登录, 1: 手机注册
}
