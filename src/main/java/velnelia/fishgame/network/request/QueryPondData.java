/*
 * Both fields default to 0, which their comments mark as all, so an untouched instance asks for
 * everything.
 */
package velnelia.fishgame.network.request;

/**
 * 查询鱼塘列表接口数据
 */
public class QueryPondData {

    public int pondId;      // 鱼塘id，0：全部
    public long updateTime; // 0: 全部
}
