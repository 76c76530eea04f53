/*
 * Bundles the data that describes one catch for watchers: the top-level fish type, weight and
 * FishStage, plus three nested holders. GearInfo keeps each gear item's id and duration with
 * broken or dull flags. Environment pairs a pond id with WeatherData. FishAnimation holds the
 * timing values, the movement list and the vibrate array.
 */
package velnelia.fishgame.network.data.watch;

import java.util.List;

import velnelia.fishgame.game.actor.YuXianActor;
import velnelia.fishgame.game.data.WeatherData;
import velnelia.fishgame.game.data.fishstage.FishStage;

/**
 * 直播动作参数
 */
public class WatchActionDetails {

    public static class FishAnimation {
        public long cwEndTime;
        public long cwFishTime;
        public long cwStartTime;
        public int fishFit;
        public int fishTaken;
        public int ranDelay;
        public long takeTime;
        public long throwTime;
        public boolean useChaoWang;
        public List<YuXianActor.FishMovement> yuxianMovements;
        public long[] yuxianVibrate;
    }

    public static class Environment {
        public int pondId;
        public WeatherData weather;
    }

    public static class GearInfo {
        public int baitId;
        public int bobberDuration;
        public int bobberId;
        public boolean bobberNeedChange;
        public boolean hookDull;
        public int hookDuration;
        public int hookId;
        public boolean lineBroken;
        public int lineDuration;
        public int lineId;
        public boolean rodBroken;
        public int rodDuration;
        public int rodId;
    }

    /**
     * All four object fields default to null, so readers must check them before reading nested
     * values.
     */
    public GearInfo gearInfo;
    public Environment environment;
    public int fishType;
    public long fishWeight;
    public FishStage stage;
    public FishAnimation animation;
}
