/*
 * Renders a bobber as a chain of image segments whose layout comes from one value, the length of
 * bobber pushed below the water, plus a swing angle for the submerged part. Setters store geometry
 * values and raise a redraw flag. draw then recomputes each segment's position, rotation and
 * transparency through calcItemPosition before the group draws its children. Three pooled
 * TemporalAction subclasses animate the length and the swing angle. enterWater chains them into
 * one sequence: sink to a ready depth with a small overshoot, fire callbacks, replay the stage's
 * fish actions, then report an escape. setBobber must run first, because it builds the segment
 * images that every redraw walks.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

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

public class FuPiaoSevenActor extends FuPiaoActor {

    /**
     * Multiplies the bobber's node and body lengths in setBobber, and visibleDepth when fading
     * deep segments.
     */
    public static final float STD_SCALE = 2.25f; // 元素图片的标准放大倍数
    //图像位置参数
    private Image[] itemImages; // 浮标图像引用
    private TextureAtlas.AtlasRegion itemRegion; // 浮标图像原始资源
    private TextureAtlas.AtlasRegion redItemRegion; // 红色刻度的浮标图像原始资源
    /**
     * Segment i sits (itemLength + itemSpacing) × i shallower than this value, so a small or
     * negative value leaves segments above the surface.
     */
    private float waterLength; // 水面下的浮标长度
    private float waterRadius = 5f; // 水面弧度半径
    private int itemCount = 6; // 浮标一共有几节
    private float itemSpacing = 27f; // 节与节之间的间隔
    private float itemLength = 11.25f; // 每节的长度
    private float surfaceAngle = -60; // 绕Y轴的旋转角度（度）
    private float viewAngle = 30; // 视角，其实就是Y轴从屏幕向内倾斜的度数（度）
    private float swingAngle = 0; // 水下节点的摆动角度（度）
    private float alphaStart = 0.6f; // 水下节点透明渐变的起始透明度
    private float visibleDepth = 50f; // 可视部分深度，用于计算透明度

    /**
     * Length reached at the end of the sinking animation; calcReadyLength sets it, and enterWater
     * calls that first.
     */
    private float readyLength = 0;
    /**
     * Length the bobber eases back to after the last fish action; calcReadyLength gives it the
     * same value as readyLength in both modes.
     */
    private float fishLength = 0;
    /**
     * Raised by every geometry setter and cleared by updateItemImages, so the layout is recomputed
     * at most once per draw.
     */
    private boolean needRedraw = false;
    /**
     * Multiplies every fish move distance, and divides the sinking time while the bobber is being
     * adjusted.
     */
    private float speedFactor = 2.2f;

    /**
     * setBobber builds the segment images; they keep their placeholder diagonal positions until a
     * setter requests a redraw.
     */
    public FuPiaoSevenActor(Bobber bobber, GearManagerIntf gearManager, ConfigManagerIntf configManager) {
        super(bobber, gearManager, configManager);
        setBobber(bobber);
    }

    //区间移动效果
    static public class LengthMoveByAction extends TemporalAction {
        /**
         * The target is fixed in begin as the current length plus this distance, so consecutive
         * moves accumulate from wherever the previous one ended.
         */
        private float moveDistance;
        private float startLength;
        private float targetLength;

        @Override
        protected void begin() {
            super.begin();
            Actor actor = getActor();
            // When attached to any other actor type, begin and update do nothing.
            if (actor instanceof FuPiaoSevenActor) {
                FuPiaoSevenActor fp = (FuPiaoSevenActor) actor;
                startLength = fp.getWaterLength();
                targetLength = startLength + moveDistance;
            }
        }

        @Override
        protected void update(float percent) {
            Actor actor = getActor();
            if (actor instanceof FuPiaoSevenActor) {
                FuPiaoSevenActor fp = (FuPiaoSevenActor) actor;
                // Example: start 153, distance -30, interpolated percent 0.5 gives 138.
                fp.setWaterLength(startLength + ((targetLength - startLength) * percent));
                Gdx.app.log("FuPiaoSevenActor", String.format("fp.setWaterLength: %f", fp.getWaterLength()));
            }
        }

        public void moveBy(float distance) {
            moveDistance = distance;
        }
    }

    /**
     * Animates waterLength to an absolute target set by moveTo, starting from the length captured
     * in begin; its end value does not depend on earlier moves.
     */
    static public class LengthMoveToAction extends TemporalAction {
        private float startLength;
        private float targetLength;

        @Override
        protected void begin() {
            super.begin();
            Actor actor = getActor();
            if (actor instanceof FuPiaoSevenActor) {
                FuPiaoSevenActor fp = (FuPiaoSevenActor) actor;
                startLength = fp.getWaterLength();
            }
        }

        @Override
        protected void update(float percent) {
            Actor actor = getActor();
            if (actor instanceof FuPiaoSevenActor) {
                FuPiaoSevenActor fp = (FuPiaoSevenActor) actor;
                fp.setWaterLength(startLength + ((targetLength - startLength) * percent));
            }
        }

        public void moveTo(float length) {
            targetLength = length;
        }
    }

    //节点摆动效果
    static public class LengthSwingAction extends TemporalAction {
        /**
         * Degrees added to swingAngle; the start is captured in begin, so repeated swings add up
         * rather than returning to zero.
         */
        private float swingDistance;
        private float startAngle;
        private float targetAngle;

        @Override
        protected void begin() {
            super.begin();
            Actor actor = getActor();
            if (actor instanceof FuPiaoSevenActor) {
                FuPiaoSevenActor fp = (FuPiaoSevenActor) actor;
                startAngle = fp.getSwingAngle();
                targetAngle = startAngle + swingDistance;
            }
        }

        @Override
        protected void update(float percent) {
            Actor actor = getActor();
            if (actor instanceof FuPiaoSevenActor) {
                FuPiaoSevenActor fp = (FuPiaoSevenActor) actor;
                // lengthSwingBy sets no interpolation, so this progresses linearly.
                fp.setSwingAngle(startAngle + ((targetAngle - startAngle) * percent));
            }
        }

        public void swingBy(float distance) {
            swingDistance = distance;
        }
    }


    /**
     * Converts the stage's fish actions into one sequence, turning millisecond delays and
     * durations into seconds; while the bobber is being adjusted it returns an empty sequence.
     * Each timed step it adds raises frameErrorCount, which enterWater turns into timeError.
     */
    public SequenceAction createFishActions(List<FishAction> actionList) {
        SequenceAction action = Actions.sequence();
        if (!adjustingBobber) {
            for (int i = 0; i < actionList.size(); i++) {
                FishAction fishAction = actionList.get(i);
                if (fishAction.getDelay() > 0) {
                    // Example: a delay of 1500 ms becomes a 1.5 s wait.
                    action.addAction(Actions.delay(fishAction.getDelay() / 1000f));
                    frameErrorCount++;
                }
                float duration = fishAction.getDuring() / 1000f;
                // The direction of the final entry is ignored: it always eases back to fishLength
                // over its own duration.
                if (i == actionList.size() - 1) {
                    //已经结束，浮标回到初始位置
                    action.addAction(lengthMoveTo(fishLength, duration, Interpolation.sineOut));
                    frameErrorCount++;
                    if (!isTourneyScoreType()) {
                        //延迟10秒
                        action.addAction(Actions.delay(10));
                    }
                } else {
                    // Distances are size × nodeLength × seasonFactor × speedFactor; with size 2,
                    // nodeLength 5 and seasonFactor 1 that is 22 units. Direction values other
                    // than 1 to 4 add no step.
                    switch (fishAction.getDir()) {
                        case 1:
                            // 水下长度减少
                            action.addAction(lengthMoveBy(
                                    -(fishAction.getSize() * bobber.nodeLength * seasonFactor * speedFactor),
                                    duration, Interpolation.sineOut));
                            frameErrorCount++;
                            break;
                        case 2:
                            // 水下长度增加
                            action.addAction(lengthMoveBy(
                                    (fishAction.getSize() * bobber.nodeLength * seasonFactor * speedFactor),
                                    duration, Interpolation.sineOut));
                            frameErrorCount++;
                            break;
                        case 3:
                            // 角度变化
                            action.addAction(lengthSwingBy(fishAction.getSize() / 3f, duration));
                            frameErrorCount++;
                            break;
                        case 4:
                            // 摆动的同时水下长度增加
                            action.addAction(Actions.parallel(
                                    lengthSwingBy(-50, 0.2f),
                                    lengthMoveBy((fishAction.getSize() * bobber.nodeLength * seasonFactor * speedFactor), duration)));
                            frameErrorCount++;
                            break;
                    }
                }
            }
        }
        return action;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // 如果数据有更新，则重绘
        if (needRedraw) {
            // Runs before super.draw so the children draw with the layout of this frame.
            updateItemImages();
        }

        super.draw(batch, parentAlpha);
    }

    @Override
    public void enterWater(FishStage stage, int ranDelay) {

        // Must come first: it sets readyLength, fishLength and elapsedTime, which the rest of this
        // method reads.
        calcReadyLength();
        // Drops any previous sequence, so its pending callbacks never fire.
        clearActions();

        // Starts hidden at the surface with no swing; the first step of each sequence makes it
        // visible.
        setVisible(false);
        setWaterLength(0);
        setSwingAngle(0);

        LineSet line = gearManager.getCurLineSet();
        // While adjusting, only auto mode animates; in other modes the bobber stays hidden at
        // length zero.
        if (isAdjustingBobber()) {
            if (line.mode == 1) {
                // Example: arrive time 1 gives 3 / 2.2 ≈ 1.36 s.
                float duration = bobber.bobberArriveTime * 3f;
                duration /= speedFactor;
                Gdx.app.log("FuPiaoSevenActor", String.format("Auto mode , speedFactor=%f, duratino=%f", speedFactor, duration));

                float baseReady = readyLength;
                // The bobber sinks past its target, then settles back. Example: base 153 over 3 s
                // gives 153 + 51 × 0.04 = 155.04; the sink takes 85% of the time and the settle
                // 15%.
                float offsetReady = baseReady + (baseReady / duration) * 0.04f;

                final float rebackDurtaion = duration * 0.15f;
                final float offsetDurtaion = duration - rebackDurtaion;

                SequenceAction seq = Actions.sequence();
                seq.addAction(Actions.visible(true));
                seq.addAction(lengthMoveTo(offsetReady, offsetDurtaion, Interpolation.sineOut));
                seq.addAction(lengthMoveTo(baseReady, rebackDurtaion, Interpolation.sineIn));

                addAction(seq);
            }
        } else {
            frameErrorCount = 0;
            Gdx.app.log("FuPiaoSevenActor", String.format("Fupiao Enter Water, stage: %d, ranDelay: %d", stage.getId(), ranDelay));
            // A local copy, so the reduction below leaves the stored ready length unchanged.
            float readyLength = this.readyLength;
            float duration = 0;
            boolean needPause = true;
            //该阶段没有前置延迟时，直接下沉到更浅的位置
            if (stage.getFirstDelay() == 0) {
                // With no pre-delay the bobber stops 33.75 units shallower and moves there in one
                // eased step, without overshoot.
                readyLength -= 33.75f;
                needPause = false;
            }

            //自动模式下按浮标到达时间计算下沉时间，否则使用计算好的下沉时间
            if (line.mode == 1) {
                // Unlike the adjusting branch, this duration is not divided by speedFactor.
                duration = bobber.bobberArriveTime * 3f;
            } else {
                duration = elapsedTime;
            }
            Gdx.app.log("FuPiaoSevenActor", String.format("Bobber down time: %f", duration));

            final float rebackDurtaion = duration * 0.15f;
            final float offsetDurtaion = duration - rebackDurtaion;

            SequenceAction seq = Actions.sequence();
            seq.addAction(Actions.visible(true));
            if (needPause) {
                float baseReady = readyLength;
                float offsetReady = baseReady + (baseReady / duration) * 0.04f;
                seq.addAction(lengthMoveTo(offsetReady, offsetDurtaion, Interpolation.sineOut));
                seq.addAction(lengthMoveTo(baseReady, rebackDurtaion, Interpolation.sineIn));
            } else {
                seq.addAction(lengthMoveTo(readyLength, duration, Interpolation.sineOut));
            }

            final FuPiaoSevenActor fp = this;
            // Runs in order: onEnterWaterEnd, a ranDelay millisecond wait, onFishActionBegin, the
            // fish actions, then onFishEscaped. The escape callback is reached only if the
            // sequence completes without being cleared.
            addSequenceActions(seq,
                    Actions.run(() -> {
                        if (onEnterWaterEnd != null) {
                            onEnterWaterEnd.run();
                        }
                    }),
                    Actions.delay(ranDelay / 1000f),
                    Actions.run(() -> {
                        if (fp.onFishActionBegin != null) {
                            fp.onFishActionBegin.run();
                        }
                    }),
                    createFishActions(stage.getActionList()),
                    //动画结束，鱼已经逃掉
                    Actions.run(() -> {
                        if (fp.onFishEscaped != null) {
                            Gdx.app.log("FuPiaoSevenActor", "onFishEscaped.handle()");
                            fp.onFishEscaped.run();
                        }
                    }));

            addAction(seq);
            //frameErrorCount +2 计算整体误差
            frameErrorCount += 2;
            // Example: 10 counted steps at 60 FPS give ceil(10 / 60 × 1000) = ceil(166.67) = 167
            // ms.
            timeError = MathUtils.ceil(frameErrorCount / (float) Gdx.graphics.getFramesPerSecond() * 1000f);
            Gdx.app.log("FuPiaoSevenActor", String.format("frameErrorCount: %d, timeError: %d, FPS: %d", frameErrorCount, timeError, Gdx.graphics.getFramesPerSecond()));
        }
    }

    public float calcLengthByItem(int item) {
        // One pitch per node from item up to itemCount. With the defaults, pitch 38.25 and 6
        // nodes: item 2 gives 4 × 38.25 = 153; a negative item counts as 0 and gives 229.5; item
        // at or above itemCount gives 0.
        return (itemLength + itemSpacing) * Math.max(itemCount - Math.max(item, 0), 0);
    }

    public void calcReadyLength() {
        LineSet line = gearManager.getCurLineSet();
        Gdx.app.log("FuPiaoSevenActor", String.format("calcFpReadyY lineSet: %s", line));

        // Auto mode uses the line's configured node and a fixed 1 s sink time; other modes use
        // node 2 and a time derived from the bobber adjustment.
        if (line.mode == 1) {
            elapsedTime = 1f;
            readyLength = calcLengthByItem(line.fishNode);
            fishLength = calcLengthByItem(line.fishNode);
        } else {
            Bait bait = gearManager.getEquippedBait();
            FishPond fishPond = configManager.getCurFishPond();
            int fpNode = 2;

            // Only the adjustment's speed factor is read here, through calcBobberDownTime.
            BobberAdjustment ba = AdjustBobberHelper.getBobberAdjustment(line, gearManager, bait, fishPond, fpNode, configManager);
            readyLength = calcLengthByItem(fpNode);
            fishLength = calcLengthByItem(fpNode);

            elapsedTime = calcBobberDownTime(ba);
        }
    }

    private float calcBobberDownTime(BobberAdjustment ba) {
        // Example: arrive time 1.5 with speed factor 1.5 gives 3 s.
        return bobber.bobberArriveTime * 3f / ba.bobberSpeedFactor;
    }

    /**
     * Maps a distance along the bobber to a screen point on a piecewise path. At length 0 or less
     * it is a horizontal line above water, starting at x = waterRadius. Up to a quarter circle of
     * radius waterRadius it follows an arc, then a straight line tilted by swingAngle. With radius
     * 5 the arc is about 7.854 long: length -10 gives (15, 0), and the arc's end gives (0, -5),
     * where the line starts, so the path is continuous.
     */
    private Vector2 calcItemPosition(float length) {
        Vector2 result = new Vector2();

        float firstItemLength = (float) (waterRadius * Math.PI / 2.0f);
        if (length <= 0) {
            result.x = waterRadius - length;
            result.y = 0;
        } else if (length < firstItemLength) {
            //水面上弧线
            double angle = length / waterRadius;
            result.x = (float) (waterRadius - waterRadius * Math.sin(angle));
            //Y轴上点长度与waterRadius之比等于角度余弦
            result.y = (float) (waterRadius * Math.cos(angle) - waterRadius);
        } else {
            //水底线段
            double length2 = length - firstItemLength;
            // With swingAngle 0 this gives x = 0 and y = -(length2 + 5), straight down.
            result.x = (float) (Math.sin(swingAngle * MathUtils.degreesToRadians) * length2);
            result.y = (float) -(length2 * Math.cos(swingAngle * MathUtils.degreesToRadians) + waterRadius);
        }

        // Turns the point about Y by surfaceAngle, then about X by viewAngle, and keeps x and y,
        // which drops depth as a flat projection.
        Quaternion rotation = new Quaternion();
        rotation.setFromAxis(0, 1, 0, surfaceAngle);
        Vector3 result3 = new Vector3(result.x, result.y, 0f);
        result3.mul(rotation);
        rotation.setFromAxis(1, 0, 0, viewAngle);
        result3.mul(rotation);
        result.set(result3.x, result3.y);

        return result;
    }

    // 更新浮标图像
    private void updateItemImages() {
        for (int i = 0; i < itemImages.length; i++) {
            // Index 0 is the deepest segment; each later one sits one pitch higher.
            float dis = waterLength - (itemLength + itemSpacing) * i;

            Vector2 pos = calcItemPosition(dis);
            Vector2 prevPos = calcItemPosition(dis - itemLength);
            // Points from the segment's position toward the spot itemLength further up the path,
            // so each image lies along the curve.
            float angle = (float) (Math.atan2(prevPos.y - pos.y, prevPos.x - pos.x) * MathUtils.radiansToDegrees);

            float alpha = 1f;
            if (dis > itemLength) {
                // Segments deeper than one itemLength fade linearly from alphaStart down to 0 at
                // visibleDepth × STD_SCALE, which is 112.5 with the defaults; depth 56.25 gives
                // 0.3. Shallower segments stay fully opaque.
                alpha = Math.max(alphaStart * ((visibleDepth * STD_SCALE - dis) / (visibleDepth * STD_SCALE)), 0);
            }

            Image itemImage = itemImages[i];
            itemImage.setRotation(angle);
            itemImage.setPosition(pos.x, pos.y);
            itemImage.setColor(1, 1, 1, alpha);
        }

        // Cleared only after every image is laid out, so draw skips the work until the next setter
        // call.
        needRedraw = false;
    }

    public float getAlphaStart() {
        return alphaStart;
    }

    public int getItemCount() {
        return itemCount;
    }

    public float getItemLength() {
        return itemLength;
    }

    public float getSurfaceAngle() {
        return surfaceAngle;
    }

    public float getSwingAngle() {
        return swingAngle;
    }

    public float getViewAngle() {
        return viewAngle;
    }

    public float getVisibleDepth() {
        return visibleDepth;
    }

    public float getWaterLength() {
        return waterLength;
    }

    public float getWaterRadius() {
        return waterRadius;
    }

    public void setAlphaStart(float alphaStart) {
        this.alphaStart = alphaStart;
        setNeedRedraw(true);
    }

    @Override
    public void setBobber(Bobber bobber) {
        // The superclass receives the bobber before the style check; a non-seven style then
        // returns early and keeps the previous images and geometry.
        super.setBobber(bobber);
        if (bobber != null) {
            if (bobber.bobberStyle != 7) {
                Gdx.app.log("FuPiaoSevenActor", "ERROR: can not set a non-seven bobber.");
                return;
            }

            // Example: nodeLength 5, bobberLength 120 and nodeNum 6 give itemLength 11.25, a pitch
            // of 270 / 6 = 45, and a spacing of 33.75.
            itemLength = bobber.nodeLength * STD_SCALE;
            itemCount = bobber.nodeNum;
            itemSpacing = bobber.bobberLength * STD_SCALE / bobber.nodeNum - itemLength;

            itemRegion = Assets.findRegion("fupiao/" + bobber.imgAction, Texture.TextureFilter.Nearest);
            redItemRegion = Assets.findRegion("fupiao/" + bobber.imgAction + "_red", Texture.TextureFilter.Nearest);
            Gdx.app.log("FuPiaoSevenActor", String.format("Image original size: %d, %d", itemRegion.originalWidth, itemRegion.originalHeight));

            // Removes the old images from the group, so rebuilding does not leave stale children
            // drawn.
            if (itemImages != null) {
                for (int i = 0; i < itemImages.length; i++) {
                    itemImages[i].remove();
                }
                itemImages = null;
            }
            itemImages = new Image[itemCount];

            for (int i = 0; i < itemImages.length; i++) {
                // 倒数第三节使用红色刻度image
                if (i == itemImages.length - 3) { // 创建Image对象，并设置初始位置以及角度
                    itemImages[i] = new Image(redItemRegion);
                } else {
                    itemImages[i] = new Image(itemRegion);
                }

                // Placeholder diagonal positions; updateItemImages replaces them on the first
                // redraw.
                itemImages[i].setPosition(20 * i * STD_SCALE, 20 * i * STD_SCALE);
                itemImages[i].setVisible(true);
                itemImages[i].setRotation(-surfaceAngle);

                addActor(itemImages[i]);
            }

            // 根据长度设置等比例缩放倍率
            float itemScale = itemLength / itemRegion.originalWidth;
            Gdx.app.log("FuPiaoSevenActor", String.format("item image scale: %f", itemScale));
            for (Image image : itemImages) {
                image.setScale(itemScale);
                image.setOrigin(Align.bottomLeft);
            }
        }
    }

    public void setItemLength(float itemLength) {
        this.itemLength = itemLength;
        setNeedRedraw(true);
    }

    /**
     * Every geometry setter goes through this; call it directly to force a relayout on the next
     * draw.
     */
    public void setNeedRedraw(boolean needRedraw) {
        this.needRedraw = needRedraw;
    }

    public void setSurfaceAngle(float surfaceAngle) {
        this.surfaceAngle = surfaceAngle;
        setNeedRedraw(true);
    }

    public void setSwingAngle(float swingAngle) {
        this.swingAngle = swingAngle;
        setNeedRedraw(true);
    }

    public void setViewAngle(float viewAngle) {
        this.viewAngle = viewAngle;
        setNeedRedraw(true);
    }

    public void setVisibleDepth(float visibleDepth) {
        this.visibleDepth = visibleDepth;
        setNeedRedraw(true);
    }

    public void setWaterLength(float waterLength) {
        // The length actions call this every frame, so the layout follows the animation.
        this.waterLength = waterLength;
        setNeedRedraw(true);
    }

    public void setWaterRadius(float waterRadius) {
        this.waterRadius = waterRadius;
        setNeedRedraw(true);
    }

    static public LengthMoveByAction lengthMoveBy(float amountLength, float duration) {
        // A null interpolation makes the TemporalAction progress linearly.
        return lengthMoveBy(amountLength, duration, null);
    }

    static public LengthMoveToAction lengthMoveTo(float length, float duration,
                                                  Interpolation interpolation) {
        // Actions.action takes the instance from a pool, so every field used is set again here.
        LengthMoveToAction action = Actions.action(LengthMoveToAction.class);
        action.moveTo(length);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    static public LengthSwingAction lengthSwingBy(float swingAngle, float duration) {
        LengthSwingAction action = Actions.action(LengthSwingAction.class);
        action.swingBy(swingAngle);
        action.setDuration(duration);
        return action;
    }

    static public LengthMoveByAction lengthMoveBy(float amountLength, float duration,
                                                  Interpolation interpolation) {
        LengthMoveByAction action = Actions.action(LengthMoveByAction.class);
        action.moveBy(amountLength);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

}
