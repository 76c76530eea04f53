/*
 * Has one player send two wishes, one to the signed-in player and one to a third player, then
 * opens the game from MainActivity and checks that the pond's WishActor shows only the wish
 * addressed to the player, then hides.
 */
package velnelia.fishgame.game.actor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import velnelia.fishgame.R;
import velnelia.fishgame.game.SeeBobberGame;
import velnelia.fishgame.game.screen.GameScreen;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.ui.SeeBobberGdxActivity;
import velnelia.fishgame.ui.WaitingActivity;
import velnelia.fishgame.ui.service.NotifyService;
import velnelia.fishgame.ui.team.TeamTest;
import velnelia.fishgame.ui.wish.MyWishActivityTest;
import velnelia.fishgame.ui.wish.WishSendDialogTest;

public class WishActorTest extends TeamTest {
	@Test
	public void wishesToMeShowInThePondButNotOthersFlowers() throws ReflectiveOperationException {
		WishSendDialogTest.offerWishes(server);
		String me = me();
		String myName = ConfigManager.getInstance(ctx).getUserName();
		String lin = player("p-lin", "Lin");
		// Both wishes come from Lin; only this one names the signed-in player as receiver.
		MyWishActivityTest.wish(ctx, lin, "Lin", 1, me, myName, 102);
		MyWishActivityTest.wish(ctx, lin, "Lin", 1, player("p-cap", "Cap"), "Cap", 101);

		// Main's start button → WaitingActivity → the game, which binds NotifyService (its own binder)
		Intent service = new Intent(ctx, NotifyService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(ctx, NotifyService.class), Robolectric.buildService(NotifyService.class, service).create().get().onBind(service));
		main.findViewById(R.id.btn_start_game).performClick();
		WaitingActivity waiting = started(main, WaitingActivity.class);
		// A second of looper time lets WaitingActivity start the game activity that started() then
		// builds.
		idle(1000);
		SeeBobberGdxActivity game = started(waiting, SeeBobberGdxActivity.class);
		SeeBobberGame gdx = (SeeBobberGame) Gdx.app.getApplicationListener();
		waitFor("the game screen", () -> gdx.getGameControlInterface() != null);
		// GameScreen keeps its WishActor in a private field, read here by reflection.
		Field field = GameScreen.class.getDeclaredField("wishActor");
		field.setAccessible(true);
		WishActor wish = (WishActor) field.get(gdx.getGameControlInterface());

		// what the screen's timer calls while the bobber is out: fetch (1117), then show one wish
		game.refreshWish();
		waitFor("the wish in the pond", wish::isVisible);
		// The label's text doubles as the failure message.
		assertTrue(text(wish), text(wish).contains("Lin") && text(wish).contains("Good luck!"));
		// it plays for 5 s, then the next is due: the flowers for Cap are passed over
		for (int i = 0; i < 500; i++) {
			idle(16);
		}
		assertFalse(wish.isVisible());
		assertFalse(text(wish), text(wish).contains("Cap"));
	}

	/**
	 * Text of the first Label among the actor's direct children; null when it has none.
	 */
	static String text(WishActor wish) {
		for (Actor a : wish.getChildren()) {
			if (a instanceof Label) return ((Label) a).getText().toString();
		}
		return null;
	}
}
