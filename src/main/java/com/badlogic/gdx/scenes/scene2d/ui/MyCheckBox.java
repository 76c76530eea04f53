package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;

/**
 * CheckBox whose check image can be scaled (the project's own class, kept in libGDX's package).
 */
public class MyCheckBox extends CheckBox {
    public MyCheckBox(String text, CheckBoxStyle style) {
        super(text, style);
    }

    /**
     * Sizes the check image to its drawable's size times scale.
     */
    public void setImageScale(float scale) {
        Drawable drawable = getStyle().checkboxOff;
        getImage().setScaling(Scaling.fit);
        getImageCell().size(drawable.getMinWidth() * scale, drawable.getMinHeight() * scale);
        invalidateHierarchy();
        setSize(getPrefWidth(), getPrefHeight());
    }
}
