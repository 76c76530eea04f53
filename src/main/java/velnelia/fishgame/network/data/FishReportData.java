/*
 * Describes one fishing session in a pond: its times, totals, the catch list as a string, coins
 * and sharing flags. getFishResults parses allFish, a comma list of type:count pairs, into
 * FishResult rows with icons and names from FishManager. updateMd5 stores an MD5 digest of
 * toString, so the digest covers only the fields that toString prints.
 */
package velnelia.fishgame.network.data;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import velnelia.fishgame.data.FishResult;
import velnelia.fishgame.game.utils.MD5Util;
import velnelia.fishgame.manager.FishManager;

public class FishReportData {
    public String userId; //用户id
    public String username; //用户名
    public int pondId; //池塘id
    public long enterTime; //进入池塘时间戳
    public long leaveTime; //离开池塘时间戳
    public long duringTime; //停留时长
    public int allNum; //钓鱼总条数
    public int allWeight; //钓鱼总重量
    public int maxFishType; //本次最大鱼种类
    public int maxFishWeight; //本次最重鱼重量
    public String allFish; //钓鱼详细列表
    public int coins; //本次钓鱼获得金币数
    public int isPublic = 1; //是否公开
    public int isShare = 0; //是否可分享
    public String selfDesc; //自述(个人心得)
    public long updateTime; //更新时间
    public String md5; //md5摘要

    /**
     * Overwrites every field except username with the values from the given report; md5 is copied,
     * not recomputed.
     */
    public void clone(FishReportData data) {
        userId = data.userId;
        pondId = data.pondId;
        enterTime = data.enterTime;
        leaveTime = data.leaveTime;
        duringTime = data.duringTime;
        allNum = data.allNum;
        allWeight = data.allWeight;
        maxFishType = data.maxFishType;
        maxFishWeight = data.maxFishWeight;
        allFish = data.allFish;
        coins = data.coins;
        isPublic = data.isPublic;
        isShare = data.isShare;
        selfDesc = data.selfDesc;
        updateTime = data.updateTime;
        md5 = data.md5;
    }

    /**
     * The digest covers userId through coins as toString prints them. username, isPublic, isShare,
     * selfDesc, updateTime and md5 are left out, so changing them does not change the result.
     */
    public String generateMd5() {
        return MD5Util.md5(toString());
    }

    public List<FishResult> getFishResults(Context context) {
        List<FishResult> data = new ArrayList<>();
        // allFish must not be null here. For example, "3:5,22:1,40:2" maps type 3 to 5, type 22 to
        // 1 and type 40 to 2.
        String[] fishStrArray = allFish.split(",");
        Map<Integer, Integer> fresultMap = new HashMap<>();
        for (String fstr : fishStrArray) {
            String[] f_s = fstr.split(":");
            // Pieces without exactly one colon, such as "7" or the empty string, are skipped. A
            // non-number on either side throws NumberFormatException.
            if (f_s.length == 2) {
                int fishType = Integer.parseInt(f_s[0]);
                int amount = Integer.parseInt(f_s[1]);
                // If a type appears more than once, only its last count is kept.
                fresultMap.put(fishType, amount);
            }
        }
        // fish types 21..23 are skipped
        for (int i = 0; i < 37; i++) {
            if (i < 21 || i > 23) {
                // Output follows ascending type order from 0 to 36, not the order in allFish. In
                // the example only type 3 survives, because 22 is skipped and 40 is beyond the
                // loop.
                if (fresultMap.containsKey(i)) {
                    FishResult result = new FishResult();
                    result.fishType = i;
                    result.resId = FishManager.getFishIcon(i);
                    result.fishName = context.getString(FishManager.getFishName(i));
                    result.count = fresultMap.get(i);
                    data.add(result);
                }
            }
        }
        return data;
    }

    @NonNull
    @Override
    public String toString() {
        return "FishReportData{" +
                "userId='" + userId + '\'' +
                ", pondId=" + pondId +
                ", enterTime=" + enterTime +
                ", leaveTime=" + leaveTime +
                ", duringTime=" + duringTime +
                ", allNum=" + allNum +
                ", allWeight=" + allWeight +
                ", maxFishType=" + maxFishType +
                ", maxFishWeight=" + maxFishWeight +
                ", allFish='" + allFish + '\'' +
                ", coins=" + coins +
                '}';
    }

    /**
     * Call this after any printed field changes, so that md5 matches the current contents.
     */
    public void updateMd5() {
        md5 = generateMd5();
    }
}
