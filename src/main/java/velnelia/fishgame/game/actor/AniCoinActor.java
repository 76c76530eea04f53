/*
 * Shows a looping coin animation with a looping spark animation drawn over it, both 90 × 90 and
 * centered on the group's origin, so positioning the group positions the coin's center.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.actor.base.AnimatedActor;
import velnelia.fishgame.game.actor.base.AnimationDrawable;

/**
 * 帧动画金币
 */
public class AniCoinActor extends Group {
    public static final float STD_SCALE = 2.25f;
    public static final float COIN_SIZE = 40f * STD_SCALE;
    private AnimatedActor coinActor;
    private AnimatedActor sparkActor;

    public AniCoinActor() {
        // Ten coin frames, started at a random point in the loop so several coins do not animate
        // in step.
        Animation coinAnim = Assets.buildAnimation("ui/luck/coin/coin", 1, 10);
        coinActor = new AnimatedActor(new AnimationDrawable(coinAnim), Animation.PlayMode.LOOP);
        coinActor.setSize(COIN_SIZE, COIN_SIZE);
        coinActor.act(MathUtils.random(coinAnim.getAnimationDuration()));
        coinActor.setPosition(-COIN_SIZE / 2, -COIN_SIZE / 2);

        Animation sparkAnim = Assets.buildAnimation("ui/luck/spark/spark", 1, 21);
        sparkActor = new AnimatedActor(new AnimationDrawable(sparkAnim), Animation.PlayMode.LOOP);
        sparkActor.setSize(COIN_SIZE, COIN_SIZE);
        sparkActor.setPosition(-COIN_SIZE / 2, -COIN_SIZE / 2);

        addActor(coinActor);
        // The spark is added last, so it draws on top of the coin.
        addActor(sparkActor);
    }
}
