package velnelia.fishgame.ui.tourney;

import org.junit.Before;

import java.lang.reflect.Field;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.db.DBHelper;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.manager.DataManager;
import velnelia.fishgame.manager.GearManager;
import velnelia.fishgame.manager.ServerTimeManager;
import velnelia.fishgame.manager.StageManager;
import velnelia.fishgame.manager.TicketManager;
import velnelia.fishgame.manager.UserManager;
import velnelia.fishgame.manager.WishManager;

/**
 * Base of the tourney job tests. The app's singletons (its database helper and managers) outlive a test under
 * Robolectric, holding the previous test's database and preferences, while each test's stand-in server numbers its
 * tourneys from 1 again: every test starts as a new install.
 */
public abstract class TourneyTest extends AppTest {
	@Before
	public void newInstall() throws ReflectiveOperationException {
		for (Class<?> c : new Class<?>[]{DBHelper.class, ConfigManager.class, DataManager.class, ServerTimeManager.class,
				UserManager.class, TicketManager.class, GearManager.class, StageManager.class, WishManager.class}) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}
}
