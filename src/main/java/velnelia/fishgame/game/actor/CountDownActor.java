/*
 * Shows an mm:ss countdown measured against server time, and starts a looping alert sound once
 * when little time is left. startCountDown records the server time at the start. Each act call
 * then subtracts the elapsed server time from the given duration and updates the label. Without a
 * ServerTimeIntf the countdown never advances.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.intf.ServerTimeIntf;
import velnelia.fishgame.utils.TimeUtils;

public class CountDownActor extends Group {
    public static final float STD_SCALE = 2.25f;
    /**
     * Length of the countdown in milliseconds, measured from startServerTime rather than being an
     * absolute end time.
     */
    long endTimeMillis;

    /**
     * 开始的服务器时间
     */
    long startServerTime;

    /**
     * 是否进行中
     */
    boolean running = false;

    /**
     * 是否已经播放结束警报
     */
    boolean alertPlayed = false;

    /**
     * 结束前开始结束警报的毫秒
     */
    long alertThresholdMillis = 5000;

    Label.LabelStyle labelStyle;

    /**
     * 用于获取服务器时间
     */
    ServerTimeIntf serverTime;

    Image background;
    Label timeLabel;
    public CountDownActor(Label.LabelStyle labelStyle, float w, float h, ServerTimeIntf serverTime) {
        this.labelStyle = labelStyle;
        setWidth(w);
        setHeight(h);
        this.serverTime = serverTime;

        timeLabel = new Label("00:00", labelStyle);

        NinePatch patch = Assets.createPatch("ui/roundbox");
        background = new Image(patch);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setColor(1, 1, 1, 0.3f);
        timeLabel.setFontScale(getHeight() / labelStyle.font.getCapHeight() * 0.7f);
        timeLabel.setWidth(getWidth());
        timeLabel.setHeight(getHeight());
        // The label is centered using the width of its initial text, and later texts keep this x.
        timeLabel.setPosition((getWidth() - timeLabel.getPrefWidth()) / 2, 0);

        addActor(background);
        addActor(timeLabel);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (running && serverTime != null) {
            long elapased = serverTime.getServerNow() - startServerTime;
            // For example, an endTimeMillis of 60000 with 12500 ms elapsed on the server leaves
            // 47500.
            long countDownMillis = endTimeMillis - elapased;
            // 播报结束声音
            if (countDownMillis <= alertThresholdMillis && !alertPlayed) {
                Gdx.app.log("CountDownActor", "play end alert sound");
                alertPlayed = true;
                Assets.sndTourneyAlert.loop();
            }

            // Once the remainder goes negative, the label keeps its last text.
            if (countDownMillis >= 0) {
                long minutes = TimeUtils.MillisToMinutes(countDownMillis);
                long seconds = TimeUtils.MillisToSeconds(countDownMillis) % 60;

                timeLabel.setText(String.format("%02d:%02d", minutes, seconds));
            }

        }
    }

    public void setText(String text) {
        timeLabel.setText(text);
    }

    public void startCountDown(long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
        // The alert flag is reset only when a time source exists.
        if (serverTime != null) {
            startServerTime = serverTime.getServerNow();
            alertPlayed = false;
        }
        running = true;
    }

}
