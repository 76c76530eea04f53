/*
 * Builds a rounded, translucent bar with a chat icon and a count label, and reports taps and long
 * presses on the bar to optional Runnable callbacks. Only the background accepts touch. The icon
 * and label are untouchable, so input over them falls through to the background's gesture
 * listener.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import velnelia.fishgame.game.Assets;

public class ChatNumActor extends Group {
    public static final float STD_SCALE = 2.25f;

    Image background;
    Image icon;
    Label numLabel;

    private float labelHeight = 54.0f;
    private float iconSize = 54.0f;
    private int num;

    Label.LabelStyle labelStyle;

    Runnable clickListener;
    Runnable longPressListener;

    public ChatNumActor(Label.LabelStyle labelStyle, float w, float h) {
        this.labelStyle = labelStyle;

        setWidth(w);
        setHeight(h);
        labelHeight = h;
        // The icon is 18 units (8 × 2.25) taller than the bar and centered on it, so it overhangs
        // by 9 units above and below.
        iconSize = h + 8 * STD_SCALE;

        NinePatch patch = Assets.createPatch("ui/roundbox");
        background = new Image(patch);
        background.setWidth(getWidth());
        background.setHeight(getHeight());
        background.setColor(1, 1, 1, 0.3f);
        background.setTouchable(Touchable.enabled);
        background.addListener(new ActorGestureListener() {
            @Override
            public void tap(InputEvent event, float x, float y, int count, int button) {
                if (clickListener != null)
                    clickListener.run();
            }

            @Override
            public boolean longPress(Actor actor, float x, float y) {
                if (longPressListener != null)
                    longPressListener.run();
                return true;
            }
        });

        icon = new Image(Assets.findRegion("ui/chat"));
        icon.setWidth(iconSize);
        icon.setHeight(iconSize);
        icon.setPosition(0, (h - iconSize) / 2);
        icon.setTouchable(Touchable.disabled);

        numLabel = new Label("1", labelStyle);
        // Scales the font so that its cap height is 70% of the bar height.
        numLabel.setFontScale(labelHeight / labelStyle.font.getCapHeight() * 0.7f);
        numLabel.setWidth(getWidth());
        numLabel.setHeight(labelHeight);
        // The label sits to the right of the icon with a gap of 11.25 (5 × 2.25).
        numLabel.setPosition(iconSize + 5 * STD_SCALE, 0);
        numLabel.setTouchable(Touchable.disabled);

        addActor(background);
        addActor(icon);
        addActor(numLabel);
    }

    public void setNum(int num) {
        this.num = num;
        // Negative counts show nothing and counts above 99 show 99+, while num keeps the real
        // value.
        if (num < 0) {
            numLabel.setText("");
        } else if (num > 99) {
            numLabel.setText("99+");
        } else {
            numLabel.setText(Integer.toString(num));
        }
    }

    public void setOnClickListener(Runnable listener) {
        clickListener = listener;
    }

    public void setOnLongPressListener(Runnable listener) {
        longPressListener = listener;
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        if (background != null)
            background.setWidth(width);
    }
}
