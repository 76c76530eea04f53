/*
 * Displays one caught fish: an integer type picks a looping frame sequence, and the weight picks a
 * size band that becomes a scale on the animated child. After each change the child is moved so
 * the group's origin is the fish's top centre, and the group takes the fish's scaled size, with an
 * optional flag image sitting just above the fish. While masked, drawing is clipped to a 1080 by
 * 1620 rectangle placed by setMaskPos. The constructor sets the type before the weight because the
 * weight's scale depends on both the type and the child's width.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.actor.base.AnimatedActor;
import velnelia.fishgame.game.actor.base.AnimationDrawable;
import velnelia.fishgame.game.data.fishstage.FishStage;

public class YuActor extends Group {
    /**
     * Used only to size the luck flag, at half this value (1.125).
     */
    public static final float STD_SCALE = 2.25f;

    public static final String TAG = "YuActor";
    /**
     * Seconds per frame set on every newly chosen fish animation, so an eight-frame cycle lasts
     * 0.96 s.
     */
    public static final float FISH_DURATION = 0.12f;

    /**
     * Mask size in stage units, 1080 wide and 1620 tall, used for the rectangle built by
     * setMaskPos.
     */
    public static final float MASK_WIDTH = 1080f * 1f;
    public static final float MASK_HEIGHT = 1080f * 1.5f;

    /**
     * -1 means no type yet, so the first setYuType call never hits its same-type early return.
     */
    int yuType = -1; // Fish Type
    int weight = -1; // Fish weight

    /**
     * Defaults to true, so setMaskPos must be called before the first draw; with the initial 0 by
     * 0 maskRect the scissor area is empty and nothing is drawn.
     */
    boolean masked = true; // Clip drawing to the mask rectangle

    private boolean showLucky = false;

    //MASK------
    float maskX;
    float maskY;

    /**
     * Mask area in the coordinates passed to setMaskPos; a copy of it is projected into screen
     * scissors on each masked draw.
     */
    Rectangle maskRect = new Rectangle();
    private Rectangle scissorRect;
    //-----------

    AnimatedActor fishActor; // Fish animation actor
    Image luckFlag;

    public YuActor(int fishType, int fishWeight) {
        super();
        fishActor = new AnimatedActor();
        addActor(fishActor);

        luckFlag = new Image(Assets.findRegion("ui/luck/luck_flag"));
        luckFlag.setScale(STD_SCALE / 2f);
        // Centres the flag horizontally on the group origin using its scaled width and puts its
        // bottom edge on the origin, which refreshSizeAndPosition makes the fish's top edge.
        luckFlag.setPosition(-luckFlag.getWidth() * luckFlag.getScaleX() / 2f, 0);
        luckFlag.setVisible(false);
        addActor(luckFlag);

        setYuType(fishType);
        setWeight(fishWeight);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (isMasked()) {
            scissorRect = new Rectangle();
            Rectangle rectangle = new Rectangle(maskRect);
            // Projects a copy of maskRect through the stage camera and the current batch transform
            // into screen-space scissorRect.
            ScissorStack.calculateScissors(getStage().getCamera(),
                    batch.getTransformMatrix(), rectangle, scissorRect);
            // Flushes sprites queued by earlier actors so they are not clipped by this fish's
            // scissor.
            batch.flush();
            if (ScissorStack.pushScissors(scissorRect)) {
                super.draw(batch, parentAlpha);
                // Flushes the fish's own sprites while the scissor is still active; popping first
                // would let them render unclipped.
                batch.flush();
                ScissorStack.popScissors();
            } else {
                Gdx.app.log(TAG, "draw: can not ScissorStack.pushScissors()");
            }
        } else {
            super.draw(batch, parentAlpha);
        }
    }

    /**
     * Get current fish's weight
     */
    public int getWeight() {
        return weight;
    }

    /**
     * Get current fish's type
     */
    public int getYuType() {
        return yuType;
    }

    public boolean isMasked() {
        return masked;
    }

    public boolean isShowLucky() {
        return showLucky;
    }

    /**
     * Refresh the current size and position
     */
    public void refreshSizeAndPosition() {
        // Uses the scaled size, so it must run after every scale or animation change; both
        // setWeight and setYuType call it.
        float fishWidth = fishActor.getWidth() * fishActor.getScaleX();
        float fishHeight = fishActor.getHeight() * fishActor.getScaleY();
        // Shifts the fish left by half its width and down by its full height, so the group's (0,0)
        // is the fish's top centre; e.g. a 200 by 80 fish sits at (-100, -80).
        fishActor.setPosition(-fishWidth / 2f, -fishHeight);
        fishActor.setAlign(Align.top);
        setSize(fishWidth, fishHeight);
    }

    public void setFrameDuration(float duration) {
        // Changes the Animation held by the current drawable; a later type change replaces it and
        // restores FISH_DURATION.
        fishActor.getAnimationDrawable().getAnim().setFrameDuration(duration);
    }

    public void setMaskPos(float x, float y) {
        maskX = x;
        maskY = y;
        // The mask is centred horizontally on x and rises from y: setMaskPos(540, 200) gives a
        // rectangle from (0, 200) to (1080, 1820).
        maskRect.set(x - MASK_WIDTH / 2f, y + 0, MASK_WIDTH, MASK_HEIGHT);
    }

    public void setMasked(boolean masked) {
        this.masked = masked;
    }

    public void setShowLucky(boolean showLucky) {
        this.showLucky = showLucky;
        // Only toggles the flag's visibility; its position was fixed in the constructor.
        luckFlag.setVisible(showLucky);
    }

    /**
     * Set the weight of fish
     */
    public void setWeight(int weight) {
        this.weight = weight;
        Gdx.app.log(TAG, "weight: " + weight);
        float scale;
        // Big fish use ten bands with exclusive upper bounds, so exactly 5000 falls in the second
        // band (0.17) and anything from 60000 up gets 0.28.
        if (FishStage.isBigFish(yuType)) {//大型鱼
            if (weight < 5000) {
                scale = 0.15f;
            } else if (weight < 10000) {
                scale = 0.17f;
            } else if (weight < 15000) {
                scale = 0.19f;
            } else if (weight < 20000) {
                scale = 0.21f;
            } else if (weight < 25000) {
                scale = 0.23f;
            } else if (weight < 30000) {
                scale = 0.245f;
            } else if (weight < 40000) {
                scale = 0.26f;
            } else if (weight < 50000) {
                scale = 0.265f;
            } else if (weight < 60000) {
                scale = 0.27f;
            } else {
                scale = 0.28f;
            }
        } else {//普通鱼
            // Type 8 always gets 0.2 and the six types in the next test always get 0.18, whatever
            // the weight.
            if (yuType == 8) {//螃蟹
                scale = 0.2f;
            } else if (yuType == 2 ||
                    yuType == 23 ||
                    yuType == 22 ||
                    yuType == 15 ||
                    yuType == 27 ||
                    yuType == 33) {
                scale = 0.18f;
            } else {
                // Other normal fish use eight bands with inclusive upper bounds: 50 gives 0.08, 51
                // gives 0.1, and anything over 4000 gives 0.18.
                if (weight <=50) {//小型鱼
                    scale = 0.08f;
                } else if (weight <= 100) {
                    scale = 0.1f;
                } else if (weight <= 250) {
                    scale = 0.11f;
                } else if (weight <= 700) {
                    scale = 0.12f;
                } else if (weight <= 1500) {//中型鱼
                    scale = 0.15f;
                } else if (weight <= 2500) {//大鱼
                    scale = 0.16f;
                } else if (weight <= 4000) {//巨无霸
                    scale = 0.17f;
                } else {//暴走鱼
                    scale = 0.18f;
                }
            }
        }

        // Turns the band value into the fraction of a 1080-unit width the fish should span: band
        // 0.1 on a 270-wide actor gives scale 0.4, so the fish is drawn 108 units wide.
        scale = scale * 1080f / fishActor.getWidth();
        Gdx.app.log(TAG, "scale: " + scale);
        fishActor.setScale(scale);
        // Recomputes the group size and the child's offset from the new scale.
        refreshSizeAndPosition();
    }

    /**
     * Set the fish type
     */
    public void setYuType(int type) {
        // Repeating the current type returns before any asset lookup, leaving the animation and
        // its frame duration untouched.
        if (type == yuType) return;

        Gdx.app.log(TAG, "yuType: " + type);
        // yuType is updated even when the switch below finds no animation; in that case the
        // previous drawable stays and only the type changes.
        yuType = type;

        Animation anim = null;
        // Types with one region give a single still frame; the eight-region types play base, 0, 1,
        // 0, base, 2, 3, 2, so each cycle passes through the base region twice before repeating.
        switch (type) {
            case 7:
                anim = Assets.buildAnimation(new String[]{"yu/wugui"});
                break;
            case 30:
                anim = Assets.buildAnimation(new String[]{
                        "yu/huangwei", "yu/huangwei0",
                        "yu/huangwei1", "yu/huangwei0",
                        "yu/huangwei", "yu/huangwei2",
                        "yu/huangwei3", "yu/huangwei2"
                });
                break;
            case 6:
                anim = Assets.buildAnimation(new String[]{"yu/nianyu"});
                break;
            case 11:
                anim = Assets.buildAnimation(new String[]{"yu/qiaoke"});
                break;
            case 28:
                anim = Assets.buildAnimation(new String[]{
                        "yu/wuchangyu", "yu/wuchangyu0",
                        "yu/wuchangyu1", "yu/wuchangyu0",
                        "yu/wuchangyu", "yu/wuchangyu2",
                        "yu/wuchangyu3", "yu/wuchangyu2"
                });
                break;
            case 1:
                anim = Assets.buildAnimation(new String[]{"yu/liyu"});
                break;
            case 35:
                anim = Assets.buildAnimation(new String[]{"yu/dinggui"});
                break;
            case 36:
                anim = Assets.buildAnimation(new String[]{
                        "yu/hetun", "yu/hetun0",
                        "yu/hetun1", "yu/hetun0",
                        "yu/hetun", "yu/hetun2",
                        "yu/hetun3", "yu/hetun2"
                });
                break;
            case 0:
                anim = Assets.buildAnimation(new String[]{
                        "yu/jiyu", "yu/jiyu0",
                        "yu/jiyu1", "yu/jiyu0",
                        "yu/jiyu", "yu/jiyu2",
                        "yu/jiyu3", "yu/jiyu2"
                });
                break;
            case 4:
                anim = Assets.buildAnimation(new String[]{"yu/lianyu"});
                break;
            case 17:
                anim = Assets.buildAnimation(new String[]{"yu/hualian"});
                break;
            case 8:
                anim = Assets.buildAnimation(new String[]{"yu/pangxie"});
                break;
            case 29:
                anim = Assets.buildAnimation(new String[]{"yu/luoban"});
                break;
            case 25:
                anim = Assets.buildAnimation(new String[]{"yu/hongweiyu"});
                break;
            case 20:
                anim = Assets.buildAnimation(new String[]{"yu/chiyanzun"});
                break;
            case 9:
                anim = Assets.buildAnimation(new String[]{"yu/qingyu"});
                break;
            case 99:
                anim = Assets.buildAnimation(new String[]{"yu/shuzhi"});
                break;
            case 18:
                anim = Assets.buildAnimation(new String[]{"yu/chaweihui"});
                break;
            case 19:
                anim = Assets.buildAnimation(new String[]{
                        "yu/guihuayu", "yu/guihuayu0",
                        "yu/guihuayu1", "yu/guihuayu0",
                        "yu/guihuayu", "yu/guihuayu2",
                        "yu/guihuayu3", "yu/guihuayu2"
                });
                break;
            case 22:
                anim = Assets.buildAnimation(new String[]{
                        "yu/jiyujiyu", "yu/jiyujiyu0",
                        "yu/jiyujiyu1", "yu/jiyujiyu0",
                        "yu/jiyujiyu", "yu/jiyujiyu2",
                        "yu/jiyujiyu3", "yu/jiyujiyu2"
                });
                break;
            case 34:
                anim = Assets.buildAnimation(new String[]{"yu/ziyu"});
                break;
            case 27:
                anim = Assets.buildAnimation(new String[]{
                        "yu/maisuiyu", "yu/maisuiyu0",
                        "yu/maisuiyu1", "yu/maisuiyu0",
                        "yu/maisuiyu", "yu/maisuiyu2",
                        "yu/maisuiyu3", "yu/maisuiyu2"
                });
                break;
            case 14:
                anim = Assets.buildAnimation(new String[]{
                        "yu/luofei", "yu/luofei0",
                        "yu/luofei1", "yu/luofei0",
                        "yu/luofei", "yu/luofei2",
                        "yu/luofei3", "yu/luofei2"
                });
                break;
            case 31:
                anim = Assets.buildAnimation(new String[]{"yu/ganyu"});
                break;
            case 24:
                anim = Assets.buildAnimation(new String[]{"yu/jiayu"});
                break;
            case 10:
                anim = Assets.buildAnimation(new String[]{
                        "yu/bianyu", "yu/bianyu0",
                        "yu/bianyu1", "yu/bianyu0",
                        "yu/bianyu", "yu/bianyu2",
                        "yu/bianyu3", "yu/bianyu2"
                });
                break;
            case 32:
                anim = Assets.buildAnimation(new String[]{
                        "yu/junyu", "yu/junyu0",
                        "yu/junyu1", "yu/junyu0",
                        "yu/junyu", "yu/junyu2",
                        "yu/junyu3", "yu/junyu2"
                });
                break;
            case 15:
                anim = Assets.buildAnimation(new String[]{
                        "yu/niqiu", "yu/niqiu0",
                        "yu/niqiu1", "yu/niqiu0",
                        "yu/niqiu", "yu/niqiu2",
                        "yu/niqiu3", "yu/niqiu2"
                });
                break;
            case 5:
                anim = Assets.buildAnimation(new String[]{
                        "yu/huanglading", "yu/huanglading0",
                        "yu/huanglading1", "yu/huanglading0",
                        "yu/huanglading", "yu/huanglading2",
                        "yu/huanglading3", "yu/huanglading2"
                });
                break;
            case 33:
                anim = Assets.buildAnimation(new String[]{
                        "yu/makou", "yu/makou0",
                        "yu/makou1", "yu/makou0",
                        "yu/makou", "yu/makou2",
                        "yu/makou3", "yu/makou2"
                });
                break;
            case 2:
                anim = Assets.buildAnimation(new String[]{
                        "yu/baitiao", "yu/baitiao0",
                        "yu/baitiao1", "yu/baitiao0",
                        "yu/baitiao", "yu/baitiao2",
                        "yu/baitiao3", "yu/baitiao2"
                });
                break;
            case 23:
                anim = Assets.buildAnimation(new String[]{
                        "yu/baitiaobaitiao", "yu/baitiaobaitiao0",
                        "yu/baitiaobaitiao1", "yu/baitiaobaitiao0",
                        "yu/baitiaobaitiao", "yu/baitiaobaitiao2",
                        "yu/baitiaobaitiao3", "yu/baitiaobaitiao2"
                });
                break;
            case 3:
                anim = Assets.buildAnimation(new String[]{"yu/caoyu"});
                break;
            case 13:
                anim = Assets.buildAnimation(new String[]{"yu/qingbo"});
                break;
            case 12:
                anim = Assets.buildAnimation(new String[]{"yu/wuyu"});
                break;
            case 16:
                anim = Assets.buildAnimation(new String[]{"yu/luyu"});
                break;
            case 26:
                anim = Assets.buildAnimation(new String[]{"yu/lingyu"});
                break;
        }

        // Only a recognised type replaces the drawable; the fresh animation gets FISH_DURATION and
        // loops, and the size is recalculated with the scale from the last setWeight, which is not
        // recomputed for the new type.
        if (anim != null) {
            anim.setFrameDuration(FISH_DURATION);
            fishActor.setAnimationDrawable(new AnimationDrawable(anim));
            fishActor.setPlayMode(Animation.PlayMode.LOOP);
            refreshSizeAndPosition();
        }
    }
}
