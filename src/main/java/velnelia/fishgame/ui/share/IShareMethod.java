package velnelia.fishgame.ui.share;

/**
 * A screen that can be shared: supplies the text for a share target (ShareManager.SHARE_TO_*).
 */
public interface IShareMethod {
    String getShareStr(int shareType);
}
