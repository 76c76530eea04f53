/*
 * Works out where a fishing float rests and how sensitive it reads for a line set, pond and hook
 * load, and also provides small lookup factors for fish scoring and level gates.
 * getBobberAdjustment is the main path: it loads the gear by id, gets an effective depth from
 * getRealPondDepth, and compares lead, hook and bait weight against the bobber's buoyancy to
 * choose one of four weight-band methods. Each band method falls through to the next lighter band
 * (double, single, lead-only, no weight) when the water line is too long for it, and all of them
 * read the heights precomputed in one BobberVisLen. The other static methods are independent and
 * share no state.
 */
package velnelia.fishgame.game.helper;

import com.badlogic.gdx.Gdx;

import velnelia.fishgame.game.data.BobberAdjustment;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.game.data.fishgear.Bait;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishgear.Hook;
import velnelia.fishgame.game.data.fishgear.Line;
import velnelia.fishgame.game.data.fishgear.Rod;
import velnelia.fishgame.game.data.fishstage.FishStage;
import velnelia.fishgame.game.intf.ConfigManagerIntf;
import velnelia.fishgame.game.intf.GearManagerIntf;

public class AdjustBobberHelper {

    /**
     * Offset taken off the pond depth to form the lower threshold in the double and single bands,
     * so that threshold sits 30 units below the one built with SUB_LINE_UP_LENGTH.
     */
    public static final int SUB_LINE_DOWN_LENGTH = 200;

    /**
     * Offset for the upper threshold of the single band and the lower threshold of the lead-only
     * band.
     */
    public static final int SUB_LINE_UP_LENGTH = 170;

    /**
     * Hook-status codes for getBobberAdjustment: HS_NONE counts lead only, HS_HOOK adds the hook
     * weight, and HS_BAIT adds hook plus bait; any other value takes the loaded path with a zero
     * extra weight.
     */
    public static final int HS_NONE = 0;

    public static final int HS_HOOK = 1;

    public static final int HS_BAIT = 2;

    /**
     * 【档位调节】的浮漂表现高度和灵敏度
     */
    public static BobberAdjustment getBobberAdjustment(LineSet lineSet, GearManagerIntf gearMgr,
                                                       Bait bestBait, FishPond fishPond, int hookStatus, ConfigManagerIntf configMgr) {
        // Sensitivity ends on a scale from -10 to 10, and visibleHeight is always capped at the
        // bobber's starting height before returning.
        BobberAdjustment result = new BobberAdjustment();

        // Every later threshold uses this adjusted depth rather than the pond's raw depth.
        int right_pondDepth = getRealPondDepth(configMgr.getUserId(), fishPond, gearMgr.getEquippedRod());//池塘深度

        Bobber bobber = (Bobber) gearMgr.getGearById(lineSet.bobberId);//浮漂
        Line line = (Line) gearMgr.getGearById(lineSet.lineId);//线
        Hook hook = (Hook) gearMgr.getGearById(lineSet.hookId);//钩
        // Bobber nodes are 1-based, and this value caps the final visible height.
        int maxLen = getBobberNodeValue(bobber, bobber.maxPrepareNode);//浮漂起始长度 浮漂上浮出水面的长度，浮漂露出水面的部分

        if (hookStatus == HS_NONE) {
            // Lead alone sinks the bobber, so sensitivity is pinned at 10 and the height shrinks
            // by however much the depth exceeds the water line, which can go negative before the
            // cap.
            if (lineSet.leadWeight >= bobber.bobberFloatage) {//浮漂浮力的配重
                result.sensitivity = 10;
                result.visibleHeight = bobber.bobberLength - (right_pondDepth - lineSet.waterLineLength);//显示高度
            } else {
                int none_visibleHeight = getVisibleLength(bobber, lineSet, 0);
                // Submerged bobber length plus the water line; a pond at least this deep gives the
                // negative sensitivity range.
                int deep = bobber.bobberLength - none_visibleHeight + lineSet.waterLineLength;

                if (right_pondDepth >= deep) {
                    result.sensitivity = Math.max(-10, -1 - (right_pondDepth - lineSet.waterLineLength) / ((right_pondDepth - (bobber.bobberLength - none_visibleHeight)) / 9));
                    result.visibleHeight = none_visibleHeight;
                } else {
                    result.sensitivity = 10;
                    result.visibleHeight = Math.max(none_visibleHeight, bobber.bobberLength - (right_pondDepth - lineSet.waterLineLength));
                }
            }

            result.bobberSpeedFactor = getBobberSpeedFactor(lineSet.leadWeight, bobber.bobberFloatage);
        } else {
            // 按钩和饵的重量计算各种配重下的显示高度
            BobberVisLen len = new BobberVisLen();

            // Stays 0 for an unrecognised status, so all four heights then equal the lead-only
            // height.
            int normalWeight = 0;

            if (hookStatus == HS_HOOK) {
                normalWeight = hook.hookWeight;
            } else if (hookStatus == HS_BAIT) {
                normalWeight = hook.hookWeight + bestBait.baitWeight;
            }

            int doubleWeight = normalWeight * 2;

            // The four heights are computed once so the band methods can fall back to one another
            // without recomputing them.
            len.visDouble = getVisibleLength(bobber, lineSet, doubleWeight);
            len.visSingle = getVisibleLength(bobber, lineSet, normalWeight);
            len.visLead = getVisibleLength(bobber, lineSet, 0);
            len.visNone = maxLen;

            // The lightest load that reaches the bobber's buoyancy picks the band; for example,
            // with buoyancy 100, lead 60 and hook 25, the single load gives 85 and the double load
            // gives 110, so the single band is used.
            if (lineSet.leadWeight >= bobber.bobberFloatage) {//铅皮重量大于浮漂浮力
                result = getNoWeightAdjustment(len, right_pondDepth, lineSet.waterLineLength, bobber.bobberLength);
            } else if (lineSet.leadWeight + normalWeight >= bobber.bobberFloatage) {
                result = getLeadWeightAdjustment(len, right_pondDepth, lineSet.waterLineLength, bobber.bobberLength);
            } else if (lineSet.leadWeight + doubleWeight >= bobber.bobberFloatage) {
                result = getSingleWeightAdjustment(len, right_pondDepth, lineSet.waterLineLength, bobber.bobberLength);
            } else {
                result = getDoubleWeightAdjustment(len, right_pondDepth, lineSet.waterLineLength, bobber.bobberLength);
            }

            // Speed is always based on the double load, whatever band was chosen.
            result.bobberSpeedFactor = getBobberSpeedFactor(lineSet.leadWeight + doubleWeight, bobber.bobberFloatage);
        }

        result.visibleHeight = Math.min(maxLen, result.visibleHeight);
        Gdx.app.log("AdjustBobberHelper", String.format("adjustResult: %f,%f", result.sensitivity, result.visibleHeight));
        return result;
    }

    private static BobberAdjustment getDoubleWeightAdjustment(BobberVisLen len, int pondDepth, int lineWaterLineLen, int bobberTotalLen) {
        BobberAdjustment ba = new BobberAdjustment();

        int sensitivity = -1;
        int downWaterLineLen = pondDepth - SUB_LINE_DOWN_LENGTH - (bobberTotalLen - len.visDouble);
        if (lineWaterLineLen < downWaterLineLen) {
            ba.visibleHeight = len.visDouble;
            sensitivity = (lineWaterLineLen - downWaterLineLen) / (downWaterLineLen / 10) - 1;
            ba.sensitivity = Math.max(sensitivity, -10);
            return ba;
        } else {
            return getSingleWeightAdjustment(len, pondDepth, lineWaterLineLen, bobberTotalLen);
        }
    }

    private static BobberAdjustment getSingleWeightAdjustment(BobberVisLen len, int pondDepth, int lineWaterLineLen, int bobberTotalLen) {
        BobberAdjustment ba = new BobberAdjustment();

        int downWaterLineLen = pondDepth - SUB_LINE_DOWN_LENGTH - (bobberTotalLen - len.visSingle);
        int upWaterLineLen = pondDepth - SUB_LINE_UP_LENGTH - (bobberTotalLen - len.visSingle);

        if (lineWaterLineLen < downWaterLineLen) {
            // Below the band the height shrinks by the shortfall and sensitivity is fixed at -1.
            ba.visibleHeight = bobberTotalLen - (pondDepth - SUB_LINE_DOWN_LENGTH - lineWaterLineLen);
            ba.sensitivity = -1;
            return ba;
        } else if (lineWaterLineLen < upWaterLineLen) {
            ba.visibleHeight = len.visSingle;
            ba.sensitivity = (lineWaterLineLen - downWaterLineLen) / ((upWaterLineLen - downWaterLineLen) / 5);
            return ba;
        } else {
            return getLeadWeightAdjustment(len, pondDepth, lineWaterLineLen, bobberTotalLen);
        }
    }

    private static BobberAdjustment getNoWeightAdjustment(BobberVisLen len, int pondDepth, int lineWaterLineLen, int bobberTotalLen) {
        BobberAdjustment ba = new BobberAdjustment();

        // Past this threshold the bobber shows its full starting height at sensitivity 10; a
        // shorter line trims the height and reads 9.
        int downWaterLineLen = pondDepth - (bobberTotalLen - len.visNone);
        if (lineWaterLineLen < downWaterLineLen) {
            ba.visibleHeight = bobberTotalLen - (pondDepth - lineWaterLineLen);
            ba.sensitivity = 9;
            return ba;
        } else {
            ba.visibleHeight = len.visNone;
            ba.sensitivity = 10;
            return ba;
        }
    }

    private static BobberAdjustment getLeadWeightAdjustment(BobberVisLen len, int pondDepth, int lineWaterLineLen, int bobberTotalLen) {
        BobberAdjustment ba = new BobberAdjustment();

        int sensitivity = 5;
        // The band runs from 170 below full submersion up to full submersion; inside it
        // sensitivity counts up from 5, and below it sensitivity is 4.
        int downWaterLineLen = pondDepth - SUB_LINE_UP_LENGTH - (bobberTotalLen - len.visLead);
        int upWaterLineLen = pondDepth - (bobberTotalLen - len.visLead);
        if (lineWaterLineLen < downWaterLineLen) {
            ba.visibleHeight = bobberTotalLen - (pondDepth - SUB_LINE_UP_LENGTH - lineWaterLineLen);
            ba.sensitivity = 4;
            return ba;
        } else if (lineWaterLineLen < upWaterLineLen) {
            ba.visibleHeight = len.visLead;
            ba.sensitivity = (lineWaterLineLen - downWaterLineLen) / ((upWaterLineLen - downWaterLineLen) / 3) + sensitivity;
            return ba;
        } else {
            return getNoWeightAdjustment(len, pondDepth, lineWaterLineLen, bobberTotalLen);
        }
    }

    /**
     * 浮漂移动速度
     */
    private static float getBobberSpeedFactor(int leadWeightSum, int floatage) {
        float factor = 0f;
        // Pivot at 30% of buoyancy: there the factor is 1, at buoyancy or more it is 2, and
        // otherwise it scales by 0.3 per pivot-width of distance.
        float plat = floatage * 3.0f / 10.0f;

        if (leadWeightSum >= floatage) {
            factor = 2.0f;
        } else if (leadWeightSum >= plat) {
            factor = 1f + (leadWeightSum - plat) * 0.3f / plat;
            factor = Math.min(2f, factor);
        } else {
            // Example: buoyancy 100 and weight 10 give 1 - 20*0.3/30 = 0.8; weight 60 gives 1.3.
            factor = 1f - (plat - leadWeightSum) * 0.3f / plat;
        }

        return factor;
    }

    private static int getBobberNodeValue(Bobber bobber, int index) {
        // bobberNodes is a comma-separated list of integers, and index is 1-based; "3,5,8" with
        // index 2 returns 5, and any index past the end returns 0.
        String[] nodes = bobber.bobberNodes.split(",");
        index = index - 1;

        if (index < nodes.length) {
            String nodeStr = nodes[index].trim();
            return Integer.parseInt(nodeStr);
        } else {
            return 0;
        }
    }

    /**
     * 浮漂显示高度（露出水面的高度）
     */
    private static int getVisibleLength(Bobber bobber, LineSet lineSet, int weight) {
        int maxLen = getBobberNodeValue(bobber, bobber.maxPrepareNode);//浮漂初始高度（露出水面的高度）

        // 防止配重过大时浮漂沉没掉段
        float factor_l = 1 - ((float) (lineSet.leadWeight + weight) / (float) bobber.bobberFloatage);
        // Visible part shrinks linearly with total weight over buoyancy; for example, max 10, lead
        // 40, weight 20 and buoyancy 100 give round(10*0.4) = 4.
        int none_visibleHeight = Math.round(maxLen * factor_l);

        // Keeps a still-floating bobber at least 1 unit visible when rounding gives 0, and weight
        // over buoyancy clamps the result to 0.
        if (factor_l > 0 && none_visibleHeight == 0) {
            none_visibleHeight = 1;
        }

        return Math.max(none_visibleHeight, 0);
    }

    /**
     * 获取自动调节浮漂灵敏度的系数
     */
    public static float getAutoModeSensitivity(int currentHeight, int targetHeight) {
        // A current height of 0 returns 5; for a drop, x is the percentage lost (current 50 and
        // target 20 give 60, which returns -1; target 0 gives 100, which returns -3); for a rise,
        // the gap plus 3 is returned, capped at 10 from a gap of 5.
        if (currentHeight == 0) {
            return 5;
        } else if (currentHeight > targetHeight) {
            int x = (currentHeight - targetHeight) * 100 / currentHeight;

            if (x == 100) {
                return -3;
            } else if (x >= 60) {
                return -1;
            } else if (x >= 40) {
                return 1;
            } else {
                return 4;
            }
        } else {
            int percpetedValue = targetHeight - currentHeight;

            if (percpetedValue >= 5) {
                return 10;
            } else {
                return percpetedValue + 3;
            }
        }
    }

    /**
     * 浮漂和鱼的感应值(鱼的灵敏值对应百分百加成)
     */
    public static float getFishSensibility(int differenceHeight) {
        float result = 0.8f;

        // Within -4 to 5 each unit of difference costs 2%, so 3 gives 0.94; outside that window
        // the result is 0.8.
        if (differenceHeight <= 5 && differenceHeight >= -4) {
            result = (100 - (Math.abs(differenceHeight)) * 2) / 100f;//实际误差值
        }
        return result;
    }

    /**
     * 鱼重量的修正系数
     */
    public static float getFishWeightFactor(int differenceSensitivity, int fishStage) {
        float result = 1f;

        // Float-stage fish reward any difference from -5 to -1 with the top factor; other stages
        // reward only an exact match and penalise anything beyond ±1 with 0.95.
        if (FishStage.isFloatFish(fishStage)) {//浮漂类的鱼
            if (differenceSensitivity >= -5 && differenceSensitivity <= -1) {
                result = 1.095f;
            } else if (differenceSensitivity >= 0 && differenceSensitivity <= 1) {
                result = 1.02f;
            }
        } else {
            switch (differenceSensitivity) {
                case -1:
                    result = 1.02f;
                    break;
                case 0:
                    result = 1.095f;
                    break;
                case 1:
                    result = 1.02f;
                    break;
                default:
                    result = 0.95f;
                    break;
            }
        }

        return result;
    }

    /**
     * 按用户ID和鱼竿长度计算实际池塘深度
     */
    public static int getRealPondDepth(String email, FishPond fishpond, Rod rod) {
        int right_pondDepth = fishpond.getDepth();//鱼塘深度
        int extralen = 0;

        for (int i = 0; i < email.length(); i++) {
            // Sums the UTF-16 char values of the id, so each user gets a fixed extra depth between
            // 0 and 199.
            extralen += email.charAt(i);
        }

        right_pondDepth += extralen % 200;
        // Scales by rodLength - 0.1 and truncates; for example, depth 350 and rod 4.0 give
        // (int)(350*3.9) = 1365.
        right_pondDepth = (int) (right_pondDepth * (rod.rodLength - 1.1 + 1.0));

        Gdx.app.log("AdjustBobberHelper", String.format("getRealPondDepth:userId: %s, pond.depth: %d, rod.rodLength: %f, depth: %d",
                email, fishpond.getDepth(), rod.rodLength, right_pondDepth));
        return right_pondDepth;
    }

    /**
     * 大鱼的概率修正
     */
    public static float getBigFishRate(int sensitivityOffset) {
        // Offsets of -2 and above 1 keep 1.0; only offsets below -2 get 0.85.
        float rate = 1.0f;

        if (sensitivityOffset == 0) {
            rate = 1.06f;
        } else if (sensitivityOffset == 1) {
            rate = 1.03f;
        } else if (sensitivityOffset == -1) {
            rate = 1.01f;
        } else if (sensitivityOffset < -2) {
            rate = 0.85f;
        }

        return rate;
    }

    public static int getLineSetSlotCount(int level) {
        // Levels outside 0 to 10 also fall through to 0 slots.
        switch (level) {
            case 0:
            case 1:
            case 2:
            case 3:
                return 0;
            case 4:
                return 1;
            case 5:
                return 2;
            case 6:
                return 4;
            case 7:
                return 6;
            case 8:
                return 8;
            case 9:
                return 10;
            case 10:
                return 15;
        }

        return 0;
    }

    public static boolean isUserCanManualAdjustBobber(int userLevel) {
        // Level 4 is also the first level where getLineSetSlotCount gives any slots.
        return userLevel >= 4;
    }
}
