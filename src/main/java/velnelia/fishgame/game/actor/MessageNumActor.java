/*
 * Shows a mail icon and a message count over a translucent rounded box that reports taps. Only the
 * background listens for clicks, while the icon and label are untouchable. A tap anywhere on the
 * box therefore runs the Runnable last passed to setOnClickListener, or does nothing when none is
 * set. setNum formats the count, and setWidth keeps the background as wide as the group.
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
 * 显示邮件数目的
 *
 */
public class MessageNumActor extends Group {

    /**
     * Last value given to setNum, stored as is, including negatives and values over 99.
     */
    private int num;

    public static final float STD_SCALE = 2.25f;
    private float numHeight = 54;
    private float iconSize = numHeight;
    Image background;
    Image mailIcon; // 邮件图标
    Label numLabel;
    Label.LabelStyle labelStyle;
    Runnable clickAction;

    public MessageNumActor(Label.LabelStyle style, float width, float height) {

        super();

        labelStyle = style;

        this.setWidth(width);
        this.setHeight(height);

        numHeight = height;
        // The icon is 18 units taller than the box and centered on it, so it overhangs by 9 on
        // each side; e.g. height 54 gives a 72 icon at y -9.
        iconSize = numHeight + 18;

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

        // 邮件图标
        mailIcon = new Image(Assets.findRegion("ui/mail"));
        mailIcon.setWidth(iconSize);
        mailIcon.setHeight(iconSize);
        mailIcon.setPosition(0, (height - iconSize)/2);
        mailIcon.setTouchable(Touchable.disabled);

        numLabel = new Label("1", style);
        // Cap height becomes 70% of the box height.
        numLabel.setFontScale(numHeight / style.font.getCapHeight() * 0.7f);
        numLabel.setWidth(this.getWidth());
        numLabel.setHeight(numHeight);
        // The count starts 11.25 units to the right of the icon's edge.
        numLabel.setPosition(iconSize + 11.25f, 0);
        numLabel.setTouchable(Touchable.disabled);

        this.addActor(background);
        this.addActor(mailIcon);
        this.addActor(numLabel);
    }

    public void setNum(int playerNum) {

        this.num = playerNum;

        // Negative hides the text and anything above 99 shows "99+"; e.g. 150 gives "99+" and 42
        // gives "42".
        if (playerNum < 0) {
            numLabel.setText("");
        } else if (playerNum > 99) {
            numLabel.setText("99+");
        } else {
            numLabel.setText(Integer.toString(playerNum));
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
