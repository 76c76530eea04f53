/*
 * Plain holder for one web payment order (trade number, trade text, total amount and product id),
 * whose toString lists every field.
 */
package velnelia.fishgame.ui.pay.alipay;

public class AliWebPayData {
    public String tradeNo;
    public String tradeInfo;
    public float totalAmount;
    public int productId;

    @Override
    public String toString() {
        return "AliWebPayData{" +
                "tradeNo='" + tradeNo + '\'' +
                ", tradeInfo='" + tradeInfo + '\'' +
                ", totalAmount=" + totalAmount +
                ", productId='" + productId + '\'' +
                '}';
    }
}
