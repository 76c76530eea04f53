/*
 * Picks the fish stage (bite animation) for each cast, computes that fish's weight, and grades the
 * player's strike timing and whether the gear holds the fish. The constructor's call to init
 * writes stage data into FishStageDB, from a downloaded file or else a bundled asset. loadStages
 * then filters those stages by pond, bait, lure and bobber into a small-fish list and a big-fish
 * list, which getNewStage draws from. initCurStage must run on the chosen stage before
 * handleTakeAction, because it sets the bite time, key delay, weight and check hash that the
 * grading reads. Lure feeding state and the first-run flags persist in the "SeeBobber"
 * SharedPreferences.
 */
package velnelia.fishgame.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import velnelia.fishgame.R;
import velnelia.fishgame.db.FishStageDB;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.WeatherData;
import velnelia.fishgame.game.data.fishgear.Bait;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishgear.Hook;
import velnelia.fishgame.game.data.fishgear.Line;
import velnelia.fishgame.game.data.fishgear.Lure;
import velnelia.fishgame.game.data.fishgear.Rod;
import velnelia.fishgame.game.data.fishstage.FishAction;
import velnelia.fishgame.game.data.fishstage.FishStage;
import velnelia.fishgame.game.data.manager.StageData;
import velnelia.fishgame.game.helper.AdjustBobberHelper;
import velnelia.fishgame.game.helper.DayNightHelper;
import velnelia.fishgame.game.intf.StageManagerIntf;
import velnelia.fishgame.game.utils.MD5Util;
import velnelia.fishgame.game.utils.StageUtils;
import velnelia.fishgame.network.command.CmdGetPayEffect;
import velnelia.fishgame.network.data.FishWeightParam;
import velnelia.fishgame.network.data.PayEffectData;
import velnelia.fishgame.network.data.SystemTimestamps;
import velnelia.fishgame.network.data.WeatherFishEffectData;
import velnelia.fishgame.network.data.WeatherGearEffectData;
import velnelia.fishgame.network.data.WeatherPondEffectData;
import velnelia.fishgame.network.data.WeatherRodEffectData;
import velnelia.fishgame.network.data.WeatherTimeEffectData;
import velnelia.fishgame.network.data.team.TeamFullInfo;
import velnelia.fishgame.utils.DES;
import velnelia.fishgame.utils.LocaleUtils;
import velnelia.fishgame.utils.SystemTimestampUtils;

/**
 * 关卡管理器
 */
public class StageManager implements StageManagerIntf {
    public static final String TAG = "StageManager";

    /**
     * initCurStage multiplies this by the bobber's bobberArriveTime to get the bobber travel
     * delay, so an arrive time of 1.5 gives 4500 ms.
     */
    public final int FIRST_DELAY = 3000; // 浮漂到位时间的基准(毫秒)

    /** stage manager singleton */
    @SuppressLint("StaticFieldLeak")
    private static volatile StageManager instance;

    /**
     * Holds the application context taken in init; the save and load methods return early while it
     * is null.
     */
    private Context context;
    /**
     * Both lists are cleared and rebuilt by loadStages, and FishStage.isBigFish decides which list
     * a stage joins; randomStage draws from them.
     */
    private List<FishStage> smallFishStages;
    private List<FishStage> bigFishStages;

    /**
     * The fields from here to curDesc describe the stage prepared by initCurStage and are cleared
     * by resetCurData.
     */
    private int curFishType;
    private int curTimeBegin = 0;
    private int curKeyDelay = 0;
    private FishStage curStage;
    private int curWeight = 0;
    private String curDesc;

    /**
     * init overwrites the value read by loadPreference: 0 on a first run, otherwise 3. incRunTimes
     * and savePreference persist it.
     */
    private int runTimes = 3;

    @Override
    public int getCurFishType() {
        return curFishType;
    }

    /** 当前诱饵ID，0 表示没有诱饵 */
    private int curLureId = 0;

    /** 当前诱饵开始使用的时间, 毫秒 */
    private long feedStartTime = 0;
    /** 当前诱饵 剩余时间：减少诱饵等待时间后的剩下的 有效 持续时间 */
    private long lureRemainingTime = 0;
    /**
     * These hold the bet bait and bet lure ids drawn by initRandomParam for pond types 3, 4, 5 and
     * 9; matching gear multiplies both the fish weight and the big-fish rate.
     */
    private int curBetBaitId = 0;
    private int curBetLureId = 0;

    /** 支付增加的效果 */
    private PayEffectData payEffectData = new PayEffectData();

    /** 距上次出大物的累计计数 */
    private int sinceBigFishCount = 0;
    /**
     * Once set, randomStage skips every later type 99 stage for the life of this singleton;
     * resetCurData does not clear it.
     */
    private boolean trashFishUsed = false;

    /**
     * Holds the result code of the last handleTakeAction, one of the TAKE_IS_* / TAKE_* codes 0 to
     * 4 below. getCurDesc also reads it.
     */
    private int curTakeTime = 0;
    public static final int TAKE_IS_OK = 0;      // 不前不后，卡点正确
    public static final int TAKE_IS_LATE = 1;    // 太晚
    public static final int TAKE_IS_EARLY = 2;   // 太早，鱼没咬到钩
    public static final int TAKE_BOBBER_IS_USED_UP = 3; // 浮漂需要更换
    public static final int TAKE_NO_FISH_EAT_BAIT = 4;           // 鱼还没有吃饵
    public static final int TAKE_TIME_PERFECT = 400;        // 默认完美提竿时间(毫秒)
    public static final int TAKE_TIME_NORMAL = 600;         // 默认普通提竿时间(毫秒)
    public static final int TAKE_TIME_FIRSTTIME = 800;      // 首次上鱼，到此时间内都算对
    /**
     * Set by rollFishLoss after a good strike: 0 kept, 1 fish too light for the hook, 2 too heavy,
     * 3 hook worn, 4 line broke, 5 rod broke.
     */
    private int curFishFit = 0;          // 上鱼后的结果：脱钩、断线、断竿等

    /**
     * Persisted flag. While it is true, initCurStage adds no random wait and handleTakeAction
     * accepts any strike up to 800 ms after the bite.
     */
    private boolean firstTime = true;
    private Random random;

    /** 夜间鱼的重量倍率 */
    public float nightWeightFactor = 1.05f;

    /** 全局最大重量倍率 */
    public float maxWeightFactor = 1.0f;

    /**
     * Holds the MD5 of "fishType-weight" for the current fish. initCurStage and resetCurData set
     * it, and isValidStageMac compares against it.
     */
    private String stageMac;
    /** 当前鱼的重量参数，用于校验 */
    private FishWeightParam curWeightParam;

    @Override
    public int getCurTimeBegin() {
        return curTimeBegin;
    }

    @Override
    public int getCurKeyDelay() {
        return curKeyDelay;
    }

    @Override
    public int getCurWeight() {
        return curWeight;
    }

    /**
     * 获取当前鱼重量计算的细节，用于校验
     */
    @Override
    public FishWeightParam getCurWeightParam() {
        return curWeightParam;
    }

    /**
     * 获取当前鱼重量计算的细节Json，用于校验
     */
    @Override
    public String getCurWeightParamJson() {
        // Serializes with fastjson whatever weight details the last computeFishWeight recorded.
        return JSON.toJSONString(curWeightParam);
    }

    @Override
    public String getCurDesc() {
        String.format("getCurDesc: curTakeTime: %d", curTakeTime);
        // After a strike made before the fish bit, the description is replaced by a fixed hint
        // string.
        if (curTakeTime == TAKE_NO_FISH_EAT_BAIT) {
            return context.getString(R.string.stage_hint_no_fish_eat_bait);
        }
        return curDesc;
    }

    public static String getAssetFilename() {
        return "data/" + getDataFilename();
    }

    /** 下载的 Data 数据文件名 */
    public static String getDataFilename() {
        // The name follows the country code, lowercased; if getCountry returns "US", the name is
        // fs_us.dat. The same name is used for the downloaded file in internal storage and, under
        // data/, for the bundled asset.
        String filename = String.format("fs_%s.dat", LocaleUtils.getCountry());
        return filename.toLowerCase();
    }

    /**
     * 获得 StageManager 单例
     * @param context 上下文
     * @return StageManager 单例
     */
    public static StageManager getInstance(Context context) {
        // Double-checked locking on the volatile field. The context argument is used only by the
        // first call; later calls return the existing instance and ignore it.
        if (instance == null) {
            synchronized (StageManager.class) {
                if (instance == null) {
                    instance = new StageManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * random is created before init, and nothing in init depends on the stage lists.
     */
    private StageManager(Context context) {
        random = new Random(System.currentTimeMillis());

        smallFishStages = new ArrayList<>();
        bigFishStages = new ArrayList<>();

        init(context);
    }

    /**
     * Builds a multiplier r from the bait, the lure (only while feeding is valid) and weather
     * entries for bait, lure, fish type, pond and time of day, then scales the stage's min and max
     * by it. The weight is picked in that range by rod length for big fish, or uniformly for small
     * fish, and further factors are applied afterwards. Each factor used is recorded in
     * curWeightParam so the result can be re-checked. initCurStage sets curFishType before calling
     * this, and the bobber factor reads that field.
     */
    private int computeFishWeight(FishStage stage, FishPond pond, Rod rod, Bait bait, Lure lure, boolean night,
                                  float sensitivity, LineSet lineSet, WeatherData weatherData) {
        float minWeight = stage.getMinWeight();
        float maxWeight = stage.getMaxWeight();

        float r = 1.0f;
        curWeightParam = new FishWeightParam();
        curWeightParam.fishType = stage.fishType;
        curWeightParam.stageId = stage.id;
        curWeightParam.pondId = pond.getId();
        curWeightParam.minWeight = minWeight;
        curWeightParam.maxWeight = maxWeight;

        if (bait != null) {
            r *= bait.fishWeight;
            curWeightParam.baitR = bait.fishWeight;

            // The target-fish bonus applies only when the stage's fish type appears in the bait's
            // comma-separated targetFish list.
            if (isTargetFish(bait.targetFish, stage.fishType)) {
                r *= bait.targetFishWeight;
                curWeightParam.baitTargetFishR = bait.targetFishWeight;
            }

            // weather bait_effect
            if (weatherData.baitEffectList != null) {
                // Because of the break, only the first weather entry matching this bait counts;
                // the other effect loops below work the same way.
                for (WeatherGearEffectData weatherGearEffectData : weatherData.baitEffectList) {
                    if (weatherGearEffectData.gearId == bait.id) {
                        r *= weatherGearEffectData.fishWeight;
                        curWeightParam.baitWeatherR = weatherGearEffectData.fishWeight;
                        break;
                    }
                }
            }
        }

        // A lure that is equipped but still in its wait time, or already expired, adds nothing
        // here.
        if (lure != null && isFeedValid()) {
            r *= lure.fishWeight;
            curWeightParam.lureR = lure.fishWeight;

            if (isTargetFish(lure.targetFish, stage.fishType)) {
                r *= lure.targetFishWeight;
                curWeightParam.lureTargetFishR = lure.targetFishWeight;
            }

            if (weatherData.lureEffectList != null) {
                for (WeatherGearEffectData weatherGearEffectData : weatherData.lureEffectList) {
                    if (weatherGearEffectData.gearId == lure.id) {
                        r *= weatherGearEffectData.fishWeight;
                        curWeightParam.lureWeatherR = weatherGearEffectData.fishWeight;
                        break;
                    }
                }
            }
        }

        // weather kind effect
        if (weatherData.fishEffectList != null) {
            for (WeatherFishEffectData weatherFishEffectData : weatherData.fishEffectList) {
                if (weatherFishEffectData.fishType == stage.fishType) {
                    r *= weatherFishEffectData.fishWeight;
                    curWeightParam.fishTypeWeatherR = weatherFishEffectData.fishWeight;
                    break;
                }
            }
        }

        // pond effect
        if (weatherData.pondEffectList != null) {
            for (WeatherPondEffectData weatherPondEffectData : weatherData.pondEffectList) {
                if (weatherPondEffectData.pondId == pond.getId()) {
                    r *= weatherPondEffectData.fishWeight;
                    curWeightParam.pondWeatherR = weatherPondEffectData.fishWeight;
                    break;
                }
            }
        }

        // time effect
        if (weatherData.timeEffectList != null && !night) {
            // The time effect is skipped at night. The hour is read in GMT+8 from server time as a
            // fraction, so 14:30 becomes 14.5, and it matches intervals of the form [beginTime,
            // endTime).
            ServerTimeManager serverTimeManager = ServerTimeManager.getInstance(context);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.setTimeInMillis(serverTimeManager.getServerNow());
            double timeNow = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60f;
            String.format("timeNow: %f", timeNow);
            for (WeatherTimeEffectData weatherTimeEffectData : weatherData.timeEffectList) {
                if (timeNow >= weatherTimeEffectData.beginTime && timeNow < weatherTimeEffectData.endTime) {
                    curWeightParam.timeEffectR = weatherTimeEffectData.fishWeight;
                    r *= weatherTimeEffectData.fishWeight;
                    break;
                }
            }
        }

        // From here on, minWeight and maxWeight are the range after scaling by r. For example, a
        // stage range of 1000 to 2000 with r 1.2 becomes 1200 to 2400.
        minWeight *= r;
        maxWeight *= r;
        float ranStep = random.nextFloat();
        curWeightParam.ranStep = ranStep;
        float weight;
        if (FishStage.isBigFish(stage.fishType)) {
            // ran lies in 0..4999. Value 703 gives a 1.006 top boost (1 in 5000), 1..5 give 1.005,
            // 1001..1020 give 1.004 and 2001..2050 give 1.002; every other value keeps 1.0.
            int ran = Math.abs(random.nextInt(5000));
            double rr = 1.0;
            curWeightParam.randomR = rr;

            if (ran == 703) {
                rr = 1.006;
                curWeightParam.randomR = rr;
            } else if (ran >= 1 && ran <= 5) {
                rr = 1.005;
                curWeightParam.randomR = rr;
            } else if (ran >= 1001 && ran <= 1020) {
                rr = 1.004;
                curWeightParam.randomR = rr;
            } else if (ran >= 2001 && ran <= 2050) {
                rr = 1.002;
                curWeightParam.randomR = rr;
            }

            // For big fish this is a top weight, truncated to an int, which the night, global, rod
            // and rod-weather factors scale further before the rod-length band picks the actual
            // weight.
            weight = (int) (maxWeight * rr);

            // Night scales both the floor and the top, so the band chosen below shifts upward
            // without changing its shape.
            if (night) {
                minWeight *= nightWeightFactor;
                weight *= nightWeightFactor;
                curWeightParam.nightR = nightWeightFactor;
            }

            weight *= maxWeightFactor;
            curWeightParam.globalWeightR = maxWeightFactor;

            weight *= rod.fishWeight;
            minWeight *= rod.fishWeight;
            curWeightParam.rodR = rod.fishWeight;

            double effectR = 1.0;
            boolean rodEffected = false;
            if (weatherData.rodEffectList != null) {
                for (WeatherRodEffectData weatherRodEffectData : weatherData.rodEffectList) {
                    if (rod.id == weatherRodEffectData.gearId) {
                        effectR = weatherRodEffectData.fishWeight;
                        rodEffected = true;
                        break;
                    }
                }
            }

            weight *= effectR;
            minWeight *= effectR;
            curWeightParam.rodEffectR = effectR;

            // topWeight keeps the scaled top for the longest-rod check below. tenth is one tenth
            // of the span from the scaled floor to the top.
            float topWeight = weight;
            float tenth = (weight - minWeight) / 10;
            float rodSize = rod.rodSize;

            // 竿越长，可取的重量区间越靠上
            if (rodSize <= 270) {
                // Longer rods reach higher in the span. Example: floor 1000, top 3000, tenth 200
                // and a rod of size 300 use six tenths, so ranStep 0.5 gives 1000 + 0.5 * 1200 =
                // 1600.
                weight = minWeight + ranStep * (tenth * 5);
            } else if (rodSize <= 360) {
                weight = minWeight + ranStep * (tenth * 6);
            } else if (rodSize <= 450) {
                weight = minWeight + ranStep * (tenth * 8);
            } else if (rodSize <= 540) {
                // For rods up to 540 the floor rises by one tenth and seven tenths are spanned,
                // giving [min+tenth, min+8*tenth).
                minWeight += tenth;
                weight = minWeight + ranStep * (tenth * 7);
            } else {
                // For the longest rods the floor rises by one tenth, or by two when a rod weather
                // effect matched, and eight tenths are spanned. A result above 5000 that reaches
                // topWeight loses 0 to 99.
                weight = (rodEffected ? minWeight + 2 * tenth : minWeight + tenth) +
                        ranStep * (tenth * 8);
                if (weight > 5000 && weight >= topWeight) {
                    int rr0 = Math.abs(random.nextInt() % 100);
                    weight -= rr0;
                }
            }
        } else {
            // Small fish ignore the rod and pick uniformly within the scaled range.
            weight = minWeight + (maxWeight - minWeight) * ranStep;
        }

        // Records the weight before the bet, bobber, pay, weather, rain and team factors below.
        curWeightParam.baseWeight = (int)weight;
        // Bet bonuses apply only on pond types 3, 4, 5 and 9, where initRandomParam has drawn
        // curBetBaitId and curBetLureId.
        if (pond.getPondType() == 5 || pond.getPondType() == 3 || pond.getPondType() == 9
            || pond.getPondType() == 4) {
            if (lure != null && lure.id == curBetLureId) {
                weight *= pond.matchLureWeight;
                curWeightParam.matchLureR = pond.matchLureWeight;
            }

            if (bait.id == curBetBaitId) {
                weight *= pond.matchBaitWeight;
                curWeightParam.matchBaitR = pond.matchBaitWeight;
            }
        }

        if (lineSet.mode == 2) {
            // In line-set mode 2, the factor depends on the sensitivity truncated to an int and on
            // the current fish type.
            double bobberR = AdjustBobberHelper.getFishWeightFactor((int)sensitivity, curFishType);
            weight *= bobberR;
            curWeightParam.bobberR = bobberR;
        }

        if (FishStage.isBigFish(stage.fishType)) {
            weight *= payEffectData.fishWeight;
            curWeightParam.payEffectR = payEffectData.fishWeight;
        } else {
            // Small fish get only 30% of the paid bonus, so a fishWeight of 1.5 becomes 1 + 0.5 *
            // 0.3 = 1.15.
            weight *= (payEffectData.fishWeight - 1.0) * 0.3f + 1.0;  // 对小物效果大幅打折
            curWeightParam.payEffectR = (payEffectData.fishWeight - 1.0) * 0.3f + 1.0;
        }

        ConfigManager configManager = ConfigManager.getInstance(context);
        // The overall weather factor needs weatherValid, while the rain factors need only rain
        // state 2 (raining) or 3 (after rain); both are gated by the weather-effect setting.
        if (configManager.isWeatherEffect()) {
            if (weatherData.weatherValid) {
                weight *= weatherData.fishWeight;
                curWeightParam.weatherR = weatherData.fishWeight;
            }

            if (weatherData.curRainState == 2) {
                weight *= weatherData.rainingFishWeight;
                curWeightParam.rainR = weatherData.rainingFishWeight;
            } else if (weatherData.curRainState == 3) {
                weight *= weatherData.rainedFishWeight;
                curWeightParam.rainR = weatherData.rainedFishWeight;
            }
        }

        // A team bonus applies only when a team is loaded and its state is 1.
        TeamFullInfo team = TeamManager.loadMyTeamInfo(context);
        if (team != null && team.state == 1) {
            weight *= team.fishWeightRate;
            curWeightParam.teamR = team.fishWeightRate;
        }

        // The weight is floored at 10 and truncated. Later integer divisions by fishWeight in
        // rollFishLoss rely on this floor to stay non-zero.
        if (weight < 10) {
            weight = 10;
        }
        weight = (int)weight;
        curWeightParam.fishWeight = (int)weight;
        return (int)weight;
    }

    @Override
    public int getCurLureId() {
        return curLureId;
    }

    @Override
    public FishStage getFirstStage(int fishType) {
        // fishType is used as a position in smallFishStages, not matched against each stage's
        // type; the method returns null when the list is that short or shorter.
        if (smallFishStages.size() > fishType) {
            return smallFishStages.get(fishType);
        }

        return null;
    }

    /**
     * 根据关卡 id 获得已装入的关卡
     *
     * @param id 关卡 ID
     * @return 关卡，找不到时为 null
     */
    public FishStage getFishStage(int id) {
        // Small-fish stages are searched before big-fish stages, so when an id appears in both
        // lists the small-fish copy is returned.
        for (FishStage stage : smallFishStages) {
            if (stage.getId() == id) {
                return stage;
            }
        }

        for (FishStage stage : bigFishStages) {
            if (stage.getId() == id) {
                return stage;
            }
        }

        return null;
    }

    /**
     * 随机得到新的关卡
     * @param pond 鱼塘
     * @param bait 鱼饵
     * @param lure 当前诱饵
     * @param sensitivity 敏感度
     * @param lineSet 当前线组
     * @return 新关卡
     */
    @Override
    public FishStage getNewStage(FishPond pond, Bait bait, Lure lure, float sensitivity, LineSet lineSet) {
        // In a tourney with scoreType 4, the stage named by guessStageId is read from the database
        // and returned unaltered. If it is missing, the previous curStage is returned, which may
        // be null.
        Tourney curTourney = ConfigManager.getInstance(context).getCurTourney();
        // 猜鱼比赛，使用指定的关卡
        if (curTourney !=null && curTourney.scoreType == 4) {
            FishStage stage = FishStageDB.queryById(context, curTourney.guessStageId);
            if (stage != null) {
                curStage = stage;
            }

            return curStage;
        }

        randomStage(pond, lure, bait, sensitivity, lineSet);
        // sensitivity * 30 is capped at 60, so sensitivity 1.5 lets action sizes vary by up to
        // ±45%.
        int changeRange = (int) Math.min(sensitivity * 30, 60);
        String.format("getNewStage:changeRange: %d", changeRange);
        // 构建新关卡
        curStage = new FishStage(curStage);
        // 修改关卡数据，如鱼运动的距离和速度等
        for (FishAction action : curStage.actionList) {
            // Only actions with direction 1 or 2 are resized; all others keep their size.
            if (action.getDir() != 1 && action.getDir() != 2) {
                continue;
            }

            float rr;
            // Actions whose key delay is -1 always vary by ±15%, whatever the sensitivity.
            if (action.getKeyDelay() != -1) {
                rr = random.nextFloat() * changeRange * 2 - changeRange;
            } else {
                rr = random.nextFloat() * 15.0f * 2 - 15.0f;
            }
            // The size is scaled by (100 + rr)%, so rr = -20 leaves 80% of the original size.
            action.setSize(action.getSize() * (rr + 100) / 100);
        }

        return curStage;
    }

    /**
     * Parses a comma-separated list of fish types and skips blank or non-numeric entries and types
     * missing from fishSet. For each remaining type it reads the stages from FishStageDB, keeps
     * those fitting the bobber and pond, and appends them to the big or small list.
     */
    private void addStagesForFish(String fishTypes, Set<Integer> fishSet, FishPond pond, Bobber bobber) {
        if (!TextUtils.isEmpty(fishTypes)) {
            String[] types = fishTypes.split(",");
            for (String type : types) {
                if (TextUtils.isEmpty(type)) {
                    continue;
                }

                int fishType;
                try {
                    type = type.trim();
                    fishType = Integer.parseInt(type);
                } catch (Exception ex) {
                    continue;
                }

                // fishSet already excludes types the bait cannot catch, so bait or lure lists
                // cannot add fish absent from the pond.
                if (!fishSet.contains(fishType)) {
                    continue;
                }

                List<FishStage> stages = FishStageDB.queryByFish(context, fishType);
                List<FishStage> tmp = new ArrayList<>();
                for (FishStage fishStage : stages) {
                    // 关卡只适用于特定类型的浮漂
                    if (fishStage.bobber != 0) {
                        // bobber 0 fits any bobber, 2 needs bobberStyle 7, 1 excludes style 7, and
                        // any other value is never used.
                        if (fishStage.bobber == 2 && bobber.bobberStyle != 7) {
                            continue;
                        }

                        if (fishStage.bobber == 1 && bobber.bobberStyle == 7) {
                            continue;
                        }

                        if (fishStage.bobber != 1 && fishStage.bobber != 2) {
                            continue;
                        }
                    }

                    // A special pond (isSpecial 1) takes only stages that list it explicitly;
                    // other ponds also take stages with an empty pond list.
                    if (pond.isSpecial == 1) {
                        if (TextUtils.isEmpty(fishStage.ponds)) {
                            continue;
                        }

                        if (isPondListed(pond, fishStage.ponds)) {
                            tmp.add(fishStage);
                        }
                    } else if (TextUtils.isEmpty(fishStage.ponds) || isPondListed(pond, fishStage.ponds)) {
                        tmp.add(fishStage);
                    }
                }

                // appends rather than replaces, so a fish type reached through more than one
                // source list gets its stages added more than once.
                if (FishStage.isBigFish(fishType)) {
                    bigFishStages.addAll(tmp);
                } else {
                    smallFishStages.addAll(tmp);
                }
            }
        }
    }

    @Override
    public int getCurFishFit() {
        return curFishFit;
    }

    @Override
    public int getCurTakeTime() {
        return curTakeTime;
    }

    @Override
    public int getRunTimes() {
        return runTimes;
    }

    @Override
    public void incRunTimes() {
        // Each increment is written to preferences at once.
        this.runTimes++;
        savePreference();
    }

    private String computeStageMac(int fishType, int weight) {
        // The hash input is the two numbers joined by a dash, for example "12-3500".
        return MD5Util.md5(String.format("%d-%d", fishType, weight));
    }

    /**
     * 检验 stage 是否匹配
     * @param fishType 鱼种类
     * @param weight 鱼的重量
     * @return 是否匹配
     */
    @Override
    public boolean isValidStageMac(int fishType, int weight) {
        // Returns true only when the pair matches what initCurStage last stored, or (-1, 0) after
        // resetCurData.
        String validMac = computeStageMac(fishType, weight);
        return TextUtils.equals(validMac, this.stageMac);
    }

    @Override
    public void handleTakeAction(FishPond pond, long takeTime, float sensitivity) {
        String.format("sBegin： %d, keyDelay: %d, curBegin: %d", curTimeBegin, curKeyDelay, takeTime);
        // takeTime is on the same clock as curTimeBegin, which already includes curRanDelay; delta
        // is how far the strike falls after the bite begins.
        long delta = (takeTime - curTimeBegin);
        // A negative key delay marks an early window before the bite rather than a late offset, so
        // it is clamped to 0 for the late-side math.
        int keyDelay = (curKeyDelay > 0 ? curKeyDelay : 0);
        int perfectTime;
        int normalTime;
        if (pond != null) {
            perfectTime = pond.getTakeTimePerfect();
            normalTime = pond.getTakeTimeNormal();
        } else {
            perfectTime = TAKE_TIME_PERFECT;
            normalTime = TAKE_TIME_NORMAL;
        }

        // A strike before the random wait ends means no fish had taken the bait yet.
        if (takeTime < curRanDelay) {
            curTakeTime = TAKE_NO_FISH_EAT_BAIT;
        } else if (delta < 0) { // 早
            // With a negative key delay, a strike up to |curKeyDelay| ms before the bite counts as
            // good. Otherwise only 100 ms of earliness is forgiven.
            if (curKeyDelay < 0) {
                if (Math.abs(delta) < Math.abs(curKeyDelay)) {
                    // 在按键区域内
                    curTakeTime = TAKE_IS_OK;
                } else {
                    curTakeTime = TAKE_IS_EARLY;
                }
            } else {
                // 100毫秒以内，没问题，因为有用户反应时间
                if (Math.abs(delta) < 100) {
                    curTakeTime = TAKE_IS_OK;
                } else {
                    curTakeTime = TAKE_IS_EARLY;
                }
            }
        } else if (firstTime && delta < TAKE_TIME_FIRSTTIME) {
            // 首次钓，在800毫秒以内，直接算对
            curTakeTime = TAKE_IS_OK;
        } else {
            // real counts from the key point, bite start plus keyDelay. Example: begin 5000,
            // keyDelay 200, strike at 5500 gives real 300, within a 400 ms perfect window.
            long real = takeTime - (curTimeBegin + keyDelay);
            if (real <= perfectTime) {
                curTakeTime = TAKE_IS_OK;
            } else if (real < normalTime) {
                // 太晚，但还可以救场
                int chance = (int)(9 - (delta - curKeyDelay) / 100); // 延时越多，概率越小, 最大 9 个
                if (Math.abs(random.nextInt()) % 10 + 1 <= chance) {
                    curTakeTime = TAKE_IS_OK;
                } else {
                    curTakeTime = TAKE_IS_LATE;
                }
            } else {
                curTakeTime = TAKE_IS_LATE;
            }
        }

        if (curTakeTime == TAKE_IS_OK) {
            // 上鱼后按浮漂灵敏度再判断一次鱼是否跑掉
            GearManager gearManager = GearManager.getInstance(context);
            Bobber bb = GearManager.getInstance(context).getEquippedBobber();
            double bobberAdjustRate = AdjustBobberHelper.getFishSensibility((int)sensitivity);
            // The keep chance in percent is bobberSensibility times the sensitivity-adjusted rate.
            // For example, sensibility 80 at rate 1.0 keeps 80% of hooked fish, or 8% once the
            // bobber needs changing.
            int r = (int)(bb.bobberSensibility * bobberAdjustRate);
            // 浮漂需要更换时，成功率只剩一成
            if (!rollChance(gearManager.isBobberNeedChange() ? (int)(0.1f * r) : r)) {
                // A fish lost this way is reported as early or late by its offset from the middle
                // of the perfect window. A worn bobber is reported as needing change instead.
                delta = delta - keyDelay - perfectTime / 2;
                String.format("bobberSensibility, fish run. timeOffset: %d", delta);
                if (gearManager.isBobberNeedChange()) {
                    curTakeTime = TAKE_BOBBER_IS_USED_UP;
                } else {
                    curTakeTime = (delta < 0 ? TAKE_IS_EARLY : TAKE_IS_LATE);
                }
            }
        }

        // Gear losses are rolled only for a fish that stayed hooked; any other outcome leaves fit
        // at 0.
        if (curTakeTime == TAKE_IS_OK) {
            curFishFit = rollFishLoss(curWeight);
        } else {
            curFishFit = 0;
        }
    }

    /**
     * Checks the hook, then the line, then the rod, and stops at the first failure, returning its
     * code (0 when the fish is kept). A line or rod failure also sets the matching broken flag on
     * GearManager.
     */
    private int rollFishLoss(int fishWeight) {
        GearManager gearManager = GearManager.getInstance(context);
        DataManager dataManager = DataManager.getInstance(context);
        Hook hook = gearManager.getEquippedHook();
        int hookMatchId = 0;
        if (hook != null) {
            int fishNum = gearManager.getGearFishNum(hook.id);
            // A hook past hookBadFishNum catches always loses the fish. Past hookDullFishNum it
            // loses with hookDullLoseRate percent. Only a fresher hook is checked for weight
            // mismatch.
            if (fishNum >= hook.hookBadFishNum) {
                hookMatchId = 3;
            } else if (fishNum >= hook.hookDullFishNum) {
                if (rollChance(hook.hookDullLoseRate)) {
                    hookMatchId = 3;
                }
            } else {
                // 鱼的重量和钩子不匹配：2 太重，1 太轻
                int in = (fishWeight > hook.hookMaxWeight ? 2 : (fishWeight < hook.hookMinWeight ? 1 : 0));
                // The base loss rate grows with the mismatch ratio. Rate 20 with max 1000 and a
                // 1500 fish gives 30. Rate 20 with min 500 and a 250 fish gives 40, and the
                // too-light case is capped at 65.
                if (in != 0) {
                    hookMatchId = in;
                    int adjustRate = hook.hookMissmatchLoseRate;
                    if (fishWeight > hook.hookMaxWeight) {
                        adjustRate = adjustRate * fishWeight / hook.hookMaxWeight;
                    } else if (fishWeight < hook.hookMinWeight) {
                        adjustRate = adjustRate * hook.hookMinWeight / fishWeight;
                        if (adjustRate > 65) {
                            adjustRate = 65;
                        }
                    }

                    String.format("hookMissmatchLoseRate: %d", hook.hookMissmatchLoseRate);
                    String.format("weight: %d, hookMaxWeight : %d", fishWeight, hook.hookMaxWeight);
                    String.format("fish lost realRate: %d", adjustRate);
                    // On a successful keep roll, the code set above is cleared back to 0.
                    if (rollChance(100 - adjustRate)) { // 没有脱钩
                        hookMatchId = 0;
                    }
                }
            }
        }

        if (hookMatchId == 0) {
            Line line = gearManager.getEquippedLine();
            if (line != null) {
                int fishNum = gearManager.getGearFishNum(line.id);
                int rate = -1;
                // A line past lineBreakFishNum uses weight*breakRate/max above its max, otherwise
                // weight*30/max. A fresher line only risks breaking above twice its max, for
                // example 5000*50/4000 = 62 for max 2000 and break rate 50. rate -1 never passes
                // rollChance.
                if (fishNum > line.lineBreakFishNum) {
                    rate = fishWeight > line.lineMaxWeight ? (fishWeight * line.lineBreakRate / line.lineMaxWeight) : fishWeight * 30 / line.lineMaxWeight;
                } else if (fishWeight > line.lineMaxWeight * 2) {
                    rate = fishWeight * line.lineBreakRate / (line.lineMaxWeight * 2);
                }
                if (rollChance(rate)) {
                    hookMatchId = 4;
                    gearManager.setLineBroken(true);
                }
            }
        }

        if (hookMatchId == 0) {
            Line line = gearManager.getEquippedLine();
            Rod rod = gearManager.getEquippedRod();
            // A rod break needs all four: a weight over rodMaxWeight, at least rodBreakFishNum
            // catches with the rod, a total score of 100 or more, and a passing rodBreakRate roll.
            if (line != null && rod != null && fishWeight > rod.rodMaxWeight) {
                int fishNum = gearManager.getGearFishNum(rod.id);
                if (fishNum >= rod.rodBreakFishNum && dataManager.getAllScore() >= 100 && rollChance(rod.rodBreakRate)) {
                    hookMatchId = 5;
                    gearManager.setRodBroken(true);
                }
            }
        }

        return hookMatchId;
    }

    // 在 [min, max) 内取随机数；min >= max 时返回 max
    private float randomInRange(float min, float max) {
        if (min >= max) {
            return max;
        }

        return min + (max - min) * random.nextFloat();
    }

    // 按百分比概率掷骰
    private boolean rollChance(int chance) {
        // ran is 0..99, so a chance of 0 or less never passes, 100 or more always passes, and 30
        // passes on 30 of the 100 values.
        int ran = random.nextInt(100);
        String.format("ran: %d", ran);
        if (ran < chance) {
            return true;
        }

        return false;
    }

    /**
     * Chooses big versus small by comparing a roll in [0, big rate + little rate) with the pond's
     * big rate times bait, lure, bobber, bet and pay multipliers. For example, rates 10 and 90
     * with a product of 1.5 give v 15, about a 15% chance. bait must be non-null here.
     */
    private boolean rollBigFish(FishPond pond, Lure lure, Bait bait, float sensitivity, LineSet lineSet) {
        int bigR = pond.getBigFishRate() + pond.getLittleFishRate();
        float r = bait.bigFishRate;
        if (lure != null && isFeedValid()) {
            r *= lure.bigFishRate;
        }

        if (lineSet.mode == 2) {
            r *= AdjustBobberHelper.getBigFishRate((int)sensitivity);
        }

        if (pond.getPondType() == 5 || pond.getPondType() == 3 || pond.getPondType() == 9
                || pond.getPondType() == 4) {
            if (lure != null && lure.id == curBetLureId) {
                r *= pond.matchLureRate;
            }

            if (bait.id == curBetBaitId) {
                r *= pond.matchBaitRate;
            }
        }

        r *= payEffectData.bigFishRate;
        // The multiplied rate is truncated to an int before the comparison.
        int v = (int)(pond.getBigFishRate() * r);
        return (Math.abs(random.nextInt()) % bigR < v);
    }

    /**
     * Sets curStage to a candidate from the big or small list. Each call adds 10 (15 when a lure
     * object is passed) to sinceBigFishCount, and reaching the pond's big-fish wait forces a
     * big-fish attempt. If every one of the 50 small-fish tries is rejected, curStage keeps the
     * last candidate tried.
     */
    private void randomStage(FishPond pond, Lure lure, Bait bait, float sensitivity, LineSet lineSet) {
        String.format("randomStage(): pond: %s, lure: %s, bait: %s, sensitivity: %f",
                pond.getName(), (lure == null ? "无" : lure.name), bait.name, sensitivity);

        int littleCount;
        int lastId = (curStage != null ? curStage.getId() : -1);
        int addCount = (lure != null ? 15 : 10);
        sinceBigFishCount += addCount;
        boolean isBig = rollBigFish(pond, lure, bait, sensitivity, lineSet);
        String.format("randomStage(): isBig: %b", isBig);
        // A big fish is also tried when no small stages exist.
        if (isBig || sinceBigFishCount >= pond.getBigFishWait() || smallFishStages.isEmpty()) {
            if (!bigFishStages.isEmpty()) {
                sinceBigFishCount = 0;
                // Up to 50 draws look for a big stage whose sensitivity range contains the current
                // sensitivity. If none fits, selection falls through to small fish, while the
                // counter stays reset.
                for (int i = 0; i < 50; i++) {
                    int index = Math.abs(random.nextInt()) % bigFishStages.size();
                    FishStage srcStage = bigFishStages.get(index);
                    if (sensitivity < srcStage.sensitivityMin || sensitivity > srcStage.sensitivityMax) {
                        String.format("sensitivity: %f, stage sensitivity: (%f, %f), ABANDONED",
                                sensitivity, srcStage.sensitivityMin, srcStage.sensitivityMax);
                        continue;
                    }
                    curStage = srcStage;
                    return;
                }
            }
        }

        littleCount = smallFishStages.size();
        if (littleCount == 0) {
            if (!bigFishStages.isEmpty()) {
                // With no small stages, a random big stage is taken without the sensitivity check;
                // with neither list filled, curStage is left unchanged.
                curStage = bigFishStages.get(Math.abs(random.nextInt()) % bigFishStages.size());
            }
            return;
        }
        for (int i = 0; i < 50; i++) {
            int num = Math.abs(random.nextInt()) % (littleCount);
            String.format("randomStage(): stage index: %d", num);
            curStage = smallFishStages.get(num);
            // The stage just played is skipped, so the same small stage does not repeat back to
            // back unless it is the last candidate when tries run out.
            if (curStage.getId() == lastId) {
                continue;
            }

            if (sensitivity < curStage.sensitivityMin || sensitivity > curStage.sensitivityMax) {
                String.format("sensitivity: %f, stage sensitivity: (%f, %f), ABANDONED",
                        sensitivity, curStage.sensitivityMin, curStage.sensitivityMax);
                continue;
            }

            // At night half of trash candidates are rejected. At sensitivity -3 or above, a trash
            // fish must also pass the lure's trashFishRate (while feeding) and the bait's
            // trashFishRate, and a rate of 0 always rejects it.
            if (isTrashFish(curStage.fishType)) {
                if (isNightNow()) {
                    if (!rollChance(50)) { // 夜晚垃圾鱼减半
                        continue;
                    }
                }

                if (sensitivity >= -3) { // 敏感度低于 -3 时不按概率过滤垃圾鱼
                    // With a valid lure, a trash fish must pass both the lure roll and the bait
                    // roll, so two 50% rates together let about a quarter through.
                    if (isFeedValid() && lure != null) {
                        // 先检查诱饵，再检查鱼饵
                        if (lure.trashFishRate == 0 || !rollChance(lure.trashFishRate)) {
                            continue;
                        }
                    }
                    if (bait.trashFishRate == 0 || !rollChance(bait.trashFishRate)) {
                        continue;
                    }
                }

                // 类型 99 只出现一次
                if (curStage.getFishType() == 99) {
                    // The first accepted type 99 stage sets the flag, and every later type 99
                    // candidate is rejected.
                    if (!trashFishUsed) {
                        trashFishUsed = true;
                    } else {
                        continue;
                    }
                }
            }

            break;
        }
    }

    // 垃圾鱼的鱼种
    public static boolean isTrashFish(int fishType) {
        // The static set of fish types that randomStage treats as trash.
        return fishType == 2 ||
                fishType == 15 ||
                fishType == 8 ||
                fishType == 27 ||
                fishType == 23 ||
                fishType == 99 ||
                fishType == 33;
    }

    /**
     * Returns true when fishType appears in a comma-separated list; blank or non-numeric entries
     * are skipped, so "3, 7,x" matches 3 or 7. An empty list matches nothing.
     */
    public static boolean isTargetFish(String targetFish, int fishType) {
        if (TextUtils.isEmpty(targetFish)) {
            return false;
        }

        String[] types = targetFish.split(",");
        for (String type : types) {
            if (TextUtils.isEmpty(type)) {
                continue;
            }

            int fishTypeTarget;
            try {
                type = type.trim();
                fishTypeTarget = Integer.parseInt(type);
            } catch (Exception ex) {
                continue;
            }

            if (fishTypeTarget == fishType) {
                return true;
            }
        }

        return false;
    }

    /**
     * Sets the bite start time, key delay, fish type, weight, description and check hash for a
     * chosen stage. The bite starts at the stage's begin time plus bobber travel plus the random
     * wait; for example 1000 + 3000 + 4000 = 8000 ms. Call it after getNewStage and before
     * handleTakeAction.
     */
    @Override
    public void initCurStage(FishStage stage, FishPond pond, Bait bait, Lure lure, boolean night,
                             float sensitivity,
                             WeatherData weatherData) {
        GearManager gearManager = GearManager.getInstance(context);
        ConfigManager configManager = ConfigManager.getInstance(context);
        Bobber bobber = gearManager.getEquippedBobber();
        int minFirstDelay = stage.getFirstDelay();
        curRanDelay = 0;
        // There is no random wait on a first run or when the stage's firstDelay is 0.
        if (!isFirstTime()) {
            if (minFirstDelay != 0) {
                curRanDelay = getRanDelay(pond, bait, weatherData, stage);
            }
        }

        LineSet lineSet = gearManager.getCurLineSet();
        // In line-set mode 2, travel time is divided by the bobber speed factor, so a factor of 2
        // halves it.
        float delay = bobber.bobberArriveTime * FIRST_DELAY;
        if (lineSet.mode == 2) {
            delay = delay / AdjustBobberHelper.getBobberAdjustment(lineSet, gearManager, bait, pond,
                    2, configManager).bobberSpeedFactor;
        }

        curTimeBegin = (int)(stage.getTimeBegin() + delay + curRanDelay);
        curKeyDelay = stage.getKeyDelay();
        // curFishType must be set before computeFishWeight, which reads it for the bobber weight
        // factor.
        curFishType = stage.getFishType();
        curWeight = computeFishWeight(stage, pond, gearManager.getEquippedRod(), bait, lure, night, sensitivity, lineSet, weatherData);
        curDesc = stage.getDesc();
        // The hash covers the final weight, so it must be computed after the weight.
        stageMac = computeStageMac(curFishType, curWeight);

        String.format("initAnimation, stage: %d, curTimeBegin: %d, curKeyDelay: %d", stage.getId(),
                curTimeBegin, curKeyDelay);
    }

    /**
     * Only pond types 3, 4, 5 and 9 draw one bet bait and one bet lure at random from the pond's
     * comma lists. A blank pick sets the id to 0, while an id with no matching gear keeps the
     * previous value. A parse error is caught and leaves whatever was set before it.
     */
    @Override
    public void initRandomParam(FishPond pond) {
        if (context == null) {
            return;
        }

        GearManager gearManager = GearManager.getInstance(context);
        if (pond.getPondType() == 5 || pond.getPondType() == 3 || pond.getPondType() == 9
            || pond.getPondType() == 4) {
            // split on a string without commas yields one element, so a single-entry list always
            // picks that entry.
            String[] baits = pond.matchBait.split(",");
            String bait = baits[random.nextInt(baits.length)].trim();
            String[] lures = pond.matchLure.split(",");
            String lure = lures[random.nextInt(lures.length)].trim();
            try {
                if (TextUtils.isEmpty(bait)) {
                    curBetBaitId = 0;
                } else {
                    BaseGear baitGear = gearManager.getGearById(Integer.parseInt(bait));
                    if (baitGear != null) {
                        curBetBaitId = baitGear.id;
                    }
                }

                if (TextUtils.isEmpty(lure)) {
                    curBetLureId = 0;
                } else {
                    BaseGear gear = gearManager.getGearById(Integer.parseInt(lure));
                    if (gear != null) {
                        curBetLureId = gear.id;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String.format("initRandomParam: bait: %d, lure: %d", curBetBaitId, curBetLureId);
        }
    }

    /**
     * 判断当前鱼饵是否可以和鱼塘当前的鱼匹配
     * @param pond 当前鱼塘
     * @param bait 当前饵料
     * @return true or false
     */
    @Override
    public boolean isBaitFitPond(FishPond pond, Bait bait) {
        // The pond and bait arguments are not read. The answer is true when the last loadStages
        // left any stage in either list.
        if (!smallFishStages.isEmpty() || !bigFishStages.isEmpty()) {
            // 有可钓的鱼
            return true;
        }

        return false;
    }

    /**
     * Consumes one of the fed lure and makes it current. If a lure is already feeding and its wait
     * has passed, the start is reset so the new lure counts as valid at once with its full
     * duration; if still waiting, the old start is kept. Otherwise the wait starts now.
     */
    @Override
    public void doFeedLure(int lureId) {
        GearManager gearManager = GearManager.getInstance(context);
        if ((Lure) gearManager.getGearById(lureId) == null) {
            return;
        }

        Lure lureCur = (Lure) gearManager.getGearById(curLureId);
        gearManager.decMyGear(lureId, 1);
        // isFeeding returns true only when curLureId resolves to gear, so lureCur is the previous
        // lure and its wait time is used for the shift.
        if (isFeeding(-1)) { // 正在喂食时换新的诱饵，则重新计算开始时间
            if (feedStartTime < System.currentTimeMillis() - lureCur.lureValidWaitTime) {
                feedStartTime = System.currentTimeMillis() - lureCur.lureValidWaitTime;
            }
        } else {
            feedStartTime = System.currentTimeMillis();
        }

        curLureId = lureId;
        refreshLureTimer();
    }

    /** 喂食后立即生效，跳过诱饵等待时间 */
    public void doFeedLureImmediately(int lureId) {
        // Calls doFeedLure first, then backdates the start by the wait time plus 10 ms so
        // isFeedValid holds at once.
        Lure gear;
        gear = (Lure) GearManager.getInstance(context).getGearById(lureId);
        if (gear != null) {
            doFeedLure(lureId);
            feedStartTime = System.currentTimeMillis() - gear.lureValidWaitTime - 10;
            refreshLureTimer();
        }
    }

    /**
     * 获得诱饵的剩余可使用分数(百分比)
     * @return 剩余可用时间
     */
    @Override
    public int getLureDurability() {
        Lure lure;
        GearManager gearManager = GearManager.getInstance(context);
        // When the current lure id no longer resolves to gear, the feeding state is cleared and
        // saved, and 0 is returned.
        if ((lure = (Lure) gearManager.getGearById(curLureId)) == null) {
            curLureId = 0;
            feedStartTime = 0;
            lureRemainingTime = 0;
            saveLureStatus();
            return 0;
        }

        refreshLureTimer();
        long wakeTime = (System.currentTimeMillis() - feedStartTime);
        // The lure reads 100 for its whole wait time and then falls linearly. For example, with a
        // duration of 600000, 150000 ms past the wait gives 75.
        if (wakeTime < lure.lureValidWaitTime) {
            return 100;
        } else { // 剩余时间的一个百分比
            long real = wakeTime - lure.lureValidWaitTime;
            return (int)Math.max(0, 100.0f - real * 100.0f / lure.lureDuration);
        }
    }

    @Override
    public int getAwardScore(int fishType, int weight, FishPond fishPond, int gameMinute) {
        return StageUtils.getAwardScore(fishType, weight, fishPond, gameMinute);
    }

    /**
     * 是否当前在喂食期间
     * @return true or false
     */
    @Override
    public boolean isFeedValid() {
        Lure lure;
        GearManager gearManager = GearManager.getInstance(context);
        if ((lure = (Lure) gearManager.getGearById(curLureId)) == null) {
            return false;
        }

        long wakeTime = (System.currentTimeMillis() - feedStartTime);
        // Valid only from the end of the wait time through the end of the duration, both bounds
        // inclusive.
        return wakeTime >= lure.lureValidWaitTime && wakeTime <= (lure.lureValidWaitTime + lure.lureDuration);
    }

    /**
     * 是否当前正在喂食(有可能不在等待时间期间)
     * @param lureId 指定的诱饵. -1: any, others: gear_id
     * @return true or false
     */
    @Override
    public boolean isFeeding(int lureId) {
        Lure lure;
        GearManager gearManager = GearManager.getInstance(context);
        if ((lure = (Lure) gearManager.getGearById(curLureId)) == null) {
            return false;
        }

        long wakeTime = (System.currentTimeMillis() - feedStartTime);
        // -1 matches any lure, while any other id must equal the current lure.
        if (lureId != curLureId && lureId != -1) {
            return false;
        }

        // Unlike isFeedValid, this covers the wait time too, from the feed start to the end of the
        // duration.
        return wakeTime >= 0 && wakeTime <= lure.lureDuration + lure.lureValidWaitTime;
    }

    /**
     * 清除喂鱼效果
     */
    @Override
    public void resetFeeding() {
        // The cleared state is not saved here; a later saveLureStatus or refreshLureTimer writes
        // it.
        feedStartTime = 0;
        curLureId = 0;
        lureRemainingTime = 0;
    }

    /**
     * 根据上次的喂食时间，刷新当前诱饵的剩余时间
     */
    private void refreshLureTimer() {
        Lure lure = (Lure) GearManager.getInstance(context).getGearById(curLureId);
        if (lure == null) {
            lureRemainingTime = 0;
        } else {
            long wakeTime = (System.currentTimeMillis() - feedStartTime);
            // The full duration remains during the wait; after it, the time elapsed past the wait
            // is subtracted, floored at 0. Each refresh is persisted.
            if (wakeTime < lure.lureValidWaitTime) {
                lureRemainingTime = lure.lureDuration;
            } else {
                long real = wakeTime - lure.lureValidWaitTime;
                lureRemainingTime = Math.max(lure.lureDuration - real, 0);
            }
        }

        saveLureStatus();
    }

    /**
     * 保存诱饵使用状态
     */
    @Override
    public void saveLureStatus() {
        if (context == null) {
            Log.e(TAG, "saveLureStatus: mContext is null");
            return;
        }

        ConfigManager configManager = ConfigManager.getInstance(context);
        int curPondId = 0;
        FishPond curFishPond = configManager.getCurFishPond();
        if (curFishPond != null) {
            curPondId = curFishPond.getId();
        }

        // All values go to the "SeeBobber" preferences file, which loadPreference and
        // savePreference also use.
        SharedPreferences settings = context.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("StageManager_CurLureId", curLureId);
        editor.putLong("StageManager_CurFeedTime", feedStartTime);
        editor.putLong("StageManager_CurFeedRemainingTime", lureRemainingTime);
        // The pond id is stored so that loadLureStatus restores the lure only in the same pond.
        editor.putInt("StageManager_CurPondId", curPondId);
        editor.apply();
        String.format("saveLureStatus: mCurLureId: %d, mCurFeedTime: %d, mCurFeedRemainingTime: %d, curPondId: %d",
                curLureId, feedStartTime, lureRemainingTime, curPondId);
    }

    /**
     * 加载诱饵使用状态
     */
    @Override
    public void loadLureStatus() {
        if (context == null) {
            Log.e(TAG, "loadLureStatus: mContext is null");
            return;
        }

        SharedPreferences settings = context.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
        int curLureId = settings.getInt("StageManager_CurLureId", 0);
        long curFeedTime = settings.getLong("StageManager_CurFeedTime", 0);
        long curFeedRemainingTime = settings.getLong("StageManager_CurFeedRemainingTime", 0);
        int curPondId = settings.getInt("StageManager_CurPondId", 0);
        String.format("loadLureStatus: saved values - lureId:%d, feedTime:%d, remainingTime:%d", curLureId, curFeedTime,
                curFeedRemainingTime);

        FishPond curFishPond = ConfigManager.getInstance(context).getCurFishPond();
        int pondId = (curFishPond != null ? curFishPond.getId() : 0);
        // For a different pond, the saved values are ignored and the current fields stay as they
        // are.
        if (pondId == curPondId) {
            this.curLureId = curLureId;
            feedStartTime = curFeedTime;
            lureRemainingTime = curFeedRemainingTime;
        }

        String.format("loadLureStatus: mCurLureId: %d, mCurFeedTime: %d, mCurFeedRemainingTime: %d",
                this.curLureId, feedStartTime, lureRemainingTime);
    }

    /**
     * Returns true when the pond's id appears in a comma-separated list; entries that fail to
     * parse are ignored.
     */
    private boolean isPondListed(FishPond pond, String ponds) {
        boolean found = false;
        String types[] = ponds.split(",");
        for (String type: types) {
            try {
                int pondType = Integer.parseInt(type);
                if (pondType == pond.getId()) {
                    found = true;
                    break;
                }
            } catch (Exception ex) {
                // ignored
            }
        }

        return found;
    }

    /**
     * Tries the downloaded data file in internal storage first. On any failure it deletes that
     * file, resets the stage timestamp and falls back to the bundled asset. If both fail it
     * returns without reading preferences or weight factors, so those keep their field defaults.
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();

        String filename = getDataFilename();
        boolean loaded = false;
        try (InputStream dataStream = context.openFileInput(filename)) {
            loadData(dataStream);
            loaded = true;
        } catch (Exception ex) {
            String.format("init: server file not download or file is bad: %s", filename);
            if (this.context.deleteFile(filename)) {
                String.format("local file %s deleted", filename);
            }

            SystemTimestampUtils.resetStageTimestamp(this.context);
        }

        if (!loaded) {
            AssetManager assetManager = context.getAssets();
            filename = getAssetFilename();
            try (InputStream assetStream = assetManager.open(filename)) {
                loadData(assetStream);
                loaded = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (!loaded) {
            return;
        }

        loadPreference();
        // This overrides the runTimes value just read by loadPreference.
        if (isFirstTime()) {
            runTimes = 0;
        } else {
            runTimes = 3;
        }

        // The night and global weight factors come from stored system properties and replace the
        // field defaults.
        SystemTimestamps systemTimestamps = SystemTimestampUtils.loadSystemProperties(context);
        nightWeightFactor = systemTimestamps.nightWeightFactor;
        maxWeightFactor = systemTimestamps.maxWeightFactor;
        String.format("init: nightWeightFactor: %f", nightWeightFactor);
        String.format("init: maxWeightFactor: %f", maxWeightFactor);
    }

    /**
     * Concatenates the stream's lines without line breaks, decrypts the result with DES and a
     * fixed key, and parses it as StageData JSON. Each stage then has its key times scanned and is
     * written to FishStageDB. Decrypt and parse errors are rethrown as IOException so init treats
     * the file as bad.
     */
    public void loadData(InputStream inputStream) throws IOException {
        // 读取关卡数据
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder content = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            content.append(line);
        }

        // 解密文件内容
        String json;
        try {
            json = DES.decryptDES(content.toString(), "#@2ddf3d");
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IOException(ex);
        }

        // json解析关卡核心数据
        StageData data;
        try {
            data = JSON.parseObject(json, StageData.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IOException(ex);
        }

        // 转换关卡数据
        String.format("loadData(): mStages: %d", data.stages.size());
        // The stages are not kept in memory here; loadStages later reads them back through
        // FishStageDB.
        for (FishStage stage : data.stages) {
            stage.scanKeyTime(); // update key data
            FishStageDB.update(context, stage, true, true);
        }
    }

    /**
     * 从 SharedPreferences 加载用户偏好设置
     */
    public void loadPreference() {
        if (context == null) {
            return;
        }

        SharedPreferences settings = context.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
        firstTime = settings.getBoolean("firstTime", true);
        // runTimes defaults to 0 here, but init replaces it right after.
        runTimes = settings.getInt("runTimes", 0);
    }

    /**
     * 保存用户偏好设置
     */
    public void savePreference() {
        if (context == null) {
            return;
        }

        SharedPreferences.Editor editor = context.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE).edit();
        editor.putBoolean("firstTime", firstTime);
        editor.putInt("runTimes", runTimes);
        // apply writes asynchronously.
        editor.apply();
    }

    /**
     * 根据鱼塘、鱼饵和诱饵装入可钓的关卡
     * @param pond 当前的鱼塘
     * @param bait 当前的鱼饵
     * @param lure 当前的诱饵
     * @param bobber 当前的浮漂
     */
    @Override
    public void loadStages(FishPond pond, Bait bait, Lure lure, Bobber bobber) {
        // Rebuilds both stage lists. fishSet is the pond's fish types minus the bait's
        // noFishTypes. Stages are then added for the pond's types, the bait's types and, while
        // feeding is valid, the lure's types, each filtered by fishSet. For example, pond "1,2,3"
        // and bait noFish "2" give fishSet {1,3}, and a bait listing "3" adds type 3's stages a
        // second time, doubling its odds.
        String.format("loadStages: pond: %d, bait: %d", pond.getId(), bait.id);

        // 鱼饵钓不到的鱼种
        List<Integer> baitNoFishIds = new ArrayList<>();
        // Blank and non-numeric entries in noFishTypes are skipped.
        if (!TextUtils.isEmpty(bait.noFishTypes)) {
            String[] types = bait.noFishTypes.split(",");
            for (String type : types) {
                if (TextUtils.isEmpty(type)) {
                    continue;
                }

                int fishType;
                try {
                    type = type.trim();
                    fishType = Integer.parseInt(type);
                } catch (Exception ex) {
                    continue;
                }

                baitNoFishIds.add(fishType);
            }
        }

        String.format("baitNoFishIds: %s", baitNoFishIds.toString());

        String fishTypes = pond.getFishTypes();
        String.format("loadStages: pond.getFishTypes(): %s", fishTypes);

        String[] types = fishTypes.split(",");
        Set<Integer> fishSet = new HashSet<>();
        String.format("types: %s", Arrays.toString(types));
        for (String type : types) {
            if (TextUtils.isEmpty(type)) {
                continue;
            }

            int fishType;
            try {
                type = type.trim();
                fishType = Integer.parseInt(type.trim());
            } catch (Exception ex) {
                continue;
            }

            if (baitNoFishIds.contains(fishType)) {
                String.format("Current bait not catch this kind of fish: %d", fishType);
                continue;
            }

            fishSet.add(fishType);
        }

        String.format("fishSet: %s", fishSet.toString());
        // Both lists are cleared before refilling, so stages from the previous pond or gear do not
        // carry over.
        bigFishStages.clear();
        smallFishStages.clear();
        addStagesForFish(pond.getFishTypes(), fishSet, pond, bobber);
        addStagesForFish(bait.fishTypes, fishSet, pond, bobber);
        // A lure adds stages only while its feeding is valid, so calling this again after the wait
        // ends can change the pool.
        if (lure != null && isFeedValid()) {
            addStagesForFish(lure.fishTypes, fishSet, pond, bobber);
        }

        String.format("loadStages(): little: %d, big: %d", smallFishStages.size(), bigFishStages.size());
    }

    /**
     * 设置是否为第一次玩，并保存
     * @param firstTime 是否第一次
     */
    @Override
    public void setFirstTime(boolean firstTime) {
        // The flag is saved at once together with runTimes.
        this.firstTime = firstTime;
        savePreference();
    }

    @Override
    public boolean isFirstTime() {
        return firstTime;
    }

    public boolean isNightNow() {
        // When night mode is turned off it is never night, whatever the server time.
        if (!ConfigManager.getInstance(context).isEnableNightMode()) {
            return false;
        }

        return DayNightHelper.isNight(ServerTimeManager.getInstance(context).getServerNow());
    }

    public void setPayEffect(PayEffectData payEffectData) {
        this.payEffectData = payEffectData;
    }

    /**
     * 从服务器刷新支付效果
     */
    public void refreshPayEffectData() {
        // Runs only for a logged-in user. The reply arrives later through the callback, so new
        // effects apply only to casts after it, and a non-zero code keeps the old effects.
        ConfigManager configManager = ConfigManager.getInstance(context);
        if (configManager.isLogined()) {
            String userId = configManager.getUserId();
            CmdGetPayEffect.post(context, userId, (code, data) -> {
                if (code == 0) {
                    setPayEffect(data);
                }
            });
        }
    }

    /**
     * 清理掉现有关卡信息，当前鱼id、时间、饵...
     */
    @Override
    public void resetCurData() {
        // Clears the current stage, feeding and bet state. firstTime, trashFishUsed,
        // sinceBigFishCount and the pay effects are kept, and the cleared lure state is not saved.
        curRanDelay = 0;
        curTimeBegin = 0;
        curKeyDelay = 0;
        curFishType = -1;
        curWeight = 0;
        curDesc = "";
        runTimes = 3;

        curLureId = 0;
        feedStartTime = 0;
        lureRemainingTime = 0;

        curBetBaitId = 0;
        curBetLureId = 0;

        // The hash becomes the one for (-1, 0), matching the cleared type and weight.
        stageMac = computeStageMac(-1, 0);
    }

    public int getRanDelay(FishPond pond, Bait bait, WeatherData weatherData, FishStage fishStage) {
        GearManager gearManager = GearManager.getInstance(context);
        float minDelay;
        float maxDelay;
        // Pond type 2 waits at most one second and has no wait while feeding. Types 1 and 3
        // shorten their range while feeding, types 5 and 9 wait 0 to 2 s, and all others wait 0.
        switch (pond.getPondType()) {
            case 1: {
                if (isFeedValid()) {
                    minDelay = 2;
                    maxDelay = 6;
                } else {
                    minDelay = 3;
                    maxDelay = 10;
                }
            } break;
            case 2: {
                if (!isFeedValid()) {
                    minDelay = 0;
                    maxDelay = 1;
                } else {
                    minDelay = 0;
                    maxDelay = 0;
                }
            } break;
            case 3: {
                if (isFeedValid()) {
                    minDelay = 2;
                    maxDelay = 5;
                } else {
                    minDelay = 3;
                    maxDelay = 7;
                }
            } break;
            case 5:
            case 9: {
                minDelay = 0;
                maxDelay = 2;
            } break;
            default:
                minDelay = 0;
                maxDelay = 0;
        }

        Line line = gearManager.getEquippedLine();
        float r = 1.0f;
        if (bait != null) {
            r *= bait.fishWaitTime;
        }

        Lure lure = (Lure) gearManager.getGearById(getCurLureId());
        if (lure != null && isFeedValid()) {
            r *= lure.fishWaitTime;
        }

        r *= payEffectData.fishWaitTime;

        // 鱼饵固定等待时间
        int baitDelay = 0;
        // The bait's fixed wait is used only when minFixWait is positive and maxFixWait is not
        // smaller.
        if (bait.minFixWait > 0 && bait.maxFixWait >= bait.minFixWait) {
            // The value lies in [minFixWait, maxFixWait), or is exactly minFixWait when both are
            // equal.
            baitDelay = bait.minFixWait + (bait.maxFixWait > bait.minFixWait ? random.nextInt(bait.maxFixWait - bait.minFixWait) : 0);
            String.format("getRanDelay:baitDelay:%d", baitDelay);
        }

        // Random.nextInt needs a positive bound, so the equipped line's lineAlertness must be
        // above 0. The line adds 0 to lineAlertness - 1 ms.
        int randomCenter = random.nextInt(line.lineAlertness);
        String.format("lineDelay: %d, lineAlertness: %d", randomCenter, line.lineAlertness);
        int weatherAppend = 0;
        ConfigManager configManager = ConfigManager.getInstance(context);
        if (configManager.isWeatherEffect() && weatherData.weatherValid) {
            String.format("weather: %s", weatherData.toString());

            r *= weatherData.fishWaitTime;
            // The weather's fixed wait applies only when the weather-effect setting is on and
            // weatherValid is true.
            weatherAppend = weatherData.minFixWait;
            if (weatherData.maxFixWait - weatherData.minFixWait > 0) {
                weatherAppend += random.nextInt(weatherData.maxFixWait - weatherData.minFixWait);
            }
        }

        int raineAppend = 0;
        if (configManager.isWeatherEffect()) {
            if (weatherData.curRainState == 2) {
                // Rain adds 3000 to 9999 ms and scales r; after rain only r changes.
                raineAppend = random.nextInt(7000) + 3000;
                r *= weatherData.rainingFishWaitTime;
            } else if (weatherData.curRainState == 3) {
                r *= weatherData.rainedFishWaitTime;
            }
        }

        if (weatherData.fishEffectList != null && fishStage != null) {
            for (WeatherFishEffectData fishType : weatherData.fishEffectList) {
                if (fishType.fishType == fishStage.fishType) {
                    r *= fishType.fishWaitTime;
                    break;
                }
            }
        }

        if (weatherData.baitEffectList != null) {
            for (WeatherGearEffectData gearEffect : weatherData.baitEffectList) {
                if (gearEffect.gearId == bait.id) {
                    r *= gearEffect.fishWaitTime;
                    break;
                }
            }
        }

        if (weatherData.lureEffectList != null && lure != null && isFeedValid()) {
            for (WeatherGearEffectData gearEffect : weatherData.lureEffectList) {
                if (gearEffect.gearId == lure.id) {
                    r *= gearEffect.fishWaitTime;
                    break;
                }
            }
        }

        if (weatherData.pondEffectList != null) {
            for (WeatherPondEffectData pondEffect : weatherData.pondEffectList) {
                if (pondEffect.pondId == pond.getId()) {
                    r *= pondEffect.fishWaitTime;
                    break;
                }
            }
        }

        // Unlike computeFishWeight, the time-of-day effect here applies at night as well.
        if (weatherData.timeEffectList != null) {
            ServerTimeManager serverTimeManager = ServerTimeManager.getInstance(context);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            calendar.setTimeInMillis(serverTimeManager.getServerNow());
            double timeNow = calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60f;
            for (WeatherTimeEffectData weatherTimeEffectData : weatherData.timeEffectList) {
                if (timeNow >= weatherTimeEffectData.beginTime && timeNow < weatherTimeEffectData.endTime) {
                    r *= weatherTimeEffectData.fishWaitTime;
                    break;
                }
            }
        }

        // The rod effect uses the equipped rod, so a rod must be equipped whenever rod effects are
        // listed.
        if (weatherData.rodEffectList != null) {
            BaseGear rod = gearManager.getEquippedRod();
            for (WeatherRodEffectData rodEffectDat : weatherData.rodEffectList) {
                if (rod.id == rodEffectDat.gearId) {
                    r *= rodEffectDat.fishWaitTime;
                    break;
                }
            }
        }

        // With min >= max, randomInRange returns max, so equal bounds of 0 give no base wait.
        int ranDelay = (int)((randomInRange(minDelay, maxDelay) * 1000 + weatherAppend + raineAppend) * r + randomCenter + baitDelay);
        String.format("getRanDelay: ranDelay: %d, lineDelay: %d, baitDelay: %d, weatherDelay: %d, rainDelay: %d, fishWaitTime: %f",
                ranDelay, randomCenter, baitDelay, weatherAppend, raineAppend, r);
        return ranDelay;
    }

    /**
     * initCurStage sets this and adds it to curTimeBegin. handleTakeAction treats a strike before
     * it as coming before the fish took the bait.
     */
    private int curRanDelay;          // 随机等待时间(毫秒)，计入 curTimeBegin

    @Override
    public int getCurRanDelay() {
        return curRanDelay;
    }

    public int getCurBetBaitId() {
        return curBetBaitId;
    }

    public int getCurBetLureId() {
        return curBetLureId;
    }
}
