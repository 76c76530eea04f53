package velnelia.fishgame.network.request;

/**
 * 领取金币数据，type 为 CmdReportGetCoin 的常量
 */
public class GetCoinData {
    public String userId;
    public int type;
    public int coins;
}
