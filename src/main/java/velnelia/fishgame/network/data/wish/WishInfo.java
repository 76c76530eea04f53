/*
 * Holds a wish id, name and type; toString shows only the name, so the id and type never appear in
 * its output.
 */
package velnelia.fishgame.network.data.wish;

/**
 * 祝福信息
 */
public class WishInfo {

    public int wishId;
    public String wishName;
    public int wishType;    // 祝福类型，公私有

    @Override
    public String toString() {
        return "WishInfo{" +
                "wishName='" + wishName + '\'' +
                '}';
    }

}
