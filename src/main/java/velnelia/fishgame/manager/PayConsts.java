/*
 * Integer product codes for the two purchasable items named below.
 */
package velnelia.fishgame.manager;

public class PayConsts {

    public static final int PRODUCT_AD_REMOVE = 1000;   //广告移除
    public static final int PRODUCT_NEW_USER_GIFT_BAG = 1300;   //大礼包

}
