/*
 * Offers helpers that file and query reports on the test server and find shown dialogs or listed
 * rows; the fish report edit and prompt tests reuse them. The tests file reports directly, open
 * the list from Profile or from another player's info dialog, then act on the report dialog and
 * check what the server keeps. Each server call is awaited with waitFor on a value its callback
 * sets.
 */
package velnelia.fishgame.ui.fishreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.command.CmdQueryFishReport;
import velnelia.fishgame.network.command.CmdReportFishReport;
import velnelia.fishgame.network.data.FishReportData;
import velnelia.fishgame.network.request.QueryFishReportData;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.user.UserInfoDialog;
import velnelia.fishgame.ui.user.UserInfoDialogTest;
import velnelia.fishgame.ui.user.UserProfileActivity;

/** A player's fish reports, listed, edited and deleted by their owner, read only by others. */
public class FishReportListActivityTest extends AppTest {

	/** A report the game filed (1132) for the player when they left the pond: one carp of the weight, 40 minutes. */
	public static FishReportData file(Context ctx, String userId, int pondId, int weight, boolean isPublic) {
		FishReportData r = new FishReportData();
		r.userId = userId;
		r.pondId = pondId;
		r.leaveTime = System.currentTimeMillis();
		// 40 minutes is 2,400,000 ms, and enterTime is that much before leaveTime.
		r.duringTime = 40 * 60_000L;
		r.enterTime = r.leaveTime - r.duringTime;
		r.allNum = 1;
		r.allWeight = weight;
		r.maxFishWeight = weight;
		r.allFish = "0:1";
		r.isPublic = isPublic ? 1 : 0;
		r.selfDesc = "carp " + weight;
		// Called after every figure is set, so the stored md5 matches this report; changing a
		// figure afterwards makes the save fail, as aTamperedReportIsNotSaved shows.
		r.updateMd5();
		int[] code = {-2};
		CmdReportFishReport.post(ctx, r, c -> code[0] = c);
		waitFor("the report to be filed", () -> code[0] != -2);
		// The wait ends on any answer, so a refused filing fails here with its code instead of
		// timing out.
		assertEquals(0, code[0]);
		return r;
	}

	/** The reports the server keeps for the player. */
	public static List<FishReportData> kept(Context ctx, String userId) {
		QueryFishReportData q = new QueryFishReportData();
		q.userId = userId;
		// The single-element array lets the lambda hand back the list; the wait ends once the
		// callback gives a non-null list.
		List<FishReportData>[] out = new List[1];
		CmdQueryFishReport.post(ctx, q, (code, list) -> out[0] = list);
		waitFor("the reports", () -> out[0] != null);
		return out[0];
	}

	/** The latest shown dialog holding the view id. */
	static Dialog dialogWith(int id) {
		Dialog found = null;
		// Every shown dialog is checked in turn and the last match is kept; the method returns
		// null when none is showing with the id.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				found = d;
			}
		}
		return found;
	}

	static RecyclerView rows(FishReportListActivity list, int n) {
		RecyclerView rows = list.findViewById(R.id.rv_list);
		// Waits for exactly n children, so it also confirms the list shrank after a deletion.
		waitFor(n + " reports", () -> rows.getChildCount() == n);
		return rows;
	}

	@Test
	public void viewEditAndDeleteMyFishReports() {
		MainActivity main = launchMain();
		login(main);
		String me = ConfigManager.getInstance(ctx).getUserId();
		file(ctx, me, 10003, 800, true);
		file(ctx, me, 10001, 1500, true);

		main.findViewById(R.id.iv_avatar).performClick();
		UserProfileActivity profile = started(main, UserProfileActivity.class);
		profile.findViewById(R.id.layout_my_fish_report).performClick();
		FishReportListActivity list = started(profile, FishReportListActivity.class);
		RecyclerView rows = rows(list, 2);
		// Two reports kept out of a capacity of 7.
		assertEquals(list.getString(R.string.fish_report_label_capacity, 2, 7), texts(list.findViewById(R.id.tv_capacity)).get(0));
		// the newest first
		assertTrue(texts(rows.getChildAt(0)).contains("1500"));

		rows.getChildAt(0).performClick();
		Dialog edit = dialogWith(R.id.btn_save);
		((EditText) edit.findViewById(R.id.edit_self_desc)).setText("the big one");
		// The report was filed public, so this click makes it private (isPublic 0).
		edit.findViewById(R.id.chk_public).performClick();
		edit.findViewById(R.id.btn_save).performClick();
		waitFor("the edit", () -> !edit.isShowing());
		// The edited 1500 report is the first one the server returns.
		FishReportData edited = kept(ctx, me).get(0);
		assertEquals("the big one", edited.selfDesc);
		assertEquals(0, edited.isPublic);

		// The second row is the older 800 report, which gets deleted.
		rows.getChildAt(1).performClick();
		Dialog second = dialogWith(R.id.btn_delete);
		second.findViewById(R.id.btn_delete).performClick();
		dialogWith(R.id.positiveButton).findViewById(R.id.positiveButton).performClick();
		waitFor("the deletion", () -> !second.isShowing());
		List<FishReportData> left = kept(ctx, me);
		assertEquals(1, left.size());
		assertEquals(1500, left.get(0).allWeight);
		// The list refreshes to a single row after the deletion.
		rows(list, 1);
	}

	@Test
	public void seeAnotherPlayersFishReportsReadOnly() {
		MainActivity main = launchMain();
		login(main);
		String bob = UserInfoDialogTest.player(ctx, "Bob");
		file(ctx, bob, 10003, 2200, true);
		// a report Bob keeps private stays off his list for others
		file(ctx, bob, 10001, 900, false);

		UserInfoDialog info = UserInfoDialogTest.open(main, bob);
		info.findViewById(R.id.iv_fish_report).performClick();
		FishReportListActivity list = started(main, FishReportListActivity.class);
		RecyclerView rows = rows(list, 1);
		// The header hint is hidden when viewing another player's list.
		assertEquals(View.GONE, list.findViewById(R.id.layout_header_hint).getVisibility());
		rows.getChildAt(0).performClick();
		Dialog report = dialogWith(R.id.btn_cancel);
		assertTrue(report instanceof FishReportEditDialog);
		// Save, delete, share and the self description are all hidden for a report that is not the
		// viewer's own.
		for (int id : new int[]{R.id.btn_save, R.id.btn_delete, R.id.iv_share, R.id.layout_self_desc}) {
			assertEquals(View.GONE, report.findViewById(id).getVisibility());
		}
		idle(100);
		assertTrue(texts(report.getWindow().getDecorView()).contains("2200"));
		report.findViewById(R.id.btn_cancel).performClick();
		assertTrue(!report.isShowing());
	}

	/** A listed report whose figures were altered after loading (its md5 no longer matches) is not saved. */
	@Test
	public void aTamperedReportIsNotSaved() {
		MainActivity main = launchMain();
		login(main);
		String me = ConfigManager.getInstance(ctx).getUserId();
		file(ctx, me, 10003, 800, true);
		main.findViewById(R.id.iv_avatar).performClick();
		UserProfileActivity profile = started(main, UserProfileActivity.class);
		profile.findViewById(R.id.layout_my_fish_report).performClick();
		FishReportListActivity list = started(profile, FishReportListActivity.class);
		rows(list, 1).getChildAt(0).performClick();
		FishReportEditDialog edit = (FishReportEditDialog) dialogWith(R.id.btn_save);
		// The weight changes from 800 to 80,000 without a new md5, so the save is refused.
		edit.data.allWeight = 80_000;
		((EditText) edit.findViewById(R.id.edit_self_desc)).setText("a record");
		edit.findViewById(R.id.btn_save).performClick();
		assertTrue(list.isFinishing());
		idle(1000);
		FishReportData kept = kept(ctx, me).get(0);
		// The server keeps the filed figures and description: 800 and "carp 800".
		assertEquals(800, kept.allWeight);
		assertEquals("carp 800", kept.selfDesc);
	}
}
