/*
 * Plain mutable holder pairing an integer sort value with a words string, read and written only
 * through its getters and setters.
 */
package velnelia.fishgame.ui.week;

public class WinnerWords {
    private int sort;
    private String words;

    public int getSort() {
        return sort;
    }

    public String getWords() {
        return words;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setWords(String words) {
        this.words = words;
    }

}
