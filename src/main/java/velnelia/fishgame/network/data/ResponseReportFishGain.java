/*
 * Reply body that holds only the update time the server recorded.
 */
package velnelia.fishgame.network.data;

/**
 * 上报战绩后服务器返回的数据
 */
public class ResponseReportFishGain {
    public long updateTime; // 服务器记录的更新时间
}
