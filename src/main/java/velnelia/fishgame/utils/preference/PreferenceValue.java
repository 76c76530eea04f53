/*
 * One stored preference row: the section and name identify it, and value holds its text.
 */
package velnelia.fishgame.utils.preference;

public class PreferenceValue {
    public String section;
    public String name;
    public String value;
}
