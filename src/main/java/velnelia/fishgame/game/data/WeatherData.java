/*
 * Holds one weather snapshot: display readings as strings, a rain level, and fish-rate and
 * fish-weight multipliers for dry, raining and past-rain conditions. It also holds lists of effect
 * entries per category. The two rain state fields and mac carry fastjson annotations that keep
 * them out of JSON in both directions, so they exist only in memory. copy overwrites this instance
 * from another, and toString dumps it for logs.
 */
package velnelia.fishgame.game.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.network.data.WeatherFishEffectData;
import velnelia.fishgame.network.data.WeatherGearEffectData;
import velnelia.fishgame.network.data.WeatherPondEffectData;
import velnelia.fishgame.network.data.WeatherRodEffectData;
import velnelia.fishgame.network.data.WeatherTimeEffectData;

/**
 * 天气信息
 * <p>
 * 天气封装类型
 */
@SuppressWarnings("unused")
public class WeatherData {

    /**
     * Levels for rain, which starts at RAIN_NONE.
     */
    public static final int RAIN_NONE = 0;
    public static final int RAIN_LIGHT = 1;
    public static final int RAIN_MODERATE = 2;
    public static final int RAIN_HEAVY = 3;
    public static final int RAIN_STORM = 4;

    /**
     * Values for curRainState, which starts at WS_INVALID.
     */
    public static final int WS_INVALID = 0; // 区域无效
    public static final int WS_BEFORE_RAINING = 1;// 当前时间小于开始下雨时间
    public static final int WS_RAINING = 2; // 当前时间介于开始下雨时间和结束下雨时间之间
    public static final int WS_AFTER_RAINING = 3; // 结束时间小于当前时间
    public static final int WS_AFTER_RAINING_END = 4; //雨刚刚停止，从2到4只存在一个记录点

    // 天气是否有效
    public boolean weatherValid = false;
    // 天气描述
    public String weatherDesc;
    // 当前气温
    public String temperature;
    // 当前气压
    public String pressure;
    // 当前风向
    public String wind;
    // 当前风力
    public String windPower;
    // 当前湿度
    public String humidity;
    // 当前降水量
    public int rain = 0;
    // 晴天时上鱼速度/3秒的倍数(>=0.0)
    public double fishWaitTime = 1;
    // 晴天时鱼重倍数(>0.0)
    public double fishWeight = 1;
    // 晴天时最小上鱼量
    public int minFixWait = 0;
    // 晴天时最大上鱼量
    public int maxFixWait = 0;
    // 雨天时上鱼速度/3秒的倍数(>=0.0)
    public double rainingFishWaitTime = 1;
    // 雨天时鱼重倍数(>0.0)
    public double rainingFishWeight = 1;
    // 历史中下雨的平均上鱼速度/3秒的倍数(>=0.0)
    public double rainedFishWaitTime = 1;
    // 历史中下雨的平均鱼重倍数(>0.0)
    public double rainedFishWeight = 1;

    // 拟饵负重影响(3)
    public List<WeatherGearEffectData> lureEffectList;
    // 饵负重影响(4)
    public List<WeatherGearEffectData> baitEffectList;
    // 鱼减重(5)
    public List<WeatherFishEffectData> fishEffectList;
    // 池塘鱼签(6)
    public List<WeatherPondEffectData> pondEffectList;
    // 时间点影响(7)
    public List<WeatherTimeEffectData> timeEffectList;
    // 鱼竿影响(10)
    public List<WeatherRodEffectData> rodEffectList;

    // 雨天时当前状态
    @JSONField(serialize = false, deserialize = false)
    public int curRainState = WS_INVALID;

    // 当前状态持续的时间
    @JSONField(serialize = false, deserialize = false)
    public int curRainDuration = 0;

    /**
     * Excluded from JSON like the two rain state fields, and also left unchanged by copy.
     */
    @JSONField(serialize = false, deserialize = false)
    public String mac;

    /**
     * Overwrites every field except mac with w's values, including the two rain state fields that
     * JSON skips. A null w throws NullPointerException at its first read.
     */
    public void copy(WeatherData w) {
        weatherValid = w.weatherValid;
        weatherDesc = w.weatherDesc;
        temperature = w.temperature;
        pressure = w.pressure;
        wind = w.wind;
        windPower = w.windPower;
        humidity = w.humidity;
        rain = w.rain;
        fishWaitTime = w.fishWaitTime;
        fishWeight = w.fishWeight;
        minFixWait = w.minFixWait;
        maxFixWait = w.maxFixWait;
        rainingFishWaitTime = w.rainingFishWaitTime;
        rainingFishWeight = w.rainingFishWeight;
        rainedFishWaitTime = w.rainedFishWaitTime;
        rainedFishWeight = w.rainedFishWeight;
        curRainState = w.curRainState;
        curRainDuration = w.curRainDuration;

        // Each list is rebuilt as a new ArrayList, so adding or removing entries on one instance
        // leaves the other alone. The entry objects themselves are still shared. A null source
        // list stays null instead of becoming empty.
        lureEffectList = w.lureEffectList == null ? null : new ArrayList<>(w.lureEffectList);
        baitEffectList = w.baitEffectList == null ? null : new ArrayList<>(w.baitEffectList);
        fishEffectList = w.fishEffectList == null ? null : new ArrayList<>(w.fishEffectList);
        pondEffectList = w.pondEffectList == null ? null : new ArrayList<>(w.pondEffectList);
        timeEffectList = w.timeEffectList == null ? null : new ArrayList<>(w.timeEffectList);
        rodEffectList = w.rodEffectList == null ? null : new ArrayList<>(w.rodEffectList);
    }

    /**
     * Includes mac and the rain state fields that JSON leaves out, so logs show this in-memory
     * state too.
     */
    @Override
    public String toString() {
        return "WeatherData{" +
                "weatherValid=" + weatherValid +
                ", weatherDesc='" + weatherDesc + '\'' +
                ", temperature='" + temperature + '\'' +
                ", pressure='" + pressure + '\'' +
                ", wind='" + wind + '\'' +
                ", windPower='" + windPower + '\'' +
                ", humidity='" + humidity + '\'' +
                ", rain=" + rain +
                ", fishWaitTime=" + fishWaitTime +
                ", fishWeight=" + fishWeight +
                ", minFixWait=" + minFixWait +
                ", maxFixWait=" + maxFixWait +
                ", rainingFishWaitTime=" + rainingFishWaitTime +
                ", rainingFishWeight=" + rainingFishWeight +
                ", rainedFishWaitTime=" + rainedFishWaitTime +
                ", rainedFishWeight=" + rainedFishWeight +
                ", lureEffectList=" + lureEffectList +
                ", baitEffectList=" + baitEffectList +
                ", fishEffectList=" + fishEffectList +
                ", pondEffectList=" + pondEffectList +
                ", timeEffectList=" + timeEffectList +
                ", rodEffectList=" + rodEffectList +
                ", curRainState=" + curRainState +
                ", curRainDuration=" + curRainDuration +
                ", mac='" + mac + '\'' +
                '}';
    }
}
