/*
 * Scene2d group that shows one wish at a time as wrapped text over a translucent rounded box.
 * showWish builds the line from the prefix and suffix fields and the message, plays the sound for
 * its wish id, then runs one action sequence: fade in, hold, fade out, hide, and call the end
 * listener. setUserId decides which messages count as sent to this user, so it should be set
 * before wishes arrive.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.network.data.wish.WishMessage;

/**
 * 祝福展示：淡入显示祝福文字并播放对应音效，停留后淡出，结束时通知监听者
 */
public class WishActor extends Group {
    /**
     * Fade in, hold and fade out take 0.5 + 4 + 0.5 = 5 seconds per wish.
     */
    private static final float FADE_DURATION = 0.5f;
    private static final float SHOW_DURATION = 4f;

    private Image background;
    private Label label;
    private boolean soundEnabled = true;
    private String userId;
    /**
     * Empty defaults keep unset parts out of the text instead of printing "null".
     */
    private String wishPrefix1 = "";
    private String wishPrefix2 = "";
    private String wishSuffix1 = "";
    private String wishSuffix2 = "";
    private Runnable onPlayEndListener;

    public WishActor(Label.LabelStyle style, float width, float height) {
        setSize(width, height);
        NinePatch nine = Assets.createPatch("ui/roundbox");
        background = new Image(nine);
        background.setSize(width, height);
        // A white tint at 0.8 alpha makes the box slightly see-through; the label is added after
        // it so it draws on top, and it wraps within the same width.
        background.setColor(1, 1, 1, 0.8f);
        label = new Label("", style);
        label.setSize(width, height);
        label.setAlignment(Align.center);
        label.setWrap(true);
        addActor(background);
        addActor(label);
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setOnPlayEndListener(Runnable onPlayEndListener) {
        this.onPlayEndListener = onPlayEndListener;
    }

    public void setWishPrefix1(String wishPrefix1) {
        this.wishPrefix1 = wishPrefix1;
    }

    public void setWishPrefix2(String wishPrefix2) {
        this.wishPrefix2 = wishPrefix2;
    }

    public void setWishSuffix1(String wishSuffix1) {
        this.wishSuffix1 = wishSuffix1;
    }

    public void setWishSuffix2(String wishSuffix2) {
        this.wishSuffix2 = wishSuffix2;
    }

    /**
     * 显示一条祝福。署名时用前缀1加发送者名字，否则用前缀2；发给自己的用后缀1，发给别人或团队的用后缀2。
     */
    public void showWish(WishMessage wish) {
        String from = wish.showName == WishMessage.SHOW_NAME ? wishPrefix1 + wish.fromName : wishPrefix2;
        // With no user id set, no wish counts as sent to this user, so every one uses the
        // recipient name plus suffix 2.
        boolean toMe = userId != null && userId.equals(wish.toId);
        String to = toMe ? wishSuffix1 : wish.toName + wishSuffix2;
        // Example: showName set, prefix 1 "From ", sender "A", toId equal to userId and suffix 1 "
        // to you" give "From A to you", then a newline and the content; a null content leaves the
        // second line empty.
        label.setText(from + to + "\n" + (wish.wishContent == null ? "" : wish.wishContent));
        playSound(wish.wishId);

        // Dropping earlier actions restarts the show when a new wish arrives mid-show; the dropped
        // sequence never reaches its end listener.
        clearActions();
        // Alpha starts at 0 so fadeIn rises from fully transparent, even after a show that was cut
        // off.
        getColor().a = 0;
        setVisible(true);
        addAction(Actions.sequence(Actions.fadeIn(FADE_DURATION), Actions.delay(SHOW_DURATION),
                Actions.fadeOut(FADE_DURATION), Actions.visible(false), Actions.run(() -> {
                    if (onPlayEndListener != null) onPlayEndListener.run();
                })));
    }

    /**
     * 大焰火：创造新的最大重量时播放
     */
    public void addSuperFireWorks() {
        play(Assets.sndWishFireworksLarge);
    }

    private void playSound(int wishId) {
        // Wish ids without a case play nothing.
        switch (wishId) {
            case WishMessage.WI_FLOWER:
                play(Assets.sndWishRedFlower);
                break;
            case WishMessage.WI_SMALL_FIREWORKS:
                play(Assets.sndWishFireworksSmall1);
                break;
            case WishMessage.WI_LARGE_FIREWORKS:
                play(Assets.sndWishFireworksLarge);
                break;
            case WishMessage.WI_BLINK_STAR:
                play(Assets.sndWishBlinkStar);
                break;
            case WishMessage.WI_SUPER_LIKE:
                play(Assets.sndWishSuperLike);
                break;
        }
    }

    private void play(Sound sound) {
        if (soundEnabled) sound.play();
    }
}
