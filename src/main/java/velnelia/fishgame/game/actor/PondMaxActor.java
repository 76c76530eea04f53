/*
 * Shows a crown icon and a pond's maximum fish count over a translucent rounded box that reports
 * taps. Only the background takes clicks, so a tap anywhere on the box runs the Runnable from
 * setOnClickListener, or does nothing when none is set. The count label starts hidden, and setNum
 * changes only its text. setWidth keeps the background as wide as the group.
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

/**
 * 显示鱼塘最大产鱼数。可点击。
 *
 */
public class PondMaxActor extends Group {

    public static final float STD_SCALE = 2.25f;
    private float numHeight = 54;
    private float iconSize = numHeight;
    /**
     * Last value given to setNum, stored as is.
     */
    private int num;

    Image background;
    Image crownIcon;
    Label numLabel;
    Label.LabelStyle labelStyle;
    Runnable clickAction;

    public PondMaxActor(Label.LabelStyle style, float width, float height) {

        super();

        labelStyle = style;

        this.setWidth(width);
        this.setHeight(height);

        numHeight = height;
        // The icon is 18 units taller than the box and centered on it; e.g. height 54 gives a 72
        // icon at y -9.
        iconSize = numHeight + 18;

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

        crownIcon = new Image(Assets.findRegion("ui/ic_crown"));
        crownIcon.setWidth(iconSize);
        crownIcon.setHeight(iconSize);
        crownIcon.setPosition(0, (height - iconSize)/2);
        crownIcon.setTouchable(Touchable.disabled);

        numLabel = new Label("1", style);
        // Cap height becomes 70% of the box height, and the text starts 5 units to the right of
        // the icon.
        numLabel.setFontScale(numHeight / style.font.getCapHeight() * 0.7f);
        numLabel.setWidth(this.getWidth());
        numLabel.setHeight(numHeight);
        numLabel.setPosition(iconSize + 5f, 0);
        numLabel.setTouchable(Touchable.disabled);
        // Nothing in this class makes the label visible again, so it shows only if numLabel is
        // made visible from outside.
        numLabel.setVisible(false);

        this.addActor(background);
        this.addActor(crownIcon);
        this.addActor(numLabel);
    }

    public void setNum(int num) {

        this.num = num;

        // A negative count shows nothing and anything above 99 shows "99+"; e.g. 120 gives "99+"
        // and 7 gives "7".
        if (num < 0) {
            numLabel.setText("");
        } else if (num > 99) {
            numLabel.setText("99+");
        } else {
            numLabel.setText(Integer.toString(num));
        }
    }

    public void setOnClickListener(Runnable action) {
        this.clickAction = action;
    }

    public void setWidth(float width) {
        super.setWidth(width);

        // The constructor calls setWidth before the background exists, so the check is needed
        // there; the constructor sizes the background itself afterwards.
        if (background != null) {
            background.setWidth(width);
        }
    }
}
