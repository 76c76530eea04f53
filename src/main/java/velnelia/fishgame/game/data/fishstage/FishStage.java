/*
 * FishStage models one stage of a bite: metadata such as fish type, weight range, ponds and bobber
 * type, plus an ordered list of FishAction steps. scanKeyTime walks those steps to derive
 * timeBegin and keyDelay, and getTimeBegin runs it lazily while timeBegin is still -1. The
 * sensitivity range sits in two floats that fastjson skips; it travels instead as one string
 * through getSensitivity and setSensitivity. The static methods classify fish type codes for net
 * capture, big fish and float fish.
 */
package velnelia.fishgame.game.data.fishstage;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

/**
 * 钓鱼阶段对象
 *
 */
public class FishStage {

    //鱼漂类型
    /**
     * 所有鱼漂
     */
    public static final int BOBBER_ALL = 0;
    /**
     * 垂直鱼漂
     */
    public static final int BOBBER_VERTICLE = 1;
    /**
     * 横向鱼漂
     */
    public static final int BOBBER_SEVEN = 2;
    //鱼类型
    /**
     * 鲫鱼
     */
    public static final int FISH_JIYU = 0;
    /**
     * 鲤鱼
     */
    public static final int FISH_LIYU = 1;
    /**
     * 白条
     */
    public static final int FISH_BAITIAO = 2;
    /**
     * 草鱼
     */
    public static final int FISH_CAOYU = 3;
    /**
     * 鲢鱼
     */
    public static final int FISH_LIANYU = 4;
    /**
     * 黄蜡丁
     */
    public static final int FISH_HUANGLADING = 5;
    /**
     * 鲇鱼
     */
    public static final int FISH_NIANYU = 6;
    /**
     * 乌龟
     */
    public static final int FISH_WUGUI = 7;
    /**
     * 螃蟹
     */
    public static final int FISH_PANGXIE = 8;
    /**
     * 青鱼
     */
    public static final int FISH_QINGYU = 9;
    /**
     * 鳊鱼
     */
    public static final int FISH_BIANYU = 10;
    /**
     * 乔科鱼
     */
    public static final int FISH_QIAOKE = 11;
    /**
     * 乌鱼
     */
    public static final int FISH_WUYU = 12;
    /**
     * 青鲌
     */
    public static final int FISH_QINGBO = 13;
    /**
     * 罗非鱼
     */
    public static final int FISH_LUOFEI = 14;
    /**
     * 泥鳅
     */
    public static final int FISH_NIQIU = 15;
    /**
     * 鲈鱼
     */
    public static final int FISH_LUYU = 16;
    /**
     * 花鲢
     */
    public static final int FISH_HUALIAN = 17;
    /**
     * 叉尾鮰
     */
    public static final int FISH_CHAWEIHUI = 18;
    /**
     * 桂花鱼
     */
    public static final int FISH_GUIHUAYU = 19;
    /**
     * 赤眼鳟鱼
     */
    public static final int FISH_CHIYANZUN = 20;
    /**
     * 鲫鱼_白条
     */
    public static final int FISH_JIYU_BAITIAO = 21;
    /**
     * 鲫鱼_鲫鱼
     */
    public static final int FISH_JIYU_JIYU = 22;
    /**
     * 白条_白条
     */
    public static final int FISH_BAITIAO_BAITIAO = 23;
    /**
     * 夹鱼
     */
    public static final int FISH_JIAYU = 24;
    /**
     * 红尾鱼
     */
    public static final int FISH_HONGWEIYU = 25;
    /**
     * 凌鱼
     */
    public static final int FISH_LINGYU = 26;
    /**
     * 麦穗鱼
     */
    public static final int FISH_MAISUIYU = 27;
    /**
     * 武昌鱼
     */
    public static final int FISH_WUCHANGYU = 28;
    /**
     * 罗板
     */
    public static final int FISH_LUOBAN = 29;
    /**
     * 黄尾
     */
    public static final int FISH_HUANGWEI = 30;
    /**
     * 鳡鱼
     */
    public static final int FISH_GANYU = 31;
    /**
     * 军鱼
     */
    public static final int FISH_JUNYU = 32;
    /**
     * 马口
     */
    public static final int FISH_MAKOU = 33;
    /**
     * 鲻鱼
     */
    public static final int FISH_ZIYU = 34;
    /**
     * 定桂鱼
     */
    public static final int FISH_DINGGUIYU = 35;
    /**
     * 河豚鱼
     */
    public static final int FISH_HETUNYU = 36;

    /**
     * This code lies outside the run 0 to 36 counted by FISH_TYPE_NUM, and canUseNet, isBigFish
     * and isFloatFish all return false for it.
     */
    public static final int FISH_SHUZHI = 99;


    /**
     * 鱼种类数
     */
    public static final int FISH_TYPE_NUM = 37;
    /**
     * 阶段id
     */
    public int id = 0;
    /**
     * 之前的所有操作耗费时间，单位ms
     */
    public int timeBegin = -1;

    /**
     * 关键等待，为-1表示没有，单位毫秒。这个属性表示：当时间达到keyDelay后没有任何动作则计为脱钩。用于标记会脱钩的阶段。此属性为-1时，在进入此阶段前的所有动作完成时仍没有收到任何玩家动作则结束钓鱼。
     */
    public int keyDelay = -1;
    /**
     * 上钩鱼的种类
     */
    public int fishType = 0;
    /**
     * 上钩鱼最小体重
     */
    public int minWeight = 0;
    /**
     * 上钩鱼最大体重
     */
    public int maxWeight = 0;
    /**
     * 阶段描述
     */
    public String desc = "";

    /**
     * 所属钓场，可附加多个，使用逗号分隔
     */
    public String ponds = "";

    /**
     * 阶段最近修改时间戳
     */
    public long timestamp = 0;

    /**
     * 敏感度下限
     */
    @JSONField(deserialize = false, serialize = false)
    public float sensitivityMin = -10f;
    /**
     * 敏感度上限
     */
    @JSONField(deserialize = false, serialize = false)
    public float sensitivityMax = 10f;
    /**
     * Holds a BOBBER_ code, BOBBER_ALL by default.
     */
    public int bobber = BOBBER_ALL; // 使用的鱼漂类型

    //动作
    public List<FishAction> actionList = new ArrayList<FishAction>();

    /**
     * Leaves timeBegin at -1, so the first getTimeBegin call derives it from the actions.
     */
    public FishStage() {
    }

    /**
     * Copies each action through the FishAction copy constructor, so editing the copy's actions
     * leaves copyfrom untouched. bobber is taken from copyfrom as well.
     * A null copyfrom.actionList throws NullPointerException.
     */
    public FishStage(FishStage copyfrom) {
        // timeBegin and keyDelay are copied as they are, so a copy whose timeBegin is -1 is still
        // computed lazily.
        this.id = copyfrom.id;
        this.timeBegin = copyfrom.timeBegin;
        this.keyDelay = copyfrom.keyDelay;
        this.fishType = copyfrom.fishType;
        this.minWeight = copyfrom.minWeight;
        this.maxWeight = copyfrom.maxWeight;
        this.desc = copyfrom.desc;
        this.ponds = copyfrom.ponds;
        this.timestamp = copyfrom.timestamp;
        this.sensitivityMin = copyfrom.sensitivityMin;
        this.sensitivityMax = copyfrom.sensitivityMax;
        this.bobber = copyfrom.bobber;
        //复制动作
        for (FishAction action : copyfrom.actionList) {
            this.actionList.add(new FishAction(action));
        }
    }

    /**
     * If actionList has been set to null, the action is silently dropped. timeBegin and keyDelay
     * are not recomputed, so call scanKeyTime after adding if they were already derived.
     */
    public void addAction(FishAction fishAction) {
        if (actionList != null) {
            actionList.add(fishAction);
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made through it change this stage.
     */
    public List<FishAction> getActionList() {
        return actionList;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * 获取第一个动作的延迟
     */
    public int getFirstDelay() {
        // Returns -1 for a null or empty list; otherwise returns the wait that follows the first
        // action's end.
        if (actionList != null && actionList.size() > 0) {
            return actionList.get(0).getDelay();
        }
        return -1;
    }

    public int getFishType() {
        return fishType;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored value without scanning. It reflects the actions only after scanKeyTime
     * has run, either directly or through getTimeBegin.
     */
    public int getKeyDelay() {
        return keyDelay;
    }

    public int getMaxWeight() {
        return maxWeight;
    }

    public int getMinWeight() {
        return minWeight;
    }

    /**
     * fastjson reads and writes sensitivity through this getter and setSensitivity, because the
     * two float fields are marked neither serialized nor deserialized.
     */
    @JSONField(name = "sensitivity")
    public String getSensitivity() {
        // String.format uses the default locale and prints six decimals with %f. With a dot
        // decimal separator the defaults give "-10.000000 , 10.000000", which setSensitivity
        // splits on the comma and trims back into -10 and 10.
        return String.format("%f , %f", sensitivityMin, sensitivityMax);
    }

    public int getTimeBegin() {
        // -1 marks timeBegin as not yet derived. The scan also overwrites keyDelay, so calling
        // this getter can change what getKeyDelay returns.
        if (timeBegin == -1) {
            scanKeyTime();
        }
        return timeBegin;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 扫描动作列表，设置timeBegin(时间偏移)和keyDelay（关键等待）
     */
    public void scanKeyTime() {
        // timeBegin starts at 0 and keyDelay at -1. A null or empty list leaves timeBegin 0 and keyDelay -1.
        timeBegin = 0;
        keyDelay = -1;
        if (actionList == null) {
            return;
        }
        // Adds delay + during of each action, up to and including the first action whose keyDelay
        // is not -1. That action's keyDelay is then taken. Example: (during 300, delay 200, no
        // key) followed by (during 500, delay 100, keyDelay 800) gives timeBegin 1100 and keyDelay
        // 800. If no action has a key wait, all actions are summed and keyDelay stays -1.
        for (int i = 0; i < actionList.size(); i++) {
            FishAction action = actionList.get(i);
            timeBegin += action.getDelay() + action.getDuring();
            if (action.getKeyDelay() != -1) {
                keyDelay = action.getKeyDelay();
                break;
            }
        }
    }

    /**
     * Clears and refills the existing list instead of replacing it, so references obtained from
     * getActionList stay valid. The actions themselves are shared with the argument, not copied. A
     * null argument throws after the clear, which leaves the list empty.
     */
    public void setActionList(List<FishAction> actionList) {
        this.actionList.clear();
        // timeBegin and keyDelay keep their old values; call scanKeyTime, or setTimeBegin(-1), to
        // bring them in line with the new actions.
        this.actionList.addAll(actionList);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFishType(int fishType) {
        this.fishType = fishType;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A later scanKeyTime overwrites this value, including a scan that getTimeBegin triggers while
     * timeBegin is -1.
     */
    public void setKeyDelay(int keyDelay) {
        this.keyDelay = keyDelay;
    }

    public void setMaxWeight(int maxWeight) {
        this.maxWeight = maxWeight;
    }

    public void setMinWeight(int minWeight) {
        this.minWeight = minWeight;
    }

    @JSONField(name = "sensitivity")
    public void setSensitivity(String sensitivity) {
        // A null string throws NullPointerException here. Parts after the second are ignored, so
        // "1,2,3" sets the bounds to 1 and 2.
        String[] sensArr = sensitivity.split(",");
        // A string with no comma resets both bounds to -10 and 10. So does "5,", because split
        // drops the trailing empty part and leaves one element.
        if (sensArr.length < 2) {
            sensitivityMin = -10;
            sensitivityMax = 10;
        } else {
            // Each bound is parsed on its own. A bad value prints the stack trace and falls back
            // only that bound's default, so "-5, abc" gives min -5 and max 10.
            try {
                sensitivityMin = Float.parseFloat(sensArr[0].trim());
            } catch (Exception e) {
                e.printStackTrace();
                sensitivityMin = -10;
            }
            try {
                sensitivityMax = Float.parseFloat(sensArr[1].trim());
            } catch (Exception e) {
                e.printStackTrace();
                sensitivityMax = 10;
            }
        }
    }

    /**
     * Setting -1 makes the next getTimeBegin rescan the actions and overwrite keyDelay.
     */
    public void setTimeBegin(int timeBegin) {
        this.timeBegin = timeBegin;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // bobber and actionList are not printed.
        return "FishStage{" +
                "id=" + id +
                ", timeBegin=" + timeBegin +
                ", keyDelay=" + keyDelay +
                ", fishType=" + fishType +
                ", minWeight=" + minWeight +
                ", maxWeight=" + maxWeight +
                ", desc='" + desc + '\'' +
                ", ponds='" + ponds + '\'' +
                ", timestamp=" + timestamp +
                ", sensitivityMin=" + sensitivityMin +
                ", sensitivityMax=" + sensitivityMax +
                '}';
    }

    /**
     * 该鱼种能否用渔网捕获？
     *
     * @param fishType
     * @param money    玩家当前持有的钱
     */
    public static boolean canUseNet(int fishType, int money) {
        // There are three outcomes. The first group needs money of at least 500, so 499 gives
        // false and 500 gives true. The second group returns true whatever the money. Every other
        // code returns false, for example FISH_BAITIAO, FISH_PANGXIE, FISH_NIQIU, FISH_HETUNYU or
        // 99.
        switch (fishType) {
            case FISH_GUIHUAYU:
            case FISH_HUANGWEI:
            case FISH_JUNYU:
            case FISH_JIYU:
            case FISH_HUANGLADING:
            case FISH_WUGUI:
            case FISH_BIANYU:
            case FISH_LUOFEI:
            case FISH_JIYU_JIYU:
            case FISH_JIAYU:
            case FISH_WUCHANGYU:
                return money >= 500;

            // Every type in this group is also a big fish in isBigFish.
            case FISH_LIYU:
            case FISH_NIANYU:
            case FISH_HUALIAN:
            case FISH_HONGWEIYU:
            case FISH_CAOYU:
            case FISH_QINGBO:
            case FISH_WUYU:
            case FISH_QIAOKE:
            case FISH_LUYU:
            case FISH_CHAWEIHUI:
            case FISH_CHIYANZUN:
            case FISH_QINGYU:
            case FISH_LIANYU:
            case FISH_LINGYU:
            case FISH_LUOBAN:
            case FISH_GANYU:
            case FISH_ZIYU:
            case FISH_DINGGUIYU:
                return true;
        }

        return false;
    }

    /**
     * Returns true for 21 codes: the 18 that canUseNet allows at any money, plus FISH_BIANYU,
     * FISH_WUGUI and FISH_JIAYU, which canUseNet gates on 500 money. Any other code, including 99,
     * gives false.
     */
    public static boolean isBigFish(int type) {
        switch (type) {
            case FISH_LIYU:
            case FISH_BIANYU:
            case FISH_WUGUI:
            case FISH_NIANYU:
            case FISH_CAOYU:
            case FISH_QINGBO:
            case FISH_WUYU:
            case FISH_QIAOKE:
            case FISH_LUYU:
            case FISH_HUALIAN:
            case FISH_CHAWEIHUI:
            case FISH_CHIYANZUN:
            case FISH_QINGYU:
            case FISH_LIANYU:
            case FISH_HONGWEIYU:
            case FISH_LINGYU:
            case FISH_LUOBAN:
            case FISH_GANYU:
            case FISH_ZIYU:
            case FISH_DINGGUIYU:
            case FISH_JIAYU:
                return true;
        }
        return false;
    }

    /**
     * Both codes accepted here are also big fish in isBigFish, and canUseNet allows them without a
     * money check.
     */
    public static boolean isFloatFish(int type) {
        return type == FISH_HUALIAN || type == FISH_LIANYU;
    }
}
