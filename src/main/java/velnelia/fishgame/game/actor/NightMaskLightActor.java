/*
 * Darkens the scene at night with three same-sized light masks stacked around a center point and
 * sized by the current Light. setLight scales all three by the light's range and tints the top
 * mask with the light's color string. It then applies the light's bait flag through setShowBait,
 * which chooses which of the two lower masks shows. setCenter places the masks so that their
 * middle sits 108 units below the given point. Because setLight resizes the masks without moving
 * them, setCenter must be called after it to keep them centered. With no light set, setShowBait
 * only records its flag.
 */
package velnelia.fishgame.game.actor;

import android.graphics.Color;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.data.fishgear.Light;

/**
 * 晚上钓鱼的时候显示在窗口上面的黑色遮罩
 *
 */
public class NightMaskLightActor extends Group {

    /**
     * Extra vertical stretch, applied only by setLight; the constructor sizes the masks without
     * it.
     */
    public static final float ZOOM_ADVANCE = 1.2f; // 放大系数

    public static final String TAG = "NightMaskLightActor";
    public static final float STD_SCALE = 2.25f;
    // 光照范围
    public static final float LIGHT_WIDTH = 2700f;
    public static final float LIGHT_HEIGHT = 3240f;
    Image smallMaskImage; // 平时的小灯光

    /**
     * Null means the masks keep their base size, with no tint and no bait choice applied.
     */
    Light light = null;

    /**
     * 是否显示鱼饵
     */
    boolean showBait = true;
    Image mask2Image; // 不显示鱼饵时的灯光
    Image mask3Image; // 按灯光颜色着色的遮罩
    Image mask4Image; // 显示鱼饵时的灯光

    float centerX = 1080f / 2;  // group中心点
    float centerY = 1620f / 2;

    float alpha = 1f;

    public NightMaskLightActor() {

        super();

        mask2Image = new Image(Assets.findRegion("ui/night_mask2", Texture.TextureFilter.Linear));
        mask2Image.setWidth(LIGHT_WIDTH);
        mask2Image.setHeight(LIGHT_HEIGHT);
        mask2Image.setColor(1f, 1f, 1f, alpha);
        mask2Image.setVisible(true);

        mask4Image = new Image(Assets.findRegion("ui/night_mask4", Texture.TextureFilter.Linear));
        mask4Image.setWidth(LIGHT_WIDTH);
        mask4Image.setHeight(LIGHT_HEIGHT);
        mask4Image.setColor(1f, 1f, 1f, alpha);
        mask4Image.setVisible(true);

        mask3Image = new Image(Assets.findRegion("ui/night_mask3", Texture.TextureFilter.Linear));
        mask3Image.setWidth(LIGHT_WIDTH);
        mask3Image.setHeight(LIGHT_HEIGHT);
        mask3Image.setColor(1f, 1f, 1f, alpha);
        mask3Image.setVisible(true);

        smallMaskImage = new Image(Assets.findRegion("ui/night_mask", Texture.TextureFilter.Linear));
        smallMaskImage.setColor(1f, 1f, 1f, 0.3f);
        // 铺满背景
        smallMaskImage.setSize(1080f, 1620f);

        setCenter(centerX, centerY);

        this.addActor(mask2Image);
        this.addActor(mask4Image);
        this.addActor(mask3Image);
    }

    public Light getLight() {
        return light;
    }

    public void setCenter(float x, float y) {
        centerX = x;
        centerY = y;

        // 三个遮罩大小相同，按mask2Image计算位置
        float posX = x - mask2Image.getWidth() / 2;
        // Positions come from mask2Image's current size; e.g. center (540, 810) with a 2700 by
        // 3240 mask gives (-810, -918).
        float posY = centerY - mask2Image.getHeight() / 2 - 108f;
        mask2Image.setPosition(posX, posY);
        mask4Image.setPosition(posX, posY);
        mask3Image.setPosition(posX, posY);
    }

    public void setLight(Light light) {

        this.light = light;

        float scale = 1;

        if (this.light != null) {
            // lightRange multiplies the base size; e.g. range 0.5 gives masks 1350 wide and 3240 *
            // 0.5 * 1.2 = 1944 high.
            scale = this.light.lightRange;
        }

        mask2Image.setWidth(LIGHT_WIDTH * scale);
        mask2Image.setHeight(LIGHT_HEIGHT * scale * ZOOM_ADVANCE);

        mask4Image.setWidth(LIGHT_WIDTH * scale);
        mask4Image.setHeight(LIGHT_HEIGHT * scale * ZOOM_ADVANCE);

        mask3Image.setWidth(LIGHT_WIDTH * scale);
        mask3Image.setHeight(LIGHT_HEIGHT * scale * ZOOM_ADVANCE);

        if (this.light == null) {
            return;
        }

        // Android's parser turns a "#RRGGBB" or "#AARRGGBB" string into an ARGB int, and
        // argb8888ToColor unpacks that int into the libGDX color.
        int color = Color.parseColor(this.light.lightColor);

        com.badlogic.gdx.graphics.Color c = new com.badlogic.gdx.graphics.Color();
        com.badlogic.gdx.graphics.Color.argb8888ToColor(c, color);

        String.format("setLight: color: %s, %x, %s", light.lightColor, color, c.toString());

        mask3Image.setColor(c);

        // Overwrites any earlier setShowBait value with the light's own flag.
        setShowBait(this.light.lightBait == 1);
    }

    public void setShowBait(boolean showBait) {
        this.showBait = showBait;

        if (light == null) {
            return;
        }

        Gdx.app.log(TAG, String.format("showBait: %b", showBait));
        // The bait mask shows only when bait was requested and the light's lightBait is 1; every
        // other case shows the plain mask.
        if (showBait && light.lightBait == 1) {
            // 显示鱼饵
            mask2Image.setVisible(false);
            mask4Image.setVisible(true);
        } else {
            // 不显示鱼饵
            mask2Image.setVisible(true);
            mask4Image.setVisible(false);
        }
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        smallMaskImage.setSize(width, height);
    }
}
