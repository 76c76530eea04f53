/*
 * Lets a host read each report page's sort type and push the report it should show.
 */
package velnelia.fishgame.ui.fishreport;

import velnelia.fishgame.network.data.FishReportData;

public interface FishReportIntf {
    int getSortType();
    void setData(FishReportData data);
}
