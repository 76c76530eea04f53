package velnelia.fishgame.game.intf;

import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.PondTicket;

/**
 * 渔票管理器接口
 */
public interface TicketManagerIntf {
    /**
     * 查询某渔场最新的渔票
     *
     * @param pond 渔场
     * @return 渔票
     */
    PondTicket queryTicketLast(FishPond pond);

    /**
     * 查询某渔场当前有效的渔票
     *
     * @param pond 渔场
     * @return 渔票
     */
    PondTicket queryTicketValid(FishPond pond);

    void updateTicket(PondTicket ticket);

    /**
     * 查询某一时间段卖鱼所得金币
     *
     * @param ticket    渔票
     * @param beginTime 开始时间
     * @param endTime   结束时间
     */
    int getSoldCoin(PondTicket ticket, long beginTime, long endTime);

    /**
     * 卖鱼
     *
     * @param ticket   渔票
     * @param listener 监听器
     */
    int sellBetFish(PondTicket ticket, BetFishSoldListener listener);

    /**
     * Callback for sellBetFish. beginTime and endTime bound the reported period, in the same way
     * getSoldCoin takes its range.
     */
    interface BetFishSoldListener {
        /**
         * 鱼售出的回调
         */
        void onFishSold(long beginTime, long endTime, int totalCount, int rate, boolean fishSellStop);
    }
}
