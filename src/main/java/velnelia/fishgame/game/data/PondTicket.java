/*
 * Represents a bought pond ticket with price, quantity, times and catch figures, guarded by a
 * checksum. setPrice and setQuantity keep total equal to price times quantity. generateMD5 hashes
 * the toString text, so isValid can compare the stored md5 against the current fields. Set all
 * hashed fields first, then call setMd5(generateMD5()); any later change to a hashed field makes
 * isValid false until the md5 is regenerated.
 */
package velnelia.fishgame.game.data;

import android.text.TextUtils;

import velnelia.fishgame.game.utils.MD5Util;

public class PondTicket {
    public static final int TICKET_NONE = 0;  // 无票
    /**
     * These are values for ticketType. An unset ticketType is 0, which equals TICKET_NONE.
     */
    public static final int TICKET_YEAR = 1;
    public static final int TICKET_DAY = 2;
    public static final int TICKET_BET = 3;

    /**
     * Initial value of timestamp; being -1, it differs from any non-negative timestamp set later.
     */
    public static final long NOT_SUBMITTED = -1;

    int id;
    String userId;
    int pondId;
    /**
     * Starting with price 0 and quantity 1 keeps total at 0 until setPrice; total is the product
     * of both, not a separate count.
     */
    int price = 0;
    int quantity = 1;
    int total;
    long buyTime;
    long unitTime;
    long expireTime = 0;
    boolean expired = false;
    long fishNum = 0;
    long fishWeight = 0;
    int fishPrice = 0;
    long fishSellTime = 0;
    int fishGold = 0;
    int ticketType;
    String md5;
    long timestamp = NOT_SUBMITTED;

    public long getBuyTime() {
        return buyTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public int getFishGold() {
        return fishGold;
    }

    public long getFishNum() {
        return fishNum;
    }

    public int getFishPrice() {
        return fishPrice;
    }

    public long getFishSellTime() {
        return fishSellTime;
    }

    public long getFishWeight() {
        return fishWeight;
    }

    public int getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public int getPondId() {
        return pondId;
    }

    public int getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getTicketType() {
        return ticketType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTotal() {
        return total;
    }

    public long getUnitTime() {
        return unitTime;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setBuyTime(long buyTime) {
        this.buyTime = buyTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setFishGold(int fishGold) {
        this.fishGold = fishGold;
    }

    public void setFishNum(long fishNum) {
        this.fishNum = fishNum;
    }

    public void setFishPrice(int fishPrice) {
        this.fishPrice = fishPrice;
    }

    public void setFishSellTime(long fishSellTime) {
        this.fishSellTime = fishSellTime;
    }

    public void setFishWeight(long fishWeight) {
        this.fishWeight = fishWeight;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setPondId(int pondId) {
        this.pondId = pondId;
    }

    public void setPrice(int price) {
        // Recomputes total from the new price and the current quantity, e.g. price 30 with
        // quantity 2 gives 60; a large product overflows int and wraps.
        this.price = price;
        this.total = price * quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
        this.total = price * quantity;
    }

    public void setTicketType(int ticketType) {
        this.ticketType = ticketType;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Overrides total directly; the next setPrice or setQuantity replaces it with price times
     * quantity again.
     */
    public void setTotal(int total) {
        this.total = total;
    }

    public void setUnitTime(long unitTime) {
        this.unitTime = unitTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Digest of toString, so it covers only the fields listed there; id, userId and md5 are not
     * part of it and can change without affecting validity.
     */
    public String generateMD5() {
        return MD5Util.md5(toString());
    }

    public boolean isValid() {
        // True only when the stored md5 matches a digest of the current fields; TextUtils.equals
        // also treats two nulls as equal.
        return TextUtils.equals(md5, generateMD5());
    }


    /**
     * The field order and formatting here define the hashed text. Reordering or adding fields
     * changes every digest, so md5 values computed earlier will no longer validate.
     */
    @Override public String toString() {
        return "PondTicket{" +
                "pondId=" + pondId +
                ", ticketType=" + ticketType +
                ", price=" + price +
                ", quantity=" + quantity +
                ", total=" + total +
                ", buyTime=" + buyTime +
                ", unitTime=" + unitTime +
                ", expireTime=" + expireTime +
                ", expired=" + expired +
                ", fishNum=" + fishNum +
                ", fishWeight=" + fishWeight +
                ", fishPrice=" + fishPrice +
                ", fishSellTime=" + fishSellTime +
                ", fishGold=" + fishGold +
                ", timestamp=" + timestamp +
                '}';
    }
}
