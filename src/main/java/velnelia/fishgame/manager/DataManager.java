/*
 * Holds the player's fishing statistics as one process-wide instance and persists them in the
 * app's SharedPreferences file. The statistics are lifetime totals, per-species counts and
 * records, the current session's counters, weekly and monthly sums, a seven-day per-day log used
 * for continuous-day awards, and the heaviest-fish record. Each group carries an MD5 digest that
 * is recomputed after every change and checked before use. A mismatch resets that group, and for
 * the main totals it also flags the player, reports it and resets everything. Each cast goes
 * through refreshFishData, which checks the digests, updates session and lifetime counters
 * according to pond type and tournament, rolls the week and month sums, and ends in saveCfg.
 * loadCfg restores all state at construction, and loadValue overwrites the totals with server
 * data.
 */
package velnelia.fishgame.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import velnelia.fishgame.PubUnit;
import velnelia.fishgame.db.TourneyResultLocalDB;
import velnelia.fishgame.game.data.CurFishData;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.FishTypeDetailData;
import velnelia.fishgame.game.data.FishTypeItem;
import velnelia.fishgame.game.data.GameData;
import velnelia.fishgame.game.data.PondTicket;
import velnelia.fishgame.game.data.Tourney;
import velnelia.fishgame.game.data.TourneyResultLocal;
import velnelia.fishgame.game.intf.DataManagerIntf;
import velnelia.fishgame.game.utils.MD5Util;
import velnelia.fishgame.game.utils.StageUtils;
import velnelia.fishgame.network.command.CmdReportCheater;
import velnelia.fishgame.network.command.CmdRestoreFishGain;
import velnelia.fishgame.network.data.FishReportData;
import velnelia.fishgame.network.data.FishWeightParam;
import velnelia.fishgame.network.request.EnterPondData;
import velnelia.fishgame.utils.AppUtils;
import velnelia.fishgame.utils.CommonUtils;

/**
 * Implements DataManagerIntf over a single shared instance; writes to the digest-protected
 * counters are grouped inside synchronized(this) blocks so a value and its digest change together,
 * and every synchronized method here locks the same monitor, so a thread may re-enter them while
 * nested.
 */
public class DataManager implements DataManagerIntf {

    /**
     * Created lazily by getInstance without locking; the first caller's context decides which
     * application context is kept.
     */
    private static DataManager instance = null;

    private Context context;
    /**
     * Part of the dataMd5 input together with baitNum, takeNum, fishNum and weightNum, so any
     * direct write must be followed by recomputing dataMd5 or the next dataIsValid call fails.
     */
    private int allScore = 0; // 金币数量
    private int takeNum = 0; // 上鱼动作数量
    private int fishNum = 0;// 鱼的总数量
    private long weightNum = 0;// 鱼的重量
    /**
     * The four allFish arrays run in parallel, indexed by fish type 0..36; the constructor fixes
     * their length at 37.
     */
    private int[] allFish;// 所有的鱼
    private int[] allFishMaxWeight;  // 每种鱼的最大重量
    /**
     * Wall-clock milliseconds at which each species record was set.
     */
    private long[] allFishTime;
    /**
     * Id of the pond that was current when each species record was set.
     */
    private int[] allFishPondId;
    /**
     * Cleared whenever a species count or record changes; only setFishTypeDataSent sets it back to
     * true.
     */
    private boolean fishTypeDataSent = false;
    /**
     * Digest of allFishMaxWeight only, not of the counts; it is not persisted and is rebuilt from
     * whatever loadCfg reads.
     */
    private String allFishMd5 = "";

    private int lastSort = 0;
    public static final String FARM_FISH_NUM = "farm_fish_num";
    public static final String FARM_WEIGHT_NUM = "farm_weight_num";
    private int curTakeNum = 0;// 本次钓鱼上鱼动作数量
    private int curFishNum = 0;// 本次钓鱼上的鱼数量
    private int curWeightNum = 0;// 本次钓鱼重量
    private int curTakeOkNum = 0; // 本次钓鱼成功的数量
    private int curCoins = 0; // 本次钓鱼获得的金币
    /**
     * Taken from SystemClock.uptimeMillis, so it can only be compared with other uptime readings,
     * never with wall-clock times.
     */
    private long pondEnterUptime = 0; // 进入池塘时间
    /**
     * Raw sum of the values passed to updateFishTimer; getCurFishData divides it by 60.
     */
    private long fishTimeMs = 0; // 钓鱼计时
    private long lastGroupChatTime = 0; // 最后一次查询群聊数据的时间
    /**
     * Kept in memory only; saveCfg does not persist these per-channel times.
     */
    private Map<Integer, Long> groupChatQueryTimes = new HashMap<>(); // 群聊的每个频道的查询时间

    /**
     * resetCount replaces both session arrays with fresh ones, so references handed out earlier by
     * getCurFishData stop tracking the session.
     */
    private int[] curAllFishNum = null; // 本次钓鱼每种鱼的数量
    private int[] curAllFishSpecial = null; // 本次钓鱼每种特殊鱼的数组
    /**
     * A value of -1 means no fish has been landed yet this session.
     */
    private int curMaxFishType = -1;
    private int curMaxFishWeight = 0;
    /**
     * Week and month values are protected by weekMd5 and monthMd5; the last-week and last-month
     * values are outside both digests.
     */
    private int lastWeekFishNum;
    private int weekFishNum = 0;
    private int weekFishWeight = 0;
    private int lastWeekFishWeight;
    /**
     * Although named for the week, this flag is also written under the month key in saveCfg and is
     * cleared by both stat updaters.
     */
    private boolean weekDataSent = false;
    /**
     * Week start in seconds, as an int from PubUnit.getWeekStart applied to the server clock.
     */
    private int weekStartTime = 0;
    private String weekMd5 = null;

    private int monthFishNum = 0;

    private int monthFishWeight = 0;
    private int lastMonthFishNum;
    private int lastMonthFishWeight;
    private long monthStartTime = 0;
    private String monthMd5 = null;
    /**
     * Serialized form of weightPerDayList; saveCfg regenerates it, so edits to the list reach
     * storage only on the next save.
     */
    private String weightPerDayStr = null;
    /**
     * Wall-clock ms of the last setDayHavePaid call; shouldContinuousDayAward refuses any award
     * until the clock passes it.
     */
    private long contDayAwardTime = 0;
    /**
     * Null until loadCfg parses it; every method that walks the day log relies on loadCfg having
     * run.
     */
    private List<DayAndWeight> weightPerDayList = null;
    /**
     * Start of the last day a continue prize was taken, truncated to a whole multiple of
     * PubUnit.DAY_MS.
     */
    private long lastContinueDay;
    /**
     * Streak length stored as 1..6; a streak reaching 7 is stored back as 1.
     */
    private int continueDayCount;
    private boolean firstDayPaid = false;
    private long noMoneyPaidDay = 0;
    private long firstDay;
    private boolean isCheater = false;
    private boolean isCheaterSend = false;
    private int cheatType;
    private String cheaterDesc;
    /**
     * The heaviest-fish record is protected by maxFishMac, a digest of weight, type and time built
     * by makeMaxFishMac.
     */
    private int maxFishWeight = 0;
    private int maxFishType = -1;
    private long maxFishTime = 0;
    private FishWeightParam maxWeightParam = new FishWeightParam();
    private boolean maxFishUploaded = true;
    /**
     * Set from the return value of TourneyResultLocalDB.update in refreshTourneyData; while false,
     * isTourneyDataValid skips the database lookup.
     */
    private boolean tourneyDataInvalid = false;
    /**
     * The failure path in loadCfg lowers this by one before saving.
     */
    private long updateTime = 0; // 数据更新时间，用于更新异常时在同步时恢复渔获
    private int followMessageNum = 0;
    private String maxFishMac;
    private final int initialScore = 50; // 初始金币数量

    /**
     * Loaded with a default of 10 and mixed into dataMd5.
     */
    private int baitNum = 0;
    /**
     * An empty digest makes dataIsValid pass without checking, which is the state before anything
     * was ever saved.
     */
    private String dataMd5 = "";
    /**
     * Digest of curFishNum and curWeightNum, checked by curDataIsValid; an empty value also
     * passes.
     */
    private String curMd5 = "";
    private Random random;


    /**
     * Reads the current pond from ConfigManager on each call, so the answer follows pond switches
     * without any cached state.
     */
    private boolean isPondType2() {
        FishPond pond = ConfigManager.getInstance(context).getCurFishPond();
        return pond.getPondType() == 2;
    }

    /**
     * Any non-null current tourney counts, whatever its state.
     */
    private boolean isInTourney() {
        Tourney tourney = ConfigManager.getInstance(context).getCurTourney();
        return tourney != null;
    }

    /**
     * Keeps entries whose day is no more than six days before today, so at most seven days survive
     * each save; with today = D, an entry at D minus six days stays (not less than the cutoff) and
     * one at D minus seven days is dropped. Each entry becomes
     * "day,weight,havePaid,haveDayPaid,num;", for example "D,1500,0,1,3;".
     */
    private String formatWeightPerDay(List<DayAndWeight> dayAndWeightList) {
        // day,weight,havePaid,haveDayPaid,num;day,weight,havePaid,haveDayPaid,num;
        StringBuffer sb = new StringBuffer();
        long now = PubUnit.getToday();
        // 86400 × 6 × 1000 = 518,400,000 ms, which is six days.
        long calDay = 86400l * 6l * 1000l;
        for (DayAndWeight item : dayAndWeightList) {
            long time = item.day;
            if (time < now - calDay) {
                continue;
            }
            sb.append(Long.toString(item.day));
            sb.append(",");
            sb.append(Long.toString(item.weight));
            sb.append(",");
            sb.append(Integer.toString(item.havePaid));
            sb.append(",");
            sb.append(Integer.toString(item.haveDayPaid));
            sb.append(",");
            sb.append(Long.toString(item.num));
            sb.append(";");
        }
        return sb.toString();
    }


    /**
     * The arrays must exist before loadCfg, because loadCfg fills them and, on a digest mismatch,
     * calls loadDefaultValue, which also clears curAllFishNum and curAllFishSpecial.
     */
    private DataManager(Context context) {
        this.context = context;
        allFish = new int[37];
        allFishMaxWeight = new int[37];
        allFishTime = new long[37];
        allFishPondId = new int[37];
        for (int i = 0; i < allFish.length; i++) {
            allFish[i] = 0;
            allFishMaxWeight[i] = 0;
            allFishTime[i] = 0;
            allFishPondId[i] = 0;
        }
        curAllFishNum = new int[37];
        curAllFishSpecial = new int[37];
        loadCfg();
        random = new Random(System.currentTimeMillis());

        // Runs after loadCfg so the session counters can be restored from a running tourney record
        // or bet-pond ticket.
        resetCount();
    }

    /**
     * Builds "0:w0;1:w1;…;36:w36;" from the record weights and returns its lowercase 32-character
     * MD5 hex, or "" if no MD5 provider exists.
     */
    private String computeAllFishMd5() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < allFishMaxWeight.length; ++i) {
            sb.append(String.format("%d:%d;", i, allFishMaxWeight[i]));
        }
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        byte[] rawMd5 = messageDigest.digest(sb.toString().getBytes());
        StringBuffer md5 = new StringBuffer();
        for (int i = 0; i < rawMd5.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, and values under 16 get a
            // leading zero so each byte yields two hex digits; byte -1 becomes "ff" and byte 10
            // becomes "0a".
            int tempbyte = (int) (rawMd5[i]) & 0XFF;

            if (tempbyte < 16)
                md5.append("0");

            md5.append(Integer.toHexString(tempbyte));
        }
        return md5.toString();
    }

    /**
     * Hashes "curFishNum,curWeightNum"; for example 3 fish weighing 4500 hashes "3,4500".
     */
    private String computeCurMd5() {
        String raw = String.format("%d,%d", curFishNum, curWeightNum);
        return MD5Util.md5(raw);
    }

    /**
     * Concatenates baitNum, takeNum, fishNum, weightNum and allScore with no separators, then a
     * fixed suffix, and hashes that; with 10, 5, 3, 4500 and 80 the input starts "10534500"
     * followed by "80".
     */
    private String computeDataMd5() {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        String sbbStr = "SeeBobber";
        String actionStr = Integer.valueOf(baitNum).toString()
                + Integer.valueOf(takeNum).toString()
                + Integer.valueOf(fishNum).toString()
                + Long.valueOf(weightNum).toString()
                + Integer.valueOf(allScore).toString()
                + sbbStr;
        byte[] rawMd5 = messageDigest.digest(actionStr.getBytes());
        StringBuffer md5 = new StringBuffer();
        for (int i = 0; i < rawMd5.length; i++) {
            int tempbyte = (int) (rawMd5[i]) & 0XFF;
            if (tempbyte < 16)
                md5.append("0");
            md5.append(Integer.toHexString(tempbyte));
        }
        return md5.toString();
    }

    /**
     * Hashes monthStartTime, monthFishNum and monthFishWeight followed by the fixed suffix,
     * returning "" if MD5 is unavailable.
     */
    private String computeMonthMd5() {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        String sbbStr = "SeeBobber";
        String actionStr = Long.valueOf(monthStartTime).toString()
                + Integer.valueOf(monthFishNum).toString()
                + Integer.valueOf(monthFishWeight).toString()
                + sbbStr;
        byte[] rawMd5 = messageDigest.digest(actionStr.getBytes());
        StringBuffer md5 = new StringBuffer();
        for (int i = 0; i < rawMd5.length; i++) {
            int tempbyte = (int) (rawMd5[i]) & 0XFF;
            if (tempbyte < 16)
                md5.append("0");
            md5.append(Integer.toHexString(tempbyte));
        }
        return md5.toString();
    }

    /**
     * Keeps the application context rather than the caller's, so the long-lived instance does not
     * hold an Activity.
     */
    public static DataManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Hashes weekStartTime, weekFishNum and weekFishWeight followed by the fixed suffix.
     */
    private String computeWeekMd5() {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        String sbbStr = "SeeBobber";
        String actionStr = Integer.valueOf(weekStartTime).toString()
                + Integer.valueOf(weekFishNum).toString()
                + Integer.valueOf(weekFishWeight).toString()
                + sbbStr;
        byte[] rawMd5 = messageDigest.digest(actionStr.getBytes());
        StringBuffer md5 = new StringBuffer();
        for (int i = 0; i < rawMd5.length; i++) {
            int tempbyte = (int) (rawMd5[i]) & 0XFF;
            if (tempbyte < 16)
                md5.append("0");
            md5.append(Integer.toHexString(tempbyte));
        }
        return md5.toString();
    }

    /**
     * The first argument is added to monthFishNum and the second to monthFishWeight;
     * refreshFishData passes the fish count first and the weight second. A stale digest resets the
     * month before anything else happens, so the later addition starts from zero.
     */
    private void updateMonthStats(int weightCount, int numCount) {
        if (!monthMd5.equals("") && !monthMd5.equals(computeMonthMd5())) {
            loadMonthDefaultValue();
        }
        // Rolls over once the current second is past the start of the month after monthStartTime.
        if (System.currentTimeMillis() / 1000l > PubUnit.getNextMonthStart(monthStartTime)) {
            // loadMonthDefaultValue also clears the last-month values, so the finished month is
            // saved first and written back after the reset.
            int lastWeight = monthFishWeight;
            int lastNum = monthFishNum;
            loadMonthDefaultValue();
            lastMonthFishWeight = lastWeight;
            lastMonthFishNum = lastNum;
        }
        // Bet ponds and tourneys add nothing to the month sums, but the rollover and the digest
        // refresh still run.
        if (!isBetPond() && !isInTourney()) { //判断是否为渔场和比赛，是的话则不统计数据
            monthFishNum += weightCount;
            monthFishWeight += numCount;
        }

        // The digest is recomputed even when nothing was added, so the next saveCfg and loadCfg
        // accept the values.
        monthMd5 = computeMonthMd5();
        weekDataSent = false;
    }

    // 处理下一周开始
    private void updateWeekStats(int weightCount, int numCount) {
        if (!weekMd5.equals("") && !weekMd5.equals(computeWeekMd5())) {
            loadWeekDefaultValue();
        }
        if ((int) (ServerTimeManager.getInstance(context).getServerNow() / 1000l) - weekStartTime > 86400 * 7) {
            int lastWeight = weekFishWeight;
            int lastNum = weekFishNum;
            loadWeekDefaultValue();
            lastWeekFishWeight = lastWeight;
            lastWeekFishNum = lastNum;
            // The new start comes from the server clock, not from old start + 7 days, so a gap of
            // several weeks lands on the current week directly.
            weekStartTime = PubUnit.getWeekStart(ServerTimeManager.getInstance(context).getServerNow());
        }
        if (!isBetPond() && !isInTourney()) { //判断是否为渔场和比赛，是的话则不统计数据
            weekFishNum += weightCount;
            weekFishWeight += numCount;
        }

        weekMd5 = computeWeekMd5();
        weekDataSent = false;
    }

    /**
     * Kept under separate preference keys outside every digest; apply() writes in the background,
     * but the in-memory preferences see the values at once.
     */
    private void saveFarmData(int pondId, int fishNum, int weightNum) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(
                "SeeBobber", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("farm_pond_id", pondId);
        editor.putInt(FARM_FISH_NUM, fishNum);
        editor.putInt(FARM_WEIGHT_NUM, weightNum);

        editor.apply();
    }

    /**
     * Splits the day log on ";" and ",". Parsing stops at the first empty group or the first group
     * with fewer than three fields, returning what it has so far. A group whose day does not parse
     * is skipped, and unparsable havePaid or weight become 0. An empty string gives an empty list,
     * and a null string throws on length().
     */
    private List<DayAndWeight> parseWeightPerDay(String weightPerDayStr) {
        List<DayAndWeight> dayAndWeightList = new ArrayList<DayAndWeight>();
        if (weightPerDayStr.length() != 0) {
            String[] group = weightPerDayStr.split(";");
            for (String weightPerDayGroup : group) {
                // Java's split drops trailing empty strings, so the trailing ";" written by
                // formatWeightPerDay does not end parsing early; only an empty group in the middle
                // does.
                if (weightPerDayGroup == null || weightPerDayGroup.length() == 0) {
                    return dayAndWeightList;
                }
                String[] tmp = weightPerDayGroup.split(",");
                if (tmp == null || tmp.length < 3) {
                    return dayAndWeightList;
                }
                long day = 0;
                try {
                    day = Long.parseLong(tmp[0]);
                } catch (Exception e) {
                    continue;
                }
                int havePaid = 0;
                try {
                    havePaid = Integer.parseInt(tmp[2]);
                } catch (Exception e) {

                }
                long weight = 0;
                try {
                    weight = Long.parseLong(tmp[1]);
                } catch (Exception e) {

                }

                int dayPaid = DayAndWeight.KG_PAID_2_DAY;
                long num = 0;
                // Three-field entries get KG_NO_PAID if the day is today and KG_PAID_3_DAY
                // otherwise; for example "D,1200,0;" read on day D gives weight 1200, havePaid 0,
                // haveDayPaid 0 and num 0.
                if (tmp.length < 4) { // 老版本缓存
                    if (day == PubUnit.getToday()) {
                        dayPaid = DayAndWeight.KG_NO_PAID;
                    } else {
                        dayPaid = DayAndWeight.KG_PAID_3_DAY;
                    }
                } else {
                    // If the fourth field parses but the fifth does not, haveDayPaid falls back to
                    // KG_PAID_3_DAY and num stays 0.
                    try {
                        dayPaid = Integer.parseInt(tmp[3]);
                        if (tmp.length >= 5) {
                            num = Long.parseLong(tmp[4]);
                        }
                    } catch (Exception e) {
                        dayPaid = DayAndWeight.KG_PAID_3_DAY;
                    }
                }
                DayAndWeight item = new DayAndWeight(day, weight, havePaid,
                        dayPaid, num);
                dayAndWeightList.add(item);
            }
        }
        return dayAndWeightList;
    }

    /**
     * Adds to today's entry, creating one with KG_NO_PAID if none exists. Negative arguments
     * subtract, and loadValue uses this. If either weight or count drops below zero, both are
     * reset to 0 rather than left partly reduced.
     */
    @Override
    public void addTodayWeight(int weight, int num) {
        long day = PubUnit.getToday();

        for (DayAndWeight item : weightPerDayList) {
            if (item.day == day) {
                item.weight += weight;
                item.num += num;
                if (item.num < 0 || item.weight< 0){
                    item.num = 0;
                    item.weight = 0;
                }
                return;
            }
        }

        DayAndWeight item = new DayAndWeight(day, weight, 0,
                DayAndWeight.KG_NO_PAID,num);
        weightPerDayList.add(item);
    }

    // 生成当前渔获协议报告
    public FishReportData createCurFishReport(long enterTime, long leftTime) {
        // Builds the upload record for one session from the session counters.
        FishReportData data = new FishReportData();
        data.enterTime = enterTime;
        data.leaveTime = leftTime;
        data.duringTime = leftTime - enterTime;
        ConfigManager cfgMgr = ConfigManager.getInstance(context);
        data.userId = cfgMgr.getUserId();
        FishPond pond = cfgMgr.getCurFishPond();
        if(pond!=null){
            data.pondId=pond.getId();
        }
        data.allNum = curFishNum;
        data.allWeight = curWeightNum;
        data.maxFishType = curMaxFishType;
        data.maxFishWeight = curMaxFishWeight;
        // Merges the normal and pond-type-2 per-species counts into "type:count" pairs;
        // curAllFishNum[0]=2 and curAllFishSpecial[2]=1 give "0:2,2:1", and no catches give "".
        List<String> s = new ArrayList<>();
        for (int i = 0; i < curAllFishNum.length; ++i) {
            int n = curAllFishSpecial[i] + curAllFishNum[i];
            if (n > 0) {
                s.add(String.format("%d:%d", i, n));
            }
        }
        if (s.size() > 0) {
            data.allFish = String.join(",", s);
        } else {
            data.allFish = "";
        }
        // In a bet pond the coins come from the last ticket's sold value; in a farm pond the
        // weight is charged at priceDay per 1000, so 2500 at price 40 gives -100, with integer
        // division truncating toward zero.
        if (isBetPond()) {
            PondTicket ticket = TicketManager.getTicketLast(context, cfgMgr.getCurFishPond());
            int sold = TicketManager.getInstance(context).getSoldCoin(ticket, curFishNum, curWeightNum);
            data.coins = sold;
        } else if(isFarmPond()){
            int coins = -curWeightNum * pond.getPriceDay() / 1000;
            data.coins = coins;
        }
        else {
            data.coins = curCoins;
        }
        // Runs only after every field is filled in.
        data.updateMd5();

        return data;
    }

    /**
     * Synchronized so the compare sees a counter and its digest from the same update. A mismatch
     * calls markCheater, which reports the player and resets all data, so a false result means the
     * state has already been wiped.
     */
    public synchronized boolean curDataIsValid(String message) {
        if (TextUtils.isEmpty(curMd5)) {
            return true;
        }
        String checkMD5 = computeCurMd5();
        if (curMd5.equals(checkMD5)) {
            return true;
        }
        String errorInfo = String.format("Method: %s, curFishNum: %d, curFishNum: %d",
                message, curWeightNum, curFishNum);
        markCheater(14, errorInfo);
        return false;
    }

    /**
     * Checks the lifetime totals against dataMd5. The log text puts the raw hash input next to the
     * old and new digests and the last saved snapshot. markCheater then resets everything, and
     * loadDefaultValue recomputes dataMd5 before it calls saveCfg, so the nested check in saveCfg
     * passes instead of failing again.
     */
    @Override
    public synchronized boolean dataIsValid(String message) {
        if (TextUtils.isEmpty(dataMd5)) {
            return true;
        }
        String checkMd5 = computeDataMd5();
        if (dataMd5.equals(checkMd5)) {
            return true;
        }
        String rawData = Integer.valueOf(baitNum).toString()
                + Integer.valueOf(takeNum).toString()
                + Integer.valueOf(fishNum).toString()
                + Long.valueOf(weightNum).toString()
                + Integer.valueOf(allScore).toString()
                + "SeeBobber";
        String errorInfo = String.format("Method: %s, weightNum: %d, takeNum: %d, "
                        + "fishNum: %d, allScore: %d, raw: %s, old md5: %s, new md5: %s, last mac data: %s",
                message, weightNum, takeNum, fishNum, allScore, rawData, dataMd5, checkMd5,getLastMac());
        markCheater(2, errorInfo);
        return false;
    }

    // 退出登录时保留首日和每日渔获记录，其他属性全部重置
    public void doLogout() {
        // These four values survive the reset; loadDefaultValue saves an empty day log first, and
        // the saveCfg at the end overwrites it with the restored one.
        long tmpFirstDay = firstDay;
        boolean tmpFirstDayPaid = firstDayPaid;
        String tmpWeightPerday = weightPerDayStr;
        long tmpNoMoneyPaidDay = noMoneyPaidDay;
        loadDefaultValue();
        firstDay = tmpFirstDay;
        firstDayPaid = tmpFirstDayPaid;
        weightPerDayStr = tmpWeightPerday;
        noMoneyPaidDay = tmpNoMoneyPaidDay;
        weightPerDayList = parseWeightPerDay(weightPerDayStr);

        long day = PubUnit.getToday();
        // Entries still in KG_NO_PAID are zeroed and moved to KG_PAID_2_DAY, and every entry is
        // marked fully paid. Today's entry is then zeroed again and set to KG_PAID_3_DAY, so
        // nothing from the logged-out account counts toward an award.
        for(DayAndWeight dayAndWeight:weightPerDayList){
            if(dayAndWeight.haveDayPaid==DayAndWeight.KG_NO_PAID){
                dayAndWeight.num = 0;
                dayAndWeight.weight = 0;
                dayAndWeight.haveDayPaid=DayAndWeight.KG_PAID_2_DAY;
            }
            dayAndWeight.havePaid = DayAndWeight.KG_ALL_PAID;
            if(dayAndWeight.day==day){ // 当天的全部归零
                dayAndWeight.num = 0;
                dayAndWeight.weight = 0;
                dayAndWeight.haveDayPaid=DayAndWeight.KG_PAID_3_DAY;
            }
        }
        saveCfg();
    }

    /**
     * Returns the live array, not a copy, so a caller writing into it changes the stored counts.
     */
    @Override
    public int[] getAllFish() {
        return allFish;
    }

    @Override
    public int getAllScore() {
        return allScore;
    }

    public int getCheatType() {
        return cheatType;
    }

    public String getCheaterDesc() {
        return cheaterDesc;
    }

    /**
     * A day at or before the last claimed day returns 1. Otherwise the day is truncated, and only
     * a gap of exactly one day continues the streak. For example, with lastContinueDay = D and
     * count 3, any time on day D+1 gives 4; at count 7 the answer wraps to 1, and a two-day gap
     * also gives 1.
     */
    @Override
    public int getContinuePrizeDayNum(long day) {
        if (day <= lastContinueDay) {
            return 1;
        }
        long today = day / PubUnit.DAY_MS * PubUnit.DAY_MS;
        long delta = today - lastContinueDay;
        if (delta == PubUnit.DAY_MS) {
            if (continueDayCount == 7) {
                return 1;
            } else {
                return continueDayCount + 1;
            }
        } else {
            return 1;
        }
    }

    @Override
    public CurFishData getCurFishData() {
        long nowTime = SystemClock.uptimeMillis();

        CurFishData data = new CurFishData();
        data.curFishNum = curFishNum;
        data.curWeightNum = curWeightNum;
        data.fishTime = (int) (fishTimeMs / 60L);
        if (data.fishTime == 0) {
            data.fishTime = 1;
        }
        data.curTakeNum = curTakeNum;
        data.curTakeOkNum = curTakeOkNum;
        if (data.curTakeNum > 0) {
            DecimalFormat df = new DecimalFormat("0.00%");
            data.takeOkPercent = df.format((float) (data.curTakeOkNum)
                    / (float) (data.curTakeNum));
        } else {
            data.takeOkPercent = "0.00%";
        }
        if (data.fishTime > 0) {
            data.fishNumPerMin = (float) curFishNum / data.fishTime;
            data.fishWeightPerMin = (float) curWeightNum / data.fishTime;
        } else {
            data.fishNumPerMin = 0;
            data.fishWeightPerMin = 0;
        }

        // Pond-type-2 sessions record catches only in curAllFishSpecial, so the other array would
        // be all zero there; the live array is handed out.
        if (isPondType2()) {
            data.curAllFish = curAllFishSpecial;
        } else {
            data.curAllFish = curAllFishNum;
        }
        // Today's totals come from the day log, not from the session counters.
        long[] todayGains = getTodayGains();
        String.format("getCurFishData:getTodayGains: %s ", Arrays.toString(todayGains));
        data.todayNum = todayGains[0];
        data.todayWeight = todayGains[1];

        return data;
    }

    @Override
    public int getCurFishNum() {
        return curFishNum;
    }

    @Override
    public int getCurMaxFishType() {
        return curMaxFishType;
    }

    @Override
    public int getCurMaxFishWeight() {
        return curMaxFishWeight;
    }

    public EnterPondData getCurPondData(final int curState) {
        EnterPondData data = new EnterPondData();
        // Integer division truncates, so 90,999 ms of uptime counts as 90 seconds.
        data.fishDuration = Math
                .round((SystemClock.uptimeMillis() - pondEnterUptime) / 1000L);
        if (data.fishDuration < 0) {
            data.fishDuration = 0;
        }
        ConfigManager cfgMgr = ConfigManager.getInstance(context);
        data.state = curState;
        data.pondId = cfgMgr.getCurFishPond().getId();
        data.userId = cfgMgr.getUserId();
        data.fishWeight = curWeightNum;
        data.fishNum = curFishNum;
        data.nickname = cfgMgr.getUserName();
        // Tourneys and pond type 2 report no coins even though curCoins may be non-zero.
        if (isInTourney() || isPondType2()) {
            data.coins = 0;
        } else if (isBetPond()) {
            PondTicket ticket = TicketManager.getTicketLast(context, cfgMgr.getCurFishPond());
            int sold = TicketManager.getInstance(context).getSoldCoin(ticket, curFishNum, curWeightNum);
            data.coins = sold;
        } else {
            data.coins = curCoins;
        }
        // Goes back through getInstance, which returns this same object, so allNum is the lifetime
        // fishNum.
        data.allNum = DataManager.getInstance(context).fishNum;

        return data;
    }

    @Override
    public int getCurTakeNum() {
        return curTakeNum;
    }

    @Override
    public int getCurTakeOkNum() {
        return curTakeOkNum;
    }

    @Override
    public TourneyResultLocal getCurTourneyResultLocal() {
        ConfigManager cfgMgr = ConfigManager.getInstance(context);
        Tourney tourney = cfgMgr.getCurTourney();
        TourneyResultLocal result = TourneyResultLocalDB.queryById(context, tourney.getId(), cfgMgr.getUserId());
        if (result == null) {
            result = new TourneyResultLocal();
            result.setTourneyId(tourney.getId());
            result.setUserId(cfgMgr.getUserId());
        }
        return result;

    }

    @Override
    public int getCurWeightNum() {
        return curWeightNum;
    }

    /**
     * Matches the stored day value exactly, so callers must pass the same truncated day
     * PubUnit.getToday produces; a day with no entry gives 0.
     */
    @Override
    public long getDayWeight(long day) {
        for (DayAndWeight item : weightPerDayList) {
            if (item.day == day) {
                return item.weight;
            }
        }
        return 0;
    }

    @Override
    public int getEveryFishNum(int type) {
        // Out-of-range types give 0 instead of throwing.
        if (type < 0 || type >= 37) {
            return 0;
        }
        return allFish[type];
    }

    /**
     * Farm values live only in preferences, so each getter reads them again, and context can only
     * be null if the instance was built without one.
     */
    public int getFarmFishNum() {
        if (context == null) {
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences(
                "SeeBobber", Context.MODE_PRIVATE);
        return preferences.getInt(FARM_FISH_NUM, 0);
    }

    public int getFarmPondId() {
        if (context == null) {
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences(
                "SeeBobber", Context.MODE_PRIVATE);
        return preferences.getInt("farm_pond_id", 0);
    }

    public int getFarmWeightNum() {
        if (context == null) {
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences(
                "SeeBobber", Context.MODE_PRIVATE);
        return preferences.getInt(FARM_WEIGHT_NUM, 0);
    }

    @Override
    public long getFirstDay() {
        return firstDay;
    }

    /**
     * Always returns 37 items, one per type, including species never caught.
     */
    @Override
    public List<FishTypeItem> getFishList() {
        List<FishTypeItem> result = new ArrayList<FishTypeItem>();
        for (int i = 0; i < allFish.length; i++) {
            FishTypeItem item = new FishTypeItem();
            item.fishType = i;
            item.fishNum = allFish[i];
            item.maxWeight = allFishMaxWeight[i];
            item.createTime = allFishTime[i];
            item.pondId = allFishPondId[i];
            result.add(item);
        }
        return result;
    }

    @Override
    public int getFishNum() {
        return fishNum;
    }

    @Override
    public FishTypeItem getFishTypeData(final int fishType) {
        if (fishType < 0 || fishType >= allFish.length) {
            return null;
        }
        FishTypeItem fishTypeData = new FishTypeItem();
        fishTypeData.fishType = fishType;
        fishTypeData.fishNum = allFish[fishType];
        fishTypeData.maxWeight = allFishMaxWeight[fishType];
        fishTypeData.createTime = allFishTime[fishType];
        fishTypeData.pondId = allFishPondId[fishType];
        return fishTypeData;
    }

    @Override
    public FishTypeDetailData getFishTypeDetailData() {
        FishTypeDetailData data = new FishTypeDetailData();
        ConfigManager cfgMgr = ConfigManager.getInstance(context);
        data.userId = cfgMgr.getUserId();
        data.fishlist = getFishList();
        return data;
    }

    public int getFollowMessageNum() {
        return followMessageNum;
    }

    /**
     * The weight still sellable today; sellFish refuses to sell more than this.
     */
    public long getFreshFishWeight() {
        long[] todayGains = getTodayGains();
        return todayGains[1];
    }

    @Override
    public long getLastGroupChatQueryTime(int channel) {
        Long time = groupChatQueryTimes.get(channel);
        if (time == null) {
            groupChatQueryTimes.put(channel, lastGroupChatTime);
            return lastGroupChatTime;
        } else {
            return time;
        }
    }

    /**
     * Returns the readable counter snapshot saveCfg stores on each save, or "" before the first
     * save.
     */
    public String getLastMac(){
        SharedPreferences preferences = context.getSharedPreferences(
                "SeeBobber", Context.MODE_PRIVATE);
        return preferences.getString("data_manager_last_md5", "");
    }

    @Override
    public int getLastSort() {
        return lastSort;
    }

    @Override
    public int getLastWeekFishNum() {
        return lastWeekFishNum;
    }

    @Override
    public int getLastWeekFishWeight() {
        return lastWeekFishWeight;
    }

    @Override
    public String getLastWeekRange() {
        return PubUnit.getPreviousWeekday() + " ~ " + PubUnit.getPreviousWeekSunday();
    }

    public long getMaxFishTime() {
        return maxFishTime;
    }

    @Override
    public int getMaxFishType() {
        return maxFishType;
    }

    @Override
    public int getMaxFishWeight() {
        return maxFishWeight;
    }

    public FishWeightParam getMaxWeightParam() {
        return maxWeightParam;
    }

    public int getMonthFishNum() {
        return monthFishNum;
    }

    public int getMonthFishWeight() {
        return monthFishWeight;
    }

    public long getMonthStartTime() {
        return monthStartTime;
    }

    @Override
    public long getNoMoneyPaidDay() {
        return noMoneyPaidDay;
    }

    /**
     * 今日累计渔获
     *
     * @return 今日渔获数量和重量
     */
    @Override
    public long[] getTodayGains() {
        long now = PubUnit.getToday();
        long[] todayNumAndWeight = new long[2];
        todayNumAndWeight[0] = 0;
        todayNumAndWeight[1] = 0;
        for (DayAndWeight dayAndWeight : weightPerDayList) {
            if (dayAndWeight.day == now) {
                todayNumAndWeight[0] = dayAndWeight.num;
                todayNumAndWeight[1] = dayAndWeight.weight;
            }
        }
        return todayNumAndWeight;
    }

    public int getTakeNum() {
        return takeNum;
    }

    @Override
    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public int getWeekFishNum() {
        return weekFishNum;
    }

    @Override
    public int getWeekFishWeight() {
        return weekFishWeight;
    }

    public String getWeekMd5() {
        return weekMd5;
    }

    @Override
    public int getWeekStartTime() {
        return weekStartTime;
    }

    @Override
    public long getWeightNum() {
        return weightNum;
    }

    public String getWeightPerDay() {
        return formatWeightPerDay(weightPerDayList);
    }

    /**
     * True when the last claimed day is the given day or later, after truncating to the day
     * boundary.
     */
    @Override
    public boolean haveGetContinuePrize(long day) {
        long today = day / PubUnit.DAY_MS * PubUnit.DAY_MS;
        return lastContinueDay >= today;
    }

    /**
     * Pond type 5; like the other pond checks, it reads the current pond from ConfigManager each
     * time.
     */
    public boolean isBetPond() {
        FishPond pond = ConfigManager.getInstance(context).getCurFishPond();
        return pond.getPondType() == 5;
    }

    public boolean isCheater() {
        return isCheater;
    }

    public boolean isCheaterSend() {
        return isCheaterSend;
    }

    @Override
    public boolean isDataSend() {
        return weekDataSent;
    }

    /**
     * index 2..5 selects bit index-2 of havePaid, so 2 tests KG_PAID_2_DAY and 5 tests
     * KG_PAID_5_DAY; havePaid 0b0101 with index 4 tests bit 2 and returns true. Only the first
     * entry for that day is checked.
     */
    @Override
    public boolean isDayHavePaid(long day, int index) {
        for (DayAndWeight item : weightPerDayList) {
            if (item.day == day) {
                return (item.havePaid & (1 << (index - 2))) > 0;
            }
        }
        return false;
    }

    /**
     * Only pond type 4 is limited. The cost is priceDay per 1000 of the session weight plus the
     * new catch, raised to 1 when it truncates to 0; price 40 with 2000 caught and 600 added costs
     * 104, which fails with 100 coins.
     */
    @Override
    public boolean isEnoughPaidFarm(int weightAdd) {
        FishPond pond = ConfigManager.getInstance(context).getCurFishPond();
        if (pond.getPondType() != 4) {
            return true;
        }
        int cost = pond.getPriceDay() * (curWeightNum+weightAdd) / 1000;
        if (cost == 0) {
            cost = 1;
        }
        return cost <= allScore;
    }

    /**
     * Decided by the farm count in preferences, not by anything held in memory.
     */
    public boolean isFarmFishUnsold() {
        return getFarmFishNum() > 0;
    }

    public boolean isFarmPond() {
        FishPond pond = ConfigManager.getInstance(context).getCurFishPond();
        return pond.getPondType() == 4;
    }

    @Override
    public boolean isFirstDayPaid() {
        return firstDayPaid;
    }

    public boolean isFishTypeDataSent() {
        return fishTypeDataSent;
    }

    /**
     * A stored digest that no longer matches the record makes this return true, so such a record
     * is treated as already uploaded and is never queued for upload.
     */
    public boolean isMaxFishUploaded() {
        String tempMac = makeMaxFishMac();
        if (maxFishMac.equals(tempMac)) {
            return maxFishUploaded;
        } else {
            return true;
        }
    }

    /**
     * A bet pond whose betType is 1.
     */
    public boolean isRedFishBetPond() {
        FishPond pond = ConfigManager.getInstance(context).getCurFishPond();
        return pond.getPondType() == 5 && pond.betType == 1;
    }

    public boolean isReservoirPond() // 水库
    {
        FishPond pond = ConfigManager.getInstance(context).getCurFishPond();
        return pond.getPondType() == 3;
    }

    /**
     * The database is consulted only after the last tourney write reported a positive flag. A
     * missing record counts as valid, and otherwise the record's own isValid decides. A current
     * tourney must exist at that point.
     */
    public boolean isTourneyDataValid() {
        if (!tourneyDataInvalid) {
            return true;
        }
        ConfigManager cfgMgr = ConfigManager.getInstance(context);
        TourneyResultLocal result = TourneyResultLocalDB.queryById(context, cfgMgr.getCurTourney().getId(), cfgMgr.getUserId());
        if (result == null) {
            return true;
        }
        if (result.isValid()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void loadCfg() {
        // Any exception anywhere in loading falls through to the catch block, which resets
        // everything.
        try {
            SharedPreferences preferences = context.getSharedPreferences(
                    "SeeBobber", Context.MODE_PRIVATE);
            baitNum = preferences.getInt("baitNum", 10);
            takeNum = preferences.getInt("takeNum", 0);
            fishNum = preferences.getInt("fishNum", 0);
            try {
                weightNum = preferences.getLong("weightNum", 0); // 如果是int值会抛出异常
            } catch (Exception e) {
                weightNum = preferences.getInt("weightNum", 0);
            }

            allScore = preferences.getInt("allScore", initialScore);
            for (int i = 0; i < allFish.length; i++) {
                allFish[i] = preferences.getInt("allFish" + i, 0);
                allFishMaxWeight[i] = preferences.getInt("allFishMaxWeight" + i, 0);
                allFishTime[i] = preferences.getLong("allFishTime" + i, 0);
                allFishPondId[i] = preferences.getInt("allFishPondId" + i, 0);
            }
            // The record digest is rebuilt from the loaded weights and serves as the baseline that
            // refreshAllFishMaxWeight checks later.
            allFishMd5 = computeAllFishMd5();

            fishTypeDataSent = preferences.getBoolean("fishTypeDataSent", false);

            lastSort = preferences.getInt("lastSort", 0);

            dataMd5 = preferences.getString("md5", "");
            // A stored digest that does not match the loaded totals resets everything. apply()
            // updates the in-memory preferences at once, so every later read in this method sees
            // the reset values.
            if (!dataMd5.equals("") && !dataMd5.equals(computeDataMd5())) {
                loadDefaultValue();
            }

            firstDay = preferences.getLong("firstDay", 0);
            weightPerDayStr = preferences.getString("weightPerDay", "");
            String.format("loadCfg:weightPerDay: %s", weightPerDayStr);
            weightPerDayList = parseWeightPerDay(weightPerDayStr);
            contDayAwardTime = preferences.getLong("contDayAwardTimestamp", 0);
            lastContinueDay = preferences.getLong("continueDayLast", 0);
            continueDayCount = preferences.getInt("continueDayCount", 1);
            firstDayPaid = preferences.getBoolean("firstDayPaid", false);
            noMoneyPaidDay = preferences.getLong("noMoneyPaidDay", 0);
            weekStartTime = preferences.getInt("weekStartTime", 0);
            // Server time decides the current week; a stored start that is missing or in the
            // future is pulled back to this week.
            int nowWeekStart = PubUnit.getWeekStart(ServerTimeManager.getInstance(context).getServerNow());
            if (weekStartTime == 0 || weekStartTime > nowWeekStart) {
                weekStartTime = nowWeekStart;
            }

            weekFishNum = preferences.getInt("weekFishNum", 0);
            weekFishWeight = preferences.getInt("weekFishWeight", 0);
            lastWeekFishNum = preferences.getInt("lastWeekFishNum", 0);
            lastWeekFishWeight = preferences.getInt("lastWeekFishWeight",
                    0);
            monthStartTime = preferences.getLong("monthStartTime", 0);
            if (monthStartTime == 0) {
                monthStartTime = PubUnit.getMonthStart();
            }
            monthFishNum = preferences.getInt("monthFishNum", 0);
            monthFishWeight = preferences.getInt("monthFishWeight", 0);
            lastMonthFishNum = preferences.getInt("lastMonthFishNum", 0);
            lastMonthFishWeight = preferences.getInt(
                    "lastMonthFishWeight", 0);
            setDataSend(preferences.getBoolean("isWeekDataSend", false));
            isCheater = preferences.getBoolean("isCheater", false);
            isCheaterSend = preferences.getBoolean("isCheaterSend", false);
            cheatType = preferences.getInt("cheatType", 0);
            cheaterDesc = preferences.getString("cheaterDesc", "");
            maxFishWeight = preferences.getInt("maxFishWeight", 0);
            maxFishType = preferences.getInt("maxFishType", -1);
            maxFishTime = preferences.getLong("maxFishTime", 0);
            maxFishUploaded = preferences.getBoolean("maxFishUploaded", true);
            maxFishMac = preferences.getString("maxFishMac", "");
            updateTime = preferences.getLong("updateTime", 0);

            String maxWeightParamJson = preferences.getString("maxWeightParam", "");
            try {
                // Any parse failure leaves an empty parameter object instead of aborting the load.
                maxWeightParam = JSON.parseObject(maxWeightParamJson, FishWeightParam.class);
            } catch (Exception e) {
                maxWeightParam = new FishWeightParam();
            }

            weekMd5 = preferences.getString("weekMd5", "");
            if (!weekMd5.equals("") && !weekMd5.equals(computeWeekMd5())) {
                loadWeekDefaultValue();

            }
            // On load the week rolls when the stored start is older than this week's start; this
            // differs from the 7-day elapsed check in updateWeekStats.
            if (nowWeekStart > weekStartTime) { // 到下一周执行
                lastWeekFishNum = weekFishNum;
                lastWeekFishWeight = weekFishWeight;
                weekFishNum = 0;
                weekFishWeight = 0;
                weekStartTime = nowWeekStart;
                weekMd5 = computeWeekMd5();
                saveCfg();
            }
            monthMd5 = preferences.getString("monthMd5", "");
            if (!monthMd5.equals("") && !monthMd5.equals(computeMonthMd5())) {
                loadMonthDefaultValue();
            }
            // The month rolls when a later month has begun; the new digest and a save are needed
            // because the sums just changed.
            if (PubUnit.getMonthStart() > monthStartTime) { // 到下一月执行
                lastMonthFishNum = monthFishNum;
                lastMonthFishWeight = monthFishWeight;
                monthFishNum = 0;
                monthFishWeight = 0;
                monthStartTime = PubUnit.getMonthStart();
                monthMd5 = computeMonthMd5();
                saveCfg();
            }
        } catch (Exception ex) {
            Log.e("DataManager", ex.toString());
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            ex.printStackTrace(printWriter);
            Log.e("DataManager", stringWriter.toString());

            // Whatever failed, the player restarts from defaults. updateTime is lowered by one and
            // saved, and CmdRestoreFishGain is posted with a null argument.
            loadDefaultValue();
            this.setUpdateTime(this.getUpdateTime() - 1);
            saveCfg();
            CmdRestoreFishGain.post(context, null);
        }
    }

    /**
     * Resets every persistent counter to its starting state and saves it. allScore goes back to
     * initialScore. baitNum is not touched. curAllFishNum and curAllFishSpecial must already be
     * allocated, because the loop below writes into them.
     */
    @Override
    public void loadDefaultValue() {
        // The inner synchronized block on the same object re-enters the held monitor, so it
        // neither blocks nor adds locking.
        synchronized (this) {
            String.format("loadDefaultValue: %s",
                    CommonUtils.convertStackTraceToString(Thread.currentThread().getStackTrace()));
            synchronized (this) {

                takeNum = 0;
                fishNum = 0;
                weightNum = 0;
                allScore = initialScore;
                for (int i = 0; i < allFish.length; i++) {
                    allFish[i] = 0;
                    allFishMaxWeight[i] = 0;
                    allFishTime[i] = 0;
                    allFishPondId[i] = 0;
                    curAllFishNum[i] = 0;
                    curAllFishSpecial[i] = 0;
                }
                allFishMd5 = computeAllFishMd5();

                lastSort = 0;

                curTakeNum = 0;
                curFishNum = 0;
                setCurTakeOkNum(0);
                curWeightNum = 0;
                curCoins = 0;
                weekDataSent = false;
                // Both digests are recomputed from the reset values so the saveCfg at the end, and
                // any nested dataIsValid, pass.
                dataMd5 = computeDataMd5();
                curMd5 = computeCurMd5();
            }

            // The first-day marker moves to today and the day log is emptied.
            firstDay = PubUnit.getToday();
            firstDayPaid = false;
            weightPerDayStr = "";
            weightPerDayList = parseWeightPerDay("");
            noMoneyPaidDay = 0;

            loadWeekDefaultValue();
            loadMonthDefaultValue();
            // maxFishTime becomes -1 here, while loadCfg defaults it to 0 when the key is absent.
            maxFishTime = -1;
            maxFishType = -1;
            maxFishWeight = 0;
            maxFishUploaded = true;

            saveCfg();
        }
    }

    /**
     * Clears the last-month values as well as the current ones, which is why callers that roll
     * over save them before calling this.
     */
    public void loadMonthDefaultValue() {
        monthStartTime = PubUnit.getMonthStart();
        monthFishNum = 0;
        monthFishWeight = 0;
        lastMonthFishNum = 0;
        lastMonthFishWeight = 0;
        monthMd5 = computeMonthMd5();
    }

    @Override
    public void loadValue(GameData data) {
        int oldFishNum = this.fishNum;
        long oldWeightNum = this.weightNum;
        synchronized (this) {
            fishNum = data.getFishNum();
            weightNum = data.getWeightNum();
            allScore = data.getScoreNum();
            dataMd5 = computeDataMd5();
        }
        if (oldWeightNum > weightNum) { // 更新今日数据
            long[] gain = getTodayGains(); // 今日数据以服务器为主
            if (gain != null && gain.length > 1 && gain[1] > weightNum) {
                addTodayWeight((int)(weightNum-gain[1]),fishNum-oldFishNum);
            }
        }
        // Species counts are copied for up to 37 types; a missing or empty array zeroes all
        // counts. Record weights and allFishMd5 are left alone.
        int[] fishArray = data.getAllFishNum();
        if (fishArray != null && fishArray.length > 0) {
            for (int i = 0; i < Math.min(37, fishArray.length); i++) {
                allFish[i] = fishArray[i];
            }
        } else {
            for (int i = 0; i < 37; i++) {
                allFish[i] = 0;
            }
        }

        // Week and month sums are taken from the server only when both sides agree on the period
        // start; otherwise the local sums stay.
        if (weekStartTime == data.getWeekStartTime()) {
            weekFishNum = data.getWeekFishNum();
            weekFishWeight = data.getWeekFishWeight();
            weekMd5 = computeWeekMd5();
        }
        if (monthStartTime == data.getMonthStartTime()) { // 同周同月才使用服务器数据
            monthFishNum = data.getMonthFishNum();
            monthFishWeight = data.getMonthFishWeight();
            monthMd5 = computeMonthMd5();
        }
        saveCfg();
    }

    @Override
    public void loadWeekDefaultValue() {
        weekStartTime = PubUnit.getWeekStart(ServerTimeManager.getInstance(context).getServerNow());
        weekFishNum = 0;
        weekFishWeight = 0;
        lastWeekFishNum = 0;
        lastWeekFishWeight = 0;
        weekMd5 = computeWeekMd5();

    }

    /**
     * Hashes maxFishWeight, maxFishType and maxFishTime followed by the fixed suffix;
     * isMaxFishUploaded compares the result with maxFishMac.
     */
    public String makeMaxFishMac() {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        String sbbStr = "SeeBobber";
        String actionStr = Integer.valueOf(maxFishWeight).toString()
                + Integer.valueOf(maxFishType).toString()
                + Long.valueOf(maxFishTime).toString()
                + sbbStr;
        byte[] rawMd5 = messageDigest.digest(actionStr.getBytes());
        StringBuffer md5 = new StringBuffer();
        for (int i = 0; i < rawMd5.length; i++) {
            int tempbyte = (int) (rawMd5[i]) & 0XFF;
            if (tempbyte < 16)
                md5.append("0");
            md5.append(Integer.toHexString(tempbyte));
        }
        return md5.toString();
    }

    // 处违规时调用，写入违规描述
    @Override
    public void markCheater(int cheatType, String cheaterDesc) {
        // Errors while flagging or posting the report are swallowed so that the reset below always
        // runs.
        try {
            setCheaterFlag(cheatType, cheaterDesc);
            CmdReportCheater.post(context);
        } catch (Exception e) {
        }
        loadDefaultValue();
    }

    @Override
    public boolean prizeScore(int value) {
        if (dataIsValid("DataManager.prizeScore")) {
            synchronized (this) {
                allScore += value;
                weekDataSent = false;
                dataMd5 = computeDataMd5();
            }
            saveCfg();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void refreshAllFishMaxWeight(int newWeight, int type) {
        if (newWeight > allFishMaxWeight[type]) {
            String allFishMaxWeightMD5 = computeAllFishMd5();
            if (!allFishMaxWeightMD5.equals(allFishMd5)) {
                setCheaterFlag(15, "allFishMaxWeightMac invalid");
            }
            allFishMaxWeight[type] = newWeight;
            allFishTime[type] = System.currentTimeMillis();
            String.format("refreshFishData: update allFishMaxWeight: %d, %d", type, newWeight);

            // If reading the current pond throws, the slot keeps its previous pond id while weight
            // and time are already updated.
            try{
                FishPond pond = ConfigManager.getInstance(context).getCurFishPond();
                allFishPondId[type] = pond.getId();
            }
            catch (Exception e){

            }
            // The digest is rebuilt after the write so the next record update starts from a
            // matching baseline.
            allFishMd5 = computeAllFishMd5();
            setFishTypeDataSent(false);
        }
    }

    @Override
    public void refreshFishData(boolean isOK, int fishType, int weight) {
        String.format("refreshFishData: isOK: %b, fishType: %d, weight: %d",
                isOK, fishType, weight);
        boolean saveDataFlag = true;
        if (!dataIsValid("DataManager.refreshFishData")) {
            saveDataFlag = false;
        } else if (!curDataIsValid("DataManager.refreshFishData")) {
            saveDataFlag = false;
        }
        if (isInTourney()) {
            Tourney tourney = ConfigManager.getInstance(context).getCurTourney();
            String.format("refreshFishData: tourney: %s", tourney.toString());
            // When the stored tourney result is invalid, the session totals restart from zero with
            // a fresh digest.
            if (!isTourneyDataValid()) {
                curFishNum = 0;
                curWeightNum = 0;
                curMd5 = computeCurMd5();
            }
        }
        // 比赛积累模式，非指定鱼种不计入
        if (isInTourney()) {
            Tourney tourney = ConfigManager.getInstance(context).getCurTourney();
            boolean isScoreTypeSum =
                    (tourney.scoreType == 6)
                            || (tourney.scoreType == 5);
            if (isScoreTypeSum
                    && !(fishType == 0 || fishType == 21 || fishType == 22)) {
                return;
            }
        }

        boolean isPond2 = isPondType2();
        boolean isInTourney = isInTourney();
        boolean isBetPond = isBetPond();
        // A landed fish first updates the session's biggest fish; a missed cast only adds to the
        // cast counters.
        if (isOK) {
            // 判断是否为最大鱼同时更新
            if (weight > curMaxFishWeight) {
                setCurMaxFish(weight, fishType);
            }

            int specialFishCount = 0;
            // Pond-type-2 catches touch only the session counters and curAllFishSpecial. They add
            // no lifetime fish, weight or coins, no day log, and no week or month stats, and
            // takeNum is never raised in this branch because isPond2 is true here.
            if (isPondType2()) {
                specialFishCount = 0;
                if (fishType >= 0 && fishType <= 37) {
                    specialFishCount = 1;
                    // Types 21, 22 and 23 count as two fish: 21 adds one to slot 0 and one to slot
                    // 2, 22 adds two to slot 0, and 23 adds two to slot 2. Any other type adds one
                    // to its own slot.
                    switch (fishType) {
                        case 21:
                            curAllFishSpecial[0] += 1;
                            curAllFishSpecial[2] += 1;
                            specialFishCount = 2;
                            break;
                        case 22:
                            curAllFishSpecial[0] += 2;
                            specialFishCount = 2;
                            break;
                        case 23:
                            curAllFishSpecial[2] += 2;
                            specialFishCount = 2;
                            break;
                        default:
                            curAllFishSpecial[fishType] += 1;
                            break;
                    }
                }
                synchronized (this) {
                    curFishNum += specialFishCount;
                    curWeightNum += weight;
                    curTakeOkNum += 1;
                    if (!isPond2) {
                        takeNum += 1;
                    }
                    curTakeNum += 1;
                    dataMd5 = computeDataMd5();
                    curMd5 = computeCurMd5();
                }

            } else {
                specialFishCount = 0;
                if (fishType >= 0 && fishType <= 37) {
                    specialFishCount = 1;
                    switch (fishType) {
                        case 21:
                            allFish[0] += 1;
                            allFish[2] += 1;
                            curAllFishNum[0] += 1;
                            curAllFishNum[2] += 1;
                            specialFishCount = 2;
                            break;
                        case 22:
                            allFish[0] += 2;
                            curAllFishNum[0] += 2;
                            specialFishCount = 2;
                            break;
                        case 23:
                            allFish[2] += 2;
                            curAllFishNum[2] += 2;
                            specialFishCount = 2;
                            break;
                        default:
                            allFish[fishType] += 1;
                            // Only single-fish types can set a species weight record; the double
                            // types never do.
                            refreshAllFishMaxWeight(weight, fishType);
                            curAllFishNum[fishType] += 1;
                            break;
                    }
                    setFishTypeDataSent(false);
                }

                // Tourney and bet-pond catches stay out of the day log and the lifetime weight,
                // but still raise fishNum and coins.
                if (!isInTourney && !isBetPond) {
                    addTodayWeight(weight, specialFishCount);
                }

                // The award is computed from the current balance; allScore is clamped at 0 after
                // adding, while curCoins keeps the raw sum.
                int moneyAward = StageUtils.getAwardScore(fishType, weight, ConfigManager.getInstance(context).getCurFishPond(), allScore);
                synchronized (this) {
                    allScore += moneyAward;
                    curCoins += moneyAward;
                    if (allScore < 0) {
                        allScore = 0;
                    }
                    fishNum += specialFishCount;
                    curFishNum += specialFishCount;
                    if (!isInTourney && !isBetPond) {
                        weightNum += weight;
                    }
                    curWeightNum += weight;
                    curTakeOkNum += 1;
                    if (!isPond2) {
                        takeNum += 1;
                    }
                    curTakeNum += 1;
                    dataMd5 = computeDataMd5();
                    curMd5 = computeCurMd5();
                }
                // Runs after the lock is released; these updaters skip their own additions for bet
                // ponds and tourneys.
                updateWeekStats(specialFishCount, weight);
                updateMonthStats(specialFishCount, weight);
            }

        } else {
            synchronized (this) {
                if (!isPond2) {
                    takeNum += 1;
                }
                curTakeNum += 1;
                dataMd5 = computeDataMd5();
                curMd5 = computeCurMd5();
            }
        }

        // The save and the ticket or farm side records are skipped when a validity check failed.
        if (saveDataFlag) {
            this.saveCfg();

            if (isBetPond() && isOK) {
                ConfigManager cfgMgr = ConfigManager.getInstance(context);
                TicketManager ticketManager = TicketManager.getInstance(context);
                // A valid bet-pond ticket is given the session totals so resetCount can restore
                // them when the pond is re-entered.
                PondTicket ticket = ticketManager.queryTicketLast(cfgMgr.getCurFishPond());
                if (ticket != null && ticket.isValid()) {
                    ticket.setFishNum(curFishNum);
                    ticket.setFishWeight(curWeightNum);
                    ticketManager.updateTicket(ticket);
                }
            }

            if (this.isFarmPond() && isOK) {
                this.saveFarmData(ConfigManager.getInstance(context).getCurFishPond().getId(), curFishNum, curWeightNum);
            }
        }

        String.format("refreshFishData done. takeNum: %d, curTakeNum: %d, curTakeOkNum: %d",
                takeNum, curTakeNum, curTakeOkNum);
    }

    @Override
    public void refreshTourneyData(boolean isOK, int fishType, int weight, boolean isPrize) {
        if (!dataIsValid("DataManager.refreshFishData")) {
            return;
        }
        if (!isInTourney()) {
            return;
        }
        if (!isOK) {
            return;
        }
        ConfigManager cfgMgr = ConfigManager.getInstance(context);
        Tourney tourney = cfgMgr.getCurTourney();

        // 比赛积累模式，非指定鱼种不计入
        boolean isScoreTypeSum =
                (tourney.scoreType == 6)
                        || (tourney.scoreType == 5);
        boolean needAdd = !isScoreTypeSum
                || (fishType == 0 || fishType == 21 || fishType == 22);
        if (!needAdd) {
            return;
        }

        TourneyResultLocal result = TourneyResultLocalDB.queryById(context, tourney.getId(), cfgMgr.getUserId());
        if (result == null) {
            result = new TourneyResultLocal();
            result.setTourneyId(tourney.getId());
            result.setUserId(cfgMgr.getUserId());
        }
        // Score type 2 keeps only the heaviest fish and stores its fish type in the num field,
        // which resetCount reads back. Type 3 copies the session totals and adds prize catches to
        // the valid counters. Every other type copies the session totals.
        switch (tourney.getScoreType()) {
            case 2: // 最大鱼
                if (weight > result.getWeight()) {
                    result.setWeight(weight);
                    result.setNum(fishType);
                    result.setExitTime(System.currentTimeMillis());
                    result.setState(1);
                }
                break;
            case 3:
                result.setWeight(curWeightNum); // 总重
                result.setNum(curFishNum); // 总数
                if (isPrize) {
                    ++result.validNum; // 指定鱼种数量
                    result.validWeight += weight; // 指定鱼种重量
                    result.setExitTime(System.currentTimeMillis());
                }
                break;
            default:
                result.setWeight(curWeightNum);
                result.setNum(curFishNum);
                result.setExitTime(System.currentTimeMillis());
                break;
        }

        result.setState(1);
        int flag = TourneyResultLocalDB.update(context, result, true);
        // The flag is set when update returns a positive value, which makes isTourneyDataValid
        // consult the stored record from then on.
        tourneyDataInvalid = (flag > 0);
    }

    @Override
    public void resetCount() {
        curAllFishNum = new int[37];
        for (int i = 0; i < curAllFishNum.length; ++i) {
            curAllFishNum[i] = 0;
        }
        curAllFishSpecial = new int[37];
        for (int i = 0; i < curAllFishSpecial.length; ++i) {
            curAllFishSpecial[i] = 0;
        }
        pondEnterUptime = SystemClock.uptimeMillis();
        fishTimeMs = 0;
        curFishNum = 0;
        curWeightNum = 0;
        curTakeNum = 0;
        curTakeOkNum = 0;
        curCoins = 0;
        curMaxFishWeight = 0;
        curMaxFishType = -1;

        ConfigManager cfgMgr = ConfigManager.getInstance(context);
        Tourney tourney = cfgMgr.getCurTourney();
        if (tourney != null) {
            TourneyResultLocal result = TourneyResultLocalDB.queryById(context, tourney.getId(), cfgMgr.getUserId());
            if (result != null && result.isValid() && result.getExitTime() <= System.currentTimeMillis()) {
                // For biggest-fish tourneys the num field holds the fish type, as
                // refreshTourneyData stores it; a weight of 0 means no fish.
                if (tourney.getScoreType() == 2) {
                    if (result.getWeight() == 0) { // 比赛数据无效
                        curMaxFishType = -1;
                        curMaxFishWeight = 0;
                    } else {
                        curMaxFishType = result.getNum();
                        curMaxFishWeight = result.getWeight();
                    }
                } else {
                    curFishNum = result.getNum();
                    curWeightNum = result.getWeight();
                }
            }
        }
        FishPond pond = cfgMgr.getCurFishPond();
        if (pond != null && pond.getPondType() == 5) {
            PondTicket ticketValid = TicketManager.getInstance(context).queryTicketValid(pond);
            if (ticketValid != null && !ticketValid.isExpired()) {
                curFishNum = (int) ticketValid.getFishNum();
                curWeightNum = (int) ticketValid.getFishWeight();
            }
        }

        // Recomputed last so the restored totals pass curDataIsValid.
        curMd5 = computeCurMd5();
    }

    @Override
    public synchronized void saveCfg() {
        if (!dataIsValid("DataManager.saveCfg")) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt("takeNum", takeNum);
        editor.putInt("fishNum", fishNum);
        editor.putLong("weightNum", weightNum);
        editor.putInt("allScore", allScore);
        for (int i = 0; i < allFish.length; i++) {
            editor.putInt("allFish" + i, allFish[i]);
            editor.putInt("allFishMaxWeight" + i, allFishMaxWeight[i]);
            editor.putLong("allFishTime" + i, allFishTime[i]);
            editor.putInt("allFishPondId" + i, allFishPondId[i]);
        }
        editor.putInt("lastSort", lastSort);
        editor.putBoolean("fishTypeDataSent", fishTypeDataSent);
        editor.putString("md5", dataMd5);
        editor.putLong("firstDay", firstDay);
        // Regenerating the string here drops day entries older than six days on every save.
        weightPerDayStr = formatWeightPerDay(weightPerDayList);
        editor.putLong("contDayAwardTimestamp", contDayAwardTime);
        editor.putString("weightPerDay", weightPerDayStr);
        editor.putLong("continueDayLast", lastContinueDay);
        editor.putInt("continueDayCount", continueDayCount);
        editor.putBoolean("firstDayPaid", firstDayPaid);
        editor.putLong("noMoneyPaidDay", noMoneyPaidDay);
        // A week digest that no longer matches resets the week before it is written; the month
        // digest is not rechecked here.
        if (!weekMd5.equals(computeWeekMd5())) {
            Log.e("seebobber", "weekMd5 is invalie. loadWeekDefaultValue");
            loadWeekDefaultValue();
        }
        editor.putInt("weekStartTime", weekStartTime);
        editor.putInt("weekFishNum", weekFishNum);
        editor.putInt("weekFishWeight", weekFishWeight);
        editor.putInt("lastWeekFishNum", lastWeekFishNum);
        editor.putInt("lastWeekFishWeight", lastWeekFishWeight);
        editor.putBoolean("isWeekDataSend", weekDataSent);
        editor.putString("weekMd5", weekMd5);
        editor.putLong("monthStartTime", monthStartTime);
        editor.putInt("monthFishNum", monthFishNum);
        editor.putInt("monthFishWeight", monthFishWeight);
        editor.putInt("lastMonthFishNum", lastMonthFishNum);
        editor.putInt("lastMonthFishWeight", lastMonthFishWeight);
        editor.putBoolean("isMonthDataSend", weekDataSent);
        editor.putString("monthMd5", monthMd5);
        editor.putBoolean("isCheater", isCheater);
        editor.putBoolean("isCheaterSend", isCheaterSend);
        editor.putInt("cheatType", cheatType);
        editor.putString("cheaterDesc", cheaterDesc);
        editor.putInt("maxFishWeight", maxFishWeight);
        editor.putInt("maxFishType", maxFishType);
        editor.putLong("maxFishTime", maxFishTime);
        editor.putString("maxFishMac", maxFishMac);
        editor.putBoolean("maxFishUploaded", maxFishUploaded);
        editor.putLong("updateTime", updateTime);

        editor.putString("maxWeightParam", JSON.toJSONString(maxWeightParam));

        // Readable snapshot of the totals and their digest, returned by getLastMac and quoted in
        // dataIsValid's log.
        String lastMd5 = String.format("takeNum: %d, fishNum: %d, weightNum: %d, allScore: %d, md5: %s",takeNum, fishNum,
                weightNum, allScore, dataMd5);
        editor.putString("data_manager_last_md5", lastMd5);
        editor.apply();
    }

    @Override
    public void sellFish(int weight, int extraWeight, int score) {
        if (!dataIsValid("DataManager.sellFish")) {
            return;
        }
        if (weight < 0 || extraWeight < 0) {
            return;
        }
        if (weight > getFreshFishWeight() || weight + extraWeight > weightNum) {
            return;
        }
        synchronized (this) {
            weightNum = weightNum - weight - extraWeight;

            if (weightNum < 0) {
                weightNum = 0;
            }
            allScore += score;
            weekDataSent = false;
            dataMd5 = computeDataMd5();
        }
        if (weight > 0) {
            long today = PubUnit.getToday();
            for (DayAndWeight item : weightPerDayList) {
                if (item.day == today) {
                    item.weight -= weight;
                    if (item.weight < 0) {
                        item.weight = 0;
                    }
                    break;
                }
            }
        }


        // Only the fresh weight leaves the week sum, which is then capped at the lifetime weight
        // and floored at 0; month sums are not changed.
        weekFishWeight -= weight;
        if (weekFishWeight > weightNum) {
            weekFishWeight = (int) weightNum;
        }
        if (weekFishWeight < 0) {
            weekFishWeight = 0;
        }

        weekMd5 = computeWeekMd5();
        saveCfg();
    }

    /**
     * Only sets the in-memory flag and description, which start with a fixed label and the app's
     * version name and code; nothing is saved until the next saveCfg.
     */
    public void setCheaterFlag(int type, String desc) {
        isCheater = true;
        cheaterDesc = String.format("%s v%s(%d): %s",
                "xiaomi",
                AppUtils.getVersionName(context), AppUtils.getVersionCode(context), desc);
        cheatType = type;
        isCheaterSend = false;
        String info = String.format(
                "setCheaterFlag: %s", cheaterDesc);
    }

    public void setCheaterSendFlag() {
        isCheaterSend = true;
    }

    @Override
    public void setCurMaxFish(int weight, int fishType) {
        if (weight > curMaxFishWeight) {
            curMaxFishWeight = weight;
            curMaxFishType = fishType;
        }
    }

    @Override
    public void setCurTakeOkNum(int num) {
        curTakeOkNum = num;
    }

    @Override
    public synchronized void setDataSend(boolean sendFlag) {
        weekDataSent = sendFlag;
    }

    @Override
    public void setDayHavePaid(int index) {
        contDayAwardTime = System.currentTimeMillis();
        if (index < 2 || index > 5) {
            return;
        }
        for (DayAndWeight item : weightPerDayList) {
            item.havePaid = item.havePaid | (1 << (index - 2));
        }
        if (index == 5) { // 连续打卡到第5天，只保留当天数据
            String.format("setDayHavePaid: weightPerDayList before: %s", weightPerDayList);
            long today = PubUnit.getToday();
            for (Iterator<DayAndWeight> it = weightPerDayList.iterator(); it.hasNext(); ) {
                DayAndWeight item = it.next();
                if (item.day != today) {
                    it.remove();
                }
            }
            String.format("setDayHavePaid: weightPerDayList after: %s", weightPerDayList);
        }
    }

    @Override
    public void setFirstDay(long time) {
        firstDay = time;
    }

    @Override
    public void setFirstDayPaid() {
        firstDayPaid = true;
    }

    @Override
    public void setFishList(final List<FishTypeItem> fishList) {
        for (int i = 0; i < allFish.length; i++) {
            allFish[i] = 0;
            allFishMaxWeight[i] = 0;
            allFishTime[i] = 0;
            allFishPondId[i] = 0;
        }
        if (fishList == null) {
            return;
        }
        for (FishTypeItem item : fishList) {
            int type = item.fishType;
            if (type < allFish.length && type >= 0) {
                allFish[type] = item.fishNum;
                allFishMaxWeight[type] = item.maxWeight;
                allFishTime[type] = item.createTime;
                allFishPondId[type] = item.pondId;
            }
        }
        allFishMd5 = computeAllFishMd5();
    }

    public void setFishTypeDataSent(boolean fishTypeDataSent) {
        this.fishTypeDataSent = fishTypeDataSent;
    }

    public void setFollowMessageNum(int value) {
        followMessageNum = value;
    }

    @Override
    public void setHaveGetContinuePrize(long day, int continueDay, int value) {
        lastContinueDay = day / PubUnit.DAY_MS * PubUnit.DAY_MS;
        if (continueDay == 7) {
            continueDayCount = 1;
        } else {
            continueDayCount = continueDay;
        }
        prizeScore(value);
    }

    @Override
    public void setLastGroupChatQueryTime(int channel, long time) {
        groupChatQueryTimes.put(channel, time);
        if (lastGroupChatTime == 0) {
            lastGroupChatTime = time;
        }
    }

    @Override
    public void setLastSort(int lastSort) {
        this.lastSort = lastSort;
    }

    public void setLastWeekFishNum(int lastWeekFishCount) {
        this.lastWeekFishNum = lastWeekFishCount;
    }

    public void setLastWeekFishWeight(int lastWeekFishWeight) {
        this.lastWeekFishWeight = lastWeekFishWeight;
    }

    @Override
    public void setMaxFish(int weight, int type) {
        FishWeightParam weightParam = null;
        StageManager stageMgr = StageManager.getInstance(context);
        weightParam = stageMgr.getCurWeightParam();
        setMaxFish(weight, type, System.currentTimeMillis(), weightParam);
    }

    /**
     * Overwrites the record without comparing weights and marks it not uploaded. maxFishMac is
     * computed after the three fields are set, so it matches them, and a null parameter is stored
     * as an empty object before saving.
     */
    public void setMaxFish(int weight, int type, long createTime, FishWeightParam weightParam) {
        maxFishWeight = weight;
        maxFishType = type;
        maxFishTime = createTime;
        maxFishUploaded = false;
        maxFishMac = makeMaxFishMac();
        if (weightParam == null) {
            maxWeightParam = new FishWeightParam();
        } else {
            maxWeightParam = weightParam;
        }
        saveCfg();
    }

    public void setMaxFishUploaded(boolean isMaxFishUploaded) {
        maxFishUploaded = isMaxFishUploaded;
    }

    public void setMonthFishNum(int monthFishCount) {
        this.monthFishNum = monthFishCount;
    }

    public void setMonthFishWeight(int monthFishWeight) {
        this.monthFishWeight = monthFishWeight;
    }

    public void setMonthStartTime(long startTime) {
        monthStartTime = startTime;
    }

    @Override
    public void setNoMoneyPaidToday() {
        noMoneyPaidDay = PubUnit.getToday();
    }

    @Override
    public void setUpdateTime(long time) {
        updateTime = time;
    }

    public void setWeekFishNum(int weekFishCount) {
        this.weekFishNum = weekFishCount;
    }

    public void setWeekFishWeight(int weekFishWeight) {
        this.weekFishWeight = weekFishWeight;
    }

    public void setWeekMd5(String weekMd5) {
        this.weekMd5 = weekMd5;
    }

    public void setWeekStartTime(int weekStartTime) {
        this.weekStartTime = weekStartTime;
    }

    public void setWeightPerDay(String value) {
        // Replaces the in-memory log; it reaches storage only at the next saveCfg.
        weightPerDayStr = value;
        weightPerDayList = parseWeightPerDay(weightPerDayStr);
    }

    @Override
    public boolean shouldContinuousDayAward(int startDate) {
        long now = System.currentTimeMillis();
        // A clock at or behind the last payout time blocks the award.
        if (now <= contDayAwardTime) {
            return false;
        }
        long today = PubUnit.getToday();
        long oneday = 86400L * 1000L;
        int subNum = 0;
        for (int i = 0; i < 5; ++i) {
            long tmpDay = today - oneday * i;
            if (isDayHavePaid(tmpDay, startDate)
                    || getDayWeight(tmpDay) < 1000L) {
                break;
            } else {
                ++subNum;
            }
        }

        return subNum == startDate;
    }

    public void soldFarmFish(int num, int weight, int score) {
        // A count of zero does nothing. Otherwise the score is deducted, clamped at zero, and both
        // digests are refreshed. The farm record is then zeroed under the current pond's id, so
        // isFarmFishUnsold turns false.
        if (num == 0) {
            return;
        }
        if (!dataIsValid("DataManager.updateFarmData")) {
            return;
        }
        synchronized (this) {


            allScore -= score;
            if (allScore < 0) {
                allScore = 0;
            }

            weekDataSent = false;
            dataMd5 = computeDataMd5();
            curMd5 = computeCurMd5();

        }
        String.format("soldFarmFish: %d, %d, %d", num, weight, score);
        String.format("allScore: %d", allScore);

        saveFarmData(ConfigManager.getInstance(context).getCurFishPond().getId(), 0, 0);

        saveCfg();
    }

    @Override
    public void spendMoney(int score) {
        if (dataIsValid("DataManager.spendMoney")) {
            synchronized (this) {
                allScore -= score;
                weekDataSent = false;
                dataMd5 = computeDataMd5();
            }
            saveCfg();
        }


    }

    @Override
    public void updateFishTimer(int timerCount) {
        fishTimeMs += timerCount;
    }

    /**
     * One day of the continuous-day log. havePaid is a bitmask of the KG_PAID_* flags set by
     * setDayHavePaid, while haveDayPaid holds a single state written by parsing and doLogout.
     */
    class DayAndWeight {
        public long day; // 天的毫秒数
        public long weight; // 当天渔获重量
        public long num; // 渔获数量
        public int havePaid;
        public int haveDayPaid;

        /**
         * Bit values 1, 2, 4 and 8 for days 2 to 5; KG_ALL_PAID combines them into 15.
         */
        public static final int KG_NO_PAID = 0;
        public static final int KG_PAID_2_DAY = 1;
        public static final int KG_PAID_3_DAY = 1 << 1;
        public static final int KG_PAID_4_DAY = 1 << 2;
        public static final int KG_PAID_5_DAY = 1 << 3;
        public static final int KG_ALL_PAID = KG_PAID_2_DAY | KG_PAID_3_DAY | KG_PAID_4_DAY | KG_PAID_5_DAY;

        /**
         * The argument order matches the serialized field order, with num last.
         */
        public DayAndWeight(long day, long weight, int havePaid, int paidDay, long num) {
            this.day = day;
            this.weight = weight;
            this.havePaid = havePaid;
            this.haveDayPaid = paidDay;
            this.num = num;
        }

        @Override
        public String toString() {
            return "DayAndWeight{" +
                    "day=" + day +
                    ", weight=" + weight +
                    ", havePaid=" + havePaid +
                    ", haveDayPaid=" + haveDayPaid +
                    ", num=" + num +
                    '}';
        }
    }
}
