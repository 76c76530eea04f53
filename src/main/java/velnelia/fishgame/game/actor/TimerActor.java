/*
 * Shows the device's current local time as HH:mm over a translucent rounded box, rewriting the
 * label text on every act call.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.text.SimpleDateFormat;
import java.util.Date;

import velnelia.fishgame.game.Assets;

/**
 * 计时器显示
 */

public class TimerActor extends Group {
    public static final float STD_SCALE = 2.25f;

    Label.LabelStyle labelStyle;
    Image background;
    Label timeLabel;

    private final SimpleDateFormat timeFormat;
    private final Date currentTime;

    public TimerActor(
            Label.LabelStyle labelStyle,
            float width,
            float height
    ){
        this.labelStyle = labelStyle;

        setWidth(width);
        setHeight(height);

        timeLabel = new Label("00:00",labelStyle);

        NinePatch bgPatch = Assets.createPatch("ui/roundbox");

        background = new Image(bgPatch);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setColor(1,1,1,0.3f);

        // Font scale makes capital letters about 70% of the actor's height, e.g. height 100 with
        // cap height 20 gives 3.5.
        timeLabel.setFontScale(getHeight() / labelStyle.font.getCapHeight() * 0.7f);

        timeLabel.setWidth(getWidth());
        timeLabel.setHeight(getHeight());

        // Horizontal offset comes from the preferred width of the placeholder text at construction
        // and is not recomputed when the text changes.
        timeLabel.setPosition((width - timeLabel.getPrefWidth()) / 2,0);

        addActor(background);
        addActor(timeLabel);

        timeFormat = new SimpleDateFormat("HH:mm");
        currentTime = new Date();
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // One Date is reused and reset to the current clock each frame instead of creating a new
        // object per frame.
        currentTime.setTime(System.currentTimeMillis());
        timeLabel.setText(timeFormat.format(currentTime));
    }
}
