/*
 * Holds weight and wait-time factors for one fish type in one season.
 */
package velnelia.fishgame.network.data;

/**
 * 不同的鱼在不同季节的天气系数
 */
public class WeatherFishEffectData {
    public int fishType;
    public int seasonId;
    public double fishWeight;
    public double fishWaitTime;
}
