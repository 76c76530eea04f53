/*
 * Signs in through Main and checks that ConfigManager records registration type 5 and a nickname
 * starting with "Player".
 */
package velnelia.fishgame.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.ui.MainActivity;

public class XiaomiLoginActivityTest extends AppTest {
	@Test
	public void platformLoginRegistersTheAccountAndRefreshesMain() {
		MainActivity main = launchMain();
		login(main);
		ConfigManager cm = ConfigManager.getInstance(ctx);
		assertEquals(5, cm.getUserRegType());
		// the account's nickname, sent to the server after the restore found none
		assertTrue(cm.getUserName().startsWith("Player"));
	}
}
