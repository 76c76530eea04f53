/*
 * Plays a looping five-frame rain animation through one child AnimatedActor held in a group. The
 * constructor builds the animation at the base frame time. setRainGrade later shortens that frame
 * time and enlarges the child, and setSize stretches the child past the group's edges.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.actor.base.AnimatedActor;
import velnelia.fishgame.game.actor.base.AnimationDrawable;

/**
 * 下雨动画
 */

public class RainActor extends Group {
    public static final String TAG = "RainActor";
    /**
     * Base time per frame in seconds at grade 1; higher grades multiply it down.
     */
    public static final float RAIN_DURATION = 0.10000001f;
    public static final float STD_SCALE = 2.25f;

    AnimatedActor animActor;

    public RainActor(){
        animActor = new AnimatedActor();
        addActor(animActor);

        Animation<TextureRegion> anim = Assets.buildAnimation(new String[]{
                "weather/rain/rain1",
                "weather/rain/rain2",
                "weather/rain/rain3",
                "weather/rain/rain4",
                "weather/rain/rain5",
        }, RAIN_DURATION);
        AnimationDrawable animationDrawable = new AnimationDrawable(anim);
        animActor.setAnimationDrawable(animationDrawable);
        animActor.setPlayMode(Animation.PlayMode.LOOP);
    }

    /**
     * 设置雨的等级，共4个等级。等级越大，雨点越大
     * @param rainGrade 等级，范围：1-4
     */
    public void setRainGrade(int rainGrade){
        // Each grade sets frame time and scale together, e.g. grade 3 gives 0.1 × 0.6 = 0.06 s per
        // frame at scale 2.25 × 1.2 = 2.7; any value outside 1 to 4 falls to default and leaves
        // the current settings unchanged.
        switch (rainGrade){
            case 1:
                animActor.getAnimationDrawable().anim.setFrameDuration(RAIN_DURATION);
                animActor.setScale(STD_SCALE * 1.0f);
                break;
            case 2:
                animActor.getAnimationDrawable().anim.setFrameDuration(RAIN_DURATION * 0.8f);
                animActor.setScale(STD_SCALE * 1.1f);
                break;
            case 3:
                animActor.getAnimationDrawable().anim.setFrameDuration(RAIN_DURATION * 0.6f);
                animActor.setScale(STD_SCALE * 1.2f);
                break;
            case 4:
                animActor.getAnimationDrawable().anim.setFrameDuration(RAIN_DURATION * 0.5f);
                animActor.setScale(STD_SCALE * 1.3f);
                break;
            default:
                break;
        }
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);
        // With STD_SCALE 2.25 the child starts 112.5 units left of and below the group and is 225
        // units wider and taller, so it overhangs each edge by 112.5.
        animActor.setBounds(-50 * STD_SCALE,
                -50 * STD_SCALE,
                width + 100 * STD_SCALE,
                height + 100 * STD_SCALE);
    }
}
