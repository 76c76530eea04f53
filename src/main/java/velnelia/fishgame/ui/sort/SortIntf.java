/*
 * Lets a ranking page receive a whole ranking result in one call.
 */
package velnelia.fishgame.ui.sort;

import velnelia.fishgame.data.SortResultBO;

public interface SortIntf {

	void setData(SortResultBO result);

}
