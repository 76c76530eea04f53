/*
 * Covers the scene with a night mask image that setSize stretches past the group on every side.
 * setCenter records a center point and logs it. setSize resets that point to the middle of the new
 * size.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import velnelia.fishgame.game.Assets;

/**
 * 夜晚遮罩
 *
 */
public class NightMaskActor extends Group {

    public static final String TAG = "NightMaskActor";
    public static final float STD_SCALE = 2.25f;

    // 范围扩展系数
    public static final float MASK_EDGE = 0.1f;

    public static final float LIGHT_WIDTH = 300f;
    public static final float LIGHT_HEIGHT = 200f;
    Image maskImage; // 灯光遮罩图片

    /**
     * Center of a 1080 by 1620 area, kept until setCenter or setSize replaces it.
     */
    float centerX = 1080f / 2;  // group中心点
    float centerY = 1620f / 2;

    float alpha = 1f;

    public NightMaskActor() {

        super();

        maskImage = new Image(Assets.findRegion("ui/night_mask", Texture.TextureFilter.Nearest));
        maskImage.setColor(1f, 1f, 1f, alpha);
        maskImage.setVisible(true);

        setCenter(centerX, centerY);

        this.addActor(maskImage);
    }

    public void setCenter(float x, float y) {

        Gdx.app.log(TAG, String.format("center: (%f, %f)", x, y));

        centerX = x;
        centerY = y;
    }

    @Override
    public void setSize(float width, float height) {
        super.setSize(width, height);

        Gdx.app.log(TAG, String.format("setSize(): (%f, %f)", width, height));

        // 遮罩四周各超出一圈
        maskImage.setBounds(-112.5f, -112.5f, width + 225f, height + 225f);

        setCenter(width / 2, height / 2);
    }
}
