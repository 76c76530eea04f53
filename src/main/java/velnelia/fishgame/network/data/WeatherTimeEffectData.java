/*
 * Holds weight and wait-time factors for one season's span from beginTime to endTime.
 */
package velnelia.fishgame.network.data;

/**
 * 每个季节不同时段的系数
 */
public class WeatherTimeEffectData {
    public int seasonId;
    public double beginTime;
    public double endTime;
    public double fishWeight;
    public double fishWaitTime;
}
