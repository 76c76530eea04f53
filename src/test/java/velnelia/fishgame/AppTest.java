package velnelia.fishgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.server.GameServer;
import velnelia.fishgame.manager.ConfigManager;
import velnelia.fishgame.network.NetworkManager;
import velnelia.fishgame.ui.MainActivity;
import velnelia.fishgame.ui.SplashActivity;
import velnelia.fishgame.ui.user.XiaomiLoginActivity;
import velnelia.fishgame.utils.UiUtils;

/**
 * Base of the tests: the stand-in game server on 127.0.0.1 with NetworkManager pointed at it, and the app
 * started, signed in and driven as a user would, waiting on the main looper for the server's replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/** The app's singletons (a static field of the class's own type), found once per Robolectric sandbox. */
	private static List<Field> singletons;

	protected GameServer server;
	protected Context ctx;

	@Before
	public void startServer() throws Exception {
		// Robolectric keeps static fields from test to test; a new process starts with no singleton.
		for (Field field : singletons()) {
			field.set(null, null);
		}
		// the anti-addiction kit's stand-in keeps its activity, callback, user and dialogs in static fields too
		for (String kit : new String[]{"com.antiaddiction.sdk.AntiAddictionCore",
				"com.antiaddiction.sdk.view.AccountLimitTip", "com.antiaddiction.sdk.view.RealNameAndPhoneDialog"}) {
			for (Field field : Class.forName(kit).getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		// the double-tap guard's last tap, by the clock of an earlier test
		Field lastClick = UiUtils.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.set(null, Long.MIN_VALUE / 2);
		server = GameServer.start();
		NetworkManager.nameSpace = server.nameSpace();
		ctx = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() throws InterruptedException {
		// the app's AsyncTasks run one after another: let this test's finish while the server still answers,
		// so none is left waiting on a stopped server ahead of the next test's
		CountDownLatch drained = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
		drained.await(10, TimeUnit.SECONDS);
		server.stop();
	}

	private static List<Field> singletons() throws IOException, ClassNotFoundException {
		if (singletons == null) {
			List<Field> found = new ArrayList<>();
			Path root = Paths.get("target/classes");
			List<Path> classes;
			try (Stream<Path> files = Files.walk(root.resolve("velnelia"))) {
				classes = files.filter(p -> p.toString().endsWith(".class")).toList();
			}
			for (Path path : classes) {
				String internal = root.relativize(path).toString().replaceAll("\\.class$", "");
				// only a class whose constant pool names its own type can hold itself (read before loading it)
				if (!new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1).contains("L" + internal + ";")) {
					continue;
				}
				Class<?> type = Class.forName(internal.replace('/', '.'), false, AppTest.class.getClassLoader());
				for (Field field : type.getDeclaredFields()) {
					int mod = field.getModifiers();
					if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == type) {
						field.setAccessible(true);
						found.add(field);
					}
				}
			}
			singletons = found;
		}
		return singletons;
	}

	/** Runs the main looper (and so the replies posted to it) until the condition holds, 20 s at most. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20_000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Advances the main looper's clock, running what is due. */
	public static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Builds the activity that {@code from} started last, asserting its class. */
	public static <T extends Activity> T started(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Turns the phone while the dialog shows: the activity is destroyed and built again from its saved state, fragments
	 * included, as the platform does. The dialog, without its data now, must close; returns the new activity.
	 */
	public static <T extends Activity> T turn(T activity, Class<? extends DialogFragment> dialog) {
		assertTrue(shown(activity, dialog));
		ActivityController<T> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
		T turned = controller.recreate().get();
		idle(100);
		assertFalse(shown(turned, dialog));
		return turned;
	}

	private static boolean shown(Activity activity, Class<? extends DialogFragment> dialog) {
		return ((FragmentActivity) activity).getSupportFragmentManager().getFragments().stream().anyMatch(dialog::isInstance);
	}

	/**
	 * Starts the app as a returning user would: privacy agreed, SplashActivity's start (data, managers, server
	 * timestamps), then MainActivity, which the splash countdown opens on a signed build.
	 */
	protected MainActivity launchMain() {
		ctx.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE).edit().putBoolean("PrivacyAgreed", true).commit();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		waitFor("the splash to start the app", () -> ((MainApp) splash.getApplication()).isInited());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(500);
		return main;
	}

	/** Signs in as a player would: the login prompt (or PlatformHelper) → XiaomiLoginActivity, its result handed back. */
	protected void login(MainActivity main) {
		Dialog prompt = ShadowDialog.getLatestDialog();
		if (prompt != null && prompt.isShowing() && texts(prompt.getWindow().getDecorView()).contains(main.getString(R.string.hint_login_required))) {
			// Main asks a player who is not logged in; its OK starts the sign-in
			prompt.findViewById(R.id.positiveButton).performClick();
		} else {
			PlatformHelper.getInstance().doUserLogin(main);
		}
		Intent intent = shadowOf(main).getNextStartedActivity();
		XiaomiLoginActivity login = Robolectric.buildActivity(XiaomiLoginActivity.class, intent).setup().get();
		waitFor("the account to be registered", login::isFinishing);
		shadowOf(main).receiveResult(intent, shadowOf(login).getResultCode(), null);
		waitFor("MainActivity to see the login", () -> ConfigManager.getInstance(ctx).isLogined());
		idle(500);
	}

	/**
	 * Taps a ticket's buy button past the fast-click interval; a reservoir's ticket bought from 23:00 (GMT+8) asks
	 * first, and the player agrees.
	 */
	public static void buyTicket(Dialog ticket) {
		idle(500);
		ticket.findViewById(R.id.btn_buy).performClick();
		Dialog late = ShadowDialog.getLatestDialog();
		if (late != ticket && late.isShowing() && texts(late.getWindow().getDecorView())
				.contains(late.getContext().getString(R.string.hint_pond_time_great_than_23))) {
			late.findViewById(R.id.positiveButton).performClick();
		}
	}

	/** The texts of every shown TextView under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}
}
