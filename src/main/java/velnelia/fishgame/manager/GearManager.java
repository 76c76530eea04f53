/*
 * Loads a gear catalogue, then tracks the player's owned gear, the equipped slots, per-gear use
 * counters, power timers and saved line-set presets. The catalogue is a DES-encrypted JSON file: a
 * downloaded copy in internal storage is tried first, then the bundled asset. The player state is
 * held in memory and written to a private SharedPreferences file as JSON, with a salted MD5 hash
 * over the inventory string. The singleton's init runs a fixed order: catalogue, legacy migration,
 * player state, line sets, then the catalogue hash. Most mutators save at once, while timer
 * changes are only flagged until saveGearTimerChanged or the next full save.
 */
package velnelia.fishgame.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import velnelia.fishgame.R;
import velnelia.fishgame.game.data.FishPond;
import velnelia.fishgame.game.data.LineSet;
import velnelia.fishgame.game.data.fishgear.Bait;
import velnelia.fishgame.game.data.fishgear.BaseGear;
import velnelia.fishgame.game.data.fishgear.Bobber;
import velnelia.fishgame.game.data.fishgear.GearNum;
import velnelia.fishgame.game.data.fishgear.GearSlot;
import velnelia.fishgame.game.data.fishgear.Hook;
import velnelia.fishgame.game.data.fishgear.Light;
import velnelia.fishgame.game.data.fishgear.Line;
import velnelia.fishgame.game.data.fishgear.Lure;
import velnelia.fishgame.game.data.fishgear.MyGearItem;
import velnelia.fishgame.game.data.fishgear.MyGearTimer;
import velnelia.fishgame.game.data.fishgear.Rod;
import velnelia.fishgame.game.data.manager.GearData;
import velnelia.fishgame.game.intf.GearManagerIntf;
import velnelia.fishgame.game.utils.GearUtils;
import velnelia.fishgame.game.utils.MD5Util;
import velnelia.fishgame.utils.DES;
import velnelia.fishgame.utils.LocaleUtils;
import velnelia.fishgame.utils.SystemTimestampUtils;

/**
 * Suppresses the lint warning for SharedPreferences.Editor.commit(), which saveGearTimerChanged
 * uses for a synchronous write; the other save methods use apply().
 */
@SuppressLint("ApplySharedPref")
public class GearManager implements GearManagerIntf {
    private static final String TAG = "GearManager";
    /**
     * These keys name entries in the one preferences file that every load and save method here
     * opens by the same name; renaming a key leaves earlier saved values unread under the new
     * name.
     */
    private static final String GEAR_DATA = "gear_data";
    private static final String GEAR_TIMER = "gear_timer";
    private static final String GEAR_SLOT = "gear_slot";
    private static final String GEAR_FISH_NUM = "gear_fish_num";
    private static final String GEAR_TAKE_NUM = "gear_take_num";
    /**
     * Holds the salted MD5 of the GEAR_DATA string, written together with it in saveMyGearData and
     * checked in loadMyGearData.
     */
    private static final String GEAR_MAC = "gear_mac3";
    private static final String NIGHT_LIGHT_ON = "nightLightOn";
    private static final String LINE_BROKEN = "lineBroken";
    private static final String ROD_BROKEN = "rodBroken";
    private static final String BOBBER_FISH_NODE = "bobber_fish_node";
    private static final String BOBBER_PREPARE_NODE = "bobber_prepare_node";
    private static final String DATA_SEND = "dataSend";
    private static final String CUR_LINE_SET_DATA = "cur_line_set_data";
    private static final String LINE_SETS_DATA = "line_sets_data";
    private static final String LINE_SET_DATA_SEND = "line_set_data_send";

    /**
     * Persisted through saveMyGearData and restored in loadMyGearData, with 2 as the default both
     * here and when the key is absent.
     */
    private int bobberFishNode = 2;

    /**
     * volatile so the double-checked locking in getInstance cannot publish a partly constructed
     * instance to another thread.
     */
    private static volatile GearManager instance;
    private Context context;
    /**
     * Decoded catalogue of every gear definition; stays null if neither the downloaded file nor
     * the asset could be parsed.
     */
    private GearData gearData;
    /**
     * Owned gear, one entry per id, where count includes a piece that is currently equipped. It is
     * null until loadMyGearData or loadMyGearDataDefault assigns it.
     */
    private List<MyGearItem> myGearItems;
    /**
     * Set by setGearTimer and decGearTimer and cleared by saveGearTimerChanged, so frequent timer
     * ticks are not written on every change.
     */
    private boolean timerChanged = false;

    /**
     * Catalogue hash taken once at init by updateGearMac; isValidGearMac recomputes it to detect
     * later changes to gearData.
     */
    private String gearMac;
    private boolean nightLightOn = true;
    private boolean rodBroken = false;
    private boolean lineBroken = false;

    /**
     * Set to false whenever the inventory changes locally through addMyGear or the defaults; only
     * the public setter sets it back to true.
     */
    private boolean dataSend = true;

    private GearManager(Context context) {
        init(context);
    }

    /**
     * Keeps the application context, so an Activity passed in is not retained. The first call runs
     * init, including file reads and decryption, on the calling thread.
     */
    public static GearManager getInstance(Context context) {
        if (instance == null) {
            synchronized (GearManager.class) {
                if (instance == null) {
                    instance = new GearManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Persisted with the other flags; the default is 4 both here and when the key is absent.
     */
    private int bobberPrepareNode = 4;


    /**
     * Changed in place through assign and field writes rather than replaced, so the object
     * returned by getCurLineSet reflects later updates.
     */
    private LineSet curLineSet = new LineSet();
    /**
     * Can be replaced by the list parsed in loadLineSets; getLineSets hands out copies of the list
     * but the same element objects.
     */
    private List<LineSet> lineSets = new ArrayList<>();
    private boolean lineSetDataSend = true;

    /**
     * Timers, fish counts and take counts are keyed by gear id, and gearSlots by slot id. Each map
     * is saved as a JSON array of its values and rebuilt into a keyed map on load.
     */
    private Map<Integer, MyGearTimer> gearTimers = new HashMap<>();
    private Map<Integer, GearSlot> gearSlots = new HashMap<>();
    private Map<Integer, GearNum> fishNums = new HashMap<>();
    private Map<Integer, GearNum> takeNums = new HashMap<>();


    /**
     * Any id not listed, including 3000 and the lure sub-slots 6001, 6010 and 6020, falls through
     * to the rod icon.
     */
    public static int getCategoryIcon(int slotId) {
        switch (slotId) {
            case 2000:
                return R.drawable.ic_gear_category_hook;
            case 1000:
                return R.drawable.ic_gear_category_bait;
            case 5000:
                return R.drawable.ic_gear_category_line;
            case 4000:
                return R.drawable.ic_gear_category_bobber;
            case 7000:
                return R.drawable.ic_gear_category_light;
            case 6000:
                return R.drawable.ic_gear_category_lure;
        }
        return R.drawable.ic_gear_category_rod;
    }

    /**
     * Slot ids include the lure sub-slots 6001, 6010 and 6020, which all share the lure label; an
     * unknown id yields an empty string.
     */
    public static String getSlotName(Context context, int slotId) {
        switch (slotId) {
            case 2000:
                return context.getString(R.string.gear_category_hook);
            case 1000:
                return context.getString(R.string.gear_category_bait);
            case 5000:
                return context.getString(R.string.gear_category_line);
            case 4000:
                return context.getString(R.string.gear_category_bobber);
            case 7000:
                return context.getString(R.string.gear_category_light);
            case 6000:
                return context.getString(R.string.gear_category_lure);
            case 6010:
                return context.getString(R.string.gear_category_lure);
            case 6020:
                return context.getString(R.string.gear_category_lure);

            case 6001:
                return context.getString(R.string.gear_category_lure);
            case 3000:
                return context.getString(R.string.gear_category_rod);
        }

        return "";
    }

    /**
     * Covers only the base categories in multiples of 1000; sub-slot ids such as 6001 yield an
     * empty string.
     */
    public static String getCategoryName(Context context, int gearCategory) {
        switch (gearCategory) {
            case 2000:
                return context.getString(R.string.gear_category_hook);
            case 1000:
                return context.getString(R.string.gear_category_bait);
            case 5000:
                return context.getString(R.string.gear_category_line);
            case 4000:
                return context.getString(R.string.gear_category_bobber);
            case 7000:
                return context.getString(R.string.gear_category_light);
            case 6000:
                return context.getString(R.string.gear_category_lure);
            case 3000:
                return context.getString(R.string.gear_category_rod);
        }

        return "";
    }

    /**
     * A catalogue image name such as "hook_a" maps to "gear/hook_a.png" under the app assets.
     */
    public static String getAssetsImagePath(String imageName) {
        return "gear/" + imageName + ".png";
    }

    /**
     * Returns null for a null gear, so callers must check before opening the asset.
     */
    public static String getGearImagePath(BaseGear gear) {
        if (gear != null) {
            return getAssetsImagePath(gear.img);
        }
        return null;
    }

    /**
     * Counts catalogue definitions, not owned items, and returns 0 when the catalogue is missing
     * or the category is unknown.
     */
    public int countByCategory(int category) {
        if (gearData == null) {
            return 0;
        }

        switch (category) {
            case 1000:
                return gearData.baits.size();
            case 2000:
                return gearData.hooks.size();
            case 3000:
                return gearData.rods.size();
            case 4000:
                return gearData.bobbers.size();
            case 5000:
                return gearData.lines.size();
            case 6000:
                return gearData.lures.size();
            case 7000:
                return gearData.lights.size();
        }

        return 0;
    }

    /**
     * Counts distinct inventory entries, not the sum of their quantities.
     */
    public int getMyGearTypeCount() {
        return myGearItems.size();
    }

    /**
     * Counts entries of the category, so three baits of one id count as 1; returns 0 before the
     * inventory is loaded.
     */
    public int countMyGearByCategory(int gearCategory) {
        if (myGearItems == null) {
            return 0;
        }

        int count = 0;
        for (int i = 0; i < myGearItems.size(); i++) {
            MyGearItem item = myGearItems.get(i);
            if (GearUtils.getCategoryId(item.id) == gearCategory) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the catalogue's own lists, so changes a caller makes show up in every lookup; an
     * unknown category gives null.
     */
    public List<? extends BaseGear> getGearByCategory(int category) {
        switch (category) {
            case 1000:
                return gearData.baits;
            case 2000:
                return gearData.hooks;
            case 3000:
                return gearData.rods;
            case 4000:
                return gearData.bobbers;
            case 5000:
                return gearData.lines;
            case 6000:
                return gearData.lures;
            case 7000:
                return gearData.lights;
        }

        return null;
    }

    /**
     * Serialises the whole catalogue with fastjson and appends TAG before hashing, so the result
     * changes whenever any catalogue field changes.
     */
    public String calcGearMac() {
        return MD5Util.md5(String.format("%s%s", JSON.toJSONString(gearData), TAG));
    }

    @Override
    public boolean isValidGearMac() {
        // Compares against the hash captured by updateGearMac during init; a catalogue altered
        // since then gives false.
        String mac = calcGearMac();
        return TextUtils.equals(mac, gearMac);
    }

    /**
     * The same locale-based name is used for the bundled copy under the assets "data/" folder.
     */
    public static String getAssetFilename() {
        return "data/" + getDataFilename();
    }

    public static String getDataFilename() {
        // Lower-cases the whole name, so country "US" gives "fg_us.dat".
        return String.format("fg_%s.dat", LocaleUtils.getCountry()).toLowerCase();
    }

    private void loadGearDataFile() {
        // The downloaded copy in internal storage takes priority over the bundled asset.
        String localFileName = getDataFilename();
        try {
            InputStream inputStream = context.openFileInput(localFileName);
            // Any failure here, whether a missing file, a decryption error or a JSON error, goes
            // to the fallback below, because parseGearDataStream wraps all of them in IOException.
            parseGearDataStream(inputStream);
        } catch (Exception e) {
            //读取本地文件错误时，检测文件是否损坏。
            Log.d(TAG, String.format("init: server file not download or file is bad: %s", localFileName));

            //删除下载但错误的配置文件。
            if (context.deleteFile(localFileName)) {
                Log.d(TAG, String.format("local file %s deleted", localFileName));
            }

            // 恢复时间戳
            SystemTimestampUtils.resetGearTimestamp(context);

            // 读取asset下的配置文件
            AssetManager am = context.getAssets();
            // If the asset also fails, the error is only printed and gearData keeps whatever the
            // last attempt left, null after a parse failure.
            String assetFileName = GearManager.getAssetFilename();
            InputStream inputStream = null;
            try {
                inputStream = am.open(assetFileName);
                parseGearDataStream(inputStream);
            } catch (IOException ee) {
                ee.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole stream as text, decrypts it with DES, then parses the result with fastjson
     * into GearData. Every failure is rethrown as IOException so the caller's fallback can handle
     * it.
     */
    private void parseGearDataStream(InputStream inputStream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        StringBuilder stringBuilder = new StringBuilder();

        String line;
        try {
            while ((line = br.readLine()) != null) {
                // readLine drops line terminators, so a text split across lines is joined without
                // them before decryption.
                stringBuilder.append(line);
            }
        } finally {
            // Closing in finally also closes the wrapped input stream even when reading fails.
            br.close();
        }

        String des;
        try {
            des = DES.decryptDES(stringBuilder.toString(), "#@2ddf3d");
        } catch (Exception e) {
            e.printStackTrace();
            throw new IOException(e);
        }

        try {
            gearData = JSON.parseObject(des, GearData.class);
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared before rethrowing so a failed parse leaves no partly built catalogue behind
            // for the asset fallback to inherit.
            gearData = null;
            throw new IOException(e);
        }

        // The log lines below assume every list in the decoded catalogue is non-null.
        if (gearData != null) {
            Log.d(TAG, String.format("loadGearDataFromStream(): baits: %d", gearData.baits.size()));
            Log.d(TAG, String.format("loadGearDataFromStream(): bobbers: %d", gearData.bobbers.size()));
            Log.d(TAG, String.format("loadGearDataFromStream(): hooks: %d", gearData.hooks.size()));
            Log.d(TAG, String.format("loadGearDataFromStream(): lights: %d", gearData.lights.size()));
            Log.d(TAG, String.format("loadGearDataFromStream(): lines: %d", gearData.lines.size()));
            Log.d(TAG, String.format("loadGearDataFromStream(): lures: %d", gearData.lures.size()));
            Log.d(TAG, String.format("loadGearDataFromStream(): rods: %d", gearData.rods.size()));
        }
    }

    /**
     * Parse errors are swallowed and myGearItems keeps its previous value. On a first load that
     * value is null, so the sort then throws, and loadMyGearData's outer catch answers by loading
     * the defaults.
     */
    private void loadMyGearItems(String gearDataStr) {
        try {
            myGearItems = JSON.parseObject(gearDataStr, new TypeReference<List<MyGearItem>>() {
            });
        } catch (Exception e) {
        }

        Log.d(TAG, String.format("mMyGearItems: %s", myGearItems));
        sortMyGearItems();
    }

    /**
     * Appends a fixed salt to the text, takes the MD5 digest of its bytes in the platform default
     * charset, and returns it as 32 lower-case hex digits. It returns an empty string if no MD5
     * provider exists.
     */
    private String computeGearHash(String mygearStr) {
        MessageDigest md5;
        try {
            md5 = java.security.MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        byte[] bts = md5.digest((mygearStr + "SeeBobber").getBytes());
        StringBuffer buf = new StringBuffer();
        for (int offset = 0; offset < bts.length; offset++) {
            int i;
            i = bts[offset];
            // Turns the signed byte into 0..255 and pads single digits: byte -1 becomes 255 and
            // prints "ff", and byte 10 prints "0a".
            if (i < 0)
                i += 256;
            if (i < 16)
                buf.append("0");
            buf.append(Integer.toHexString(i));
        }

        return buf.toString();
    }

    /**
     * Drops entries with zero count unless they are equipped. Keying by id collapses repeated ids
     * so that the last one wins.
     */
    private String myGearToJson() {
        Map<Integer, MyGearItem> mygearMap = new HashMap<>();

        int count = myGearItems.size();
        for (int i = 0; i < count; i++) {
            MyGearItem item = myGearItems.get(i);
            if (item.count != 0 || isGearEquipped(item.id)) {
                mygearMap.put(item.id, item);
            }
        }

        Log.d(TAG, String.format("convertMyGearToStr: %s", JSON.toJSONString(mygearMap.values())));
        // The array follows HashMap iteration order, not the id-sorted list, so the hash in
        // GEAR_MAC is taken over this exact string and not over a re-serialised one.
        return JSON.toJSONString(mygearMap.values());
    }

    private String timersToJson() {
        // Values are copied into an ArrayList so fastjson writes a plain JSON array that
        // loadGearTimers reads back as a list.
        return JSON.toJSONString(new ArrayList<>(gearTimers.values()));
    }

    private String slotsToJson() {
        return JSON.toJSONString(new ArrayList<>(gearSlots.values()));
    }

    private String fishNumsToJson() {
        return JSON.toJSONString(new ArrayList<>(fishNums.values()));
    }

    private String takeNumsToJson() {
        return JSON.toJSONString(new ArrayList<>(takeNums.values()));
    }

    /**
     * On a parse error the method returns before clearing, so the timers already in memory are
     * kept.
     */
    private void loadGearTimers(String gearTimersStr) {
        List<MyGearTimer> timerList;
        try {
            timerList = JSON.parseObject(gearTimersStr, new TypeReference<List<MyGearTimer>>() {
            });
        } catch (Exception e) {
            return;
        }

        gearTimers.clear();
        for (int i = 0; i < timerList.size(); i++) {
            MyGearTimer timer = timerList.get(i);
            gearTimers.put(timer.id, timer);
        }
    }

    /**
     * Rebuilds the slot map keyed by slotId from the saved array, keeping existing slots if
     * parsing fails.
     */
    private void loadGearSlots(String gearSlotsStr) {
        List<GearSlot> slotList;

        try {
            slotList = JSON.parseObject(gearSlotsStr, new TypeReference<List<GearSlot>>() {
            });
        } catch (Exception e) {
            return;
        }

        gearSlots.clear();
        for (int i = 0; i < slotList.size(); i++) {
            GearSlot slot = slotList.get(i);
            gearSlots.put(slot.slotId, slot);
        }

        //主副槽位装备同一插件时，卸下副槽位。
        if (getGearEquipped(6000) == getGearEquipped(6001)) {
            gearSlots.remove(6001);
        }
    }

    /**
     * Same rebuild as for timers, keyed by gearId; a later entry with the same gearId replaces an
     * earlier one.
     */
    private void loadFishNums(String fishNumbersStr) {
        List<GearNum> fishNumbers;
        try {
            fishNumbers = JSON.parseObject(fishNumbersStr, new TypeReference<List<GearNum>>() {
            });
        } catch (Exception e) {
            return;
        }

        fishNums.clear();
        for (int i = 0; i < fishNumbers.size(); i++) {
            GearNum fishNumber = fishNumbers.get(i);
            fishNums.put(fishNumber.gearId, fishNumber);
        }
    }

    /**
     * Mirrors loadFishNums for take counts, and keeps the current map when parsing fails.
     */
    private void loadTakeNums(String takeNumbersStr) {
        List<GearNum> takeNumbers;

        try {
            takeNumbers = JSON.parseObject(takeNumbersStr, new TypeReference<List<GearNum>>() {
            });
        } catch (Exception e) {
            return;
        }

        takeNums.clear();
        for (int i = 0; i < takeNumbers.size(); i++) {
            GearNum takeNumber = takeNumbers.get(i);
            takeNums.put(takeNumber.gearId, takeNumber);
        }
    }

    /**
     * Sorts by ascending id while holding the list's own monitor. saveMyGearData calls this first,
     * so the id-order searches below usually see the lowest id first.
     */
    private void sortMyGearItems() {
        synchronized (myGearItems) {
            Collections.sort(myGearItems, (lhs, rhs) -> lhs.id - rhs.id);
        }
    }

    /**
     * Drops take counts, fish counts and timers for ids that have no inventory entry; an entry
     * with count 0 still keeps its records.
     */
    private void removeUnusedGearRecords() {
        //移除不在仓库中的装备数据
        List<Integer> removeItems = new ArrayList<>();
        Set<Integer> takeNumIds = takeNums.keySet();
        for (Integer gearId : takeNumIds) {
            MyGearItem gearItem = getMyGear(gearId);
            if (gearItem == null) {
                removeItems.add(gearId);
            }
        }
        // Removal is deferred to a second loop because removing keys while iterating keySet would
        // throw ConcurrentModificationException.
        for (Integer gearId : removeItems) {
            takeNums.remove(gearId);
            Log.d(TAG, String.format("removeUnusedTakeNumbers:mGearTakeNumbers: %d ", gearId));
        }

        removeItems.clear();
        Set<Integer> fishNumIds = fishNums.keySet();
        for (Integer gearId : fishNumIds) {
            MyGearItem gearItem = getMyGear(gearId);
            if (gearItem == null) {
                removeItems.add(gearId);
            }
        }
        for (Integer gearId : removeItems) {
            fishNums.remove(gearId);
            Log.d(TAG, String.format("removeUnusedTakeNumbers:mGearFishNumbers: %d", gearId));
        }

        removeItems.clear();
        Set<Integer> myGearTimerIds = gearTimers.keySet();
        for (Integer gearId : myGearTimerIds) {
            MyGearItem gearItem = getMyGear(gearId);
            if (gearItem == null) {
                removeItems.add(gearId);
            }
        }
        for (Integer gearId : removeItems) {
            gearTimers.remove(gearId);
            Log.d(TAG, String.format("removeUnusedTakeNumbers:mMyGearTimers: %d", gearId));
        }
    }

    /**
     * Leaves an occupied slot alone. For an empty slot it equips the first owned item of that
     * category with count above 0; if there is none, it adds one default piece and equips it.
     */
    public void checkMissingSlot(int slotId, int defaultGearId) {
        int equippedGearId = getGearEquipped(slotId);
        if (equippedGearId != -1) {
            return;
        }

        // 槽位未装备任何装备
        int size = myGearItems.size();
        for (int j = 0; j < size; j++) {
            MyGearItem gearItem = myGearItems.get(j);
            // Only base category ids match here, since the slot id is compared with the category
            // GearUtils derives from each gear id.
            if (GearUtils.getCategoryId(gearItem.id) == slotId && gearItem.count > 0) {
                Log.d(TAG, String.format("missing gear slot: %d, equip: %d", slotId, gearItem.id));
                equipGear(slotId, gearItem.id);
                return;
            }
        }

        //仓库中没有可用装备时，添加并装备默认装备
        Log.d(TAG, String.format("No availiable gear found, add default gear. slot: %d, gear: %d", slotId, defaultGearId));
        // One default piece is added so that equipGear's count check passes.
        myGearItems.add(new MyGearItem(defaultGearId, 1));
        equipGear(slotId, defaultGearId);
    }

    /**
     * After a reset the map always holds a zero entry for the id, even if it had none before.
     */
    @Override
    public void resetGearTakeNum(int gearId) {
        Log.d(TAG, String.format("resetGearTakeNum(): gearId: %d", gearId));
        GearNum takeNum;
        if (takeNums.containsKey(gearId)) {
            takeNum = takeNums.get(gearId);
            takeNum.num = 0;
        } else {
            takeNum = new GearNum();
            takeNum.num = 0;
            takeNum.gearId = gearId;
        }

        takeNums.put(gearId, takeNum);
    }

    /**
     * num may be negative and nothing clamps the result; the change is not saved until the next
     * save call.
     */
    @Override
    public void addGearTakeNum(int gearId, int num) {
        Log.d(TAG, String.format("addGearTakeNum() gearId: %d, value: %d", gearId, num));

        GearNum takeNum;
        if (takeNums.containsKey(gearId)) {
            takeNum = takeNums.get(gearId);
        } else {
            takeNum = new GearNum();
            takeNum.num = 0;
            takeNum.gearId = gearId;
        }
        takeNum.num += num;
        takeNums.put(gearId, takeNum);
    }

    /**
     * Gear with no record reads as 0 takes.
     */
    public int getGearTakeNum(int gearId) {
        GearNum gearNum = takeNums.get(gearId);
        if (gearNum != null) {
            return gearNum.num;
        }
        return 0;
    }

    /**
     * Leaves a zero record for the id, like resetGearTakeNum.
     */
    public void resetGearFishNum(int gearId) {
        Log.d(TAG, String.format("resetGearFishNum(): gearId: %d", gearId));

        GearNum fishNum;
        if (fishNums.containsKey(gearId)) {
            fishNum = fishNums.get(gearId);
            fishNum.num = 0;
        } else {
            fishNum = new GearNum();
            fishNum.num = 0;
            fishNum.gearId = gearId;
        }

        fishNums.put(gearId, fishNum);
    }

    /**
     * Unlike the take counter, there is no log line here; the value is kept in memory until the
     * next save.
     */
    public void addGearFishNum(int gearId, int num) {
        GearNum fishNum;
        if (fishNums.containsKey(gearId)) {
            fishNum = fishNums.get(gearId);
        } else {
            fishNum = new GearNum();
            fishNum.num = 0;
            fishNum.gearId = gearId;
        }
        fishNum.num += num;
        fishNums.put(gearId, fishNum);
    }

    /**
     * Gear with no record reads as 0 fish.
     */
    public int getGearFishNum(int gearId) {
        GearNum gearNum = fishNums.get(gearId);
        if (gearNum != null) {
            return gearNum.num;
        }
        return 0;
    }

    /**
     * Linear scan that returns the first definition with a matching id, or null.
     */
    private BaseGear findGearById(List<? extends BaseGear> baseGears, int id) {
        int size = baseGears.size();
        for (int i = 0; i < size; i++) {
            BaseGear baseGear = baseGears.get(i);
            if (baseGear.id == id) {
                return baseGear;
            }
        }
        return null;
    }

    /**
     * Missing timers read as 0, which equipGear treats as needing a fresh full timer.
     */
    public long getGearTimer(int gearId) {
        MyGearTimer timer = gearTimers.get(gearId);
        if (timer != null) {
            return timer.time;
        }
        return 0;
    }

    /**
     * Only the in-memory map is cleared; the empty slots reach storage on the next saveMyGearData.
     */
    public void clearEquippedGear() {
        gearSlots.clear();
    }

    /**
     * Requires at least one owned piece each of hook, line, bobber and bait; the rod is not part
     * of a line set.
     */
    public boolean isLinesetEquipable(LineSet lineSet) {
        return getMyGearCount(lineSet.hookId) > 0 && getMyGearCount(lineSet.lineId) > 0
                && getMyGearCount(lineSet.bobberId) > 0
                && getMyGearCount(lineSet.baitId) > 0;
    }

    /**
     * Checks in the order hook, line, bobber, bait and returns the catalogue entry of the first
     * one not owned. It returns null when all are owned.
     */
    public BaseGear getLineSetMissingGear(LineSet lineSet) {
        if (getMyGearCount(lineSet.hookId) <= 0) {
            return getGearById(lineSet.hookId);
        }

        if (getMyGearCount(lineSet.lineId) <= 0) {
            return getGearById(lineSet.lineId);
        }

        if (getMyGearCount(lineSet.bobberId) <= 0) {
            return getGearById(lineSet.bobberId);
        }

        if (getMyGearCount(lineSet.baitId) <= 0) {
            return getGearById(lineSet.baitId);
        }

        return null;
    }

    public boolean hasFishLine() {
        // Any owned line entry counts, including one with count 0 that stays listed because it is
        // equipped.
        List<MyGearItem> gearItems = getMyGearsByCategory(5000);
        return (gearItems.size() > 0);
    }

    /**
     * Needs bobber, line, rod and hook equipped and found in the catalogue; bait and light are
     * optional.
     */
    public boolean isReadyForPlay() {
        if (getEquippedBobber() == null) {
            return false;
        }

        if (getEquippedLine() == null) {
            return false;
        }

        if (getEquippedRod() == null) {
            return false;
        }

        if (getEquippedHook() == null) {
            return false;
        }

        return true;
    }

    public boolean isDataSend() {
        return dataSend;
    }

    public void setDataSend(boolean dataSend) {
        this.dataSend = dataSend;
    }

    public boolean isLineSetDataSend() {
        return lineSetDataSend;
    }

    public void setLineSetDataSend(boolean lineSetDataSend) {
        this.lineSetDataSend = lineSetDataSend;
    }

    @Override
    public List<LineSet> getLineSets() {
        // The list is new but holds the same LineSet objects, which callers can pass back to
        // updateLineSet or deleteLineSet.
        return new ArrayList<>(lineSets);
    }

    /**
     * Replaces the contents of the existing list rather than the list object, treats a null
     * argument as empty, marks the sets as sent and saves.
     */
    public void setLineSets(List<LineSet> lineSets) {
        this.lineSets.clear();

        if (lineSets != null) {
            this.lineSets.addAll(lineSets);
        }

        setLineSetDataSend(true);
        saveLineSetData();
    }

    public Rod getEquippedRod() {
        // -1 means the slot is empty; the cast relies on equipGear storing only gear of the slot's
        // category.
        int equippedRodId = getGearEquipped(3000);
        if (equippedRodId == -1) {
            return null;
        }
        return (Rod) getGearById(equippedRodId);
    }

    public Hook getEquippedHook() {
        // Returns null for an empty slot or for an id that is missing from the catalogue.
        int equippedHookId = getGearEquipped(2000);
        if (equippedHookId == -1) {
            return null;
        }
        return (Hook) getGearById(equippedHookId);
    }

    public Bait getEquippedBait() {
        // Same lookup as the other getters, with the -1 test inverted.
        int equippedBaitId = getGearEquipped(1000);
        if (equippedBaitId != -1) {
            return (Bait) getGearById(equippedBaitId);
        }
        return null;
    }

    public Bobber getEquippedBobber() {
        // Used by isReadyForPlay and by updateCurLineSet.
        int equippedBobberId = getGearEquipped(4000);
        if (equippedBobberId == -1) {
            return null;
        }
        return (Bobber) getGearById(equippedBobberId);
    }

    public Line getEquippedLine() {
        // The line's durability and its broken flag are tracked apart from this lookup.
        int equippedLineId = getGearEquipped(5000);
        if (equippedLineId == -1) {
            return null;
        }
        return (Line) getGearById(equippedLineId);
    }

    public Light getEquippedLight() {
        // Lights are not part of a line set and are not auto-equipped.
        int equippedLightId = getGearEquipped(7000);
        if (equippedLightId == -1) {
            return null;
        }

        return (Light) getGearById(equippedLightId);
    }


    @Override
    public LineSet getCurLineSet() {
        // Refreshes the line, bobber, hook and bait ids from the equipped gear first, then returns
        // the live internal object.
        updateCurLineSet();
        return curLineSet;
    }

    @Override
    public BaseGear getGearById(int gearId) {
        if (gearData == null) {
            return null;
        }

        // Integer division drops the item number: 2003 / 1000 * 1000 = 2000, which selects the
        // hooks list. Ids below 1000 or in a range with no case give null.
        int gearCategoryId = gearId / 1000 * 1000;
        switch (gearCategoryId) {
            case 1000:
                return findGearById(gearData.baits, gearId);
            case 2000:
                return findGearById(gearData.hooks, gearId);
            case 3000:
                return findGearById(gearData.rods, gearId);
            case 4000:
                return findGearById(gearData.bobbers, gearId);
            case 5000:
                return findGearById(gearData.lines, gearId);
            case 6000:
                return findGearById(gearData.lures, gearId);
            case 7000:
                return findGearById(gearData.lights, gearId);
        }
        return null;
    }

    /**
     * Returns the live catalogue, which can be null if loading failed.
     */
    public GearData getGearData() {
        return gearData;
    }

    /**
     * Restores the inventory, checking its salted hash, and then the timers, slots, counters and
     * flags. Any exception falls back to the defaults.
     */
    public void loadMyGearData() {
        try {
            SharedPreferences gearPref = context.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);

            String myGearsStr = gearPref.getString(GEAR_DATA, "");
            Log.d(TAG, String.format("GearData: %s", myGearsStr));

            // Empty saved data, as on a fresh install, starts from the default gear set.
            if (TextUtils.isEmpty(myGearsStr)) {
                loadMyGearDataDefault();
            } else {
                String mac = gearPref.getString(GEAR_MAC, "");
                // A mismatched hash resets to defaults, while a missing hash is accepted and the
                // data is loaded as it is.
                if (!TextUtils.isEmpty(mac)) {
                    if (!mac.equals(computeGearHash(myGearsStr))) {
                        Log.d(TAG, String.format("invalid my gear data mac: %s", mac));
                        loadMyGearDataDefault();
                    } else {
                        loadMyGearItems(myGearsStr);
                    }
                } else {
                    loadMyGearItems(myGearsStr);
                }
            }

            // After a reset to defaults these reads still work, because loadMyGearDataDefault
            // saved with apply(), which updates the in-memory preferences at once.
            String gearTimerStr = gearPref.getString(GEAR_TIMER, "");
            loadGearTimers(gearTimerStr);

            String gearSlotStr = gearPref.getString(GEAR_SLOT, "");
            Log.d(TAG, String.format("GEAR_SLOT: %s", gearSlotStr));
            loadGearSlots(gearSlotStr);

            String gearFishNumStr = gearPref.getString(GEAR_FISH_NUM, "");
            Log.d(TAG, String.format("GEAR_FISH_NUM: %s", gearFishNumStr));
            loadFishNums(gearFishNumStr);

            String gearTakeNumStr = gearPref.getString(GEAR_TAKE_NUM, "");
            Log.d(TAG, String.format("GEAR_TAKE_NUM: %s", gearTakeNumStr));
            loadTakeNums(gearTakeNumStr);

            // The defaults here match the field initialisers, so a missing key behaves like a
            // fresh instance.
            nightLightOn = gearPref.getBoolean(NIGHT_LIGHT_ON, true);
            rodBroken = gearPref.getBoolean(ROD_BROKEN, false);
            lineBroken = gearPref.getBoolean(LINE_BROKEN, false);
            bobberFishNode = gearPref.getInt(BOBBER_FISH_NODE,2);
            bobberPrepareNode= gearPref.getInt(BOBBER_PREPARE_NODE,4);
            dataSend = gearPref.getBoolean(DATA_SEND, true);
        } catch (Exception e) {
            e.printStackTrace();
            loadMyGearDataDefault();
        }
    }

    /**
     * Restores the current line set by copying fields into the existing object and replaces the
     * saved list. Each parse swallows its own errors.
     */
    private void loadLineSets() {
        try {
            SharedPreferences gearPref = context.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);

            String curLineSetData = gearPref.getString(CUR_LINE_SET_DATA, "");
            Log.d(TAG, String.format("CUR_LINE_SET_DATA: %s", curLineSetData));
            try {
                LineSet set = JSON.parseObject(curLineSetData, LineSet.class);
                // A null parse result leaves the current line set unchanged.
                if (set != null) {
                    curLineSet.assign(set);
                }
            } catch (Exception e) {
            }


            String lineSetsData = gearPref.getString(LINE_SETS_DATA, "");
            Log.d(TAG, String.format("lineSetsData: %s", lineSetsData));
            try {
                lineSets = JSON.parseArray(lineSetsData, LineSet.class);
            } catch (Exception e) {
            }
            // Whenever the parse yields null, an empty list is used so later adds and removes
            // work.
            if (lineSets == null) {
                lineSets = new ArrayList<>();
            }
            Log.d(TAG, String.format("load mLineSets: %s", lineSets));

            lineSetDataSend = gearPref.getBoolean(LINE_SET_DATA_SEND, true);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure outside the inner parses resets the whole inventory through
            // loadMyGearDataDefault, not just the line sets.
            loadMyGearDataDefault();
        }
    }

    /**
     * Copies the ids of the equipped line, bobber, hook and bait into the current set. A field
     * whose slot is empty keeps its earlier value.
     */
    public void updateCurLineSet() {
        if (getEquippedLine() != null) {
            curLineSet.lineId = getEquippedLine().id;
        }

        if (getEquippedBobber() != null) {
            curLineSet.bobberId = getEquippedBobber().id;
        }

        if (getEquippedHook() != null) {
            curLineSet.hookId = getEquippedHook().id;
        }

        if (getEquippedBait() != null) {
            curLineSet.baitId = getEquippedBait().id;
        }
    }

    // 加载默认装备数据
    public void loadMyGearDataDefault() {
        // Builds a fixed starter inventory, for example bait 1001 × 30 and hooks 2001 to 2003 × 2
        // each, then equips one piece in each slot except the lures.
        Log.e(TAG, "loadMyGearDataDefault()");

        myGearItems = new ArrayList<>();
        myGearItems.add(new MyGearItem(1001, 30));
        myGearItems.add(new MyGearItem(2001, 2));
        myGearItems.add(new MyGearItem(2002, 2));
        myGearItems.add(new MyGearItem(2003, 2));
        myGearItems.add(new MyGearItem(5001, 3));
        myGearItems.add(new MyGearItem(3001, 1));
        myGearItems.add(new MyGearItem(4001, 1));
        myGearItems.add(new MyGearItem(7001, 1));

        // Slots are not cleared first, so a slot already holding the same gear takes the repeat
        // path in equipGear. Hook 2001, already equipped, drops from 2 to 1 with its counters
        // reset, while rod 3001 with count 1 gets -4 and stays equipped.
        equipGear(3000, 3001);
        equipGear(5000, 5001);
        equipGear(4000, 4001);
        equipGear(2000, 2001);
        equipGear(7000, 7001);
        equipGear(1000, 1001);

        // 清除原有插件
        unloadSlot(6000);
        unloadSlot(6001);

        // Marks the reset inventory as not yet sent before the save writes the flag.
        dataSend = false;
        saveMyGearData();

        //线组
        setCurLineSet(new LineSet());
        if (lineSets == null) {
            lineSets = new ArrayList<>();
        } else {
            lineSets.clear();
        }
        saveLineSetData();
    }

    /**
     * Writes the current set, the preset list and its sent flag together with one asynchronous
     * apply().
     */
    public void saveLineSetData() {
        SharedPreferences gearPref = context.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = gearPref.edit();

        editor.putString(CUR_LINE_SET_DATA, JSON.toJSONString(curLineSet));
        editor.putString(LINE_SETS_DATA, JSON.toJSONString(lineSets));
        editor.putBoolean(LINE_SET_DATA_SEND, lineSetDataSend);
        Log.d(TAG, String.format("save mLineSets: %s", lineSets));

        editor.apply();
    }

    /**
     * Writes the whole player state in one editor so apply() stores it as a unit. GEAR_DATA and
     * GEAR_MAC come from the same string, so loadMyGearData's check passes on the next start.
     */
    public void saveMyGearData() {
        // Sorting first keeps the in-memory order stable for the first-match searches below.
        sortMyGearItems();

        SharedPreferences gearPref = context.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = gearPref.edit();
        String myGearsStr = myGearToJson();
        editor.putString(GEAR_DATA, myGearsStr);
        editor.putString(GEAR_MAC, computeGearHash(myGearsStr));

        editor.putString(GEAR_TIMER, timersToJson());

        String gearSlotsStr = slotsToJson();
        Log.d(TAG, String.format("save gearSlot: %s", gearSlotsStr));
        editor.putString(GEAR_SLOT, gearSlotsStr);

        String gearFishNumStr = fishNumsToJson();
        Log.d(TAG, String.format("save gearFishNum: %s", gearFishNumStr));
        editor.putString(GEAR_FISH_NUM, gearFishNumStr);

        String gearTakeNumStr = takeNumsToJson();
        Log.d(TAG, String.format("save gearTakeNum: %s", gearTakeNumStr));
        editor.putString(GEAR_TAKE_NUM, gearTakeNumStr);

        editor.putBoolean(NIGHT_LIGHT_ON, nightLightOn);
        editor.putBoolean(ROD_BROKEN, rodBroken);
        editor.putBoolean(LINE_BROKEN, lineBroken);

        // The bobber node values are stored only here, so their setters take effect on disk with
        // the next full save.
        editor.putInt(BOBBER_FISH_NODE, bobberFishNode);
        editor.putInt(BOBBER_PREPARE_NODE, bobberPrepareNode);

        editor.putBoolean(DATA_SEND, dataSend);

        editor.apply();
    }

    /**
     * Returns the percentage of life left. Hooks, lines and rods wear by fish caught, bobbers by
     * takes and lights by remaining power time; other categories give -1. The casts assume the id
     * exists in the catalogue.
     */
    @Override
    public int getGearDurability(int gearId) {
        Log.d(TAG, String.format("getGearDurability() gearId: %d", gearId));
        int durability = -1;
        int gearCategoryId = GearUtils.getCategoryId(gearId);
        int usedFishNum = getGearFishNum(gearId);
        int usedTakeNum = getGearTakeNum(gearId);

        long duration;
        long totalDuration;
        switch (gearCategoryId) {
            case 2000:
                Hook hook = (Hook) getGearById(gearId);
                durability = calcDurabilityPercent(usedFishNum, hook.hookDullFishNum);
                break;
            case 7000:
                Light light = (Light) getGearById(gearId);
                // A light without a timer has not been used, so it counts as having its full
                // duration left.
                if (hasGearTimer(gearId)) {
                    duration = Math.max(getGearTimer(light.id), 0);
                } else {
                    duration = light.lightPowerDuration;
                }

                Log.d(TAG, String.format("getGearDurability:  light: %d / %d", duration, light.lightPowerDuration));

                totalDuration = light.lightPowerDuration;
                // Example: power 3600 with 900 left gives used 2700, and (3600 - 2700) * 100 /
                // 3600 = 25.
                durability = calcDurabilityPercent(totalDuration - duration, totalDuration);
                break;
            case 5000:
                Line line = (Line) getGearById(gearId);
                // Example: a line that breaks at 20 fish after 5 catches gives (20 - 5) * 100 / 20
                // = 75.
                durability = calcDurabilityPercent(usedFishNum, line.lineBreakFishNum);
                break;
            case 3000:
                Rod rod = (Rod) getGearById(gearId);
                durability = calcDurabilityPercent(usedFishNum, rod.rodBreakFishNum);
                break;
            case 4000:
                Bobber bobber = (Bobber) getGearById(gearId);
                Log.d(TAG, String.format("getGearDurability:  bobber: %d / %d", usedTakeNum, bobber.bobberBreakNum));
                durability = calcDurabilityPercent(usedTakeNum, bobber.bobberBreakNum);
                break;
        }
        return durability;
    }

    /**
     * Integer division truncates, and results below zero clamp to 0: 25 used of 20 gives -25,
     * which returns 0.
     */
    private int calcDurabilityPercent(long usedNum, long totalNum) {
        long durability = ((totalNum - usedNum) * 100 / totalNum);
        return (int) Math.max(durability, 0);
    }

    public boolean isLineBroken() {
        return lineBroken;
    }

    /**
     * Persisted at once; equipGear clears the flag when a fresh line replaces a broken one.
     */
    public void setLineBroken(boolean broken) {
        lineBroken = broken;
        saveMyGearData();
    }

    public boolean isRodBroken() {
        return rodBroken;
    }

    /**
     * Persisted at once; equipGear clears the flag when a fresh rod replaces a broken one.
     */
    public void setRodBroken(boolean broken) {
        rodBroken = broken;
        saveMyGearData();
    }

    /**
     * Returns the id of the bait used for one cast, or 0 for none. In pond type 2 nothing is
     * consumed; otherwise one piece is taken from the equipped bait, or else from the first owned
     * bait, which is then equipped.
     */
    public int getOneBait() {
        FishPond pond = ConfigManager.getInstance(context).getCurFishPond();
        //池塘类型为2时不消耗鱼饵
        if (pond != null && pond.getPondType() == 2) {
            //设置过鱼饵，用设置的.
            int equipedBaitId = getGearEquipped(1000);
            // In this branch the equipped bait is returned even when its count is 0, since nothing
            // is taken from it.
            if (equipedBaitId != -1) {
                return equipedBaitId;
            }

            //没有设置鱼饵，使用有的那个
            List<MyGearItem> baits = getMyGearsByCategory(1000);
            for (int j = 0; j < baits.size(); j++) {
                MyGearItem baitItem = baits.get(j);
                if (baitItem.count > 0) {
                    return baitItem.id;
                }
            }

            //所有的鱼饵都没有, 返回无饵料
            return 0;
        }

        int equippedBaitId = getGearEquipped(1000);

        if (equippedBaitId != -1) {
            MyGearItem myBait = getMyGear(equippedBaitId);
            // The equipped bait is used only while pieces remain; at 0 the search below picks
            // another bait.
            if (myBait != null && myBait.count > 0) {
                decMyGear(myBait.id, 1);
                saveMyGearData();
                return myBait.id;
            }
        }

        List<MyGearItem> baits = getMyGearsByCategory(1000);
        for (int j = 0; j < baits.size(); j++) {
            MyGearItem baitItem = baits.get(j);
            if (baitItem.count > 0) {
                // Equipping comes before the decrement because equipGear rejects counts of 0. Once
                // equipped, a bait that drops to 0 keeps its inventory entry, since addMyGear only
                // removes unequipped items.
                equipGear(1000, baitItem.id);
                decMyGear(baitItem.id, 1);
                saveMyGearData();
                return baitItem.id;
            }
        }

        return 0;
    }

    /**
     * Total pieces over all bait ids, counting an equipped bait's pieces too.
     */
    public int getAllBait() {
        int count = 0;
        List<MyGearItem> myGears = getMyGearsByCategory(1000);
        for (int i = 0; i < myGears.size(); i++) {
            count += myGears.get(i).count;
        }
        return count;
    }

    /**
     * Picks the first light entry with pieces left, in list order, which is ascending id after a
     * save.
     */
    public Light getAvailLight() {
        //仓库中的有效反光灯（有多个时，返回第一个）
        List<MyGearItem> myGears = getMyGearsByCategory(7000);
        for (int i = 0; i < myGears.size(); i++) {
            MyGearItem gearItem = myGears.get(i);
            if (gearItem.count <= 0) {
                continue;
            }

            return (Light) getGearById(gearItem.id);
        }

        //无有效反光灯
        return null;
    }

    public boolean isHookNeedChange() {
        Hook equippedHook = getEquippedHook();
        if (equippedHook == null) {
            return false;
        }

        int hookFishNum = getGearFishNum(equippedHook.id);
        int dullFishNum = equippedHook.hookDullFishNum;
        //距离打钝数量少于5个就需要更换。
        if (hookFishNum > dullFishNum - 5) {
            return true;
        }

        return false;
    }


    public boolean isBobberNeedChange() {
        Bobber equippedBobber = getEquippedBobber();
        if (equippedBobber == null) {
            return false;
        }

        // Unlike hooks there is no margin; the bobber needs changing once takes reach its break
        // count.
        if (getGearTakeNum(equippedBobber.id) >= equippedBobber.bobberBreakNum) {
            return true;
        }

        return false;
    }

    /**
     * Each landed fish adds one to the equipped rod, hook and line. The bobber counts takes
     * separately through addCurrentGearTakeNum.
     */
    public void addCurrentGearFishNum() {
        Rod rod = getEquippedRod();
        if (rod != null) {
            addGearFishNum(rod.id, 1);
        }
        Hook hook = getEquippedHook();
        if (hook != null) {
            addGearFishNum(hook.id, 1);
        }
        Line line = getEquippedLine();
        if (line != null) {
            addGearFishNum(line.id, 1);
        }

        saveMyGearData();
    }

    public void addCurrentGearTakeNum() {
        Bobber bobber = getEquippedBobber();
        if (bobber != null) {
            addGearTakeNum(bobber.id, 1);
        }
        saveMyGearData();
    }

    /**
     * Called at the end of init; isValidGearMac compares against this value.
     */
    public void updateGearMac() {
        gearMac = calcGearMac();
    }

    @Override
    public void unloadGear(int gearId) {
        // Clears only the first slot holding this gear.
        Iterator<Map.Entry<Integer, GearSlot>> entries = gearSlots.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, GearSlot> entry = entries.next();
            GearSlot slot = entry.getValue();
            if (slot.gearId == gearId) {
                unloadSlot(slot.slotId);
                // The break is required because unloadSlot removes from gearSlots, and advancing
                // this iterator afterwards would throw ConcurrentModificationException.
                break;
            }
        }
    }

    @Override
    public void unloadSlot(int slotId) {
        // Saving right away also persists any pending timer and counter changes.
        gearSlots.remove(slotId);
        saveMyGearData();
    }

    @Override
    public boolean isNightLightOn() {
        return nightLightOn;
    }

    @Override
    public void setNightLightOn(boolean value) {
        // Saved at once together with the rest of the player state.
        nightLightOn = value;
        saveMyGearData();
    }

    @Override
    public void setGearTimer(int gearId, long time) {
        // Creates the timer if absent and overwrites any remaining time; only the dirty flag is
        // set, and storage waits for a later save.
        MyGearTimer timer = gearTimers.get(gearId);
        if (timer == null) {
            timer = new MyGearTimer();
            timer.id = gearId;
            timer.time = time;
        }

        timer.time = time;
        gearTimers.put(gearId, timer);
        timerChanged = true;
    }

    /**
     * Package-private; getGearDurability uses it to tell an unused light from one whose timer ran
     * down to 0.
     */
    boolean hasGearTimer(int gearId) {
        return (gearTimers.containsKey(gearId));
    }

    /**
     * 装备指定槽位的gear
     *
     * @param gearCateId 插件应有的槽位
     * @param gearId     插件id
     * @return 0 成功，-1 槽位与装备不符，-4 装备数量不足
     */
    public int equipGear(int gearCateId, int gearId) {
        // Flow: validate the category and ownership, then either fill an empty slot, swap in a
        // fresh piece of the same gear, or switch gear while discarding a worn old piece. Power
        // timers start as needed, then the state is saved and the line set refreshed.
        Log.d(TAG, String.format("equipGear slotId: %d, gearId: %d", gearCateId, gearId));

        // Both ids go through GearUtils, so a sub-slot id such as 6001 passes only if GearUtils
        // puts it in the same category as the gear.
        int gearCategoryId = GearUtils.getCategoryId(gearId);
        int slotCategoryId = GearUtils.getCategoryId(gearCateId);
        // gear插件应有的槽位不符合
        if (slotCategoryId != gearCategoryId) {
            return -1;
        }

        // Equipping into an empty slot does not consume a piece; the owned count already includes
        // the equipped one.
        MyGearItem myGearItem = getMyGear(gearId);
        if (myGearItem == null || myGearItem.count <= 0) {
            return -4;
        }

        // 指定槽位，是否装备有东西
        GearSlot gearSlot = gearSlots.get(gearCateId);
        if (gearSlot == null) { // 没有，直接将插件装备上
            gearSlot = new GearSlot();
            gearSlot.gearId = gearId;
            gearSlot.slotId = gearCateId;
            gearSlots.put(gearCateId, gearSlot);

            Log.d(TAG, String.format("Add slot id: %d, gear: %d", gearCateId, gearId));
        } else {
            int equipedGearId = gearSlot.gearId;
            // 重复装备同一装备，饵和插件不做处理，其它换一个新的
            if (equipedGearId == gearId) {
                // Bait and lures return 0 here without saving, so picking the equipped one again
                // changes nothing.
                if (gearCategoryId == 1000 || gearCategoryId == 6000) {
                    return 0;
                } else {
                    // Re-equipping a hook, rod, line, bobber or light swaps in a fresh piece: hook
                    // count 3 becomes 2 with its counters zeroed. With only 1 left it returns -4.
                    if (myGearItem.count > 1) {
                        decMyGear(gearId, 1);
                        resetGearFishNum(gearId);
                        resetGearTakeNum(gearId);

                        //调整试用状态
                        if (gearCategoryId == 3000) {
                            if (isRodBroken()) {
                                setRodBroken(false);
                            }
                        }
                        if (gearCategoryId == 5000) {
                            if (isLineBroken()) {
                                setLineBroken(false);
                            }
                        }
                    } else {
                        return -4;
                    }
                }
            } else {
                //装备之前已装备旧插件

                //更换后的处理
                //耐久依赖调整试用状态
                if (gearCategoryId == 3000) {
                    if (isRodBroken()) {
                        decMyGear(equipedGearId, 1);
                        resetGearFishNum(equipedGearId);
                        resetGearTakeNum(equipedGearId);
                        setRodBroken(false);
                    }
                }
                if (gearCategoryId == 5000) {
                    if (isLineBroken()) {
                        decMyGear(equipedGearId, 1);
                        resetGearFishNum(equipedGearId);
                        resetGearTakeNum(equipedGearId);
                        setLineBroken(false);
                    }
                }

                if (gearCategoryId == 2000) {
                    //鱼钩没有钝留着等下次重新装备
                    Hook equipedHook = (Hook) getGearById(equipedGearId);
                    if (equipedHook != null && getGearFishNum(equipedGearId) >= equipedHook.hookDullFishNum) {
                        decMyGear(equipedGearId, 1);
                        resetGearFishNum(equipedGearId);
                        resetGearTakeNum(equipedGearId);
                    }
                }
                if (gearCategoryId == 4000) {
                    //浮漂没有坏留着等下次重新装备
                    Bobber bobber = (Bobber) getGearById(equipedGearId);
                    if (bobber != null && getGearTakeNum(equipedGearId) >= bobber.bobberBreakNum) {
                        decMyGear(equipedGearId, 1);
                        resetGearFishNum(equipedGearId);
                        resetGearTakeNum(equipedGearId);
                    }
                }

                // The existing slot object is already in the map, so changing its gearId is
                // enough.
                gearSlot.gearId = gearId;
            }
        }

        if (gearCategoryId == 4000) {
            Bobber bobber = (Bobber) getGearById(gearId);
            // A timer is started only when none is running, so re-equipping a bobber or light with
            // time left does not refill it.
            if (bobber != null && bobber.bobberPowerDuration > 0 && getGearTimer(gearId) <= 0) {
                setGearTimer(gearId, bobber.bobberPowerDuration);
            }
        }

        if (gearCategoryId == 7000) {
            Light light = (Light) getGearById(gearId);
            if (light != null && light.lightPowerDuration > 0 && getGearTimer(gearId) <= 0) {
                setGearTimer(gearId, light.lightPowerDuration);
            }
        }


        // saveMyGearData writes any timer just set, and updateCurLineSet then mirrors the new gear
        // into the current line set.
        saveMyGearData();
        updateCurLineSet();
        return 0;
    }

    @Override
    public int equipLure(int lureId) {
        Log.d(TAG, String.format("equipLure: %d", lureId));

        // Returns -3 for an id missing from the catalogue and -1 for a non-lure id or an unknown
        // style.
        Lure lure = (Lure) getGearById(lureId);
        if (lure == null) {
            return -3;
        }

        int gearCategoryId = GearUtils.getCategoryId(lureId);
        if (gearCategoryId != 6000) {
            //出错了 插件id不合法
            Log.d(TAG, String.format("Invalid lure id. %d", lureId));
            return -1;
        }

        // Styles 2 and 3 each have one dedicated slot that equipGear overwrites; style 1 uses the
        // primary and secondary slots handled below.
        switch (lure.lureStyle) {
            case 1:
                break;
            case 2:
                return equipGear(6010, lureId);
            case 3:
                return equipGear(6020, lureId);
            default:
                return -1;
        }

        int lurePrimaryId = getGearEquipped(6000);
        int lureSecondaryId = getGearEquipped(6001);
        Log.d(TAG, String.format("Equipped Lure: %d, %d", lurePrimaryId, lureSecondaryId));

        // Example: primary A and secondary B, then equipping C gives primary C and secondary A,
        // and B is no longer equipped.
        if (lurePrimaryId != lureId && lureSecondaryId != lureId) {
            //主槽位已有插件时，移到副槽位
            if (lurePrimaryId != -1) {
                Log.d(TAG, String.format("move old primary gear to secondary: %d", lurePrimaryId));
                equipGear(6001, lurePrimaryId);
            }
            return equipGear(6000, lureId);
        }

        Log.d(TAG, String.format("Lure already equiped: %d", lureId));
        return 0;
    }

    @Override
    public void autoEquipMissingGear() {
        // Fills empty bobber, rod, line, hook and bait slots in this order, each with its listed
        // default id; lights and lures stay empty.
        checkMissingSlot(4000, 4001);
        checkMissingSlot(3000, 3001);
        checkMissingSlot(5000, 5001);
        checkMissingSlot(2000, 2001);
        checkMissingSlot(1000, 1001);
    }

    /**
     * Adds num to the entry for gearId, creating it at 0 if needed, clamps the result at 0 and
     * returns the new count. Example: count 2 plus -5 gives 0, and the entry is then removed
     * unless equipped.
     */
    @Override
    public int addMyGear(int gearId, int num) {
        MyGearItem gearItem = null;

        for (int i = 0; i < myGearItems.size(); i++) {
            MyGearItem item = myGearItems.get(i);
            if (item.id == gearId) {
                gearItem = item;
                break;
            }
        }

        if (gearItem == null) {
            gearItem = new MyGearItem(gearId, 0);
            myGearItems.add(gearItem);
        }

        gearItem.count += num;

        if (gearItem.count <= 0) {
            gearItem.count = 0;
            // Equipped gear keeps a zero-count entry, so the equipped getters and getGoodsStr
            // still find it.
            if (!isGearEquipped(gearItem.id)) {
                myGearItems.remove(gearItem);
            }
        }

        // Any inventory change marks the data as not yet sent.
        dataSend = false;
        saveMyGearData();

        return gearItem.count;
    }

    @Override
    public int decMyGear(int gearId, int num) {
        // A positive num removes pieces, with the same clamping and removal rules as addMyGear.
        return addMyGear(gearId, -num);
    }

    @Override
    public void deleteGear(int gearId) {
        // Equipped gear must be unloaded before it can be deleted.
        if (isGearEquipped(gearId)) {
            Log.d(TAG, String.format("Equiped gear can NOT be deleted. %d", gearId));
            return;
        }

        int myGearCount = getMyGearCount(gearId);
        // Subtracting the full count drives it to 0, so the unequipped entry is removed from the
        // inventory.
        decMyGear(gearId, myGearCount);
        // decMyGear has already saved, so the zeroed counters and the timer removal below reach
        // storage only on the next save.
        resetGearTakeNum(gearId);
        resetGearFishNum(gearId);
        gearTimers.remove(gearId);
    }

    /**
     * Subtracts value from the remaining time and clamps at 0, so 100 - 30 gives 70 and 20 - 30
     * gives 0. A missing timer is created at 0 with nothing subtracted.
     */
    @Override
    public void decGearTimer(int gearId, long value) {
        MyGearTimer timer = gearTimers.get(gearId);
        if (timer == null) {
            timer = new MyGearTimer();
            timer.id = gearId;
            timer.time = 0;
        } else {
            timer.time -= value;

            if (timer.time < 0) {
                timer.time = 0;
            }
        }


        gearTimers.put(gearId, timer);
        timerChanged = true;
    }

    /**
     * Writes only the timers, synchronously with commit(), and does nothing when no timer changed
     * since the last call.
     */
    @Override
    public void saveGearTimerChanged() {
        if (timerChanged) {
            SharedPreferences gearPref = context.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = gearPref.edit();
            editor.putString(GEAR_TIMER, timersToJson());
            editor.commit();

            timerChanged = false;
        }
    }

    /**
     * Looks up by slot id and returns -1 for an empty slot, the sentinel that every caller here
     * tests for.
     */
    @Override
    public int getGearEquipped(int gearCategory) {
        GearSlot slot = gearSlots.get(gearCategory);
        if (slot == null) {
            return -1;
        }
        return slot.gearId;
    }

    /**
     * True if any slot, including the lure sub-slots, holds this gear id.
     */
    public boolean isGearEquipped(int gearId) {
        Iterator<Map.Entry<Integer, GearSlot>> entries = gearSlots.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, GearSlot> entry = entries.next();
            GearSlot slot = entry.getValue();
            if (slot.gearId == gearId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan that returns the first entry with this id, or null.
     */
    @Override
    public MyGearItem getMyGear(int gearId) {
        for (int i = 0; i < myGearItems.size(); i++) {
            MyGearItem item = myGearItems.get(i);
            if (item.id == gearId) {
                return item;
            }
        }
        return null;
    }

    /**
     * Gear that is not owned reads as 0.
     */
    public int getMyGearCount(int gearId) {
        MyGearItem item = getMyGear(gearId);
        if (item != null) {
            return item.count;
        }
        return 0;
    }

    /**
     * Returns a new list that shares the inventory's item objects; it is empty before the
     * inventory is loaded.
     */
    public List<MyGearItem> getMyGearsByCategory(int gearCategory) {
        List<MyGearItem> items = new ArrayList<>();
        if (myGearItems != null) {
            for (int i = 0; i < myGearItems.size(); i++) {
                MyGearItem item = myGearItems.get(i);
                if (GearUtils.getCategoryId(item.id) == gearCategory) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Encodes the inventory as "id,count,equipped;" entries, the format setGoodsStr reads.
     * Zero-count unequipped items are left out and their counters and timers are deleted from
     * memory.
     */
    public String getGoodsStr() {
        Map<Integer, MyGearItem> myGearItemMap = new HashMap<>();

        //移除数量为0且未装备的物品
        for (int i = 0; i < myGearItems.size(); i++) {
            MyGearItem item = myGearItems.get(i);
            if (item == null) {
                continue;
            }

            if (item.count != 0 || isGearEquipped(item.id)) {
                myGearItemMap.put(item.id, item);
            } else {
                fishNums.remove(item.id);
                takeNums.remove(item.id);
                gearTimers.remove(item.id);
            }
        }


        StringBuffer goodstr = new StringBuffer();

        //商品项：ID,数量,是否装备;
        for (MyGearItem item : myGearItemMap.values()) {
            if (item == null) {
                continue;
            }

            boolean isEquiped = isGearEquipped(item.id);
            int gearCount = getMyGearCount(item.id);
            int gearCategoryId = GearUtils.getCategoryId(item.id);
            // The reported count leaves out the equipped piece for most categories: hook 2001 with
            // count 2, equipped, encodes as "2001,1,true;". Bait and lures report their full
            // count, and bobbers with a power duration report one less.
            switch (gearCategoryId) {
                case 6000:
                    break;
                case 4000:
                    Bobber bobber = (Bobber) getGearById(item.id);
                    if (bobber != null && bobber.bobberPowerDuration > 0) {
                        if (--gearCount < 0) {
                            gearCount = 0;
                        }
                    }
                    break;
                case 1000:
                    break;
                default:
                    if (isEquiped) {
                        if (--gearCount < 0) {
                            gearCount = 0;
                        }
                    }
                    break;
            }
            goodstr.append(((Integer) item.id).toString());
            goodstr.append(",");
            goodstr.append(((Integer) gearCount).toString());
            goodstr.append(",");
            goodstr.append(((Boolean) isEquiped).toString());
            goodstr.append(";");
        }

        Log.d(TAG, String.format("goodstr: %s", goodstr.toString()));
        return goodstr.toString();
    }

    /**
     * Migrates legacy keys into the current format once. The data is used only if its salted hash
     * matches, the inventory is rebuilt through setGoodsStr, legacy timers are added, and the old
     * keys are deleted.
     */
    public void upgradeFromOldVersion() {
        SharedPreferences gearPref = context.getSharedPreferences("SeeBobber", Context.MODE_PRIVATE);
        String goodsStr = gearPref.getString("goodsStr", "");
        String goodsMd5 = gearPref.getString("goodsMd5", "");
        String goodTimers = gearPref.getString("GoodsTimer", "");

        if (TextUtils.isEmpty(goodsStr)) {
            return;
        }

        Log.d(TAG, String.format("goodsStr: %s", goodsStr));
        String mac = computeGearHash(goodsStr);
        if (!TextUtils.equals(mac, goodsMd5)) {
            return;
        }

        // This needs the catalogue, because setGoodsStr skips ids that getGearById cannot find;
        // init therefore loads the catalogue first.
        setGoodsStr(goodsStr);

        String[] timerStrs = goodTimers.split(";");
        for (int i = 0; i < timerStrs.length; i++) {
            // Legacy timers are "id:time" pairs, so "7001:3600" gives gear 7001 a timer of 3600.
            // Short or non-numeric entries are skipped.
            String[] attrs = timerStrs[i].split(":");
            if (attrs.length < 2) {
                continue;
            }

            try {
                MyGearTimer timer = new MyGearTimer();
                timer.id = Integer.parseInt(attrs[0]);
                timer.time = Long.parseLong(attrs[1]);

                gearTimers.put(timer.id, timer);
            } catch (Exception e) {
            }
        }


        saveMyGearData();

        SharedPreferences.Editor editor = gearPref.edit();
        // Removing the legacy keys after saving makes the migration a one-time step on later
        // starts.
        editor.remove("goodsStr");
        editor.remove("goodsMd5");
        editor.remove("GoodsTimer");
        editor.apply();
    }

    @Override
    public boolean updateLineSet(LineSet oldLineSet, LineSet newLineSet) {
        Log.d(TAG, String.format("updateLineSet: old: %s", oldLineSet));
        Log.d(TAG, String.format("updateLineSet: new: %s", newLineSet));

        // oldLineSet为空，新建一个
        if (oldLineSet == null) {
            LineSet myLineSet = new LineSet(newLineSet);
            myLineSet.id = System.currentTimeMillis();
            lineSets.add(myLineSet);
            setLineSetDataSend(false);
            saveLineSetData();
            return true;
        }

        // indexOf uses LineSet.equals; a match is updated in place and given a new time-based id,
        // so the id changes on every edit.
        if (lineSets.indexOf(oldLineSet) > -1) {
            oldLineSet.assign(newLineSet);
            oldLineSet.id = System.currentTimeMillis();
            setLineSetDataSend(false);
            saveLineSetData();
            return true;
        }
        return false;
    }

    /**
     * Deletes the first preset with the same id; returning right after the removal avoids
     * advancing the for-each iterator over a changed list.
     */
    public boolean deleteLineSet(LineSet lineSet) {
        for (LineSet item : lineSets) {
            if (item.id == lineSet.id) {
                lineSets.remove(item);
                setLineSetDataSend(false);
                saveLineSetData();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setCurLineSet(LineSet lineSet) {
        // Copies the fields into the internal object without equipping anything, and always
        // returns true.
        curLineSet.assign(lineSet);
        saveLineSetData();
        return true;
    }

    /**
     * Equips the preset's hook, line, bobber and bait, then stores it as the current set. It
     * returns false without changes if any piece is not owned.
     */
    public boolean equipLineSet(LineSet lineSet) {
        if (!isLinesetEquipable(lineSet)) {
            return false;
        }

        // 装备线组
        if (getGearEquipped(2000) != lineSet.hookId) {
            equipGear(2000, lineSet.hookId);
        }

        if (getGearEquipped(5000) != lineSet.lineId) {
            equipGear(5000, lineSet.lineId);
        }

        if (getGearEquipped(4000) != lineSet.bobberId) {
            equipGear(4000, lineSet.bobberId);
        }

        if (getGearEquipped(1000) != lineSet.baitId) {
            equipGear(1000, lineSet.baitId);
        }

        setCurLineSet(lineSet);
        return true;
    }

    /**
     * Rebuilds the inventory and slots from "id,count,equipped;" entries, reversing getGoodsStr;
     * an empty string loads the defaults. It then fills missing slots, prunes stale counters and
     * saves.
     */
    public void setGoodsStr(String goodsStr) {
        Log.d(TAG, String.format("setGoodsStr: %s", goodsStr));

        if (TextUtils.isEmpty(goodsStr)) {
            loadMyGearDataDefault();
        } else {
            gearSlots.clear();
            myGearItems = new ArrayList<>();

            String[] gearItemStrs = goodsStr.split(";");
            for (int i = 0; i < gearItemStrs.length; i++) {
                String itemStr = gearItemStrs[i];
                String[] attrs = itemStr.split(",");
                MyGearItem gearItem = new MyGearItem();

                gearItem.id = Integer.valueOf(attrs[0]);
                gearItem.count = Integer.valueOf(attrs[1]);
                boolean isEquiped = false;
                // The equipped flag accepts "true" in any case as well as "1".
                if (Boolean.parseBoolean(attrs[2]) || TextUtils.equals(attrs[2], "1")) {
                    isEquiped = true;
                }
                Log.d(TAG, String.format("mygear: %s,  %d, %d, %b", itemStr, gearItem.id, gearItem.count, isEquiped));

                //跳过不存在商品的id
                if (getGearById(gearItem.id) == null) {
                    Log.d(TAG, String.format("setGoodsStr: invalid gear id: %d", gearItem.id));
                    continue;
                }

                // Adds back the equipped piece that getGoodsStr left out: "2001,1,true" becomes
                // count 2 with hook 2001 in slot 2000. Bait and lures get nothing, and bobbers
                // only when they have a power duration.
                int subCount = 1;
                if (isEquiped) {
                    int gearCategoryId = GearUtils.getCategoryId(gearItem.id);
                    switch (gearCategoryId) {
                        case 6000:
                            break;
                        case 4000:
                            Bobber bobber = (Bobber) getGearById(gearItem.id);
                            if (bobber != null && bobber.bobberPowerDuration > 0) {
                                gearItem.count += subCount;
                            }
                            break;
                        case 1000:
                            break;
                        default:
                            gearItem.count += subCount;
                            break;
                    }
                }

                // Items with count 0 are kept only when equipped.
                if (gearItem.count > 0 || isEquiped) {
                    Log.d(TAG, String.format("add item: %s, item.id: %d, item.count: %d", itemStr, gearItem.id, gearItem.count));
                    boolean isDuplicated = false;
                    for (MyGearItem myGearItem : myGearItems) {
                        if (myGearItem.id == gearItem.id) {
                            Log.d(TAG, String.format("duplicate data, ingored. id: %d, count: %d", gearItem.id, gearItem.count));
                            isDuplicated = true;
                            break;
                        }
                    }
                    // 重复的物品整项忽略
                    if (isDuplicated) {
                        continue;
                    }
                    myGearItems.add(gearItem);
                }

                if (isEquiped) {
                    int gearCategoryId = GearUtils.getCategoryId(gearItem.id);
                    // Equipped lures with pieces go through equipLure to get the primary or
                    // secondary slot. Other equipped items, and lures with count 0, are put
                    // straight into the slot named by their category, so a later one replaces an
                    // earlier one.
                    if (gearCategoryId == 6000 && gearItem.count > 0) {
                        equipLure(gearItem.id);
                    } else {
                        GearSlot gearSlot = new GearSlot();
                        gearSlot.gearId = gearItem.id;
                        gearSlot.slotId = gearCategoryId;
                        gearSlots.put(gearCategoryId, gearSlot);
                    }
                }
            }
        }

        // Fills any slot left empty so the player can fish, then drops counters and timers for
        // gear no longer owned.
        autoEquipMissingGear();

        //移除未使用的装备数据
        removeUnusedGearRecords();

        Log.d(TAG, String.format("Gear Slot: %s", gearSlots.toString()));

        saveMyGearData();
    }

    public void init(Context context) {
        // Later loads rely on this order: the catalogue first, because migration and slot checks
        // look gear up in it, then migration, the saved state, the line sets and the catalogue
        // hash.
        this.context = context.getApplicationContext();
        loadGearDataFile();

        //装备数据升级
        upgradeFromOldVersion();

        loadMyGearData();
        loadLineSets();
        updateGearMac();
    }

    /**
     * Kept in memory only; the value is written by the next saveMyGearData.
     */
    public void setBobberFishNode(int bobberFishNode) {
        this.bobberFishNode = bobberFishNode;
    }

    /**
     * Kept in memory only; the value is written by the next saveMyGearData.
     */
    public void setBobberPrepareNode(int bobberPrepareNode) {
        this.bobberPrepareNode = bobberPrepareNode;
    }

    public int getBobberFishNode() {
        return bobberFishNode;
    }

    public int getBobberPrepareNode() {
        return bobberPrepareNode;
    }


}
