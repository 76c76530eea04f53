package velnelia.fishgame.ui.base;

import androidx.fragment.app.Fragment;

/**
 * 用以更改标签的标题，一般由 TabsAdapter 实现，
 * 由 TabsAdapter.TabCaptionUpdateSupporter#setCaptionUpdater(TabCaptionUpdater) 传递给各个标签对象
 */
public interface TabCaptionUpdater {
    /**
     * Tabs are matched by identity, so pass the same fragment instance the adapter created.
     */
    void updateCaption(Fragment fragment, String caption);
}
