/*
 * Holds two public string constants; nothing in this class reads them.
 */
package velnelia.fishgame.manager;

public class SortManager {
    public static final String Astr1 = "%s#*dfafus*&8d";
    public static final String Astr2 = "*Udjfkj)92@djf";
}
