/*
 * Draws the fishing line, bobber and hook during casting and fishing as one group that ignores
 * touch. setWidth, setHeight, setSize and setHookStatus each rerun relayout. relayout picks which
 * hook image shows, stretches the line from the top of the hook to the top of the group, and
 * repositions the bobber through setWaterLinePercent. It also hides the bobber when the equipped
 * bobber style is 7. The bobber's y is computed from the line's current height and y, so the line
 * must be laid out before setWaterLinePercent runs, which is the order relayout keeps.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.SeeBobberInterface;

/**
 * 抛竿的时候、钓鱼的时候，显示钓线、鱼漂、钩子
 *
 */
public class LineSetActor extends Group {

    public static final String TAG = "LineSetActor";
    // 缩放系数
    public static final float SCALE_X = 0.5f;
    float waterLinePercent = 0.5f; // 浮漂在钓线中的位置比例
    Image imgHookNoBait;
    Image imgHookBait;
    Image imgLine; // 钓线
    Image imgFloat; // 浮漂
    int hookStatus = 1; // 钩子状态
    /**
     * Read on every relayout to get the equipped bobber, so it has to be non-null before the first
     * layout in the constructor.
     */
    private SeeBobberInterface seeBobberInterface;

    // hookStatus 0 不显示钩子 1 不上鱼饵 2 上鱼饵

    public LineSetActor(final SeeBobberInterface seeBobberInterface) {

        super();

        this.seeBobberInterface = seeBobberInterface;

        this.setTouchable(Touchable.disabled);

        // 钓线
        imgLine = new Image(Assets.findRegion("yugan/line", Texture.TextureFilter.Nearest));
        imgLine.setColor(1f, 1f, 1f, 0.8f);
        // 旋转中心点
        imgLine.setOrigin(imgLine.getWidth() / 2, 0);
        // 浮漂
        imgFloat = new Image(Assets.findRegion("fupiao/fp_lean"));
        imgFloat.setSize(50.16892f, 270f);
        // 设置浮漂在左侧屏幕外
        imgFloat.setX(-imgFloat.getWidth());
        // 无鱼饵的钩子
        imgHookNoBait = new Image(Assets.findRegion("ui/hooknobait"));
        imgHookNoBait.setSize(15.019867f, 108f);
        // 设置图片在左侧屏幕外
        imgHookNoBait.setX(-12.794701f);
        // 有鱼饵钩子
        imgHookBait = new Image(Assets.findRegion("ui/hookbait"));
        imgHookBait.setSize(15.019867f, 108f);
        // 设置图片在左侧屏幕外
        imgHookBait.setX(-12.794701f);

        this.addActor(imgLine);
        this.addActor(imgFloat);
        this.addActor(imgHookNoBait);
        this.addActor(imgHookBait);

        // First layout happens at the group's starting height; the size setters redo it once the
        // real size is known.
        relayout();
    }

    public int getHookStatus() {
        return hookStatus;
    }

    // 获取浮漂所在钓线长度的百分比
    public float getWaterLinePercent() {
        return waterLinePercent;
    }

    // 根据布局参数调整界面布局
    public void relayout() {
        // 钩子
        switch (hookStatus) {
            case 0:
                imgHookNoBait.setVisible(false);
                imgHookBait.setVisible(false);
                break;
            case 1:
                imgHookNoBait.setVisible(true);
                imgHookBait.setVisible(false);
                break;
            case 2:
                imgHookNoBait.setVisible(false);
                imgHookBait.setVisible(true);
                break;
        }

        // 钓线图片大小
        imgLine.setHeight(this.getHeight() - imgHookNoBait.getHeight());
        imgLine.setWidth(0.5f);
        // 设置属性
        imgLine.setY(imgHookNoBait.getHeight());

        Gdx.app.log(TAG, String.format("imgLine: w: %f, h: %f, (%f, %f)", imgLine.getWidth(), imgLine.getHeight(), imgLine.getX(), imgLine.getY()));

        // 鱼漂
        setWaterLinePercent(waterLinePercent);

        if (seeBobberInterface.getGearManager().getEquippedBobber().bobberStyle == 7) {
            // 不显示鱼漂
            imgFloat.setVisible(false);
        } else {
            imgFloat.setVisible(true);
        }
    }

    public void setHeight(float height) {
        super.setHeight(height);

        relayout();
    }

    // 设置钩子状态
    public void setHookStatus(int status) {
        hookStatus = status;

        this.relayout();
    }

    public void setSize(float width, float height) {
        super.setSize(width, height);

        relayout();
    }

    // 设置浮漂所在钓线中的位置百分比0~1min~max
    public void setWaterLinePercent(float perc) {
        // Clamps to 0..1; the log below prints the argument as passed, before clamping.
        waterLinePercent = MathUtils.clamp(perc, 0, 1);;

        Gdx.app.log(TAG, String.format("waterLinePercent: %f", perc));

        // 将浮漂放在钓线的相应位置上
        imgFloat.setY( ((imgLine.getHeight() - 30) * waterLinePercent) - imgFloat.getHeight() + imgLine.getY());
    }

    // 设置整个布局的宽度
    public void setWidth(float width) {
        super.setWidth(width);

        relayout();
    }
}
