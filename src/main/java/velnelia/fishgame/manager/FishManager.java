package velnelia.fishgame.manager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.R;

public class FishManager {
	
    private static int[] fishNameIds = { };

    private static int[] fishIconIds = {
    };

	public static String[] getAllFishNames(Context context) {
		String[] fishNames = new String[fishNameIds.length];
		for (int i=0; i < fishNameIds.length; ++i) {
			fishNames[i] = context.getResources().getString(fishNameIds[i]);
		}
		return fishNames;
	}

	public static int getFishIcon(int indexFish) {
		if (indexFish>= 0 && indexFish < 37) {
			return fishIconIds[indexFish];
		}
		return R.drawable.i_jiyu;
	}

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
