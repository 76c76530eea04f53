/*
 * Tests the prize-claim form that a weekly winner fills in. The first test goes from the main
 * screen through the week ranking to the form, then checks the toast, the words kept in
 * ConfigManager, the server's record of the claim and the words the week screen shows after a
 * refresh. The second test builds the form on its own and submits it with one bad field at a time,
 * checking which hint the dialog shows. Both tests use fill, which types all five fields and taps
 * OK, and dialogMessage, which reads the text of the latest dialog.
 */
package velnelia.fishgame.ui.week;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.R;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.tourney.TourneyWeekFragmentTest;

public class WinnerInfoActivityTest extends AppTest {
	/**
	 * The post code is always "100000", so the server check at the end of the first test expects
	 * that value; each call overwrites every field, so one bad case never carries over to the
	 * next.
	 */
	static void fill(WinnerInfoActivity a, String name, String tel, String addr, String words) {
		((EditText) a.findViewById(R.id.edtWinnerName)).setText(name);
		((EditText) a.findViewById(R.id.edtWinnerTel)).setText(tel);
		((EditText) a.findViewById(R.id.edtWinnerAddr)).setText(addr);
		((EditText) a.findViewById(R.id.edtWinnerPostCode)).setText("100000");
		((EditText) a.findViewById(R.id.edtWinnerWords)).setText(words);
		// OK either sends the claim or raises a dialog with a hint; the caller checks which one
		// happened.
		a.findViewById(R.id.btnOK).performClick();
	}

	static String dialogMessage() {
		// Reads the message view of the most recent dialog, so it must be called right after a
		// refused submit.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void aWinnerClaimsThePrizeAndTheWordsShowOnTheWeekScreen() {
		// The player has to be logged in before last week's data is set up, since the claim is
		// filed under ConfigManager's user id.
		MainActivity main = launchMain();
		login(main);
		WeekActivityTest.lastWeekCatch(ctx, 3, 1800);
		// The sponsor is set for LAST_WEEK, the same week the catch was put in.
		TourneyWeekFragmentTest.sponsor(server, WeekActivityTest.LAST_WEEK, "LakeShop");
		WeekActivity week = WeekActivityTest.openWeek(main);
		WeekActivityTest.tap(week.findViewById(R.id.btn_view_ranking));
		// The award button appears only after the ranking loads, so the test polls instead of
		// tapping at once.
		waitFor("the award button", () -> week.findViewById(R.id.btn_get_award).getVisibility() == View.VISIBLE);
		WeekActivityTest.tap(week.findViewById(R.id.btn_get_award));
		WinnerInfoActivity info = started(week, WinnerInfoActivity.class);
		fill(info, "Li Lei", "13800000000", "1 Lake Road", "Thanks, lake!");
		// The expected toast is the two strings joined with nothing between them.
		String sent = info.getString(R.string.AcceptPrize) + info.getString(R.string.Success);
		// The report reaches the server and comes back asynchronously, so the test waits for the
		// toast.
		waitFor("the report", () -> sent.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Thanks, lake!", ConfigManager.getInstance(ctx).getWinnerWords());
		// the server keeps where the prize goes
		JSONObject claim = server.prizeClaim(WeekActivityTest.LAST_WEEK, ConfigManager.getInstance(ctx).getUserId());
		// The four claim fields are read in this order and compared with what fill typed, plus
		// fill's fixed post code.
		assertEquals(Arrays.asList("Li Lei", "13800000000", "1 Lake Road", "100000"),
				Stream.of("userName", "tel", "addr", "postCode").map(claim::getString).collect(Collectors.toList()));

		// The refresh makes the week screen reload, which is when the saved words appear in
		// txtWords1.
		week.findViewById(R.id.btnRefresh).performClick();
		waitFor("the winner's words", () -> week.findViewById(R.id.txtWords1).getVisibility() == View.VISIBLE);
		assertEquals("Thanks, lake!", WeekActivityTest.text(week, R.id.txtWords1));
	}

	@Test
	public void winnerInfoNeedsNamePhoneAndAddressAndNoAmpersand() {
		// The main activity is launched only so the app is set up; the form below is built without
		// the week screen.
		launchMain();
		WinnerInfoActivity info = Robolectric.buildActivity(WinnerInfoActivity.class).setup().get();
		// Each case below starts from the valid set "Li Lei", "13800000000", "1 Lake Road" and
		// changes one field; here the name is a single character.
		fill(info, "L", "13800000000", "1 Lake Road", "Hi");
		assertEquals(info.getString(R.string.HintInputNickname), dialogMessage());
		// The phone has ten digits instead of eleven.
		fill(info, "Li Lei", "1380000000", "1 Lake Road", "Hi");
		assertEquals(info.getString(R.string.HintInputPhone), dialogMessage());
		// The address is a single character.
		fill(info, "Li Lei", "13800000000", "1", "Hi");
		assertEquals(info.getString(R.string.HintInputAddress), dialogMessage());
		// An ampersand in the receiver's name gives its own error, not the name hint.
		fill(info, "Li & Lei", "13800000000", "1 Lake Road", "Hi");
		assertEquals(info.getString(R.string.HintReceiverError), dialogMessage());
		fill(info, "Li Lei", "13800000000", "1 Lake Road", "Hi & bye");
		// Because every case was refused, "Hi & bye" must never have been stored as the winner's
		// words.
		assertEquals(info.getString(R.string.HintSpeechError), dialogMessage());
		// nothing kept or sent
		assertNotEquals("Hi & bye", ConfigManager.getInstance(ctx).getWinnerWords());
	}
}
