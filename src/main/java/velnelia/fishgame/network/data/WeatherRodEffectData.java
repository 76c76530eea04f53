/*
 * Holds rod weight and wait-time factors, keyed by gearId and seasonId.
 */
package velnelia.fishgame.network.data;

/**
 * 竿子对不同鱼不同季节的系数
 */
public class WeatherRodEffectData {
    public int gearId;
    public int seasonId;
    public double fishWeight;
    public double fishWaitTime;
}
