/*
 * Holds one purchasable product, filled by the product query and read by the grid adapter and
 * PayManager. Prices are in cents.
 */
package velnelia.fishgame.ui.pay;

import java.io.Serializable;

public class PaymentBO implements Serializable {

	public int productId;
	public String productName;
	public String productEName;
	public int productPrice; // 单位分
	public int coinNum; // 金币个数
	public int productMode;
	public String productDesc; // 简要介绍
	public int coinAdd; // 赠送金币
	
	/**
	 * The store and order fields below are left out of toString.
	 */
	public String sku;
	public String productCode;
	
	public String orderId;
	public String purchaseToken;

	@Override
	public String toString() {
		return "PaymentBO{" +
				"productId=" + productId +
				", productName='" + productName + '\'' +
				", productEName='" + productEName + '\'' +
				", productPrice=" + productPrice +
				", coinNum=" + coinNum +
				", productMode=" + productMode +
				", productDesc='" + productDesc + '\'' +
				", coinAdd=" + coinAdd +
				'}';
	}
}
