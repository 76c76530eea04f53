/*
 * A drawable that shows the key frame of a TextureRegion Animation that matches its own stateTime.
 * The clock moves only when act is called, which AnimatedActor does each frame. Both draw variants
 * pick the frame the same way; the second also applies origin, scale and rotation. The minimum
 * size is the first key frame's size.
 */
package velnelia.fishgame.game.actor.base;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TransformDrawable;

public class AnimationDrawable extends BaseDrawable implements TransformDrawable {
    private float stateTime;
    private boolean paused;

    public final Animation<TextureRegion> anim;

    public AnimationDrawable(Animation<TextureRegion> anim) {
        stateTime = 0;
        paused = false;
        this.anim = anim;
        setMinWidth(anim.getKeyFrames()[0].getRegionWidth());
        setMinHeight(anim.getKeyFrames()[0].getRegionHeight());
    }

    public void act(float delta) {
        // While paused the clock is frozen, so draw keeps showing the same frame.
        if (!paused) stateTime += delta;
    }

    @Override
    public void draw (Batch batch, float x, float y, float width, float height) {
        TextureRegion keyFrame = anim.getKeyFrame(stateTime);
        batch.draw(keyFrame, x, y, width, height);
    }

    @Override
    public void draw (Batch batch, float x, float y, float originX, float originY, float width, float height, float scaleX,
                      float scaleY, float rotation) {
        TextureRegion keyFrame = anim.getKeyFrame(stateTime);
        batch.draw(keyFrame, x, y, originX, originY, width, height, scaleX, scaleY, rotation);
    }

    public Animation getAnim() {
        return anim;
    }

    public boolean isAnimationFinished () {
        return anim.isAnimationFinished(stateTime);
    }

    public boolean isPaused() {
        return paused;
    }

    public void randomStateTime() {
        // The animation's play mode decides which frame a large random time maps to.
        stateTime = MathUtils.random(100.0f);
    }

    public void reset() {
        // Rewinds only; a paused drawable stays paused.
        stateTime = 0;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }
}
