/*
 * Robolectric test that files two catches of the same gear (10003) for the day: Bob's public one
 * of 2200 and the signed-in player's heavier private one of 3000. It then walks from Main through
 * the sort screen to the good-report screen. Yesterday's lists must not hold Bob, and after the
 * next-day button every tab must show Bob and 2200. Tapping a row's user name must open Bob's
 * profile. tabs reads each FishReportFragment's list texts into the slot of its sort type, so the
 * order in which the fragment manager lists them does not matter.
 */
package velnelia.fishgame.ui.fishreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.sort.SortActivity;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.ui.user.UserInfoDialogTest;

/** The day's best public fish reports, one a tab (weight, number, biggest fish), day by day. */
public class GoodFishReportActivityTest extends AppTest {

	/** The texts each tab shows, in tab order (SORT_TYPE 0, 1, 2). */
	static List<List<String>> tabs(GoodFishReportActivity good) {
		idle(100);
		// Three empty slots are preset because List.set needs the index to exist, and a tab
		// without a fragment then reads as empty.
		List<List<String>> out = new ArrayList<>(List.of(List.of(), List.of(), List.of()));
		for (Fragment f : good.getSupportFragmentManager().getFragments()) {
			if (f instanceof FishReportFragment) {
				// The sort type is the slot index, so it must be 0, 1 or 2 or set throws.
				out.set(((FishReportFragment) f).getSortType(), texts(f.getView().findViewById(R.id.rv_list)));
			}
		}
		return out;
	}

	@Test
	public void browseTheDaysGoodFishReports() {
		MainActivity main = launchMain();
		login(main);
		String bob = UserInfoDialogTest.player(ctx, "Bob");
		FishReportListActivityTest.file(ctx, bob, 10003, 2200, true);
		// my heavier catch, kept private, is not among the day's good reports
		FishReportListActivityTest.file(ctx, ConfigManager.getInstance(ctx).getUserId(), 10003, 3000, false);

		main.findViewById(R.id.layout_btn_sort).performClick();
		SortActivity sort = started(main, SortActivity.class);
		sort.findViewById(R.id.btn_good_fish_report).performClick();
		GoodFishReportActivity good = started(sort, GoodFishReportActivity.class);
		// yesterday first: no report
		waitFor("yesterday's reports", () -> !ShadowDialog.getLatestDialog().isShowing());
		for (List<String> tab : tabs(good)) {
			assertTrue(!tab.contains("Bob"));
		}

		good.findViewById(R.id.btn_next_day).performClick();
		// Only the third tab is polled, and the loop below then asserts Bob and 2200 on every tab.
		waitFor("today's reports", () -> tabs(good).get(2).contains("Bob"));
		for (List<String> tab : tabs(good)) {
			assertTrue(tab.contains("Bob"));
			assertTrue(tab.contains("2200"));
		}
		Fragment weightTab = good.getSupportFragmentManager().getFragments().get(0);
		// findViewById returns the first matching view in the tab, which is the user name of its
		// first row.
		weightTab.getView().findViewById(R.id.tv_user_name).performClick();
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info instanceof UserInfoDialog);
		// The profile fills in after its own load, and the progress layout going to GONE marks
		// that the name is shown.
		waitFor("Bob's profile", () -> info.findViewById(R.id.layout_progress).getVisibility() == View.GONE);
		assertTrue(texts(info.getWindow().getDecorView()).contains("Bob"));
	}
}
