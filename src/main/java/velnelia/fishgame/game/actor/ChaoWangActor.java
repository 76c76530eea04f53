/*
 * Shows one image chosen by an integer yuType and keeps a hit rectangle in the image's local
 * coordinates for touch and overlap tests. setYuType picks an atlas region and flips it to match
 * leftyMode. It then resizes the image to a fixed 432 × 312.6816 and rebuilds rectHit as a box in
 * the top corner on the hand's side. isTouchFish and isTouchYuHu convert positions from the
 * parent's coordinates into local ones before testing them against rectHit. setLeftyMode only
 * stores the flag, so a change of hand shows up only on the next setYuType call.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import velnelia.fishgame.game.Assets;

public class ChaoWangActor extends Image {
    public static final float HIT_WIDTH = 270.0f;
    public static final float HIT_HEIGHT = 180.0f;
    /**
     * These are special yuType values outside the numbered image cases: EMPTY shows the empty
     * image and FISH_OUT shows its own image.
     */
    public static final int EMPTY = -1;
    public static final int FISH_OUT = -2;
    public static final float STD_SCALE = 2.25f;
    public static final String TAG = "ChaoWangActor";

    /**
     * 渔种
     */
    int yuType;

    /**
     * 是否惯用左手
     */
    private boolean leftyMode;

    /**
     * Hit box in the local, unscaled coordinates of this image; it is rebuilt only when setYuType
     * finds a region.
     */
    Rectangle rectHit;

    public ChaoWangActor() {
        yuType = EMPTY;
        leftyMode = false;
        rectHit = new Rectangle();
        // Going through setYuType means the empty image, the fixed size and the hit box are all in
        // place from construction.
        setYuType(EMPTY);
    }

    public Rectangle getRectHit() {
        return rectHit;
    }

    public int getYuType() {
        return yuType;
    }

    public boolean isLeftyMode() {
        return leftyMode;
    }

    /**
     * x and y are in the parent's coordinate system. parentToLocalCoordinates undoes this actor's
     * position, scale and rotation before the containment test.
     */
    public boolean isTouchFish(float x, float y) {
        Vector2 coords = new Vector2(x, y);
        coords = parentToLocalCoordinates(coords);

        return rectHit.contains(coords);
    }

    /**
     * This moves the passed rectangle's corner into local coordinates in place, so the caller's
     * rectangle stays changed after the call. Only its position is converted; its width and height
     * are used as given.
     */
    public boolean isTouchYuHu(Rectangle rect) {
        Vector2 localPos = new Vector2();
        localPos = rect.getPosition(localPos);
        localPos = parentToLocalCoordinates(localPos);
        rect.setPosition(localPos);
        return rect.overlaps(rectHit);
    }

    public void setLeftyMode(boolean leftyMode) {
        this.leftyMode = leftyMode;
    }

    public void setYuType(int yuType) {
        this.yuType = yuType;

        TextureAtlas.AtlasRegion region = null;
        // Each listed type maps to its own region, while EMPTY and any unlisted value use the
        // empty region.
        switch (this.yuType) {
            case 0: {
                region = Assets.findRegion("chaowang/chaowang_jiyu");
                break;
            }
            case 1: {
                region = Assets.findRegion("chaowang/chaowang_liyu");
                break;
            }
            case 5: {
                region = Assets.findRegion("chaowang/chaowang_huanglading");
                break;
            }
            case 3: {
                region = Assets.findRegion("chaowang/chaowang_caoyu");
                break;
            }
            case 4: {
                region = Assets.findRegion("chaowang/chaowang_lianyu");
                break;
            }
            case 6: {
                region = Assets.findRegion("chaowang/chaowang_nianyu");
                break;
            }
            case 7: {
                region = Assets.findRegion("chaowang/chaowang_wugui");
                break;
            }
            case 9: {
                region = Assets.findRegion("chaowang/chaowang_qingyu");
                break;
            }
            case 10: {
                region = Assets.findRegion("chaowang/chaowang_bianyu");
                break;
            }
            case 11: {
                region = Assets.findRegion("chaowang/chaowang_qiaoke");
                break;
            }
            case 12: {
                region = Assets.findRegion("chaowang/chaowang_wuyu");
                break;
            }
            case 13: {
                region = Assets.findRegion("chaowang/chaowang_qingbo");
                break;
            }
            case 14: {
                region = Assets.findRegion("chaowang/chaowang_luofei");
                break;
            }
            case 16: {
                region = Assets.findRegion("chaowang/chaowang_luyu");
                break;
            }
            case 17: {
                region = Assets.findRegion("chaowang/chaowang_hualian");
                break;
            }
            case 18: {
                region = Assets.findRegion("chaowang/chaowang_chaweihui");
                break;
            }
            case 19: {
                region = Assets.findRegion("chaowang/chaowang_guihuayu");
                break;
            }
            case 20: {
                region = Assets.findRegion("chaowang/chaowang_chiyanzun");
                break;
            }
            case 24: {
                region = Assets.findRegion("chaowang/chaowang_jiayu");
                break;
            }
            case 22: {
                region = Assets.findRegion("chaowang/chaowang_jiyu2");
                break;
            }
            case 25: {
                region = Assets.findRegion("chaowang/chaowang_hongweiyu");
                break;
            }
            case 26: {
                region = Assets.findRegion("chaowang/chaowang_lingyu");
                break;
            }
            case 28: {
                region = Assets.findRegion("chaowang/chaowang_wuchangyu");
                break;
            }
            case 29: {
                region = Assets.findRegion("chaowang/chaowang_luoban");
                break;
            }
            case 30: {
                region = Assets.findRegion("chaowang/chaowang_huangwei");
                break;
            }
            case 31: {
                region = Assets.findRegion("chaowang/chaowang_ganyu");
                break;
            }
            case 32: {
                region = Assets.findRegion("chaowang/chaowang_junyu");
                break;
            }
            case 34: {
                region = Assets.findRegion("chaowang/chaowang_ziyu");
                break;
            }
            case 35: {
                region = Assets.findRegion("chaowang/chaowang_dinggui");
                break;
            }

            case FISH_OUT: {
                region = Assets.findRegion("chaowang/chaowang_fishout");
                break;
            }

            // 这些类型不更换图片
            case 2:
            case 8:
            case 15:
            case 23:
            case 27:
            case 33:
            case 36:
            case 99: {
                break;
            }

            // 无
            case EMPTY:
            default: {
                region = Assets.findRegion("chaowang/chaowang_empty");
                break;
            }
        }

        if (region != null) {
            // The flip changes the region object itself. It is flipped only when its current
            // X-flip state differs from leftyMode; flipping on every call would toggle it back and
            // forth.
            if (region.isFlipX() != isLeftyMode()) {
                region.flip(true, false);
            }

            setDrawable(new TextureRegionDrawable(region));
            setSize(432.0f, 312.6816f);

            // getPrefWidth and getPrefHeight give the region's own size, so the fixed hit size is
            // scaled into the 432-wide image. For example, a region 640 wide gives wHit = 270 /
            // 640 × 432 = 182.25.
            float wHit = HIT_WIDTH / getPrefWidth() * 432.0f;
            float hHit = HIT_HEIGHT / getPrefHeight() * 312.6816f;

            // 左右手
            if (isLeftyMode()) {
                rectHit.set(432.0f - wHit, 312.6816f - hHit, wHit, hHit);
            } else {
                rectHit.set(0, 312.6816f - hHit, wHit, hHit);
            }

            Gdx.app.log(TAG, String.format("W: %f, H: %f", 432.0f, 312.6816f));
            Gdx.app.log(TAG, String.format("rectHit: %s", rectHit.toString()));
        }
    }
}
