/*
 * Reports a tourney catch: totals and valid-size totals, with weights in grams as ints, plus a
 * FishWeightParam that stays null unless set.
 */
package velnelia.fishgame.network.request;

import velnelia.fishgame.network.data.FishWeightParam;

/**
 * 上报渔赛渔获
 */
public class ReportTourneyData {

    public String userId;
    public int tourneyId;
    public String username;
    public int weight;          // 重量，单位：g
    public int validWeight;     // 规格鱼重量，单位：g
    public int num;
    public int validNum;
    public FishWeightParam weightParam;
}
