/*
 * Builds a fixed-size text badge: a white nine-patch image tinted to 30% alpha sits behind a
 * centred label whose font scale comes from the requested height. Neither child takes touches, and
 * width changes are forwarded to both children so they keep matching the group.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import velnelia.fishgame.game.Assets;

public class WeatherActor extends Group {
    public static final float STD_SCALE = 2.25f;

    Label.LabelStyle labelStyle;
    Image background;
    Label label;

    public WeatherActor(Label.LabelStyle labelStyle, float width, float height) {
        super();
        this.labelStyle = labelStyle;
        // The setWidth override runs here, before background and label are created, so it must
        // tolerate them being null.
        setWidth(width);
        setHeight(height);

        NinePatch whitePatch = Assets.createPatch("ui/roundbox_white");
        background = new Image(whitePatch);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setColor(1, 1, 1, 0.3f);
        background.setTouchable(Touchable.disabled);

        label = new Label("1", labelStyle);
        // Scales the font so capital letters are half the actor height: height 60 with a cap
        // height of 15 gives scale 2, drawing 30-unit capitals.
        float scale = height / labelStyle.font.getCapHeight() * 0.5f;
        label.setFontScale(scale);
        label.setWidth(getWidth());
        label.setHeight(height);
        label.setPosition(11.25f, 0);
        label.setAlignment(Align.center);
        label.setTouchable(Touchable.disabled);

        addActor(background);
        addActor(label);
    }

    public void setText(String text) {
        if (label != null) {
            label.setText(text);
        }
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        if (background != null) {
            background.setWidth(width);
        }
        if (label != null) {
            label.setWidth(width);
        }
    }
}
