/*
 * Three int sort values for a user: by weight, by count and by biggest fish.
 */
package velnelia.fishgame.network.data;

public class SelfSortData {
    public int sortByWeight;
    public int sortByNum;
    public int sortByMax;
}
