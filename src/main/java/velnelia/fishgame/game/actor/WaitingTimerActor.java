/*
 * Counts down to a deadline on the server clock from ServerTimeIntf. startTimer arms it, and each
 * act call then shows the time left. When the time runs out the label hides and the optional
 * listener runs once. Without a ServerTimeIntf the timer never arms and the label stays hidden.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.intf.ServerTimeIntf;

public class WaitingTimerActor extends Group {

    public static final float STD_SCALE = 2.25f;

    Label.LabelStyle labelStyle;
    Image background;
    Label timeLabel;
    Label hintLabel;

    /**
     * True between startTimer and expiry; while false, act only hides the label.
     */
    boolean waiting = false;

    long startServerTime;

    long deadline;

    ServerTimeIntf serverTime;

    public WaitingTimerActor(Label.LabelStyle labelStyle,
                             float width,
                             float height,
                             ServerTimeIntf serverTime){
        this.labelStyle = labelStyle;

        setWidth(width);
        setHeight(height);

        this.serverTime = serverTime;

        timeLabel = new Label("00:00",
                labelStyle);

        background = new Image(Assets.findRegion("ui/box",
                Texture.TextureFilter.Nearest));
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setColor(1,1,1,0.6f);

        timeLabel.setFontScale(STD_SCALE);

        timeLabel.setWidth(getWidth());
        timeLabel.setHeight(getHeight());

        timeLabel.setAlignment(Align.center, Align.center);

        timeLabel.setVisible(false);

        hintLabel = new Label("比赛即将开始",labelStyle);
        hintLabel.setFontScale(STD_SCALE * 0.5f);

        // Hint is centered horizontally, 180 units above the vertical center; setHintText repeats
        // this because new text changes its preferred width.
        hintLabel.setPosition((getWidth() - hintLabel.getPrefWidth()) / 2,
                (getHeight() - hintLabel.getPrefHeight()) / 2 + 180);

        addActor(background);
        addActor(timeLabel);
        addActor(hintLabel);
    }

    /**
     * 倒计时结束时的监听器
     */
    private Runnable onTimeListener = null;

    @Override
    public void act(float delta) {
        super.act(delta);

        if(waiting && serverTime != null){
            long currentTime = serverTime.getServerNow();

            long timeLeft = deadline - currentTime;

            if(timeLeft <= 0){
                timeLabel.setVisible(false);
                // Clearing waiting before the callback means the listener runs only once per
                // startTimer call.
                waiting = false;

                if(onTimeListener!=null){
                    onTimeListener.run();
                }
            }
            else {
                if(!timeLabel.isVisible())
                    timeLabel.setVisible(true);
                timeLabel.setText(timeMillisToStr(timeLeft));
            }
        }
        else {
            timeLabel.setVisible(false);
        }
    }

    public static String timeMillisToStr(long millis){
        // Rounds up to whole seconds, so any time left above zero shows at least 00:01; 59,999 ms
        // shows 01:00 and 3,661,000 ms shows 1:01:01 with the hour part unpadded.
        long seconds = (millis + 999) / 1000;

        long minutes = seconds / 60;

        seconds %= 60;

        long hours = minutes / 60;

        minutes %= 60;

        if(hours>0){
            return String.format("%d:%02d:%02d",hours,minutes,seconds);
        }

        return String.format("%02d:%02d",minutes,seconds);
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setBackgroundVisible(boolean backgroundVisible){
        background.setVisible(backgroundVisible);
    }

    public void setHintText(CharSequence hintText){
        hintLabel.setText(hintText);
        hintLabel.setPosition((getWidth() - hintLabel.getPrefWidth()) / 2,
                (getHeight() - hintLabel.getPrefHeight()) / 2 + 180);
    }

    public void setOnTimeListener(Runnable onTimeListener) {
        this.onTimeListener = onTimeListener;
    }

    /**
     * The argument is stored as the deadline and compared directly with getServerNow, so it is a
     * time on the server clock rather than a duration; with a null serverTime nothing starts.
     */
    public void startTimer(long leftTime){

        deadline = leftTime;

        if(serverTime != null){
            startServerTime = serverTime.getServerNow();
            waiting = true;
        }
    }
}
