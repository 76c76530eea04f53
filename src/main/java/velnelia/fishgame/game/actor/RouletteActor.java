/*
 * Runs a prize wheel. Clicking the plate or the pointer picks a random stop angle, spins the plate
 * five full turns plus that angle, throws animated coins, shows the award text and finally reports
 * the type and coin amount to a listener. The award comes from one of two eight-entry tables,
 * chosen by type and indexed by the 45-degree section the angle falls in. Clicking locks both
 * images until resetStatus, which also returns the plate to rotation zero. setSize lays every
 * child out around the group's own origin.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import velnelia.fishgame.game.Assets;

/**
 * 转盘
 */

public class RouletteActor extends Group {
    private static final String TAG = "RouletteActor";

    public interface OnRotateDoneListener{
        /**
         * 转盘旋转结束
         * @param type 1-运气转盘，其他-五日转盘
         * @param coins 获取的金币数
         */
        void onDone(int type, int coins);
    }

    public static final float STD_SCALE = 2.25f;

    /**
     * Eight equal sections of 45 degrees; rollPrize divides the angle by this to get the award
     * index.
     */
    public static final float SECTION_DEGREE = 360.0f / 8;

    /**
     * 转盘旋转的时间
     */
    public static final float PLATE_ROTATE_DURATION = 5.0f;

    /**
     * 获得的金币全部抛出动画的最大时间
     */
    public static final float MAX_COIN_ANI_DURATION = 5.0f;

    /**
     * A coin's longest life is RANDOM_COIN_DELAY 3 + move 1 + show 0.5 + hide 0.5 = 5 s, equal to
     * MAX_COIN_ANI_DURATION, the wait between throwing the coins and calling the listener.
     */
    public static final float COIN_MOVE_DURATION = 1.0f;
    public static final float COIN_SHOW_DURATION = 0.5f;
    public static final float COIN_HIDE_DURATION = 0.5f;

    /**
     * 金币开始动画的随机最大延迟时间
     */
    public static final float RANDOM_COIN_DELAY = 3.0f;

    /**
     * Awards for the luck wheel (type 1) and, below, for every other type, each indexed 0 to 7 by
     * section.
     */
    private int[] luckAwards = {100, 1200, 900, 1500, 600, 1800, 300, 2000};
    private int[] fiveDayAwards = {100, 120, 70, 110, 150, 90, 180, 80};

    private int type;

    private String awardTextFormat;
    /**
     * Angle chosen by the last spin, in degrees from 0 up to 360; resetStatus sets it back to 0.
     */
    private float degree = 0;
    private int awardCoins;

    private Image titleImage;
    private Image plateImage;
    private Image pointerImage;
    private Group coinGroup;
    Label.LabelStyle labelStyle;
    Label awardLabel;
    private OnRotateDoneListener rotateDoneListener;

    public RouletteActor(float width,
                         float height,
                         Label.LabelStyle labelStyle,
                         int type,
                         String awardTextFormat
    ){
        this.labelStyle = labelStyle;
        this.awardTextFormat = awardTextFormat;

        titleImage = new Image();
        plateImage = new Image();
        pointerImage = new Image(Assets.findRegion("ui/luck/pointer"));
        coinGroup = new Group();
        awardLabel = new Label("恭喜100金币!", labelStyle);
        awardLabel.setAlignment(Align.center);

        // Children draw in the order added: title and plate first, the coins above the plate, the
        // pointer over the coins and the award label on top.
        addActor(titleImage);
        addActor(plateImage);
        addActor(coinGroup);
        addActor(pointerImage);
        addActor(awardLabel);
        awardLabel.setVisible(false);

        // Must run before setType, which sizes the title from the plate size derived from the
        // group's width and height.
        setSize(width, height);

        setType(type);

        // One listener serves both plate and pointer; after starting a spin it turns off touch on
        // both, so no second spin can start until resetStatus turns touch back on.
        ClickListener clickListener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                rollPrize();
                pointerImage.setTouchable(Touchable.disabled);
                plateImage.setTouchable(Touchable.disabled);
            }
        };

        pointerImage.addListener(clickListener);
        plateImage.addListener(clickListener);
    }

    private void rollPrize() {

        boolean isValidDegree = false;

        int indexNum;

        // Draws angles until one lands more than 5 degrees inside a section, e.g. 93 is index 2
        // with offset 3 and is redrawn, while 100 is index 2 with offset 10 and is kept, paying
        // 900 on the luck wheel or 70 otherwise.
        while (!isValidDegree){
            degree = MathUtils.random(360.0f);

            indexNum = MathUtils.floor(degree / SECTION_DEGREE);
            float pointerDegree = degree - indexNum * SECTION_DEGREE;

            // 指针太靠近分区边界时重新生成角度
            if(pointerDegree>5 && pointerDegree < SECTION_DEGREE - 5){
                isValidDegree = true;

                if(type!=1){
                    awardCoins = fiveDayAwards[indexNum];
                }
                else {
                    awardCoins = luckAwards[indexNum];
                }

                Gdx.app.log(TAG, String.format("Random Degree: %f, Award Coins: %d", degree, awardCoins));


                awardLabel.setText(String.format(awardTextFormat, awardCoins));
                awardLabel.setScale(0);

                // Timeline from the click: sound, a 5 s spin through 1800 + degree (five whole
                // turns plus the chosen angle, easing in and out), coins thrown at 5 s, then 5 s
                // more before the listener gets type and coins at about 10 s.
                plateImage.addAction(
                        Actions.sequence(
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        Assets.sndFishGo.play();
                                    }
                                }),
                                Actions.rotateBy(1800.0f + degree,
                                        PLATE_ROTATE_DURATION,
                                        Interpolation.fade),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        generateCoins(100);
                                    }
                                }),
                                Actions.delay(MAX_COIN_ANI_DURATION),
                                Actions.run(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (rotateDoneListener != null) {
                                            rotateDoneListener.onDone(type, awardCoins);
                                        }
                                    }
                                })
                        )
                );

                // Runs alongside the plate sequence, so the label appears at 5 s, as the spin ends
                // and the coins start, and bounces up from the zero scale set above over 0.5 s.
                awardLabel.addAction(
                        Actions.sequence(
                                Actions.delay(MAX_COIN_ANI_DURATION),
                                Actions.visible(true),
                                Actions.scaleTo(1, 1, 0.5f, Interpolation.bounce)
                        )
                );
            }
            else {
                Gdx.app.log(TAG, String.format("Random Degree: %f, regeneration",
                        degree));
            }
        }
    }

    public void generateCoins(int num){

        for(int i=0;i<num;i++){

            // Horizontal offset from -337.5 up to 337.5, then pushed 50 further out on its own
            // side, so every coin moves at least 50 sideways.
            float tmpX = (MathUtils.random(300.0f)-150) * STD_SCALE;

            float moveX;

            if(tmpX < 0){
                moveX = tmpX - 50;
            }
            else {
                moveX = tmpX + 50;
            }

            float moveY = (MathUtils.random(100.0f) - 50) * STD_SCALE;

            float delayTime = MathUtils.random(RANDOM_COIN_DELAY);

            // Rise of the arc equals the straight distance of the move, e.g. moveX -150 and moveY
            // 30 give about 153: the coin rises 153 then drops 123, ending 30 above its start.
            float moveUpY = (float)Math.sqrt(moveX * moveX + moveY * moveY);

            AniCoinActor aniCoin = new AniCoinActor();
            aniCoin.setVisible(false);
            coinGroup.addActor(aniCoin);
            // The sideways move runs alongside the rise-then-fall pair, each half 0.5 s, so the
            // coin traces an arc; the sound plays as the flight starts, then the coin stays 0.5 s,
            // fades over 0.5 s and removes itself from coinGroup.
            aniCoin.addAction(
                    Actions.sequence(
                            Actions.delay(delayTime),
                            Actions.visible(true),
                            Actions.parallel(
                                    Actions.moveBy(moveX,0, COIN_MOVE_DURATION),
                                    Actions.sequence(
                                            Actions.moveBy(0, moveUpY,
                                                    0.5f * COIN_MOVE_DURATION,
                                                    Interpolation.sineOut),
                                            Actions.moveBy(0, moveY - moveUpY,
                                                    0.5f * COIN_MOVE_DURATION,
                                                    Interpolation.sineIn)
                                    ),
                                    Actions.run(new Runnable() {
                                        @Override
                                        public void run() {
                                            Assets.sndCoinPrize.play();
                                        }
                                    })
                            ),
                            Actions.delay(COIN_SHOW_DURATION),
                            Actions.alpha(0,COIN_HIDE_DURATION),
                            Actions.removeActor()
                    )
            );
        }
    }

    public int getType() {
        return type;
    }

    /**
     * Rotation back at zero means the next relative rotateBy ends at the same angle rollPrize
     * picks; touch is enabled again for the click listener.
     */
    public void resetStatus(){
        plateImage.setRotation(0);
        pointerImage.setTouchable(Touchable.enabled);
        plateImage.setTouchable(Touchable.enabled);
        degree = 0;
        awardCoins = 0;
        awardLabel.setVisible(false);
    }

    public void setOnRotateDoneListener(
            OnRotateDoneListener rotateDoneListener) {
        this.rotateDoneListener = rotateDoneListener;
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        // The plate is a square as large as the shorter side, centered on the group origin and
        // rotating about its own center.
        float plateSize = Math.min(getWidth(), getHeight());

        plateImage.setSize(plateSize, plateSize);
        plateImage.setPosition(-0.5f * plateSize, -0.5f * plateSize);
        plateImage.setOrigin(plateSize * 0.5f,
                plateSize * 0.5f);

        // Pointer is a quarter of the plate wide with height kept to its image aspect; both
        // offsets use the width, so an 800 plate puts a 200-wide pointer at (-100, -100).
        float pointerWidth = plateSize * 0.25f;
        float pointerHeight = pointerWidth / pointerImage.getPrefWidth() * pointerImage.getPrefHeight();

        pointerImage.setSize(pointerWidth, pointerHeight);
        pointerImage.setPosition(-0.5f * pointerWidth,
                -0.5f * pointerWidth);

        awardLabel.setWidth(plateSize);
        awardLabel.setHeight(awardLabel.getPrefHeight());
        awardLabel.setFontScale(1.0f);
        // Award label spans the plate width and sits 20 units below the plate's bottom edge.
        awardLabel.setPosition(-0.5f * plateSize, -0.5f * plateSize - awardLabel.getHeight() - 20);
    }

    /**
     * Type 1 selects the luck artwork and award table; any other value uses the five-day ones.
     */
    public void setType(int type){
        this.type = type;

        if(type!=1){
            titleImage.setDrawable(
                    new TextureRegionDrawable(
                            Assets.findRegion("ui/luck/title_5day")));
            plateImage.setDrawable(
                    new TextureRegionDrawable(
                            Assets.findRegion("ui/luck/plate_5day")));

        }
        else {
            titleImage.setDrawable(
                    new TextureRegionDrawable(
                            Assets.findRegion("ui/luck/title_luck")));

            plateImage.setDrawable(
                    new TextureRegionDrawable(
                            Assets.findRegion("ui/luck/plate")));
        }

        // Title spans the plate width, keeps its image aspect and sits 45 units above the plate's
        // top edge, reading the group's current size.
        float plateSize = Math.min(getWidth(), getHeight());
        float titleWidth = plateSize;
        float titleHeight = titleWidth / titleImage.getPrefWidth() * titleImage.getPrefHeight();
        titleImage.setSize(titleWidth, titleHeight);
        titleImage.setPosition(-0.5f * titleWidth, 0.5f * plateSize + 45);
    }
}
