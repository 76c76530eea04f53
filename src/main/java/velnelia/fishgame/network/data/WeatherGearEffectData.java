/*
 * Holds weight and wait-time factors for one gear ID in one season.
 */
package velnelia.fishgame.network.data;

/**
 * 鱼钩对不同鱼不同季节的系数
 */
public class WeatherGearEffectData {
    public int gearId;
    public int seasonId;
    public double fishWeight;
    public double fishWaitTime;
}
