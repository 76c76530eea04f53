/*
 * Plain field holder pairing a user id with a password string.
 */
package velnelia.fishgame.network.request;

/**
 * 登录验证包装数据
 */
public class LoginData {

    public String userId;
    public String password;
}
