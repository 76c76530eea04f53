/*
 * Holds weight and wait-time factors for one pond in one season.
 */
package velnelia.fishgame.network.data;

/**
 * 不同的钓场在不同的季节对天气影响的系数
 */
public class WeatherPondEffectData {
    public int pondId;
    public int seasonId;
    public double fishWeight;
    public double fishWaitTime;
}
