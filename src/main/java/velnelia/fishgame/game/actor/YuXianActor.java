/*
 * An Image of the fishing-line texture, enlarged by STD_SCALE, drawn at 80% opacity, that pivots
 * and stretches from the middle of its bottom edge. Rotation 0 points the line straight up. Its
 * length comes from scaleY, while scaleX stays fixed at SCALE_X. The line is aimed at a point
 * either at once (setTargetPos, setTarget) or by an animation (moveToTarget). addMovements instead
 * queues a chain of relative rotate-and-stretch steps and runs onMovementsDone when the chain
 * ends. getTargetPos reads back where the tip currently is.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.ArrayList;

import velnelia.fishgame.game.Assets;

/**
 * 鱼线
 */
public class YuXianActor extends Image {
    /**
     * One queued step: rotate by degree relative to the current rotation, while scaleY moves to
     * the absolute value scale, both over duration seconds.
     */
    public static class FishMovement {
        float degree;
        float scale;
        float duration;

        public FishMovement(float degree, float scale, float duration) {
            this.degree = degree;
            this.scale = scale;
            this.duration = duration;
        }
    }

    public static final String TAG = "YuXianActor";

    private Runnable onMovementsDone;
    private boolean leftyMode = false;

    public static final float STD_SCALE = 2.25f;

    /**
     * Every scale action and setTarget use this width factor, so only the line's length ever
     * changes.
     */
    public static final float SCALE_X = STD_SCALE * 0.5f;

    public YuXianActor() {
        super(Assets.findRegion("yugan/line", Texture.TextureFilter.Nearest));
        setSize(getPrefWidth() * STD_SCALE, getPrefHeight() * STD_SCALE);
        setColor(1, 1, 1, 0.8f);

        // The pivot sits at the bottom centre, so rotating and stretching keep the base end fixed.
        setOrigin(this.getWidth() / 2, 0);
    }

    public void addMovements(ArrayList<FishMovement> movementArrayList) {
        ParallelAction par;
        SequenceAction seq = Actions.sequence();

        // leftyMode is read once, when the steps are queued; toggling it later does not change
        // steps already queued.
        float degreeRange = leftyMode?-1:1;

        for (int j = 0; j < movementArrayList.size(); j++) {
            FishMovement move = movementArrayList.get(j);
            // Rotation is relative, so the steps add up. Steps of 10 and then -5 end 5 degrees
            // from the start, or -5 degrees in lefty mode.
            par = Actions.parallel(Actions.rotateBy(move.degree * degreeRange, move.duration),
                    Actions.scaleTo(SCALE_X, move.scale, move.duration));
            seq.addAction(par);
        }

        // The callback field is read when this final step runs, so a listener set after queuing
        // still fires. With an empty list, it fires on the next act.
        seq.addAction(Actions.run(new Runnable() {
            @Override
            public void run() {
                if(onMovementsDone != null) {
                    onMovementsDone.run();
                }
            }
        }));

        // The sequence is added beside any running actions and does not replace them.
        addAction(seq);
    }

    public Runnable getOnMovementsDone() {
        return onMovementsDone;
    }

    /**
     * Tip position, taking rotation 0 as straight up. Here h is the unscaled height times scaleY.
     * For h = 100 and rotation 90, the tip is at (x - 100, y). It is measured from getX/getY, not
     * from the origin.
     */
    public Vector2 getTargetPos() {
        Vector2 v = new Vector2();
        float h = getHeight() * getScaleY();
        float degree = getRotation();
        v.x = getX() - h * MathUtils.sinDeg(degree);
        v.y = getY() + h * MathUtils.cosDeg(degree);
        return v;
    }

    public boolean isLeftyMode() {
        return leftyMode;
    }

    public void moveToTarget(float x, float y, float duration) {
        Gdx.app.log(TAG, String.format("moveToTarget target: (%f, %f)", x, y));
        Gdx.app.log(TAG, String.format("yugan point: (%f, %f)", getX(), getY()));
        float l = Vector2.dst(getX(), getY(), x, y);
        // The atan2 angle points from the target to the base, and adding 90 makes it a rotation
        // toward the target. A target straight above gives atan2(-d, 0) = -90, so the rotation is
        // 0.
        float degree = MathUtils.atan2(getY() - y, getX() - x) * MathUtils.radiansToDegrees;
        // Dividing by the unscaled height makes the scaled line exactly long enough to reach the
        // target.
        float scaleY = l / getHeight();
        Gdx.app.log(TAG, String.format("degree: %f, scale: %f", degree, scaleY));
        // rotateTo is absolute and ignores leftyMode, unlike addMovements.
        addAction(Actions.parallel(
                Actions.rotateTo(degree + 90, duration),
                Actions.scaleTo(SCALE_X, scaleY, duration)));
    }

    public void setLeftyMode(boolean leftyMode) {
        this.leftyMode = leftyMode;
    }

    public void setOnMovementsDone(Runnable onMovementsDone) {
        this.onMovementsDone = onMovementsDone;
    }

    /**
     * degree uses the atan2 convention from setTargetPos/moveToTarget; adding 90 converts it to
     * rotation where 0 points up.
     */
    public void setTarget(float degree, float scaleY) {
        setRotation(degree + 90);
        setScale(SCALE_X, scaleY);
    }

    /**
     * The instant version of moveToTarget: the same angle and length, applied with no animation.
     */
    public void setTargetPos(float x, float y) {
        float l = Vector2.dst(getX(), getY(), x, y);
        float degree = MathUtils.atan2(getY() - y, getX() - x) * MathUtils.radiansToDegrees;
        float scaleY = l / getHeight();
        setTarget(degree, scaleY);
    }
}
