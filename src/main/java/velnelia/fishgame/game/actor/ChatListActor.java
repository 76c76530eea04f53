/*
 * Displays chat messages as wrapped labels stacked from the bottom up inside a clipped rectangle,
 * with the newest at the bottom. addMessage fills a pooled label for each new message.
 * relayoutItems must be called afterwards to position the labels and drop the oldest ones that
 * have moved wholly above the top. Both methods lock on this object around the shared messageItems
 * list. draw clips all children to the actor's bounds with a scissor rectangle.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.data.GroupMessage;
import velnelia.fishgame.game.utils.StringUtils;

public class ChatListActor extends Group {
    public static final float STD_SCALE = 2.25f;
    float fontScale;

    /**
     * Each new label is added as a child once and stays a child. Freeing an item only hides its
     * label, and reuse shows it again.
     */
    class MessagePool extends Pool<MessageItem> {

        @Override
        protected MessageItem newObject() {
            MessageItem item = new MessageItem();
            item.label = new Label("", labelStyle);
            item.label.setWrap(true);
            item.label.setWidth(getWidth());
            item.label.setVisible(false);

            addActor(item.label);

            Gdx.app.log("ChatListActor", "newObject: ");
            return item;
        }
    }

    static class MessageItem {
        GroupMessage message;
        Label label;
    }

    /**
     * 消息池
     */
    MessagePool itemPool;

    /**
     * 消息列表
     */
    List<MessageItem> messageItems = new ArrayList<>();

    /**
     * 提及我的用户名
     */
    String userName;

    Label.LabelStyle labelStyle;

    private Rectangle bounds;
    private Rectangle scissorRect;

    Runnable clickListener;

    public ChatListActor(Label.LabelStyle labelStyle, float w, float h, String userName) {
        this.labelStyle = labelStyle;
        this.userName = userName;
        // The default is 1.125. It is applied to each label in addMessage, so changing it affects
        // only messages added later.
        fontScale = STD_SCALE / 2;

        setWidth(w);
        setHeight(h);
        // Touch is disabled for the group and its labels, so input over the list passes to actors
        // beneath it.
        setTouchable(Touchable.disabled);
        bounds = new Rectangle(0, 0, w, h);
        setColor(Color.RED);

        itemPool = new MessagePool();
    }

    private boolean containsMention(String msg) {
        // A message counts as a mention only when it contains an at sign, the exact user name and
        // a following space.
        return msg.contains("@" + userName + " ");
    }

    public void addMessage(GroupMessage msg) {
        if (StringUtils.isBlank(msg.message)) {
            return;
        }

        // 如果重复不新加入
        for (MessageItem item : messageItems) {
            // A message whose msgId is already in the list is ignored.
            if (item.message.msgId == msg.msgId)
                return;
        }

        synchronized (this) {
            MessageItem item = itemPool.obtain();
            item.message = msg;
            messageItems.add(item);

            // format text and make labels
            item.label.setWidth(getWidth());
            item.label.setAlignment(Align.top | Align.left);
            item.label.setFontScale(fontScale);
            // The text shows the sender name in brackets followed by the message, passed through
            // the emoji filter.
            item.label.setText(Assets.emojiSupport.FilterEmojis(String.format("[%s]%s", item.message.fromUserName, item.message.message)));
            // 如果涉及自己
            if (containsMention(msg.message)) {
                item.label.setColor(Color.GREEN);
            } else {
                item.label.setColor(Color.WHITE);
            }

            item.label.setVisible(true);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        scissorRect = new Rectangle();
        Rectangle scissor = new Rectangle(bounds);
        // bounds is offset by the actor's position. calculateScissors then maps it through the
        // camera and the current batch transform into screen pixels.
        scissor.setPosition(bounds.getX() + getX(), bounds.getY() + getY());
        ScissorStack.calculateScissors(getStage().getCamera(), batch.getTransformMatrix(), scissor, scissorRect);

        // flush, or else former stuff are clipped
        batch.flush();
        try {
            // When the scissor area is empty, pushScissors returns false and none of the children
            // are drawn.
            if (ScissorStack.pushScissors(scissorRect)) {
                super.draw(batch, parentAlpha);
                ScissorStack.popScissors();
            }
        } catch (Exception e) {
        }
        batch.flush();
    }

    public float getFontScale() {
        return fontScale;
    }

    public void relayoutItems() {
        synchronized (this) {
            // re-layout message items
            float yOffset = 0;
            // the first item at bottom
            for (int i = messageItems.size() - 1; i >= 0; i--) {
                MessageItem item = messageItems.get(i);
                try {
                    float itemHeight = item.label.getPrefHeight();
                    // Each label's y is the running total including its own height, so the newest
                    // item gets a y equal to its own height. If getPrefHeight throws, that label
                    // is hidden and the offset stays unchanged.
                    yOffset += itemHeight;
                } catch (Exception e) {
                    item.label.setVisible(false);
                }

                item.label.setPosition(0, yOffset);
            }

            // 移除不显示的行
            while (messageItems.size() > 0) {
                MessageItem item = messageItems.get(0);
                float itemHeight = 0;
                try {
                    itemHeight = item.label.getPrefHeight();
                } catch (Exception e) {
                }
                // An item is removed once its y minus its height exceeds the view height, meaning
                // it lies wholly above the top. For example, a view 100 high with four items of
                // height 50 gives y values 50, 100, 150 and 200. Only the oldest is removed, since
                // 200 - 50 = 150 > 100. Removal stops at the first item that is still visible.
                if (!(item.label.getY() - itemHeight > getHeight())) {
                    break;
                }
                messageItems.remove(0);
                item.label.setVisible(false);
                itemPool.free(item);
            }
        }
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public void setOnClickListener(Runnable clickListener) {
        this.clickListener = clickListener;
    }
}
