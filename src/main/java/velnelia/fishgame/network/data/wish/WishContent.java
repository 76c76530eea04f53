/*
 * Holds one wish text with its id and type; toString returns the bare text, so it returns null
 * when no text is set.
 */
package velnelia.fishgame.network.data.wish;

/**
 * 祝福内容
 */
public class WishContent {

    public String wishContent;
    public int wishContentId;
    public int wishType;            // 祝福类型，公私有

    @Override
    public String toString() {
        return wishContent;
    }
}
