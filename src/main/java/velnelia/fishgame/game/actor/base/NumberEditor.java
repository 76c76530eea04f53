/*
 * A numeric stepper widget. It has a down arrow at the left, an up arrow at the right, and between
 * them a rounded track with a centred label. Pressing an arrow steps once at once; while it is
 * held, act drives updateRepeat, which keeps stepping and switches to ten times the step from the
 * tenth step on. setValue clamps to [minValue, maxValue], reformats the label and notifies
 * valueChangedListener. Tapping the label only runs editClickListener.
 */
package velnelia.fishgame.game.actor.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.text.DecimalFormat;

import velnelia.fishgame.game.Assets;

public class NumberEditor extends Group {
    public interface ValueChangedListener {
        void onValueChanged(float newValue);
    }

    public static final float FIRST_WAIT_TIME = 0.5f;
    public static final float TRIGGER_INTERVAL = 0.1f;

    public static final float STD_SCALE = 2.25f;
    public static final int BUTTON_ADD = 0;
    public static final int BUTTON_DEC = 1;

    /**
     * 30 × 2.25 = 67.5 units for each arrow's width and height.
     */
    public static final float BTN_SIZE = 30.0f * STD_SCALE;

    DecimalFormat valueFormat;
    float value;
    Image trackImage;
    Label valueLabel;
    Image decButton;
    Image addButton;

    float step;
    float maxValue;
    float minValue;
    boolean touching = false;
    float repeatTimer = 0;
    int repeatDirection = 0;
    int repeatCount = 0;
    ValueChangedListener valueChangedListener;
    Runnable editClickListener;

    public NumberEditor(final float width, float height, float value, float step, float maxValue, float minValue) {
        super();

        // The pattern shows at most one decimal and drops a trailing zero, so 3.0 shows "3" and
        // 2.46 shows "2.5".
        this.valueFormat = new DecimalFormat("0.#");

        // The initial value is not clamped, and setting it does not notify the listener.
        this.value = value;
        this.step = step;
        this.maxValue = maxValue;
        this.minValue = minValue;

        setSize(width, height);

        decButton = new Image(Assets.findRegion("ui/ic_arrow_down"));
        decButton.setSize(BTN_SIZE, BTN_SIZE);
        addActor(decButton);

        addButton = new Image(Assets.findRegion("ui/ic_arrow_up"));
        addButton.setSize(BTN_SIZE, BTN_SIZE);
        // The up arrow sits at the right edge and the down arrow stays at x = 0. The track fills
        // the gap between them: width 400 gives a track 265 wide at x = 67.5.
        addButton.setX(width - addButton.getWidth());
        addActor(addButton);

        Gdx.app.log("NumberEditor", String.format("NumberEditor: imgAdd height: %f", addButton.getHeight()));

        NinePatch patch = Assets.createPatch("ui/roundbox_white");
        trackImage = new Image(patch);
        trackImage.setWidth(getWidth() - addButton.getWidth() * 2);
        trackImage.setHeight(addButton.getHeight());
        trackImage.setColor(1, 1, 1, 0.7f);
        trackImage.setX(addButton.getWidth());
        addActor(trackImage);

        Label.LabelStyle labelStyle = new Label.LabelStyle(Assets.fontYahei32, Color.BLACK);
        valueLabel = new Label(valueFormat.format(value), labelStyle);
        valueLabel.setSize(trackImage.getWidth(), trackImage.getHeight());
        valueLabel.setX(trackImage.getX());
        valueLabel.setFontScale(1.75f * 0.9f);
        valueLabel.setAlignment(Align.center);
        // Returning true claims the touch, so the tap does not reach actors underneath.
        valueLabel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if(editClickListener != null)
                    editClickListener.run();
                return true;
            }
        });
        addActor(valueLabel);

        addButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Both arrows share one touching flag and one timer, so the most recent press
                // decides the direction.
                touching = true;
                repeatTimer = FIRST_WAIT_TIME;
                repeatDirection = BUTTON_ADD;
                // The immediate step below counts as step 1 toward the switch to large steps at
                // 10.
                repeatCount = 1;
                increment();

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                touching = false;
            }
        });

        decButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                touching = true;
                repeatTimer = FIRST_WAIT_TIME;
                repeatDirection = BUTTON_DEC;
                repeatCount = 1;
                decrement();

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                touching = false;
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateRepeat(delta);
    }

    /**
     * Trace of a held press: step 1 at 0 s, step 2 at 0.5 s, and then one step every 0.1 s. Step
     * 10, at about 1.3 s, is the first to add 10 × step.
     */
    private void increment() {
        if (repeatCount < 10) {
            setValue(value + step);
        } else {
            setValue(value + 10 * step);
        }
    }

    private void decrement() {
        if (repeatCount < 10) {
            setValue(value - step);
        } else {
            setValue(value - 10 * step);
        }
    }

    public float getMaxValue() {
        return maxValue;
    }

    public float getMinValue() {
        return minValue;
    }

    public Runnable getOnEditClickListener() {
        return editClickListener;
    }

    public float getValue() {
        return value;
    }

    private void notifyValueChanged() {
        if (valueChangedListener != null)
            valueChangedListener.onValueChanged(value);
    }

    /**
     * Re-clamps value silently; the label and listener are not updated.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        value = MathUtils.clamp(value, minValue, this.maxValue);
    }

    /**
     * Like setMaxValue, it re-clamps without updating the label or notifying the listener.
     */
    public void setMinValue(float minValue) {
        this.minValue = minValue;
        value = MathUtils.clamp(value, this.minValue, maxValue);
    }

    public void setOnEditClickListener(Runnable onEditClickListener) {
        this.editClickListener = onEditClickListener;
    }

    /**
     * It notifies even when clamping leaves the value unchanged, as when the up arrow is held at
     * maxValue.
     */
    public void setValue(float value) {
        this.value = MathUtils.clamp(value, minValue, maxValue);
        valueLabel.setText(valueFormat.format(this.value));
        notifyValueChanged();
    }

    public void setValueChangedListener(ValueChangedListener valueChangedListener) {
        this.valueChangedListener = valueChangedListener;
    }

    // Auto-repeat while a button is held: first after FIRST_WAIT_TIME, then every TRIGGER_INTERVAL
    private void updateRepeat(float delta) {
        // Short-circuiting means the timer is decremented only while touching. Each press resets
        // it anyway.
        if (touching && (repeatTimer -= delta) <= 0) {
            repeatCount++;
            // At most one step fires per frame, however large delta is, because the timer is reset
            // rather than carried over.
            repeatTimer = TRIGGER_INTERVAL;
            switch (repeatDirection) {
                case BUTTON_ADD: {
                    increment();
                    break;
                }
                case BUTTON_DEC: {
                    decrement();
                    break;
                }
            }
        }
    }
}
