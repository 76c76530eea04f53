/*
 * Gathers every shared game asset in static fields that are filled through one libGDX
 * AssetManager. The calls must come in order. queueLoading creates the manager and queues fonts,
 * the texture atlas, sound effects, each entry under the three nature-sound folders and each
 * non-directory file under gear. update is then polled until it returns true, and only after that
 * does load copy the finished assets into the fields. From then on, findRegion, createPatch and
 * the buildAnimation overloads read the shared atlas, and findRegion sets texture filters as it
 * goes. dispose clears the manager and releases the atlas, one font and the effect sounds.
 */
package velnelia.fishgame.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.List;

import velnelia.fishgame.game.actor.base.EmojiSupport;
import velnelia.fishgame.game.data.NatureSound;

/**
 * 游戏素材、公共资源
 *
 */

public class Assets {
    public static final String TAG = "Assets";
    public static final boolean DEBUG = false;

    /**
     * Default seconds per frame for animations built without an explicit duration: 1/30 s means a
     * 15-frame animation lasts 0.5 s.
     */
    public static final float FRAME_DURATION = 1 / 30f;

    /**
     * Each path constant is the key passed to manager.load in queueLoading and again to
     * manager.get when fetching, so both sides must use the same string.
     */
    public static final String PACK_ATLAS = "pack/pack.atlas";
    public static final String FONT_YAHEI32 = "font/yahei32_full/yahei32_full.fnt";
    public static final String FONT_YAHEI32_OUTLINE = "font/yahei32outline/yahei32outline.fnt";
    public static final String FONT_TOURNEY = "font/tourney64/tourney.fnt";

    public static final String SOUND_BROKEN = "sound/broken.ogg";
    public static final String SOUND_COIN_PRIZE = "sound/coinprize.ogg";
    public static final String SOUND_FISH_GO = "sound/fishgo.ogg";
    public static final String SOUND_GET_FISH = "sound/getfish.ogg";
    public static final String SOUND_GET_BIG_FISH = "sound/bigfishget.ogg";
    public static final String SOUND_NO_FISH = "sound/nofish.ogg";
    public static final String SOUND_INTO_WATER = "sound/intowater.ogg";
    public static final String SOUND_TOURNEY_ALERT = "sound/alart.ogg";
    public static final String SOUND_TOURNEY_START = "sound/start.ogg";

    public static final String SOUND_FISH_CATCH = "sound/fishcatch1.ogg";

    public static final String SOUND_FEED_LURE_GRANULAR = "sound/lure.ogg";

    public static final String SOUND_WHEEL = "sound/wheel.ogg";

    public static final String SOUND_FISH_OUT_WATER = "sound/fishoutwater.ogg";
    public static final String SOUND_LURE_INTO_WATER = "sound/lureintowater.ogg";

    public static final String SOUND_WISH_FIREWORKS_LARGE = "sound/wish_firework_l.mp3";
    public static final String SOUND_WISH_FIREWORKS_SMALL1 = "sound/wish_firework_s_1.mp3";
    public static final String SOUND_WISH_FIREWORKS_SMALL2 = "sound/wish_firework_s_2.mp3";
    public static final String SOUND_WISH_FIREWORKS_SMALL3 = "sound/wish_firework_s_3.mp3";
    public static final String SOUND_WISH_RED_FLOWER = "sound/wish_red_flower.mp3";
    public static final String SOUND_WISH_BLINK_STAR = "sound/wish_blink_star.mp3";
    public static final String SOUND_WISH_SUPER_LIKE = "sound/wish_super_like.mp3";
    /**
     * These three are directories rather than files. queueLoading lists their entries and marks
     * base entries for day and night, day entries for day only and night entries for night only.
     */
    public static final String SOUND_NATURE_BASE = "sound/nature/base";
    public static final String SOUND_NATURE_DAY = "sound/nature/day";
    public static final String SOUND_NATURE_NIGHT = "sound/nature/night";
    public static final String MUSIC_RAIN = "sound/rain.mp3";
    public static final String MUSIC_BK1 = "sound/bk1.mp3";

    /**
     * Holds one entry per listed nature-sound file, with its path and day/night flags. Filled by
     * queueLoading and given its Sound in loadSound; it is cleared at the start of each
     * queueLoading so repeated calls do not add duplicates.
     */
    public static List<NatureSound> natureSounds = new ArrayList<>();

    /**
     * Created anew by each queueLoading call and set to null by dispose, so any fetch after
     * dispose needs queueLoading to run again first.
     */
    public static AssetManager manager;
    /**
     * Set only by loadAtlas, so findRegion, createPatch and every buildAnimation overload depend
     * on load having run.
     */
    public static TextureAtlas atlas;

    public static BitmapFont fontYahei32;
    public static BitmapFont fontYahei32Outline;
    public static BitmapFont fontTourney;
    public static Sound sndBroken;
    public static Sound sndCoinPrize;
    public static Sound sndFishGo;
    public static Sound sndGetFish;
    public static Sound sndGetBigFish;
    public static Sound sndNoFish;
    public static Sound sndIntoWater;
    public static Sound sndTourneyAlert;
    public static Sound sndTourneyStart;
    public static Sound sndFishCatch;
    public static Sound sndFeedLureGranular;
    public static Sound sndWheel;

    public static Sound sndFishOutWater;
    public static Sound sndLureIntoWater;

    public static Sound sndWishFireworksLarge;
    public static Sound sndWishFireworksSmall1;
    public static Sound sndWishFireworksSmall2;
    public static Sound sndWishFireworksSmall3;
    public static Sound sndWishRedFlower;
    public static Sound sndWishBlinkStar;
    public static Sound sndWishSuperLike;

    /**
     * Built by loadEmojis and required by loadFonts, which adds emojis to a font through it.
     */
    public static EmojiSupport emojiSupport;

    /**
     * Reads the emoji atlas straight from internal files instead of through the manager, so this
     * work is not part of what update reports as loading progress.
     */
    private static void loadEmojis() {
        emojiSupport = new EmojiSupport();
        emojiSupport.Load(Gdx.files.internal("emoji/emojis25.atlas"));
    }

    /**
     * The three fonts were queued with linear filtering. AssetManager.get throws if an asset has
     * not finished loading, so this relies on update having returned true. Only fontYahei32
     * receives emojis.
     */
    private static void loadFonts() {
        fontYahei32 = manager.get(FONT_YAHEI32, BitmapFont.class);
        fontYahei32Outline = manager.get(FONT_YAHEI32_OUTLINE, BitmapFont.class);
        fontTourney = manager.get(FONT_TOURNEY, BitmapFont.class);
        // 向字体添加Emoji
        emojiSupport.AddEmojisToFont(fontYahei32);
    }

    /**
     * Frame names are the prefix plus the number zero-padded to four digits. For example, prefix
     * "fish" with 1..3 looks up fish0001, fish0002 and fish0003, giving 3 frames of 1/30 s, or 0.1
     * s in total. A name missing from the atlas leaves a null frame.
     */
    public static Animation buildAnimation(String prefix, int numFirst, int numLast) {
        int numFrames = numLast - numFirst + 1;
        TextureRegion[] frames = new TextureRegion[numFrames];
        // The loop advances numFirst itself as the frame number, while i indexes the frames array
        // from 0.
        for (int i = 0; numFirst <= numLast; ++numFirst, ++i) {
            String name = String.format("%s%04d", prefix, numFirst);
            frames[i] = findRegion(name);
        }
        return new Animation(FRAME_DURATION, frames);
    }

    /**
     * Frames always start at 1 here, so lastFrame is also the frame count: 12 builds prefix0001 to
     * prefix0012.
     */
    public static Animation buildAnimation(String prefix, int lastFrame) {
        return buildAnimation(prefix, 1, lastFrame);
    }

    private static void loadAtlas() {
        atlas = manager.get(PACK_ATLAS, TextureAtlas.class);
    }

    public static NinePatch createPatch(String region) {
        return atlas.createPatch(region);
    }

    /**
     * AssetManager.clear unloads everything the manager loaded. The manager is then dropped, so
     * reloading needs queueLoading, update and load in that order.
     */
    public static void dispose() {
        Gdx.app.log(TAG, "Dispose resource");
        manager.clear();
        manager = null;
        atlas.dispose();
        fontYahei32.dispose();
        disposeSound();
    }

    /**
     * Releases the effect sounds, but the fields keep pointing at the disposed objects until load
     * assigns them again.
     */
    public static void disposeSound() {
        sndBroken.dispose();
        sndCoinPrize.dispose();
        sndFishGo.dispose();
        sndGetFish.dispose();
        sndGetBigFish.dispose();
        sndIntoWater.dispose();
        sndNoFish.dispose();
        sndTourneyAlert.dispose();
        sndTourneyStart.dispose();
        sndFishCatch.dispose();
        sndFeedLureGranular.dispose();
        sndWheel.dispose();

        sndFishOutWater.dispose();
        sndLureIntoWater.dispose();
    }

    /**
     * Uses linear filtering for both minification and magnification.
     */
    public static TextureAtlas.AtlasRegion findRegion(String name) {
        return findRegion(name, Texture.TextureFilter.Linear);
    }

    /**
     * Runs in order atlas, sounds, emoji, fonts. Must run only after update returns true, because
     * every manager.get here throws for an asset still in the queue.
     */
    public static void load() {
        Gdx.app.log(TAG, "Load resource");
        loadAtlas();
        loadSound();
        loadEmojis(); // loadFonts 需要用到 emojiSupport，必须先加载
        loadFonts();
    }

    /**
     * Fetches a font that is already loaded under that path; it queues nothing new, so the path
     * must have been loaded by the manager beforehand.
     */
    public static BitmapFont loadFontFromManager(String fontPath) {
        return manager.get(fontPath, BitmapFont.class);
    }

    /**
     * Besides the fixed effect fields, looks up each NatureSound by the path stored in
     * queueLoading, so the list and the manager stay matched one to one.
     */
    public static void loadSound() {
        sndBroken = manager.get(SOUND_BROKEN, Sound.class);
        sndCoinPrize = manager.get(SOUND_COIN_PRIZE, Sound.class);
        sndFishGo = manager.get(SOUND_FISH_GO, Sound.class);
        sndGetFish = manager.get(SOUND_GET_FISH, Sound.class);
        sndGetBigFish = manager.get(SOUND_GET_BIG_FISH, Sound.class);
        sndIntoWater = manager.get(SOUND_INTO_WATER, Sound.class);
        sndNoFish = manager.get(SOUND_NO_FISH, Sound.class);
        sndTourneyAlert = manager.get(SOUND_TOURNEY_ALERT, Sound.class);
        sndTourneyStart = manager.get(SOUND_TOURNEY_START, Sound.class);
        sndFishCatch = manager.get(SOUND_FISH_CATCH, Sound.class);
        sndFeedLureGranular = manager.get(SOUND_FEED_LURE_GRANULAR, Sound.class);
        sndWheel = manager.get(SOUND_WHEEL, Sound.class);

        sndFishOutWater = manager.get(SOUND_FISH_OUT_WATER, Sound.class);
        sndLureIntoWater = manager.get(SOUND_LURE_INTO_WATER, Sound.class);

        sndWishFireworksLarge = manager.get(SOUND_WISH_FIREWORKS_LARGE, Sound.class);
        sndWishFireworksSmall1 = manager.get(SOUND_WISH_FIREWORKS_SMALL1, Sound.class);
        sndWishFireworksSmall2 = manager.get(SOUND_WISH_FIREWORKS_SMALL2, Sound.class);
        sndWishFireworksSmall3 = manager.get(SOUND_WISH_FIREWORKS_SMALL3, Sound.class);
        sndWishRedFlower = manager.get(SOUND_WISH_RED_FLOWER, Sound.class);
        sndWishBlinkStar = manager.get(SOUND_WISH_BLINK_STAR, Sound.class);
        sndWishSuperLike = manager.get(SOUND_WISH_SUPER_LIKE, Sound.class);

        for (NatureSound sound : natureSounds) {
            sound.sound = manager.get(sound.path, Sound.class);
        }

        Gdx.app.log(TAG, "Sound load finished");
    }

    /**
     * Like loadFontFromManager: a fetch by path for a sound the manager has already finished
     * loading.
     */
    public static Sound loadSoundFromManager(String path) {
        return manager.get(path, Sound.class);
    }

    /**
     * Only queues work; no asset can be fetched until update reports completion.
     */
    public static void queueLoading() {
        manager = new AssetManager();
        natureSounds.clear();
        // create filtered fonts
        BitmapFontLoader.BitmapFontParameter fontParameter = new BitmapFontLoader.BitmapFontParameter();
        fontParameter.minFilter = Texture.TextureFilter.Linear;
        fontParameter.magFilter = Texture.TextureFilter.Linear;
        manager.load(FONT_YAHEI32, BitmapFont.class, fontParameter);
        manager.load(FONT_YAHEI32_OUTLINE, BitmapFont.class, fontParameter);
        manager.load(FONT_TOURNEY, BitmapFont.class, fontParameter);

        // create filtered textures
        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        textureParameter.minFilter = Texture.TextureFilter.Linear;

        manager.load(Assets.PACK_ATLAS, TextureAtlas.class);

        manager.load(SOUND_BROKEN, Sound.class);
        manager.load(SOUND_COIN_PRIZE, Sound.class);
        manager.load(SOUND_FISH_GO, Sound.class);
        manager.load(SOUND_GET_FISH, Sound.class);
        manager.load(SOUND_GET_BIG_FISH, Sound.class);
        manager.load(SOUND_INTO_WATER, Sound.class);
        manager.load(SOUND_NO_FISH, Sound.class);
        manager.load(SOUND_TOURNEY_ALERT, Sound.class);
        manager.load(SOUND_TOURNEY_START, Sound.class);
        manager.load(SOUND_FISH_CATCH, Sound.class);
        manager.load(SOUND_FEED_LURE_GRANULAR, Sound.class);
        manager.load(SOUND_WHEEL, Sound.class);
        manager.load(SOUND_FISH_OUT_WATER, Sound.class);
        manager.load(SOUND_LURE_INTO_WATER, Sound.class);

        manager.load(SOUND_WISH_FIREWORKS_LARGE, Sound.class);
        manager.load(SOUND_WISH_FIREWORKS_SMALL1, Sound.class);
        manager.load(SOUND_WISH_FIREWORKS_SMALL2, Sound.class);
        manager.load(SOUND_WISH_FIREWORKS_SMALL3, Sound.class);
        manager.load(SOUND_WISH_RED_FLOWER, Sound.class);
        manager.load(SOUND_WISH_BLINK_STAR, Sound.class);
        manager.load(SOUND_WISH_SUPER_LIKE, Sound.class);

        // 自然声音
        for (FileHandle file : Gdx.files.internal(SOUND_NATURE_BASE).list()) {
            NatureSound sound = new NatureSound();
            sound.path = file.path();
            sound.day = true;
            sound.night = true;
            natureSounds.add(sound);
            manager.load(file.path(), Sound.class);
        }
        for (FileHandle file : Gdx.files.internal(SOUND_NATURE_DAY).list()) {
            NatureSound sound = new NatureSound();
            sound.path = file.path();
            sound.day = true;
            sound.night = false;
            natureSounds.add(sound);
            manager.load(file.path(), Sound.class);
        }
        for (FileHandle file : Gdx.files.internal(SOUND_NATURE_NIGHT).list()) {
            NatureSound sound = new NatureSound();
            sound.path = file.path();
            sound.day = false;
            sound.night = true;
            natureSounds.add(sound);
            manager.load(file.path(), Sound.class);
        }

        // 所有竿装备
        FileHandle[] gearFiles = Gdx.files.internal("gear").list();
        for (int i = 0; i < gearFiles.length; i++) {
            if (gearFiles[i].isDirectory()) continue;
            String path = gearFiles[i].path();
            manager.load(path, Texture.class, textureParameter);
        }
    }

    /**
     * Advances the queue by one step and returns true once every queued asset has loaded. It is
     * meant to be called each frame until true, then followed by load.
     */
    public static boolean update() {
        return manager.update();
    }

    /**
     * Builds one frame per region name, in array order, with a caller-chosen duration. Each name
     * goes through findRegion and so gets linear filtering.
     */
    public static Animation<TextureRegion> buildAnimation(String[] regions, float frameDuration) {
        TextureRegion[] frames = new TextureRegion[regions.length];
        for (int i = 0; i < regions.length; i++) {
            frames[i] = findRegion(regions[i]);
        }
        return new Animation<>(frameDuration, frames);
    }

    public static TextureAtlas.AtlasRegion findRegion(String name,
                                                      Texture.TextureFilter filter) {
        return  findRegion(name, filter, filter);
    }

    /**
     * setFilter acts on the whole texture page that holds the region, so it also changes every
     * other region packed on that page. When the name is not found, null is returned and no filter
     * is touched.
     */
    public static TextureAtlas.AtlasRegion findRegion(String name,
                                                      Texture.TextureFilter minFilter, Texture.TextureFilter magFilter) {
        TextureAtlas.AtlasRegion image = atlas.findRegion(name);
        if (image != null) {
            image.getTexture().setFilter(minFilter, magFilter);
        }
        return image;
    }

    /**
     * Looks up a region by name plus the numeric index kept by the atlas, applying linear
     * filtering in both directions.
     */
    public static TextureAtlas.AtlasRegion findRegion(String name, int index) {
        TextureAtlas.AtlasRegion region = atlas.findRegion(name, index);
        if (region != null) {
            region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
        return region;
    }


    /**
     * Uses FRAME_DURATION as the duration for each frame.
     */
    public static Animation buildAnimation(String[] regions) {
        return buildAnimation(regions, FRAME_DURATION);
    }

    /**
     * The index array can reorder or repeat frames: {1, 2, 1} plays indices 1, 2, 1, each shown
     * for duration seconds.
     */
    public static Animation buildAnimation(String prefix, int[] frames, float duration) {
        final TextureRegion[] frameImages = new TextureRegion[frames.length];
        for (int i = 0; i < frames.length; i++) {
            frameImages[i] = findRegion(prefix, frames[i]);
        }

        return new Animation(duration, frameImages);
    }

    /**
     * TextureAtlas.findRegion returns the atlas's own region objects, so flip changes them for
     * every user. Flip toggles, so an index listed twice in frames ends up unflipped.
     */
    public static Animation buildAnimation(String prefix, int[] frames, float duration, boolean hFlip, boolean vFlip) {
        final TextureRegion[] frameImages = new TextureRegion[frames.length];
        for (int i = 0; i < frames.length; i++) {
            frameImages[i] = findRegion(prefix, frames[i]);
            frameImages[i].flip(hFlip, vFlip);
        }

        return new Animation(duration, frameImages);
    }
}
