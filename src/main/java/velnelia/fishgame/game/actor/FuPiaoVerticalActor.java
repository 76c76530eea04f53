/*
 * Draws a vertical fishing bobber as an image inside a clipped group and animates it with scene2d
 * actions. setBobber must run first, because it takes the bobber length (fpLength) from the
 * texture height. Each enterWater call recomputes the start, ready and end heights through
 * calcFpReadyY. Auto line sets take these heights from the bobber's comma-separated node lengths;
 * other line sets take them from AdjustBobberHelper adjustments. When not adjusting, one sequence
 * is queued on the image: drop, optional overshoot and bounce, enter-water callback, random delay,
 * the stage's fish actions, then the escape callback. frameErrorCount counts the queued steps, and
 * enterWater converts that count into a millisecond timeError using the current FPS.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.List;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.actor.base.FuPiaoActor;
import velnelia.fishgame.game.data.BobberAdjustment;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.game.data.fishgear.Bait;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishstage.FishAction;
import velnelia.fishgame.game.data.fishstage.FishStage;
import velnelia.fishgame.game.helper.AdjustBobberHelper;
import velnelia.fishgame.game.intf.ConfigManagerIntf;
import velnelia.fishgame.game.intf.GearManagerIntf;

public class FuPiaoVerticalActor extends FuPiaoActor {

	public static final String TAG = "FuPiaoVerticalActor";

	/**
	 * Every node length and fpLength is in unscaled texture pixels and is multiplied by this
	 * factor before it becomes a y coordinate.
	 */
	public static final float STD_SCALE = 2.25f;

	private TextureRegionDrawable bobberDrawable;

	// 标准水面距顶部距离
	private float startY;

	// 咬钩准备好的浮漂位置
	private float readyY;

	// 入水后的浮漂位置
	private float endY;

	// 浮漂
	private Image bobberImage;

	// 裁剪矩形（用于只显示部分，在之上的部分浮漂要被裁剪掉）
	private Rectangle clipRect = new Rectangle(-100 * STD_SCALE, 0, 200 * STD_SCALE, 675);
	/**
	 * Rebuilt in every draw call from clipRect shifted by the actor's position; reset only clears
	 * it.
	 */
	private Rectangle scissorRect;

	// 浮漂的长度
	private float fpLength;

	// 自动模式下钓鱼节、准备节对应的长度
	private int mFishNodeLength;
	private int mPrepareNodeLength;

	/**
	 * setBobber runs after the image is added as a child, so its drawable, size and centring apply
	 * to the image this group actually draws.
	 */
	public FuPiaoVerticalActor(Bobber bobber, GearManagerIntf gearManager, ConfigManagerIntf configManager) {
		super(bobber, gearManager, configManager);

		bobberImage = new Image();
		addActor(bobberImage);

		setBobber(bobber);
	}

	// 根据速度因子，计算浮漂下坠时间
	private float calcDropDuration(BobberAdjustment adj) {
		// Drop time grows with the bobber's arrive time and shrinks as the speed factor rises; for
		// example, arrive time 1 with factor 1.5 gives 1 × 3 / 1.5 = 2 seconds.
		return bobber.bobberArriveTime * 3f / adj.bobberSpeedFactor;
	}

	/**
	 * Sets startY, readyY, endY and elapsedTime, and in auto mode also the hook statuses and node
	 * lengths. All heights are computed unscaled and multiplied by STD_SCALE at the end.
	 */
	private void calcFpReadyY() {
		LineSet lineSet = gearManager.getCurLineSet();
		Gdx.app.log(TAG, String.format("calcFpReadyY lineSet: %s", lineSet));
		if (lineSet.mode == 1) {
			// 自动模式，根据所设节数算y轴位置（坐标0对应第0节）
			defaultHookStatus = lineSet.fishNode;
			maxHookStatus = lineSet.prepareNode;

			// In auto mode the drop time stored here is not used by enterWater, which computes its
			// own time from bobberArriveTime.
			elapsedTime = 1f;

			String nodes = bobber.bobberNodes;
			String[] arr = nodes.split(",");
			// A zero is prepended so that index n is the length of node n and node 0 maps to y 0.
			// For "10, 20, 30" the array is [0, 10, 20, 30].
			int[] iNodes = new int[arr.length + 1];
			iNodes[0] = 0;
			for (int i = 0; i < arr.length; i++) {
				iNodes[i + 1] = Integer.parseInt(arr[i].trim());
			}
			// 保证值在限定范围内
			defaultHookStatus = MathUtils.clamp(defaultHookStatus, 0, arr.length);
			// Clamping to arr.length keeps both indices inside the prepended array; with three
			// nodes, a prepareNode of 5 becomes 3.
			maxHookStatus = MathUtils.clamp(maxHookStatus, 0, arr.length);

			mFishNodeLength = iNodes[defaultHookStatus];
			mPrepareNodeLength = iNodes[maxHookStatus];

			// Subtracting fpLength lowers the image by its own length, so the chosen node sits on
			// the water line. With node lengths [0, 10, 20, 30], fishNode 2, prepareNode 3 and
			// fpLength 40, readyY is -20 and endY is 30 - 40 = -10, becoming -45 and -22.5 after
			// scaling.
			readyY = mFishNodeLength - fpLength;
			if (defaultHookStatus < maxHookStatus) {
				// 由近处往远处走，如：1、2、3
				endY = mPrepareNodeLength - fpLength;
			} else {
				// 由远处往近处走，如：4、3、2
				endY = mFishNodeLength - fpLength;
			}
			Gdx.app.log(TAG,
					String.format("mFishNodeLength: %d, mPrepareNodeLength: %d, readyY: %f", mFishNodeLength, mPrepareNodeLength, readyY));
		} else {
			Bait bait = gearManager.getEquippedBait();
			FishPond pond = configManager.getCurFishPond();

			Gdx.app.log(TAG, String.format("pond depth: %d", pond.getDepth()));

			Gdx.app.log(TAG, String.format("getBobberAdjustment lineSet: %s", lineSet));
			Gdx.app.log(TAG, String.format("getBobberAdjustment pond: %s", pond));
			// The adjustment for status 2 sets the ready height and the drop time; the adjustment
			// for status 1 sets the final end height.
			BobberAdjustment adjustBait = AdjustBobberHelper.getBobberAdjustment(lineSet, gearManager, bait, pond, 2,
					configManager);
			BobberAdjustment adjustHook = AdjustBobberHelper.getBobberAdjustment(lineSet, gearManager, bait, pond, 1,
					configManager);

			Gdx.app.log(TAG, String.format("adjBait: %s", adjustBait));
			Gdx.app.log(TAG, String.format("adjHook: %s", adjustHook));

			// 准备下坠的浮漂位置 带鱼标准水面距顶的位置 - 浮漂长度
			readyY = adjustBait.visibleHeight - fpLength;

			// 达到鱼线深度（能完全看见拉饵状态）时，浮漂位置 带鱼标准水面距顶的位置 - 浮漂长度
			endY = adjustHook.visibleHeight - fpLength;

			elapsedTime = calcDropDuration(adjustBait);
		}

		// 根据标准缩放系数修正坐标位置
		startY = (fpLength * 5.5f / 10.6f - fpLength) * STD_SCALE;
		readyY *= STD_SCALE;
		endY *= STD_SCALE;

		Gdx.app.log(TAG, String.format("fpLength: %f, readyY: %f, startY: %f, endY: %f", fpLength, readyY, startY, endY));
	}

	/**
	 * Only drops the scissor rectangle; draw creates a new one on the next frame anyway.
	 */
	protected void reset() {
		scissorRect = null;
	}

	/**
	 * The animations are queued on the child image, not on this group, so clearing them here is
	 * what actually stops the bobber moving.
	 */
	@Override
	public void clearActions() {
		super.clearActions();

		bobberImage.clearActions();
	}

	/**
	 * Returns an empty sequence while the bobber is being adjusted. Otherwise each FishAction
	 * becomes an optional delay plus one movement. Delays and durations arrive in milliseconds and
	 * are divided by 1000.
	 */
	public SequenceAction createFishActions(List<FishAction> actionList) {
		SequenceAction actions = Actions.sequence();

		if (!adjustingBobber) {
			int len = actionList.size();
			for (int i = 0; i < len; i++) {
				FishAction fishAction = actionList.get(i);
				// 动作延迟
				if (fishAction.getDelay() > 0) {
					// Each queued action adds one to frameErrorCount, which enterWater later turns
					// into a time error.
					actions.addAction(Actions.delay(fishAction.getDelay() / 1000f));

					frameErrorCount++;
				}

				// 动作持续
				float dur = fishAction.getDuring() / 1000f;

				// The last entry ignores its direction and always settles the bobber at endY.
				if (i == len - 1) {
					// 鱼上钩或跑了，浮漂动作
					actions.addAction(Actions.moveTo(bobberImage.getX(), endY, dur, Interpolation.sineOut));
					frameErrorCount++;

					// Outside tourney score games, a 10-second pause is added after the final
					// move, which holds back the escape callback that enterWater appends next.
					if (!isTourneyScoreType()) {
						actions.addAction(Actions.delay(10));
					}
				} else {
					// A direction other than 1 to 4 adds no movement, only the delay. Vertical
					// distance is size × nodeLength × seasonFactor × 2.25; for example, size 2,
					// nodeLength 5 and factor 1 move 22.5.
					switch (fishAction.getDir()) {
					case 1:
						// 上浮
						actions.addAction(Actions.moveBy(0, fishAction.getSize() * bobber.nodeLength * seasonFactor * STD_SCALE, dur,
								Interpolation.sineOut));
						frameErrorCount++;
						break;

					case 2:
						// 下拉
						actions.addAction(Actions.moveBy(0, -fishAction.getSize() * bobber.nodeLength * seasonFactor * STD_SCALE, dur,
								Interpolation.sineOut));
						frameErrorCount++;
						break;

					case 3:
						// 绕中心倾斜
						actions.addAction(Actions.run(() -> {
							if (onWaterWave != null)
								onWaterWave.run();

							// The origin is set inside the run action so it changes when the tilt
							// starts, not when the sequence is built.
							bobberImage.setOrigin(bobberImage.getWidth() / 2f, bobberImage.getHeight() / 2f);
						}));
						frameErrorCount++;

						actions.addAction(Actions.rotateBy(fishAction.getSize(), dur));

						frameErrorCount++;
						break;

					case 4:
						// 绕顶部倾斜并下沉
						actions.addAction(Actions.run(() -> {
							if (onWaterWave != null)
								onWaterWave.run();

							// Tilting around the top edge keeps the visible tip fixed while the
							// body swings.
							bobberImage.setOrigin(bobberImage.getWidth() / 2f, bobberImage.getHeight());
						}));
						frameErrorCount++;

						// The 15-degree tilt lasts a fixed 0.2 s, while the sink runs for the
						// action's own duration.
						actions.addAction(Actions.parallel(Actions.rotateBy(-15, .2f), 
								Actions.moveBy(0, -fishAction.getSize() * bobber.nodeLength * seasonFactor * STD_SCALE, dur)));
						frameErrorCount++;
						break;
					}
				}
			}
		}

		return actions;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The clip area starts at x -225 with width 450, centred on the group origin where the
		// image is centred, and is 675 high from the group's y.
		scissorRect = new Rectangle();
		Rectangle clipBounds = new Rectangle(clipRect);
		clipBounds.setPosition(clipRect.getX() + getX(), clipRect.getY() + getY());
		ScissorStack.calculateScissors(getStage().getCamera(), batch.getTransformMatrix(), clipBounds, scissorRect);
		// Flushing before the push keeps sprites already batched from being clipped by this
		// rectangle.
		batch.flush();

		// When the push fails, for example because the scissor area is empty, nothing of the
		// bobber is drawn.
		if (ScissorStack.pushScissors(scissorRect)) {
			super.draw(batch, parentAlpha);
			// Flushing before the pop makes sure the children's batched draws are actually
			// clipped.
			batch.flush();
			ScissorStack.popScissors();
		}
	}

	/**
	 * Resets the image to the hidden, unrotated start position, then queues either an adjustment
	 * drop or the full bite sequence for the given stage.
	 */
	@Override
	public void enterWater(final FishStage stage, int ranDelay) {
		Gdx.app.log(TAG, "Fupiao Enter Water");

		// 每次入水都要重新计算浮漂位置
		calcFpReadyY();

		// 初始化状态，把浮漂移至起始位置
		bobberImage.setVisible(false);
		// Old actions are cleared first so a previous cast cannot keep moving the image after this
		// reset.
		bobberImage.clearActions();
		bobberImage.setY(startY);
		bobberImage.setRotation(0);

		final LineSet lineSet = gearManager.getCurLineSet();
		// Adjustment mode only drops the bobber to a height and fires onEnterWaterEnd; no fish
		// actions are queued.
		if (isAdjustingBobber()) {
			// 调漂，直接下坠到指定高度
			if (lineSet.mode == 1) {
				// 自动模式
				float sensitivity = AdjustBobberHelper.getAutoModeSensitivity(lineSet.prepareNode, lineSet.fishNode);
				// The sensitivity is only logged here; with the speed factor fixed at 1, the drop
				// takes bobberArriveTime × 3 seconds.
				float speedFactor = 1;
				float dur = bobber.bobberArriveTime * 3f / speedFactor;

				Gdx.app.log(TAG, String.format("Auto mode , sensitivity = %f, speedFactor=%f, duratino=%f", sensitivity, speedFactor, dur));

				bobberImage.addAction(Actions.sequence(Actions.visible(true), Actions.moveTo(bobberImage.getX(), readyY, dur, Interpolation.sineOut),
						Actions.run(() -> {
							if (onEnterWaterEnd != null)
								onEnterWaterEnd.run();
						})));
			} else {
				// 手选模式
				Bait bait = gearManager.getEquippedBait();
				FishPond pond = configManager.getCurFishPond();
				// The current hookStatus picks the adjustment, and its visible height becomes the
				// target y: (visibleHeight - fpLength) × 2.25.
				BobberAdjustment adj = AdjustBobberHelper.getBobberAdjustment(lineSet, gearManager, bait, pond, hookStatus, configManager);

				// 下坠时间
				float dur = calcDropDuration(adj);
				Gdx.app.log(TAG, String.format("Self mode , sensitivity = %f, speedFactor=%f, duratino=%f", adj.sensitivity, adj.bobberSpeedFactor, dur));

				Gdx.app.log(TAG, String.format("adjHook: %s", adj));
				float adjY = (adj.visibleHeight - fpLength) * STD_SCALE;
				Gdx.app.log(TAG, String.format("adjY: %f", adjY));
				bobberImage.addAction(Actions.sequence(Actions.visible(true), Actions.moveTo(bobberImage.getX(), adjY, dur, Interpolation.sineOut),
						Actions.run(() -> {
							if (onEnterWaterEnd != null)
								onEnterWaterEnd.run();
						})));
			}
		} else {
			Gdx.app.log(TAG, String.format("Fupiao Enter Water, stage: %d, ranDelay: %d", stage.getId(), ranDelay));
			// The counter is restarted here because createFishActions adds to it for this cast.
			frameErrorCount = 0;

			// 是否有咬钩提醒，默认有
			boolean isBiteWarn = true;
			// 浮漂下坠坐标
			float y = readyY;

			if (stage.getFirstDelay() == 0) {
				// 第一阶段延迟0，入水后浮漂动画直接进入咬钩状态
				isBiteWarn = false;
				// With no first delay the bobber goes 33.75 units below the ready height and skips
				// the overshoot bounce.
				y -= 15 * STD_SCALE;
			}

			float downTime = elapsedTime;
			// Auto mode replaces the stored drop time with bobberArriveTime × 3 seconds.
			if (lineSet.mode == 1) {
				// 自动模式，浮漂下坠和咬钩一段动画完成
				downTime = bobber.bobberArriveTime * 3f;
			}

			Gdx.app.log(TAG, String.format("Bobber down time: %f", downTime));

			// 浮漂慢慢下坠，到达咬钩准备好状态（先略过目标位置，再回弹到目标位置）
			float bounceTime = downTime * 0.15f;
			// The overshoot is proportional to the drop speed. A drop from 0 to -200 over 2 s
			// gives 200 / 2 × 0.04 = 4, so the image sinks to -204 in 1.7 s and springs back to
			// -200 in 0.3 s.
			float offsetY = (bobberImage.getY() - y) / downTime * 0.04f;
			Gdx.app.log(TAG, String.format("enterWater:targetY: %f, offset: %f", y, offsetY));

			// 动画
			SequenceAction actions = Actions.sequence();
			actions.addAction(Actions.visible(true));

			// When the bite warning is on, the drop is split into a sineOut move past the target
			// and a sineIn move back to it.
			if (isBiteWarn) {
				actions.addAction(Actions.moveTo(bobberImage.getX(), y - offsetY, downTime - bounceTime, Interpolation.sineOut));
				actions.addAction(Actions.moveTo(bobberImage.getX(), y, bounceTime, Interpolation.sineIn));
			} else {
				actions.addAction(Actions.moveTo(bobberImage.getX(), y, downTime, Interpolation.sineOut));
			}

			// The order matters: drop end callback, random delay in milliseconds, fish start
			// callback, the fish moves, then the escape callback.
			FuPiaoActor.addSequenceActions(actions, Actions.run(() -> {
				if (onEnterWaterEnd != null)
					onEnterWaterEnd.run();
			}), Actions.delay(ranDelay / 1000f), Actions.run(() -> {
				if (onFishActionBegin != null)
					onFishActionBegin.run();
			}), createFishActions(stage.getActionList()), Actions.run(() -> {
				if (onFishEscaped != null) {
					Gdx.app.log(TAG, "onFishEscaped.handle()");
					onFishEscaped.run();
				}
			}));

			bobberImage.addAction(actions);

			// Two more steps are counted for the added run actions. For example, 10 steps at 60
			// FPS give ceil(10 / 60 × 1000) = 167 ms.
			frameErrorCount += 2;

			timeError = MathUtils.ceil((float) frameErrorCount / (float) Gdx.graphics.getFramesPerSecond() * 1000);
			Gdx.app.log(TAG, String.format("frameErrorCount: %d, timeError: %d, FPS: %d", frameErrorCount, timeError, Gdx.graphics.getFramesPerSecond()));
		}
	}

	/**
	 * The drawable, fpLength, size and centring all come from the bobber's texture region, so
	 * calling this again fully replaces the look and the length.
	 */
	@Override
	public void setBobber(Bobber bobber) {
		super.setBobber(bobber);

		// A null bobber still reaches the base class, but the image keeps its previous drawable
		// and size.
		if (bobber == null) {
			Gdx.app.log(TAG, "setBobber(): bobber is null");
			return;
		}
		// 数据
		TextureRegion txFp = Assets.findRegion("fupiao/" + bobber.imgAction);
		// Nearest filtering keeps the texture's pixels sharp when it is enlarged 2.25 times.
		txFp.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		bobberDrawable = new TextureRegionDrawable(txFp);

		bobberImage.setDrawable(bobberDrawable);

		// 图片长度即为浮漂长度
		fpLength = txFp.getRegionHeight();
		// 带鱼标准水面距顶部距离
		startY = fpLength * 5.5f / 10.6f - fpLength;
		// 缩放
		bobberImage.setSize(bobberImage.getPrefWidth() * STD_SCALE, bobberImage.getPrefHeight() * STD_SCALE);
		// 设置中心点
		bobberImage.setOrigin(bobberImage.getWidth() / 2f, bobberImage.getHeight() / 2f);

		// A negative half-width puts the image's centre on the group's x origin, matching the
		// centred clip rectangle.
		bobberImage.setX(-bobberImage.getWidth() / 2f);

		Gdx.app.log(TAG, String.format("setBobber: txFp: (%d, %d)", txFp.getRegionWidth(), txFp.getRegionHeight()));
		Gdx.app.log(TAG, String.format("setBobber: drawableFupiao: (%f, %f)", bobberDrawable.getMinWidth(), bobberDrawable.getMinHeight()));
		Gdx.app.log(TAG, String.format("setBobber: imgFupiao Pref size: (%f, %f)", bobberImage.getPrefWidth(), bobberImage.getPrefHeight()));
		Gdx.app.log(TAG, String.format("setBobber: imgFupiao size: (%f, %f)", bobberImage.getWidth(), bobberImage.getHeight()));
		Gdx.app.log(TAG, String.format("setBobber: imgFupiao pos: (%f, %f)", bobberImage.getX(), bobberImage.getY()));
	}
}
