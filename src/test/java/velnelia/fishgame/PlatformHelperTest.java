/*
 * Checks MainActivity's exit button: declining keeps Main open, confirming finishes it and sends
 * the catch not yet sent, which a restore then brings back from the server.
 */
package velnelia.fishgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.network.command.CmdRestoreFishGain;
import velnelia.fishgame.ui.MainActivity;

public class PlatformHelperTest extends AppTest {
	/** Exit asks first; confirmed, the unsent catch is reported to the server and Main closes. */
	@Test
	public void exitReportsTheUnsentDataAndCloses() {
		MainActivity main = launchMain();
		login(main);
		DataManager dm = DataManager.getInstance(ctx);
		// prizeScore must succeed; the 50 coins it adds are still unsent, as the check below
		// shows.
		assertTrue(dm.prizeScore(50));
		int coins = dm.getAllScore();
		assertFalse(dm.isDataSend());

		main.findViewById(R.id.btn_exit_game).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		assertFalse(main.isFinishing());
		main.findViewById(R.id.btn_exit_game).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		assertTrue(main.isFinishing());
		assertTrue(dm.isDataSend());

		// what the server kept comes back on a restore
		dm.spendMoney(50);
		// The coins are checked right after postSync, with no waitFor; the restore puts back the
		// 50 spent locally, so the total matches the one sent on exit.
		CmdRestoreFishGain.postSync(ctx, code -> assertEquals(0, code));
		assertEquals(coins, dm.getAllScore());
	}
}
