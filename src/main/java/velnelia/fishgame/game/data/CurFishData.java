package velnelia.fishgame.game.data;

/**
 * 本次钓鱼的数据，由 DataManager.getCurFishData 生成
 */
public class CurFishData {
    public int curFishNum;          // 鱼数
    public int curWeightNum;        // 重量（克）
    public int fishTime;            // 钓鱼时长（分钟，至少 1）
    public int curTakeNum;          // 提竿次数
    public int curTakeOkNum;        // 提竿成功次数
    public String takeOkPercent;    // 提竿成功率，如 "0.00%"
    public float fishNumPerMin;     // 每分钟鱼数
    public float fishWeightPerMin;  // 每分钟重量
    public int[] curAllFish;        // 各种鱼的数量
    public long todayNum;           // 今天的鱼数
    public long todayWeight;        // 今天的重量
}
