/*
 * Plain field holder with a package id and a channel string.
 */
package velnelia.fishgame.network.request;

/**
 * 更新信息查询
 */
public class UpdateInfoQueryData {

    public String packageId;
    public String channel;
}
