/*
 * Holds a user's real-name record: name, ID card number and phone.
 */
package velnelia.fishgame.network.data;

/**
 * 用户实名信息
 *
 **/
public class UserRealInfo {

    public String userId;
    public String username;
    public String realName;
    public String idCard;
    public String phone;
}
