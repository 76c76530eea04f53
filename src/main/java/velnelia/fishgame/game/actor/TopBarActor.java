/*
 * Builds a fixed-layout top bar: a left and a right icon around four icon-and-number pairs for
 * bait, gold, fish count and weight, on a half-transparent background. Each value setter stores
 * its value and rewrites the matching label at once. Clicks are forwarded to optional Runnables
 * read at click time: the two icons each have their own, the fish and weight images and labels
 * share one, and the gold and bait pairs each share one between image and label.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import velnelia.fishgame.game.Assets;

/**
 * 顶部通用的组件，用于显示金币、鱼饵、鱼获等信息
 */

public class TopBarActor extends Group {
    public static final String TAG = "TopBarActor";

    /**
     * Size of the left and right icons and the bar's height; the small icons and labels are
     * centered vertically against 113.4.
     */
    private static final float STD_ICON_WIDTH = 113.4f;
    private static final float STD_ICON_HEIGHT = 113.4f;

    public Image imgLeftIcon;
    public Image imgRightIcon;
    public Image imgBg;
    public Image imgBait;
    public Image imgGold;
    public Image imgFish;
    public Image imgWeight;
    public Label labelBait;
    public Label labelGold;
    public Label labelFish;
    public Label labelWeight;

    private int baitNum;
    private int score;
    /**
     * Fish count shares labelFish with fishText; whichever setter ran last decides what the label
     * shows.
     */
    private long fishNum;
    private long weight;

    private String fishText;

    /**
     * Any click callback may be null; each listener checks at click time, so callbacks can be set
     * or swapped after construction.
     */
    Runnable onLeftIconClickListener;
    public Runnable getOnLeftIconClickListener() {
        return onLeftIconClickListener;
    }

    public Runnable getOnRightIconClickListener() {
        return onRightIconClickListener;
    }

    Runnable onRightIconClickListener;
    Runnable onFishClickListener;

    public Runnable getOnFishClickListener() {
        return onFishClickListener;
    }

    public void setOnFishClickListener(Runnable onFishClickListener) {
        this.onFishClickListener = onFishClickListener;
    }

    Runnable onGoldClickListener;

    public Runnable getOnGoldClickListener() {
        return onGoldClickListener;
    }

    public void setOnGoldClickListener(Runnable onGoldClickListener) {
        this.onGoldClickListener = onGoldClickListener;
    }

    Runnable onBaitClickListener;

    public Runnable getOnBaitClickListener() {
        return onBaitClickListener;
    }

    public void setOnBaitClickListener(Runnable onBaitClickListener) {
        this.onBaitClickListener = onBaitClickListener;
    }

    public void setOnRightIconClickListener(Runnable onRightIconClickListener) {
        this.onRightIconClickListener = onRightIconClickListener;
    }

    public void setOnLeftIconClickListener(Runnable onLeftIconClickListener) {
        this.onLeftIconClickListener = onLeftIconClickListener;
    }

    public int getBaitNum() {
        return baitNum;
    }

    public void setBaitNum(int baitNum) {
        this.baitNum = baitNum;
        labelBait.setText(Integer.toString(baitNum));
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
        labelGold.setText(Integer.toString(score));
    }

    public long getFishNum() {
        return fishNum;
    }

    public void setFishNum(long fishNum) {
        this.fishNum = fishNum;
        labelFish.setText(Long.toString(fishNum));
    }

    public long getWeight() {
        return weight;
    }

    /**
     * Label shows the number with a g suffix, e.g. 1500 becomes 1500g.
     */
    public void setWeight(long weight) {
        this.weight = weight;
        labelWeight.setText(Long.toString(weight) + "g");
    }

    public String getFishText() {
        return fishText;
    }

    /**
     * Replaces the fish count text with free text without changing fishNum.
     */
    public void setFishText(String fishText) {
        this.fishText = fishText;
        labelFish.setText(fishText);
    }

    public TopBarActor(){
        TextureAtlas.AtlasRegion midRegion = Assets.findRegion("ui/topmiddle");

        imgLeftIcon = new Image(Assets.findRegion("ui/topback"));
        imgRightIcon = new Image(Assets.findRegion("ui/topright"));
        imgBg = new Image(midRegion);
        imgBait = new Image(Assets.findRegion("ui/baitnum"));
        imgGold = new Image(Assets.findRegion("ui/score"));
        imgFish = new Image(Assets.findRegion("ui/fishnum"));
        imgWeight = new Image(Assets.findRegion("ui/weight"));

        // Background is 1060 wide and exactly the icon height, so its y works out to 0.
        imgBg.setSize(1060.0f, STD_ICON_HEIGHT);
        imgBg.setX(10);
        imgBg.setY((STD_ICON_HEIGHT - imgBg.getHeight()) / 2);
        imgBg.setColor(1,1,1,0.5f);

        imgBait.setSize(64.799995f, 64.799995f);
        imgGold.setSize(64.799995f, 64.799995f);
        imgFish.setSize(64.799995f, 64.799995f);
        imgWeight.setSize(64.799995f, 64.799995f);

        imgLeftIcon.setSize(STD_ICON_WIDTH, STD_ICON_HEIGHT);
        imgRightIcon.setSize(STD_ICON_WIDTH, STD_ICON_HEIGHT);



        // 24.3 = (113.4 - 64.8) / 2, which centers the 64.8 icons in the bar.
        imgBait.setY(24.300003f);
        imgGold.setY(24.300003f);
        imgFish.setY(24.300003f);
        imgWeight.setY(24.300003f);

        BitmapFont font = Assets.fontYahei32;
        Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.BLACK);

        labelBait = new Label("0", labelStyle);
        labelGold = new Label("0", labelStyle);
        labelFish = new Label("0", labelStyle);
        labelWeight = new Label("0", labelStyle);
        labelWeight.setTouchable(Touchable.enabled);

        labelBait.setFontScale(1.2f);
        labelGold.setFontScale(1.2f);
        labelFish.setFontScale(1.2f);
        labelWeight.setFontScale(1.2f);

        // Each label is centered against the 113.4 bar height using the height it has at this
        // point.
        labelBait.setY((STD_ICON_WIDTH - labelBait.getHeight()) / 2);
        labelGold.setY((STD_ICON_WIDTH - labelGold.getHeight()) / 2);
        labelFish.setY((STD_ICON_WIDTH - labelFish.getHeight()) / 2);
        labelWeight.setY((STD_ICON_WIDTH - labelWeight.getHeight()) / 2);

        // Left-to-right layout with hard-coded gaps: left icon at 5, bait icon at 5 + 113.4 + 3 =
        // 121.4, bait label at 186.2, gold icon 108 further at 294.2, gold label at 359, fish icon
        // at 510.2, fish label at 575, weight icon 129.6 further at 704.6 and weight label at
        // 769.4, all left of the right icon at 961.6.
        addActor(imgBg);
        imgLeftIcon.setX(5);
        addActor(imgLeftIcon);
        imgBait.setX((float) (5 + (imgLeftIcon.getWidth() + 10.0f * 0.3)));
        addActor(imgBait);
        labelBait.setX(imgBait.getX() + imgBait.getWidth());
        labelBait.setWidth(86.4f);
        addActor(labelBait);
        imgGold.setX(labelBait.getX() + 108.0f);
        addActor(imgGold);
        labelGold.setX(imgGold.getX() + imgGold.getWidth());
        labelGold.setWidth(151.2f);
        addActor(labelGold);

        imgFish.setX(labelGold.getX() + labelGold.getWidth());
        addActor(imgFish);
        labelFish.setX(imgFish.getX() + imgFish.getWidth());
        labelFish.setWidth(129.6f);
        addActor(labelFish);

        imgWeight.setX((float) (labelFish.getX() + 108.0f * 1.2));
        addActor(imgWeight);
        labelWeight.setX(imgWeight.getX() + imgWeight.getWidth());
        labelWeight.setWidth(162.0f);

        imgRightIcon.setX(961.6f);

        addActor(imgRightIcon);
        // Added after the right icon, so the weight label draws above it.
        addActor(labelWeight);

        // Height matches the icons at 113.4; no width is set here.
        setHeight(imgLeftIcon.getHeight());

        imgLeftIcon.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(getOnLeftIconClickListener()!=null){
                    getOnLeftIconClickListener().run();
                }
            }
        });

        imgRightIcon.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(getOnRightIconClickListener()!=null){
                    getOnRightIconClickListener().run();
                }
            }
        });

        // Shared by the fish and weight images and labels, so a click on any of the four runs the
        // fish callback.
        ClickListener fishClickListener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(getOnFishClickListener()!=null){
                    getOnFishClickListener().run();
                }
            }
        };

        imgFish.addListener(fishClickListener);
        labelFish.addListener(fishClickListener);
        imgWeight.addListener(fishClickListener);
        labelWeight.addListener(fishClickListener);

        ClickListener goldClickListener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(getOnGoldClickListener()!=null){
                    getOnGoldClickListener().run();
                }
            }
        };

        imgGold.addListener(goldClickListener);
        labelGold.addListener(goldClickListener);

        ClickListener baitClickListener = new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(getOnBaitClickListener()!=null){
                    getOnBaitClickListener().run();
                }
            }
        };

        imgBait.addListener(baitClickListener);
        labelBait.addListener(baitClickListener);
    }
}
