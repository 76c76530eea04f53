/*
 * Holds one fish price record: an int time, a fresh price, a stock price and an info text. Values
 * are read and written only through plain getters and setters, with no validation or conversion.
 */
package velnelia.fishgame.data;

/**
 * 鱼价格
 */
public class FishPriceBO {
    /**
     * Stored as a plain int with no unit conversion here.
     */
    private int time;
    private float freshNewPrice;
    private float stockNewPrice;
    private String info;

    public float getFreshNewPrice() {
        return freshNewPrice;
    }

    public String getInfo() {
        return info;
    }

    public float getStockNewPrice() {
        return stockNewPrice;
    }

    public int getTime() {
        return time;
    }

    public void setFreshNewPrice(float f) {
        freshNewPrice = f;
    }

    public void setInfo(String value) {
        info = value;
    }

    public void setStockNewPrice(float f) {
        stockNewPrice = f;
    }

    public void setTime(int i) {
        time = i;
    }
}
