package velnelia.fishgame.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Method;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.MainApp;
import velnelia.fishgame.R;
import velnelia.fishgame.data.ExternalData;
import velnelia.fishgame.ui.ad.AdViewUtils;

public class SplashActivityTest extends AppTest {
	/** A first run asks for the privacy agreement; agreeing stores it and starts the app, the licence check holds. */
	@Test
	public void firstRunAgreedStartsTheAppBehindTheSignatureCheck() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(1000);
		Dialog privacy = ShadowDialog.getLatestDialog();
		assertTrue(privacy instanceof AgreePrivacyDialog && privacy.isShowing());
		privacy.findViewById(R.id.btn_agree).performClick();
		assertTrue(ctx.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE).getBoolean("PrivacyAgreed", false));
		waitFor("the app to start", () -> ((MainApp) splash.getApplication()).isInited());
		idle(3000);
		// Robolectric gives no signatures: no countdown, so the splash opens nothing
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());
	}

	@Test
	public void rejectingThePrivacyAgreementClosesTheSplash() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idle(1000);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_privacy_reject).performClick();
		assertTrue(splash.isFinishing());
		assertFalse(ctx.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE).contains("PrivacyAgreed"));
		assertFalse(((MainApp) splash.getApplication()).isInited());
	}

	/** A first run left with back within its second asks nothing and starts nothing. */
	@Test
	public void aSplashLeftWithBackAsksNothing() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.onBackPressed();
		idle(1000);
		assertNull(ShadowDialog.getLatestDialog());
		assertFalse(((MainApp) splash.getApplication()).isInited());
	}

	/**
	 * Setup: the server names a splash ad; the started splash fetches its image, and is shown behind the signature
	 * check as the countdown's path shows it on a signed build.
	 */
	private ActivityController<SplashActivity> splashWithAd(String link) throws Exception {
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		server.putFile("gamedata/adview/" + AdViewUtils.IMAGE_SPLASH_AD, jpeg.toByteArray());
		server.setSplashAdview(link);
		ctx.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE).edit().putBoolean("PrivacyAgreed", true).commit();
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		File image = new File(ExternalData.getExternalAdPath(ctx), AdViewUtils.IMAGE_SPLASH_AD);
		waitFor("the splash ad image", () -> image.length() == jpeg.size());
		Method show = SplashActivity.class.getDeclaredMethod("showSplashAd");
		show.setAccessible(true);
		show.invoke(controller.get());
		assertEquals(View.VISIBLE, controller.get().findViewById(R.id.layout_ad).getVisibility());
		assertNotNull(((ImageView) controller.get().findViewById(R.id.iv_ad)).getDrawable());
		return controller;
	}

	/** Tapping the ad opens its link and reports the click; back from the browser, Main opens. */
	@Test
	public void splashAdOpensItsLinkThenMain() throws Exception {
		String link = server.nameSpace() + "ad";
		ActivityController<SplashActivity> controller = splashWithAd(link);
		SplashActivity splash = controller.get();
		splash.findViewById(R.id.iv_ad).performClick();
		Intent browser = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(link, browser.getDataString());
		waitFor("the click to be reported", () -> server.adClicks(1) == 1);
		controller.pause().resume();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** Skip leaves the ad for Main. */
	@Test
	public void skippingTheSplashAdOpensMain() throws Exception {
		SplashActivity splash = splashWithAd(server.nameSpace() + "ad").get();
		splash.findViewById(R.id.tv_skip_ad).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
