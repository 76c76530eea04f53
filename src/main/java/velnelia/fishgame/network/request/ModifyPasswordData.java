/*
 * Plain field holder with a user id, the old and new passwords, and a vcode string.
 */
package velnelia.fishgame.network.request;

/**
 * 修改密码数据
 */
public class ModifyPasswordData {

    public String userId;
    public String newPass;
    public String oldPass;
    public String vcode;
}
