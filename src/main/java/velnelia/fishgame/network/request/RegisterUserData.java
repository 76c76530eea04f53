/*
 * Plain field holder for sign-up: user id, password, device id, vCode, channel and regType.
 */
package velnelia.fishgame.network.request;

/**
 * 用户注册包装数据
 */
public class RegisterUserData {

    public String userId;
    public String passwd;
    public String imei;
    public String vCode;
    public String channel;
    public int regType;
}
