/*
 * Shows a players icon and a player count over a translucent rounded box that reports taps. Only
 * the background takes clicks, so a tap anywhere on the box runs the Runnable from
 * setOnClickListener, or does nothing when none is set. setPlayerNum writes the count, and
 * setWidth keeps the background as wide as the group.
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
 * 显示玩家数目的
 *
 */
public class PlayerNumActor extends Group {

    public static final float STD_SCALE = 2.25f;
    private int playerNum;
    private float numHeight = 54;
    /**
     * Starting values only; the constructor replaces both from the given height.
     */
    private float iconSize = numHeight + 8;
    Image background;
    Image playersIcon;
    Label numLabel;
    Label.LabelStyle labelStyle;
    Runnable clickAction;

    public PlayerNumActor(Label.LabelStyle style, float width, float height) {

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
        playersIcon = new Image(Assets.findRegion("ui/players"));
        playersIcon.setWidth(iconSize);
        playersIcon.setHeight(iconSize);
        playersIcon.setPosition(0, (height - iconSize)/2);
        playersIcon.setTouchable(Touchable.disabled);

        numLabel = new Label("1", style);
        // Cap height becomes 70% of the box height.
        numLabel.setFontScale(numHeight / style.font.getCapHeight() * 0.7f);
        numLabel.setWidth(this.getWidth());
        numLabel.setHeight(numHeight);
        // The count starts 5 units to the right of the icon's edge.
        numLabel.setPosition(iconSize + 5f, 0);
        numLabel.setTouchable(Touchable.disabled);

        this.addActor(background);
        this.addActor(playersIcon);
        this.addActor(numLabel);
    }

    public void setOnClickListener(Runnable action) {
        this.clickAction = action;
    }

    public void setPlayerNum(int playerNum) {

        this.playerNum = playerNum;

        // A negative count shows nothing; any other value is shown in full with no upper cap, e.g.
        // 150 shows "150".
        if (playerNum < 0) {
            numLabel.setText("");
        } else {
            numLabel.setText(Integer.toString(playerNum));
        }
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
