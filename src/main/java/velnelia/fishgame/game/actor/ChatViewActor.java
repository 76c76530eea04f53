/*
 * Wraps a ChatListActor in a translucent rounded panel with a close button, and forwards messages
 * and relayout requests to the list. Clicks on the close button run the close callback, and clicks
 * elsewhere on the panel run the click callback.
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
import velnelia.fishgame.game.data.GroupMessage;

public class ChatViewActor extends Group {

    public static final float CLOSE_BUTTON_SIZE = 36.0f;

    public static final float STD_SCALE = 2.25f;
    /**
     * Inset on every side between the panel edge and the list.
     */
    float padding = 22.5f;

    private final Label.LabelStyle labelStyle;

    private final Image background;
    private final Image closeButton;
    private final ChatListActor listView;
    Runnable clickListener;
    Runnable closeListener;

    public ChatViewActor(Label.LabelStyle labelStyle, float w, float h, String userName) {
        this.labelStyle = labelStyle;

        setWidth(w);
        setHeight(h);

        NinePatch patch = Assets.createPatch("ui/roundbox");
        background = new Image(patch);
        background.setSize(getWidth(), getHeight());
        background.setColor(1, 1, 1, 0.3f);
        background.setTouchable(Touchable.enabled);
        // The background is added first, so the close button and the list draw on top of it.
        addActor(background);

        closeButton = new Image(Assets.findRegion("ui/close"));
        closeButton.setSize(CLOSE_BUTTON_SIZE, CLOSE_BUTTON_SIZE);
        // The close button goes in the top-right corner, 9 units (4 × 2.25) in from both edges.
        closeButton.setPosition(getWidth() - closeButton.getWidth() - 4 * STD_SCALE, getHeight() - closeButton.getHeight() - 4 * STD_SCALE);
        addActor(closeButton);

        listView = new ChatListActor(labelStyle, getWidth() - padding * 2, getHeight() - padding * 2, userName);
        listView.setPosition(padding, padding);
        // The list disables touch, so clicks over it reach the background's listener.
        addActor(listView);

        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (closeListener != null)
                    closeListener.run();
            }
        });

        background.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (clickListener != null)
                    clickListener.run();
            }
        });
    }

    /**
     * Callers need to call relayoutItems after adding, so the new label gets a position and old
     * ones are trimmed.
     */
    public void addMessage(GroupMessage message) {
        listView.addMessage(message);
    }

    public void relayoutItems() {
        listView.relayoutItems();
    }

    public void setOnCloseListener(Runnable listener) {
        closeListener = listener;
    }

    public void setOnClickListener(Runnable listener) {
        clickListener = listener;
    }
}
