/*
 * Shows a tutorial arrow with a text label laid over it; the group ignores touches. setFlipX
 * mirrors the arrow and moves the text alignment to match the arrow's direction.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import velnelia.fishgame.game.Assets;

public class GuideArrowActor extends Group {

	public static final float STD_SCALE = 2.25f;

	boolean flipX = false;

	Label.LabelStyle labelStyle;

	private final TextureAtlas.AtlasRegion arrowRegion;

	Image arrowImage;
	Label textLabel;

	public GuideArrowActor() {
		labelStyle = new Label.LabelStyle(Assets.fontYahei32, Color.WHITE);

		// The region is wrapped in its own AtlasRegion object so flipping it changes this object's
		// coordinates rather than the region held by the atlas.
		arrowRegion = new TextureAtlas.AtlasRegion(Assets.findRegion("guide/arrow"));
		arrowImage = new Image(arrowRegion);
		// Preferred size / 1.5 × 2.25 makes the arrow 1.5 times its texture size.
		arrowImage.setSize(arrowImage.getPrefWidth() / 1.5f * STD_SCALE, arrowImage.getPrefHeight() / 1.5f * STD_SCALE);
		addActor(arrowImage);

		textLabel = new Label("点击鱼竿", labelStyle);
		textLabel.setFontScale(0.45f * STD_SCALE);
		textLabel.setAlignment(Align.left);
		// The label leaves a margin of 3 × 2.25 on each side of the arrow.
		textLabel.setSize(arrowImage.getWidth() - 6f * STD_SCALE, arrowImage.getHeight());
		textLabel.setPosition(3f * STD_SCALE, 1 * STD_SCALE);
		addActor(textLabel);

		setSize(arrowImage.getWidth(), arrowImage.getHeight());

		// Touches pass through the arrow to the actors underneath it.
		setTouchable(Touchable.disabled);
	}

	public boolean isFlipX() {
		return flipX;
	}

	/**
	 * Can be called repeatedly with the same value.
	 */
	public void setFlipX(boolean flipX) {
		this.flipX = flipX;

		TextureRegionDrawable arrowDrawable = (TextureRegionDrawable) arrowImage.getDrawable();
		// flip toggles the region's state, so it runs only when the current state differs;
		// flipping every time would undo itself on repeated calls.
		if (arrowDrawable.getRegion().isFlipX() != flipX) {
			arrowDrawable.getRegion().flip(true, false);
		}

		textLabel.setAlignment(flipX ? Align.right : Align.left);
	}

	public void setText(String text) {
		textLabel.setText(text);
	}
}
