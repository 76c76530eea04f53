/*
 * Shows one line of text centered over a translucent rounded-box background, with both filling the
 * size given to the constructor. Neither child is resized afterwards, so setText only swaps the
 * text and relies on the label's center alignment to keep it in the middle.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import velnelia.fishgame.game.Assets;

/**
 * Label的背景图片
 *
 */
public class LabelBgActor extends Group {

    Image bgImage;
    Label label;
    Label.LabelStyle labelStyle;

    public LabelBgActor(Label.LabelStyle style, float throwW, float throwH) {

        super();

        labelStyle = style;

        this.setWidth(throwW);
        this.setHeight(throwH);

        label = new Label("000", labelStyle);

        NinePatch patch = Assets.createPatch("ui/roundbox");
        bgImage = new Image(patch);
        // 铺满背景
        bgImage.setWidth(this.getWidth());
        bgImage.setHeight(this.getHeight());
        bgImage.setColor(1.0f, 1.0f, 1.0f, 0.3f);

        // Scales the font so its cap height is 70% of the box height; e.g. a box 60 high with a
        // font cap height of 30 gives scale 60 / 30 * 0.7 = 1.4.
        label.setFontScale(getHeight() / labelStyle.font.getCapHeight() * 0.7f );
        label.setWidth(this.getWidth());
        label.setHeight(this.getHeight());
        label.setAlignment(Align.center, Align.center);
        // The label fills the box and its alignment centers the text, including after setText.
        label.setPosition(0, 0);

        // 添加到容器
        this.addActor(bgImage);
        this.addActor(label);
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }
}
