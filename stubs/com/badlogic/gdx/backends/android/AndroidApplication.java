// Stand-in for libGDX's Android backend (gdx-backend-android), whose GL surface needs a device GPU and its own
// native loader: an Activity that runs the game on the served headless backend (gdx-backend-headless) with a
// stand-in GL that draws nothing. Frames run on the main looper: create() and resize() once the activity's
// onCreate has returned, then render() every FRAME_MILLIS, each frame first running what postRunnable queued.
// Only the members ui/SeeBobberGdxActivity calls, and the Application the game reaches through Gdx.app.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class AndroidApplication extends Activity implements Application {
	public static final long FRAME_MILLIS = 16;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Runnable> runnables = new ArrayList<>();
	private final Array<LifecycleListener> lifecycleListeners = new Array<>();
	private ApplicationListener listener;
	private HostGraphics graphics;
	private Files files;
	private Audio audio;
	private Input input;
	private boolean created = false;
	private boolean paused = false;
	private int logLevel = LOG_INFO;
	private ApplicationLogger applicationLogger;

	private final Runnable frame = new Runnable() {
		@Override
		public void run() {
			Runnable[] queued;
			synchronized (runnables) {
				queued = runnables.toArray(new Runnable[0]);
				runnables.clear();
			}
			for (Runnable runnable : queued) {
				runnable.run();
			}
			graphics.updateTime();
			graphics.incrementFrameId();
			listener.render();
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	/**
	 * Sets up Gdx.* for the listener and returns the view that stands for the GL surface; the listener is
	 * created on the main looper after the caller's onCreate.
	 */
	public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
		GdxNativesLoader.load();
		this.listener = listener;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		graphics = new HostGraphics(dm.widthPixels, dm.heightPixels);
		GL20 gl = standInGL();
		graphics.setGL20(gl);
		files = new AndroidFiles(this);
		audio = new MockAudio();
		input = new MockInput();
		Gdx.app = this;
		Gdx.graphics = graphics;
		Gdx.gl = gl;
		Gdx.gl20 = gl;
		Gdx.files = files;
		Gdx.audio = audio;
		Gdx.input = input;
		handler.post(() -> {
			listener.create();
			listener.resize(graphics.getWidth(), graphics.getHeight());
			created = true;
			if (paused) {
				listener.pause();
			} else {
				handler.postDelayed(frame, FRAME_MILLIS);
			}
		});
		// Returns a plain View that shows nothing. The library's initializeForView returns a
		// GLSurfaceView whose own GL thread drives create, resize and render, while here they run
		// on the main looper.
		return new View(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (created && !paused) {
			handler.removeCallbacks(frame);
			synchronized (lifecycleListeners) {
				for (LifecycleListener l : lifecycleListeners) l.pause();
			}
			listener.pause();
		}
		paused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (created && paused) {
			synchronized (lifecycleListeners) {
				for (LifecycleListener l : lifecycleListeners) l.resume();
			}
			listener.resume();
			handler.postDelayed(frame, FRAME_MILLIS);
		}
		paused = false;
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(frame);
		if (created) {
			synchronized (lifecycleListeners) {
				for (LifecycleListener l : lifecycleListeners) l.dispose();
			}
			listener.dispose();
			created = false;
		}
		super.onDestroy();
	}

	public Context getContext() {
		return this;
	}

	@Override
	public void postRunnable(Runnable runnable) {
		synchronized (runnables) {
			runnables.add(runnable);
		}
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return listener;
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public Audio getAudio() {
		return audio;
	}

	@Override
	public Input getInput() {
		return input;
	}

	@Override
	public Files getFiles() {
		return files;
	}

	@Override
	public Net getNet() {
		// Answers null here, where the library's AndroidApplication returns its AndroidNet.
		return null;
	}

	@Override
	public void log(String tag, String message) {
		// This and the other log, error and debug methods go straight to android.util.Log and
		// ignore the logger given to setApplicationLogger. The library sends each of these calls
		// through that ApplicationLogger.
		if (logLevel >= LOG_INFO) Log.i(tag, message);
	}

	@Override
	public void log(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_INFO) Log.i(tag, message, exception);
	}

	@Override
	public void error(String tag, String message) {
		if (logLevel >= LOG_ERROR) Log.e(tag, message);
	}

	@Override
	public void error(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_ERROR) Log.e(tag, message, exception);
	}

	@Override
	public void debug(String tag, String message) {
		if (logLevel >= LOG_DEBUG) Log.d(tag, message);
	}

	@Override
	public void debug(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_DEBUG) Log.d(tag, message, exception);
	}

	@Override
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public int getLogLevel() {
		return logLevel;
	}

	@Override
	public void setApplicationLogger(ApplicationLogger applicationLogger) {
		this.applicationLogger = applicationLogger;
	}

	@Override
	public ApplicationLogger getApplicationLogger() {
		return applicationLogger;
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	@Override
	public int getVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	@Override
	public long getJavaHeap() {
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	@Override
	public long getNativeHeap() {
		// Always 0 here, where the library reports Debug.getNativeHeapAllocatedSize().
		return 0;
	}

	@Override
	public Preferences getPreferences(String name) {
		// Always throws here, where the library returns AndroidPreferences backed by the
		// SharedPreferences of that name.
		throw new UnsupportedOperationException("no preferences in the stand-in host");
	}

	@Override
	public Clipboard getClipboard() {
		// Answers null here, where the library returns an AndroidClipboard.
		return null;
	}

	@Override
	public void exit() {
		handler.post(this::finish);
	}

	@Override
	public void addLifecycleListener(LifecycleListener listener) {
		synchronized (lifecycleListeners) {
			lifecycleListeners.add(listener);
		}
	}

	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
		synchronized (lifecycleListeners) {
			lifecycleListeners.removeValue(listener, true);
		}
	}

	/**
	 * A GL20/GL30 that draws nothing: shaders compile and link, glGen and glCreate hand out increasing ids,
	 * info logs are empty, everything else answers 0, false or null.
	 */
	private static GL20 standInGL() {
		int[] nextId = {1};
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class, GL30.class},
				(proxy, method, args) -> {
					String name = method.getName();
					Class<?> type = method.getReturnType();
					switch (name) {
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					case "toString":
						return "stand-in GL";
					case "glGetShaderiv":
					case "glGetProgramiv":
						int pname = (Integer) args[1];
						if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS) {
							((java.nio.IntBuffer) args[2]).put(0, 1);
						}
						return null;
					}
					if (name.startsWith("glGen") || name.startsWith("glCreate")) {
						if (type == int.class) return nextId[0]++;
						if (args != null && args.length == 2 && args[1] instanceof java.nio.IntBuffer) {
							java.nio.IntBuffer ids = (java.nio.IntBuffer) args[1];
							for (int i = 0; i < (Integer) args[0]; i++) ids.put(ids.position() + i, nextId[0]++);
						}
						return null;
					}
					if (type == String.class) return "";
					if (type == int.class) return 0;
					if (type == boolean.class) return false;
					if (type == float.class) return 0f;
					if (type == long.class) return 0L;
					return null;
				});
	}

	/** MockGraphics with the display's size and the main looper's clock between frames. */
	private static class HostGraphics extends MockGraphics {
		private final int width;
		private final int height;
		private long lastFrameTime = 0;
		private float deltaTime = 0;

		HostGraphics(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		public int getWidth() {
			return width;
		}

		@Override
		public int getHeight() {
			return height;
		}

		@Override
		public int getBackBufferWidth() {
			return width;
		}

		@Override
		public int getBackBufferHeight() {
			return height;
		}

		@Override
		public void updateTime() {
			super.updateTime();
			long now = SystemClock.uptimeMillis();
			deltaTime = lastFrameTime == 0 ? 0 : (now - lastFrameTime) / 1000f;
			lastFrameTime = now;
		}

		@Override
		public float getDeltaTime() {
			return deltaTime;
		}
	}
}
