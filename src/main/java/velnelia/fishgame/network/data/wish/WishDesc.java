/*
 * Pairs a list of WishContent with a list of WishInfo; toString prints both lists through their
 * own toString, so contents show as bare text and an unset list shows as null.
 */
package velnelia.fishgame.network.data.wish;

import java.util.List;

/**
 * 祝福描述
 */
public class WishDesc {

    public List<WishContent> wishContents;
    public List<WishInfo> wishInfos;

    @Override
    public String toString() {
        return "WishDesc{" +
                "wishContents=" + wishContents +
                ", wishInfos=" + wishInfos +
                '}';
    }

}
