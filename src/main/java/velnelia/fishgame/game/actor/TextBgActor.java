/*
 * Builds a fixed-size scene2d group that draws a translucent rounded nine-patch box behind a text
 * label. The background is added before the label, so the text draws on top; setText changes only
 * the label's text.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import velnelia.fishgame.game.Assets;

public class TextBgActor extends Group {
    Image background;
    Label label;
    Label.LabelStyle labelStyle;

    public TextBgActor(Label.LabelStyle style, float width, float height) {
        labelStyle = style;
        setWidth(width);
        setHeight(height);

        label = new Label("00:00", style);
        NinePatch nine = Assets.createPatch("ui/roundbox");
        background = new Image(nine);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setColor(1, 1, 1, 0.30f);

        // Scales the font so capital letters fill about 70% of the height; for example, height 40
        // and cap height 20 give 40 / 20 * 0.7 = 1.4.
        label.setFontScale(getHeight() / style.font.getCapHeight() * 0.7f);
        label.setWidth(getWidth());
        label.setHeight(getHeight());
        // Centring uses the preferred width of the initial "00:00" text and is computed only here,
        // not again in setText.
        label.setPosition((getWidth() - label.getPrefWidth()) / 2, 0);
        addActor(background);
        addActor(label);
    }

    public void setText(String text) {
        label.setText(text);
    }
}
