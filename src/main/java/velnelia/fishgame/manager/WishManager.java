/*
 * Caches wish texts and wish descriptors fetched from the server for the logged-in user. initIfNot
 * calls init only until a response with code 0 has filled both lists and set inited. A logged-out
 * user or a failed request leaves the flag unset, so a later call tries again.
 */
package velnelia.fishgame.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.network.command.CmdWishGetDesc;
import velnelia.fishgame.network.data.wish.WishContent;
import velnelia.fishgame.network.data.wish.WishInfo;

/**
 * 祝愿相关
 */
public class WishManager {
    private static WishManager instance = null;

    private boolean inited = false;

    /**
     * Both lists are cleared and refilled only by a successful init; callers may read them
     * directly.
     */
    public List<WishContent> wishContents = new ArrayList<>();
    public List<WishInfo> wishInfos = new ArrayList<>();

    private WishManager() {

    }

    public static WishManager getInstance() {
        if(instance == null) {
            instance = new WishManager();
        }
        return instance;
    }

    public static void initIfNot(Context context) {
        WishManager instance = getInstance();
        if(!instance.isInited()) {
            instance.init(context);
        }
    }

    /**
     * Copies the current list into a new array, which is empty before init has succeeded.
     */
    public WishContent[] getWishContentItems() {
        WishContent[] items = new WishContent[wishContents.size()];
        wishContents.toArray(items);
        return items;
    }

    /**
     * Returns null until init has succeeded; after that it returns the first entry with a matching
     * id, or null if none matches.
     */
    public WishInfo getWishInfo(int wishId) {
        if(!inited) {
            return null;
        }
        for (WishInfo wishInfo : wishInfos) {
            if(wishInfo.wishId == wishId) {
                return wishInfo;
            }
        }
        return null;
    }

    /**
     * Does nothing when the user is not logged in.
     */
    public void init(Context context) {
        ConfigManager configManager = ConfigManager.getInstance(context);
        if(!configManager.isLogined()) {
            return;
        }
        CmdWishGetDesc.post(context, (errCode, data) -> {
            if(errCode != 0) {
                return;
            }
            String.format("data: %s", data);
            wishContents.clear();
            wishContents.addAll(data.wishContents);
            wishInfos.clear();
            wishInfos.addAll(data.wishInfos);
            inited = true;
        });
    }

    public boolean isInited() {
        return inited;
    }
}
