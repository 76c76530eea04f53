package velnelia.fishgame.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import velnelia.fishgame.AppTest;
import velnelia.fishgame.MainApp;
import velnelia.fishgame.R;

/**
 * The program's start, with Robolectric as the Android host (README: mvn test -Dtest=StartProgram): the stand-in
 * server on 127.0.0.1, SplashActivity on a first run with its privacy dialog agreed, then MainActivity, opened as
 * the splash countdown opens it (the signature check schedules no countdown here, since Robolectric gives no
 * signatures). Each screen's texts are printed and its picture written under target/screens, as a 1080x1920 phone
 * (360x640 dp) shows it: MainActivity sets the exit button's margin from the display's height.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartProgram extends AppTest {
	private int shots;

	@Test
	public void start() throws IOException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show("splash", splash.getWindow().getDecorView(), true);
		idle(1000);
		Dialog privacy = ShadowDialog.getLatestDialog();
		show("privacy", privacy.getWindow().getDecorView(), false);
		privacy.findViewById(R.id.btn_agree).performClick();
		waitFor("the app to start", () -> ((MainApp) splash.getApplication()).isInited());
		idle(2000);
		System.out.println("signature check: " + (splash.isFinishing() ? "passed" : "holding, no countdown"));
		SplashActivity.openMainActivityFromTask(splash);
		Intent next = shadowOf(splash).getNextStartedActivity();
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		idle(3000);
		show("main", main.getWindow().getDecorView(), true);
	}

	private void show(String name, View view, boolean fullScreen) throws IOException {
		int width = 1080, height = 1920;
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, fullScreen ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
		view.layout(0, 0, width, view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + name + " (" + file + ")");
		for (String text : texts(view)) {
			System.out.println("   " + text);
		}
	}
}
