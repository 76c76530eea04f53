/*
 * Files one public report (pond 10003, weight 1800) for the signed-in player through
 * FishReportListActivityTest.file, then opens it from Profile's report list. It shares the report
 * from the dialog and checks the shared line in that pond's chat. It also checks the daily limit,
 * whose count is kept in the SeeBobber preferences under FISH_REPORT_SHARE_COUNT as
 * "yyyyMMdd:count".
 */
package velnelia.fishgame.ui.fishreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.db.FishPondDB;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.chat.GroupChatActivity;
import velnelia.fishgame.ui.user.UserProfileActivity;

/** Sharing one of my fish reports into its pond's chat, three times a day at most. */
public class FishReportEditDialogTest extends AppTest {
	/**
	 * Pond id used both to file the report and to open the chat where the share should appear.
	 */
	static final int RESERVOIR = 10003;

	/**
	 * Set by openMyReport, which must run before share so the report's dialog is showing.
	 */
	FishReportListActivity list;

	/** My fish report list (Profile → my fish reports) holding one report filed at the reservoir. */
	void openMyReport() {
		MainActivity main = launchMain();
		login(main);
		FishReportListActivityTest.file(ctx, ConfigManager.getInstance(ctx).getUserId(), RESERVOIR, 1800, true);
		main.findViewById(R.id.iv_avatar).performClick();
		UserProfileActivity profile = started(main, UserProfileActivity.class);
		profile.findViewById(R.id.layout_my_fish_report).performClick();
		list = started(profile, FishReportListActivity.class);
		// Clicking the only row opens the report's dialog, which holds the share icon.
		FishReportListActivityTest.rows(list, 1).getChildAt(0).performClick();
	}

	/** Taps the report's share icon after the fast-click interval and confirms; returns the toast shown. */
	String share() {
		// 600 ms clears the fast-click interval after the previous tap. Resetting the toasts makes
		// the wait below see only this share's answer.
		idle(600);
		ShadowToast.reset();
		FishReportListActivityTest.dialogWith(R.id.iv_share).findViewById(R.id.iv_share).performClick();
		Dialog confirm = FishReportListActivityTest.dialogWith(R.id.positiveButton);
		// No confirm dialog may appear, in which case the share icon's tap alone gives the answer.
		if (confirm != null) {
			confirm.findViewById(R.id.positiveButton).performClick();
		}
		waitFor("the answer", () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void shareAFishReportIntoThePondChat() {
		openMyReport();
		assertEquals(ctx.getString(R.string.fish_report_hint_share_ok), share());

		Intent intent = new Intent(ctx, GroupChatActivity.class);
		intent.putExtra("FIELD_GROUP_TYPE", 1);
		intent.putExtra("FIELD_GROUP_ID", RESERVOIR);
		intent.putExtra("FIELD_TITLE", FishPondDB.queryById(ctx, RESERVOIR).getName());
		GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, intent).setup().get();
		RecyclerView messages = chat.findViewById(R.id.list);
		String pondLine = ctx.getString(R.string.fish_report_dialog_pond_name) + ":" + FishPondDB.queryById(ctx, RESERVOIR).getName() + "\n";
		// The shared message starts with the pond label line and carries ":1800," for the filed
		// weight and a " kg/min" rate.
		waitFor("the shared report", () -> texts(messages).stream().anyMatch(t -> t.startsWith(pondLine) && t.contains(":1800,") && t.contains(" kg/min")));
	}

	@Test
	public void threeSharesADayAtMostAndYesterdaysDoNotCount() {
		String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 24 * 3600_000L));
		// A stored count of 3 dated yesterday does not count toward today, so three shares succeed
		// and the fourth hits the limit.
		ctx.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE).edit().putString("FISH_REPORT_SHARE_COUNT", yesterday + ":3").commit();
		openMyReport();
		String ok = ctx.getString(R.string.fish_report_hint_share_ok);
		assertEquals(ok, share());
		assertEquals(ok, share());
		assertEquals(ok, share());
		// The limit toast is formatted with 3, the daily maximum.
		assertEquals(ctx.getString(R.string.fish_report_hint_reached_share_limit_per_day, 3), share());
	}
}
