/*
 * Declares the equipped-gear store: accessors for rod, line, hook, bait, bobber and light, and
 * broken flags for rod and line. It also covers line-set selection, owned-gear counts with add,
 * remove, equip and unload operations, per-role take and fish counters, and per-fish-type timers.
 * YuDragListener calls isValidGearMac after a landing; a false result reports cheat code 20 and
 * zeroes the recorded weight.
 */
package velnelia.fishgame.game.intf;

import java.util.List;

import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.game.data.fishgear.Bait;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishgear.Hook;
import velnelia.fishgame.game.data.fishgear.Light;
import velnelia.fishgame.game.data.fishgear.Line;
import velnelia.fishgame.game.data.fishgear.MyGearItem;
import velnelia.fishgame.game.data.fishgear.Rod;

/**
 * 在用鱼具管理器接口
 */
public interface GearManagerIntf {
    // ----------------竿相关-----------------------
    // 获取装备的鱼竿
    Rod getEquippedRod();

    boolean isRodBroken();

    void setRodBroken(boolean isLost);

    // -------------------线相关-------------------------------
    boolean isLineBroken();

    void setLineBroken(boolean isLost);

    // 获取装备的主线
    Line getEquippedLine();

    // 获取当前线组
    LineSet getCurLineSet();

    //---------------- 钩相关--------------------
    // 获取装备的鱼钩
    Hook getEquippedHook();

    // 更新线组
    void updateCurLineSet();

    //-----------------鱼饵相关--------------------
    // 获取装备的饵料
    Bait getEquippedBait();

    int getAllBait();

    //------------鱼具计数相关------------------------
    int getGearFishNum(int everyRole);

    void addCurrentGearFishNum();

    /**
     * The two ints play different roles in each adder, as their parameter names show:
     * addGearFishNum takes a value and a role index, while addGearTakeNum takes a fish count and a
     * score.
     */
    void addGearFishNum(int i, int everyRole);

    int getGearTakeNum(int everyRole);

    void resetGearTakeNum(int everyRole);

    void resetGearFishNum(int everyRole);

    //------------浮漂相关-----------------------
    // 获取浮漂
    Bobber getEquippedBobber();

    boolean updateLineSet(LineSet curLineSet, LineSet availableLineSet);

    boolean setCurLineSet(LineSet lineSet);

    //------------TAKE、FISH相关------------------------
    int getOneBait();

    void addCurrentGearTakeNum();

    void addGearTakeNum(int fishNum, int fishScore);

    boolean isHookNeedChange();

    boolean isBobberNeedChange();

    void saveGearTimerChanged();

    //------------灯相关------------------------
    Light getAvailLight();

    Light getEquippedLight();

    //------------线组相关------------------------
    // 获取线组列表
    List<LineSet> getLineSets();

    boolean isNightLightOn();

    void setNightLightOn(boolean on);

    boolean isValidGearMac();

    /**
     * Gear is addressed in two ways: getMyGear, equipGear and unloadSlot take a slot, while
     * getGearById, getGearDurability and deleteGear take a gear id. Passing one where the other is
     * expected still compiles.
     */
    MyGearItem getMyGear(int slot);

    int getMyGearCount(int gearType);

    int getGearEquipped(int gearType);

    // 加装备
    int addMyGear(int gearType, int gearId);

    // 减装备
    int decMyGear(int gearType, int gearId);

    BaseGear getGearById(int gearId);

    int getGearDurability(int gearId);

    // ---装备相关
    int equipGear(int gearId, int slot);

    int equipLure(int gearId);

    void unloadSlot(int slot);

    void unloadGear(int slot);

    void autoEquipMissingGear();

    void deleteGear(int gearId);

    //---------浮漂节点相关------------------------
    int getBobberFishNode();

    int getBobberPrepareNode();

    //----------鱼具Timer相关----------
    long getGearTimer(int fishType);

    /**
     * Timers are keyed by fish type, and the parameter names give their unit as seconds.
     */
    void setGearTimer(int fishType, long timeInSeconds);

    void decGearTimer(int fishType, long timeInSeconds);
}
