/*
 * Maps fish type indices 0 to 36 to string and drawable resources through two parallel arrays, and
 * builds localized name lists and picker items from them. Indices 21 to 23 count as double fish:
 * getFishName gives them one shared label, and getFishSpinItems can leave them out. Index 99 has
 * its own name. Other indices outside the range fall back to a default icon or an unknown-name
 * string.
 */
package velnelia.fishgame.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.R;

public class FishManager {
	
    /**
     * Each position is a fish type index and must line up with fishIconIds. Both arrays have 37
     * entries, matching the literal 37 bound in getFishIcon and getFishName, so adding a fish
     * means changing those bounds as well.
     */
    private static int[] fishNameIds = {
			R.string.Jiyu, R.string.Liyu, R.string.Baitiao, R.string.Caoyu, R.string.Lianyu, R.string.Huanglading,
			R.string.Nianyu, R.string.Wugui, R.string.Pangxie, R.string.Qingyu, R.string.Bianyu, R.string.Qiaoke,
			R.string.Wuyu, R.string.Qingbo, R.string.Luofei, R.string.Niqiu, R.string.Luyu, R.string.Hualian,
			R.string.Chaweihui, R.string.Guihuayu, R.string.Chiyanzun, R.string.Jiyubaitiao, R.string.Jiyujiyu, R.string.Baitiaobaitiao,
			R.string.Jiayu, R.string.Hongweiyu, R.string.Lingyu, R.string.Maisuiyu, R.string.Wuchangyu, R.string.Luoban,
			R.string.Huangwei, R.string.Ganyu, R.string.Junyu, R.string.Makou, R.string.Ziyu, R.string.Dinggui,
			R.string.Hetun
    };

    private static int[] fishIconIds = {
			R.drawable.i_jiyu, R.drawable.i_liyu, R.drawable.i_baitiao, R.drawable.i_caoyu, R.drawable.i_lianyu, R.drawable.i_huanglading,
			R.drawable.i_nianyu, R.drawable.i_wugui, R.drawable.i_pangxie, R.drawable.i_qingyu, R.drawable.i_bianyu, R.drawable.i_qiaoke,
			R.drawable.i_wuyu, R.drawable.i_qingbo, R.drawable.i_luofei, R.drawable.i_niqiu, R.drawable.i_luyu, R.drawable.i_hualian,
			R.drawable.i_chaweihui, R.drawable.i_guihuayu, R.drawable.i_chiyanzun, R.drawable.i_jiyubaitiao, R.drawable.i_jiyujiyu, R.drawable.i_baitiaobaitiao,
			R.drawable.i_jiayu, R.drawable.i_hongweiyu, R.drawable.i_lingyu, R.drawable.i_maisuiyu, R.drawable.i_wuchangyu, R.drawable.i_luoban,
			R.drawable.i_huangwei, R.drawable.i_ganyu, R.drawable.i_junyu, R.drawable.i_makou, R.drawable.i_ziyu, R.drawable.i_dinggui,
			R.drawable.i_hetun
    };

	/**
	 * Unlike getFishName, this resolves the double-fish indices to their own strings.
	 */
	public static String[] getAllFishNames(Context context) {
		String[] fishNames = new String[fishNameIds.length];
		for (int i=0; i < fishNameIds.length; ++i) {
			fishNames[i] = context.getResources().getString(fishNameIds[i]);
		}
		return fishNames;
	}

	/**
	 * Example: -1 or 37 returns the icon of index 0 rather than throwing.
	 */
	public static int getFishIcon(int indexFish) {
		if (indexFish>= 0 && indexFish < 37) {
			return fishIconIds[indexFish];
		}
		return R.drawable.i_jiyu;
	}

	/**
	 * 99 is checked first. Example: 22 returns DoubleFish, 5 returns its own entry, 40 returns
	 * unknown_fish.
	 */
	public static int getFishName(int indexFish) {
		if (indexFish == 99) {
			return R.string.Shuzhi;
		}
		if (indexFish>= 0 && indexFish < 37) {
			if (isDoubleFish(indexFish)) {
				return R.string.DoubleFish;
			} else {
				return fishNameIds[indexFish];
			}
		}
		return R.string.unknown_fish;
	}

	/**
	 * fishType keeps the array index, so with includeDoubleFish false the 34 items jump from type
	 * 20 to type 24.
	 */
	public static FishSpinItem[] getFishSpinItems(Context context, boolean includeDoubleFish) {
		List<FishSpinItem> items = new ArrayList<FishSpinItem>();

		for (int i=0; i<fishNameIds.length; ++i) {
			if (!isDoubleFish(i) || includeDoubleFish) {
				FishSpinItem item = new FishSpinItem();
				item.fishType = i;
				item.fishName = context.getResources().getString(fishNameIds[i]);
				item.fishIcon = fishIconIds[i];
				items.add(item);
			}
		}

		FishSpinItem[] fishSpinItems = new FishSpinItem[items.size()];
		items.toArray(fishSpinItems);
		return fishSpinItems;
	}

	public static boolean isDoubleFish(int indexFish) {
		switch (indexFish) {
			case 21:
			case 22:
			case 23:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * toString returns the name, so list adapters that draw items through toString show the fish
	 * name.
	 */
	public static class FishSpinItem {
		public int fishType;
		public String fishName;
		public int fishIcon;
		@Override
		public String toString() {
			return fishName;
		}
	}

}
