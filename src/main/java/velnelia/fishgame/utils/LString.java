/*
 * Holds one text field in several languages, as a map from language id to string, and picks the
 * entry for the device's language. getCurrLang reduces the device locale to one of the ids in
 * LangIds. The JSON and database helpers move the map to and from columns named field_lang. JSON
 * names use the lowercase form, for example title_zh_cn. Cursor and ContentValues names keep the
 * case of the id, for example title_zh_CN, which is also the form ExtendFieldName builds.
 */
package velnelia.fishgame.utils;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LString {
    public static String ZH_HK = "zh-HK";
    public static String ZH_CN = "zh-CN";
    public static String ZH_TW = "zh-TW";
    public static String EN_US = "en-US";

    /**
     * ZH_HK is left out on purpose: getCurrLang maps it to ZH_TW, and the JSON and cursor readers
     * never look for it.
     */
    public static String[] LangIds = {ZH_CN, ZH_TW, EN_US};

    public static String LANG_DEFAULT = EN_US;

    public static String getCurrLang() {
        Locale locale = Locale.getDefault();
        // Example: a zh_HK locale gives "zh-HK", which becomes "zh-TW". A fr_FR or zh_SG locale is
        // not in LangIds and falls back to "en-US".
        String lang = String.format("%s-%s", locale.getLanguage(), locale.getCountry());

        if (lang.equals(ZH_HK))
            lang = ZH_TW;

        if (!Arrays.asList(LangIds).contains(lang)) {
            lang = LANG_DEFAULT;
        }
        return lang;
    }

    public static String ExtendFieldName(String fieldName) {
        // Example: "title" on a zh_CN device gives "title_zh_CN", the same column name that
        // readCursor reads.
        return fieldName + "_" + getCurrLang().replace("-", "_");
    }

    String lang;

    /**
     * Keys are language ids such as "zh-CN", and values may be null after readCursor.
     */
    Map<String, String> values = new HashMap<>();

    public LString() {
        lang = getCurrLang();
        values.put(lang, "");
    }

    public LString(String value) {
        this();
        values.put(lang, value);
    }

    public LString(String value, String lang) {
        // this() has already stored "" under the device language. If the given lang differs, that
        // empty entry stays as the fallback for getValue.
        this();
        values.put(lang, value);
    }

    public String getValue() {
        return values.get(lang);
    }

    public void setValue(String value, String lang) {
        values.put(lang, value);
    }

    public void setValue(String value) {
        values.put(lang, value);
    }

    public String getValue(String lang) {
        if (values.containsKey(lang))
            return values.get(lang);
        // For a missing language, falls back to the device language's value, which may be null.
        return values.get(this.lang);
    }

    public void getJson(JSONObject json, String fieldName) {
        // Clearing first means any language absent from the JSON, including the device language,
        // reads back as null.
        values.clear();
        for (String item : LangIds) {
            // Example: field "name" with "zh-TW" looks up the member "name_zh_tw".
            String memberName = fieldName + "_" + item.toLowerCase().replace("-", "_");
            if (json.has(memberName)) {
                try {
                    String value = json.getString(memberName);
                    values.put(item, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void putJson(JSONObject json, String fieldName) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();

            String memberName = fieldName + "_" + name.toLowerCase().replace("-", "_");
            // Null values are skipped, so a missing translation writes no member rather than a
            // null one.
            if (value != null) {
                try {
                    json.put(memberName, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void readCursor(Cursor cursor, String fieldName) {
        values.clear();
        for (String item : LangIds) {
            // Unlike getJson, the case is kept: "zh-CN" maps to the column "name_zh_CN". A column
            // that is absent gives -1 and is skipped.
            String memberName = fieldName + "_" + item.replace("-", "_");
            int index = cursor.getColumnIndex(memberName);
            if (index != -1) {
                String value = cursor.getString(index);
                values.put(item, value);
            }
        }
    }

    public void putContentValues(ContentValues values, String fieldName) {
        // The parameter values shadows the field, so this.values is needed here to reach the
        // language map.
        for (Map.Entry<String, String> entry : this.values.entrySet()) {
            String name = entry.getKey();
            String value = entry.getValue();

            String memberName = fieldName + "_" + name.replace("-", "_");
            if (value != null) {
                values.put(memberName, value);
            }
        }
    }
}
