/*
 * Shows the night-light switch: a lit or unlit headlight image over a translucent box that reports
 * taps, with an mm:ss countdown label along the bottom. setPowerOn swaps the two images and
 * decides whether the countdown shows. setTimeMills stores the remaining time, switches the light
 * off once it reaches zero, and otherwise writes the time and shows it. Taps on the background run
 * the Runnable from setOnClickListener, while the images and label ignore touch.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.utils.TimeUtils;

/**
 * 显示夜钓灯开关
 *
 */
public class NightLightTimerActor extends Group {

    /**
     * 180000 ms, three minutes; setPowerOn only shows the countdown when the time left is above
     * zero and below this value.
     */
    public static final int MIN_ALARM_TIME = 180 * 1000; // 3分钟报警时间
    public static final float STD_SCALE = 2.25f;
    public static final float LABEL_HEIGHT = 54;
    Image background;
    Image headlightOn; // 开灯
    Image headlightOff; // 关灯
    Label timeLabel;
    Label.LabelStyle labelStyle;
    /**
     * Remaining time in milliseconds; setTimeMills keeps it at zero or above.
     */
    long timeMillis;
    boolean powerOn;
    Runnable clickAction;

    public NightLightTimerActor(Label.LabelStyle style, float width, float height) {

        super();

        labelStyle = style;

        this.setWidth(width);
        this.setHeight(height);

        timeLabel = new Label("00:00", style);

        // 背景
        NinePatch patch = Assets.createPatch("ui/roundbox");
        background = new Image(patch);
        // 铺满背景
        background.setWidth(this.getWidth());
        background.setHeight(this.getHeight());
        background.setColor(1.0f, 1.0f, 1.0f, 0.3f);
        background.setTouchable(Touchable.enabled);
        background.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (clickAction != null) {
                    clickAction.run();
                }
            }
        });

        headlightOn = new Image(Assets.findRegion("ui/headlight"));
        headlightOn.setWidth(width - 67.5f);
        // Keeps a 200:170 width-to-height ratio, then centers the image horizontally 42.75 above
        // the bottom; e.g. width 200 gives an image 132.5 wide and 112.625 high.
        headlightOn.setHeight(headlightOn.getWidth() * 170 / 200);
        headlightOn.setPosition((width - headlightOn.getWidth()) / 2, 42.75f);
        headlightOn.setColor(1f, 1f, 1f, 0.8f);
        headlightOn.setTouchable(Touchable.disabled);

        headlightOff = new Image(Assets.findRegion("ui/headlight_off"));
        headlightOff.setWidth(width - 67.5f);
        headlightOff.setHeight(headlightOn.getWidth() * 170 / 200);
        headlightOff.setPosition((width - headlightOn.getWidth()) / 2, 42.75f);
        headlightOff.setColor(1f, 1f, 1f, 0.8f);
        headlightOff.setVisible(false);
        headlightOff.setTouchable(Touchable.disabled);

        timeLabel.setFontScale(LABEL_HEIGHT / style.font.getCapHeight() * 0.7f);
        timeLabel.setWidth(this.getWidth());
        timeLabel.setHeight(LABEL_HEIGHT);
        timeLabel.setPosition(0, 0);
        timeLabel.setTouchable(Touchable.disabled);
        timeLabel.setVisible(false);
        // Centers the label using the preferred width of its starting "00:00" text; later texts
        // keep this x.
        timeLabel.setPosition((this.getWidth() - timeLabel.getPrefWidth()) / 2, 0);

        this.addActor(background);
        this.addActor(headlightOn);
        this.addActor(headlightOff);
        this.addActor(timeLabel);
    }

    public Runnable getOnClickListener() {
        return clickAction;
    }

    public boolean isPowerOn() {
        return powerOn;
    }

    public void setOnClickListener(Runnable action) {
        clickAction = action;
    }

    public void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;

        headlightOn.setVisible(powerOn);
        headlightOff.setVisible(!powerOn);

        if (powerOn) {
            // E.g. 120000 ms left shows the countdown, while 300000 ms or 0 hides it.
            if (timeMillis < MIN_ALARM_TIME && timeMillis > 0) {
                timeLabel.setVisible(true);
            } else {
                timeLabel.setVisible(false);
            }
        } else {
            timeLabel.setVisible(false);
        }
    }

    public void setTimeMills(long timeMillis) {

        this.timeMillis = timeMillis;

        // A zero or negative time is stored as 0 and turns the light off, which also hides the
        // label through setPowerOn.
        if (timeMillis <= 0) {
            this.timeMillis = 0;
            timeLabel.setVisible(false);
            // 自动关灯
            setPowerOn(false);
        }

        // Any positive time shows the label here, whatever the power state, with minutes and the
        // seconds left within the minute, each padded to two digits.
        if (this.timeMillis > 0) {

            long minutes = TimeUtils.MillisToMinutes(this.timeMillis);
            long seconds = TimeUtils.MillisToSeconds(this.timeMillis) % 60;
            timeLabel.setVisible(true);
            timeLabel.setText(String.format("%02d:%02d", minutes, seconds));
        } else {
            timeLabel.setVisible(false);
        }
    }
}
