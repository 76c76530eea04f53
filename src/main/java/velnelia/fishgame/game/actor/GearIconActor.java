/*
 * Shows one gear slot as a stacked icon: background, gear picture, a broken badge and a durability
 * bar under the slot. The gear is loaded in the constructor and again by setGear when the id
 * changes. loadGearIcon then calls updateDurability, which reads durability from the gear manager
 * or the stage manager, depending on the gear's category. A click on the group is passed on to the
 * registered OnIconClickListener, if there is one.
 */
package velnelia.fishgame.game.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import velnelia.fishgame.game.Assets;
import velnelia.fishgame.game.SeeBobberInterface;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.utils.GearUtils;
import velnelia.fishgame.game.utils.StringUtils;

public class GearIconActor extends Group {

	public static final float STD_SCALE = 2.25f;
	/**
	 * 40 × 2.25 = 90 units for both sides of the slot.
	 */
	public static final float GEAR_ICON_SIZE = 40 * STD_SCALE;

	private boolean broken = false;
	private float durability;

	private BaseGear gear;
	TextureRegion iconRegion;

	Image imgIconBg;
	Image imgBroken;
	Image imgProgress;
	Image imgGearIcon;

	private SeeBobberInterface seeBobberInterface;

	/**
	 * It may stay null, in which case clicks are ignored.
	 */
	private OnIconClickListener mClickListener;

	/**
	 * Children are added in drawing order, so the broken badge and the bar are painted over the
	 * gear picture.
	 */
	public GearIconActor(BaseGear gear, SeeBobberInterface bobberInf) {
		this.gear = gear;
		this.seeBobberInterface = bobberInf;

		iconRegion = Assets.findRegion("gear/gear_icon_bg");

		imgIconBg = new Image(iconRegion);
		imgBroken = new Image(Assets.findRegion("gear/gear_broken"));
		imgProgress = new Image(Assets.findRegion("ui/gear_progress"));
		imgGearIcon = new Image();

		// order add image
		addActor(imgIconBg);
		addActor(imgGearIcon);
		addActor(imgBroken);
		addActor(imgProgress);

		imgIconBg.setSize(GEAR_ICON_SIZE, GEAR_ICON_SIZE);
		imgBroken.setSize(GEAR_ICON_SIZE / 2, GEAR_ICON_SIZE / 2);
		// The badge fills the bottom-right quarter: 45 × 45 at (45, 0).
		imgBroken.setPosition(GEAR_ICON_SIZE / 2, 0);
		imgBroken.setVisible(broken);
		// The bar sits 9 units below the slot's bottom edge and is 9 units high.
		imgProgress.setY(-4 * STD_SCALE);
		imgProgress.setHeight(4 * STD_SCALE);

		loadGearIcon();

		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (mClickListener != null) {
					mClickListener.onClick(GearIconActor.this);
				}
			}
		});
	}

	/**
	 * Does nothing until a SeeBobberInterface is present, because updateDurability needs its
	 * managers.
	 */
	private void loadGearIcon() {
		Gdx.app.log("GearIconActor", "loadGearIcon()");
		// This early return also skips updateDurability, so the bar keeps whatever state it had.
		if (seeBobberInterface == null) {
			Gdx.app.log("GearIconActor", "mSeeBobberInterface is null");
			return;
		}
		if (gear == null) {
			Gdx.app.log("GearIconActor", "mGear is null");
			if (imgGearIcon.isVisible()) {
				imgGearIcon.setVisible(false);
			}
			return;
		}
		imgGearIcon.setVisible(true);

		// Splits an image name such as "rod_3" at the last underscore into a type and a numeric
		// index; a suffix that is not a number leaves index at -1 and type as the full name.
		int i = gear.img.lastIndexOf("_");
		String type = gear.img;
		String strIndex;
		int index = -1;
		if (i > 0) {
			strIndex = gear.img.substring(i + 1);
			Gdx.app.log("GearIconActor", String.format("index: %s", strIndex));
			if (!StringUtils.isEmpty(strIndex)) {
				try {
					index = Integer.parseInt(strIndex);
					type = gear.img.substring(0, i);
				} catch (Exception e) {
				}
			}
		}
		String filePath = String.format("gear/%s.png", gear.img);
		Gdx.app.log("GearIconActor", String.format("load gear assets, %s, %d", filePath, index));
		// The texture is used only if the asset manager has already loaded it. Otherwise the
		// previous drawable stays in place but is still resized and the bar refreshed.
		if (Assets.manager.isLoaded(filePath)) {
			Texture texture = Assets.manager.get(filePath, Texture.class);
			if (texture != null) {
				TextureRegion region = new TextureRegion(texture);
				imgGearIcon.setDrawable(new TextureRegionDrawable(region));
			} else {
				Gdx.app.log("GearIconActor", String.format("gear image %s is not exists", filePath));
				return;
			}
		}
		// Explicit sizing keeps any texture at the slot size, whatever its pixel dimensions.
		imgGearIcon.setSize(GEAR_ICON_SIZE, GEAR_ICON_SIZE);

		updateDurability();
	}

	public float getDurability() {
		return durability;
	}

	public BaseGear getGear() {
		return gear;
	}

	public boolean isBroken() {
		return broken;
	}

	public void setBroken(boolean broken) {
		this.broken = broken;

		imgBroken.setVisible(broken);
	}

	/**
	 * Only stores the value; the bar is redrawn by updateDurability, which also overwrites it.
	 */
	public void setDurability(float durability) {
		this.durability = durability;
	}

	public void setGear(BaseGear gear) {
		if (gear == null) {
			Gdx.app.log("GearIconActor", "gear is null");
			return;
		}

		// Returning on the same id means a gear object with an unchanged id does not reload its
		// icon or refresh the bar.
		if (this.gear != null && this.gear.id == gear.id) {
			return;
		}

		this.gear = gear;

		loadGearIcon();
	}

	public void setOnIconClickListener(OnIconClickListener listener) {
		mClickListener = listener;
	}

	/**
	 * Durability is treated as a percentage of the slot width. A value of 50 gives a bar 50 × 90 /
	 * 100 = 45 wide, and a value of 10 or less tints it red.
	 */
	public void updateDurability() {
		if (gear == null) {
			imgProgress.setVisible(false);
			return;
		}

		// The category decides where durability comes from: categories 2000 to 5000 read it per
		// gear id, 6000 reads the lure value from the stage manager, and any other category hides
		// the bar.
		int gearCatId = GearUtils.getCategoryId(gear.id);

		float w;
		switch (gearCatId) {
		case 2000:
		case 3000:
		case 4000:
		case 5000:
			imgProgress.setVisible(true);
			durability = seeBobberInterface.getGearManager().getGearDurability(gear.id);
			// No clamp is applied, so a value above 100 gives a bar wider than the slot.
			w = durability * GEAR_ICON_SIZE / 100f;
			imgProgress.setSize(w, 4 * STD_SCALE);
			if (durability > 10) {
				imgProgress.setColor(1, 1, 1, 1);
			} else {
				imgProgress.setColor(1, 0, 0, 1);
			}
			break;

		case 6000:
			// 拟饵
			imgProgress.setVisible(true);
			// Lure durability comes from the stage rather than from the gear id.
			durability = seeBobberInterface.getStageManager().getLureDurability();
			Gdx.app.log("GearIconActor", String.format("durability: %f", durability));

			w = durability * GEAR_ICON_SIZE / 100f;
			imgProgress.setSize(w, 4 * STD_SCALE);
			if (durability > 10) {
				imgProgress.setColor(1, 1, 1, 1);
			} else {
				imgProgress.setColor(1, 0, 0, 1);
			}
			break;

		// For unlisted categories the stored durability is zeroed as well as the bar being hidden.
		default:
			imgProgress.setVisible(false);
			durability = 0;
			break;
		}
	}

	/**
	 * The click callback receives the clicked icon, so one listener can serve several slots.
	 */
	public interface OnIconClickListener {
		void onClick(GearIconActor icon);
	}
}
