/*
 * Builds a Stage over an ExtendViewport fixed at 1080 world units wide, then clears and renders
 * that stage each frame. Input is routed to the stage only while the screen is shown, and the
 * stage is kept matched to the window on resize. Also holds screen state codes, refresh and upload
 * intervals in seconds, and animation sizes and durations for subclasses.
 */
package velnelia.fishgame.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.text.SimpleDateFormat;

/**
 * 基础界面类
 */
public abstract class BaseScreen implements Screen {
	public static final String TAG = "BaseScreen";
	/**
	 * These state codes are instance fields, not static, so callers read them through a screen
	 * object, as YuDragListener does with gameScreen.STATE_LUCK.
	 */
	public final int STATE_FISHING = 1; // 钓鱼状态
	public final int STATE_OVER = 2; // 结束状态
	public final int STATE_ANIM = 3; // 动画状态
	public final int STATE_TOURNEY_WAITING = 4;//钓鱼大赛等待状态
	public final int STATE_TOURNEY_END = 5; //钓鱼大赛结束状态
	public final int STATE_LUCK = 6; // 奖励状态
	public final int STATE_BET_END = 7; // 赌鱼结束状态
	public final int STATE_ADJUST_BOBBER = 8; // 调整浮漂状态

	// 刷新频率
	public static final int MESSAGE_REFRESH_DURATION = 2 * 60; // 秒
	public static final int GROUP_MESSAGE_REFRESH_DURATION = 1 * 60; // 秒
	public static final int SYNC_SERVER_TIME_DURATION = 1 * 60;//秒
	public static final int REFRESH_GAME_DURATION_INTERVAL = 1 * 60; //秒
	public static final int REFRESH_WISH_INTERVAL = 1 * 60; //秒
	public static final int REFRESH_POND_MAX_INTERVAL = 60;
	//健康提醒时间间隔
	public static final int HEALTH_NOTIFY_INTERVAL = 60 * 60; //秒

	public static final int POND_UPLOAD_DATA_DURATION = 8 * 60;
	public static final int BET_POND_UPLOAD_DATA_DURATION = 3 * 60;
	public static final int TOURNEY_UPLOAD_DATATIME_DURATION = 3 * 60;

	public static final int REFRESH_WEATHER_DURATION = 60 * 15;

	Game game;
	protected Stage stage;
	public final static int WIDTH = 1080;
	public final static int HEIGHT = 1620;
	public static final float STD_SCALE = 2.25f; // 缩放比例

	public static final float FEED_SIZE = 64.799995f;
	public static final float FEED_SIZE_BOTTLE = 77.759995f;

	//晚上调暗处理
	public static final float NIGHT_ALPHA_END = 0.99f;
	public static final float NIGHT_ALPHA_START = 0.8f;

	//下落0.5秒 上升0.7秒
	public static final float FEED_DROP_DURATION = 0.5f;
	public static final float FEED_RISE_DURATION = 0.7f;

	/**
	 * Each value doubles a base time, giving 1.6 seconds down and 1.2 seconds up.
	 */
	public static final float FISH_DOWN_DURATION = .8f * 2;
	public static final float FISH_UP_DURATION = .6f * 2;

	public static final float WATER_WAVE_DELAY = 0.3f;
	public static final float BACKGROUND_FRAME_DURATION = 1 / 6f;  // 1秒6帧
	public static final float GEAR_BAD_ICON_SIZE = 90f;
	public static final float GEAR_BAD_ICON_GAP = 22.5f;

	public final static SimpleDateFormat DF_DATE_CHANGE = new SimpleDateFormat("yyyy-MM-dd");

	public BaseScreen(Game game) {
	this.game = game;
	// With a minimum world height of 0, the viewport scales by screen width alone and grows the
	// world height to match the aspect ratio. For example, a 720 x 1280 screen gives a 1080 x 1920
	// world.
	Viewport viewport = new ExtendViewport(WIDTH, 0); // Stage和Viewport
														// 只需要设定宽度就可以了
	stage = new Stage(viewport);
	Gdx.app.log(TAG, String.format("Screen width: %d, height: %d", Gdx.graphics.getWidth(), Gdx.graphics.getHeight()));
	Gdx.app.log(TAG, String.format("View world width: %f, height: %f", viewport.getWorldWidth(), viewport.getWorldHeight()));
	Gdx.app.log(TAG, String.format("Stage width: %f, height: %f", stage.getWidth(), stage.getHeight()));
	}

	@Override
	public void hide() {
	// Clearing the processor here and setting it in show means only the visible screen's stage
	// receives touches.
	Gdx.input.setInputProcessor(null);
	}

	@Override
	public void pause() {

	}

	@Override
	public void render(float delta) {
	Gdx.gl.glClearColor(0, 0, 0, 1);
	Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	// act runs before draw, so changes made by actions this frame appear in the drawing. Any
	// exception from either call is discarded, and the next frame runs normally.
	if (stage != null) {
		try {
			stage.act(delta);
			stage.draw();
		} catch (Exception e) {
		}
	}
	}

	@Override
	public void resize(int width, int height) {
	Gdx.app.log(TAG, String.format("resize(): (%d, %d)", width, height));
	// Passing true centres the camera, which puts world point 0,0 at the bottom-left of the
	// visible area.
	stage.getViewport().update(width, height, true);
	}

	@Override
	public void resume() {

	}

	@Override
	public void show() {
	Gdx.input.setInputProcessor(stage);
	}


	@Override
	public void dispose() {

	}

}
