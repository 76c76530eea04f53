/*
 * Emoji drawing for bitmap fonts in three steps that must run in order: Load maps each atlas
 * region to the next private-use char, AddEmojisToFont registers a glyph for each of those chars
 * on a font, and FilterEmojis rewrites text to use them. The emojiChars map is the state the three
 * share.
 */
package velnelia.fishgame.game.actor.base;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.HashMap;
import java.util.Map;

/**
 * Emoji 支持：图集的每个区域名是 emoji 的十六进制码点（如 1f600），加载后把它们作为字形加入字体，
 * 文字中的 emoji 码点替换为对应字形的字符（私用区 U+E000 起），字体不支持的 emoji 去掉。
 */
public class EmojiSupport {
    private static final char FIRST_CHAR = 0xE000;

    private TextureAtlas atlas;
    private final Map<Integer, Character> emojiChars = new HashMap<>();

    public void Load(FileHandle atlasFile) {
        atlas = new TextureAtlas(atlasFile);
        char c = FIRST_CHAR;
        for (TextureAtlas.AtlasRegion region : atlas.getRegions()) {
            // Chars follow atlas region order, so the first region gets U+E000 and the second
            // U+E001; a region name that is not hex makes parseInt throw.
            emojiChars.put(Integer.parseInt(region.name, 16), c++);
        }
    }

    public void AddEmojisToFont(BitmapFont font) {
        BitmapFont.BitmapFontData data = font.getData();
        // The font must contain 'M'; without it ref is null and reading its yoffset below fails.
        BitmapFont.Glyph ref = data.getGlyph('M');
        for (TextureAtlas.AtlasRegion region : atlas.getRegions()) {
            BitmapFont.Glyph glyph = new BitmapFont.Glyph();
            glyph.id = emojiChars.get(Integer.parseInt(region.name, 16));
            glyph.width = region.getRegionWidth();
            glyph.height = region.getRegionHeight();
            glyph.xadvance = glyph.width;
            glyph.yoffset = ref.yoffset; // 与普通字符底部对齐
            // The page index is the position the region is about to take in the font's region
            // list, so the glyph draws from that region.
            glyph.page = font.getRegions().size;
            font.getRegions().add(region);
            data.setGlyphRegion(glyph, region);
            data.setGlyph(glyph.id, glyph);
        }
    }

    public String FilterEmojis(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            // Mapped code points become one private-use char; unmapped ones above U+FFFF are
            // dropped, and everything else, including basic-plane emoji without a mapping, is
            // kept.
            Character c = emojiChars.get(cp);
            if (c != null) {
                sb.append(c.charValue());
            } else if (Character.isSupplementaryCodePoint(cp)) {
                // 不支持的 emoji 去掉
            } else {
                sb.appendCodePoint(cp);
            }
        }
        return sb.toString();
    }
}
