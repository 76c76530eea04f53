/*
 * Plain field holder for a wish product: wish id, count and type code.
 */
package velnelia.fishgame.network.data.wish;

/**
 * 祝福商品
 */
public class WishProduct {

    public int wishId;
    public int wishNum;
    public int wishType;    // 祝福类型
}
