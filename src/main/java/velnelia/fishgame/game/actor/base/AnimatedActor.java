/*
 * An Image that plays an AnimationDrawable. Each act advances the drawable's clock, runs the
 * actor's actions, and then checks whether the animation has finished. On finishing, it notifies
 * finishedListener once until reset() and, if removeOnFinish is set, removes itself from its
 * parent. Its size is taken from the first key frame whenever a drawable is supplied. The
 * no-argument constructor leaves the drawable null, so pause, resume, reset and the frame-size
 * getters need setAnimationDrawable first.
 */
package velnelia.fishgame.game.actor.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * 动画ACTOR
 */
public class AnimatedActor extends Image {
    /** 动画播放完成监听 */
    public interface AnimateListener {
        void onComplete(AnimatedActor actor);
    }

    /**
     * Null only after the no-argument constructor and until setAnimationDrawable is called.
     */
    private AnimationDrawable animationDrawable;

    private AnimateListener finishedListener = null;

    /**
     * Set only when the listener actually runs. If no listener exists when the animation finishes,
     * a listener attached later still fires on the next act.
     */
    private boolean finishedFired = false; // 动作完成通知发送标志位

    private boolean removeOnFinish = false; // 动画完成后，移除Actor

    public AnimatedActor() {
        super();
        animationDrawable = null;
    }

    public AnimatedActor(AnimationDrawable animationDrawable) {
        super(animationDrawable);
        this.animationDrawable = animationDrawable;
        setSize(getFrameWidth(), getFrameHeight());
    }

    public AnimatedActor(AnimationDrawable animationDrawable, Animation.PlayMode playMode) {
        this(animationDrawable);
        setPlayMode(playMode);
    }

    @Override
    public void act(float delta) {
        // The clock advances before the completion checks below, so they see this frame's time.
        if (animationDrawable != null)
            animationDrawable.act(delta);

        super.act(delta);

        if (animationDrawable != null) {
            if (!finishedFired && animationDrawable.isAnimationFinished() && finishedListener != null) {
                finishedFired = true;
                finishedListener.onComplete(this);
            }

            // Checked on every act, so the actor is removed in the first frame in which both the
            // flag and the finished state hold.
            if (removeOnFinish && animationDrawable.isAnimationFinished() && getParent() != null) {
                remove();
            }
        }
    }

    public AnimationDrawable getAnimationDrawable() {
        return animationDrawable;
    }

    public AnimateListener getFinishedListener() {
        return finishedListener;
    }

    /**
     * The first key frame's pixel size, which the constructors and setAnimationDrawable use to
     * size the actor.
     */
    public int getFrameHeight() {
        return animationDrawable.anim.getKeyFrames()[0].getRegionHeight();
    }

    public int getFrameWidth() {
        return animationDrawable.anim.getKeyFrames()[0].getRegionWidth();
    }

    public boolean isRemoveOnFinish() {
        return removeOnFinish;
    }

    public void pause() {
        animationDrawable.setPaused(true);
    }

    /**
     * Jumps the clock to a random time between 0 and 100 seconds. Actors sharing one animation can
     * then show different frames.
     */
    public void randomState() {
        if (animationDrawable != null)
            animationDrawable.randomStateTime();
    }

    /**
     * Rewinds the clock and rearms the finished notification; it leaves the paused state
     * unchanged.
     */
    public void reset() {
        animationDrawable.reset();
        finishedFired = false;
    }

    public void resetScale() {
        Stage stage = getStage();
        if (stage != null && animationDrawable != null) {
            Gdx.app.log("AnimatedActor",
                    String.format("Stage height: %f, animationDrawable.getMinHeight(): %f", stage.getHeight(), animationDrawable.getMinHeight()));
            Gdx.app.log("AnimatedActor",
                    String.format("Image width: %f, height: %f", getWidth(), getHeight()));
            // Stretches the actor vertically only, and only when the stage is taller than the
            // frame. For example, stage 720 and frame 240 give scaleY 3. It never shrinks the
            // actor.
            if (stage.getHeight() > animationDrawable.getMinHeight()) {
                setScaleY(stage.getHeight() / animationDrawable.getMinHeight());
            }
        }
    }

    public void resume() {
        animationDrawable.setPaused(false);
    }

    public void setAnimationDrawable(AnimationDrawable animationDrawable) {
        // The new drawable also resets the actor's size to its first frame, which discards any
        // size set earlier.
        super.setDrawable(animationDrawable);
        this.animationDrawable = animationDrawable;
        setSize(getFrameWidth(), getFrameHeight());
    }

    public void setFinishedListener(AnimateListener finishedListener) {
        this.finishedListener = finishedListener;
    }

    /**
     * The play mode is set on the Animation object itself, so it affects every drawable wrapping
     * that same Animation.
     */
    public void setPlayMode(Animation.PlayMode playMode) {
        if (animationDrawable != null) {
            animationDrawable.anim.setPlayMode(playMode);
        }
    }

    public void setRemoveOnFinish(boolean removeOnFinish) {
        this.removeOnFinish = removeOnFinish;
    }
}
