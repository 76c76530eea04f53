/*
 * Carries sponsor details: a jump link, a prize link, a name, a description, a week number and a
 * flag saying whether the sponsor is shown. Every field starts as null, 0 or false and changes
 * only through setters, which apply no checks.
 */
package velnelia.fishgame.data;

public class SponsorInfo {
    private String link; // 跳转链接
    private String prizeLink; // 奖品链接
    private String name;
    private String desc;
    /**
     * Plain int with no range check.
     */
    private int whichWeek; // 针对周的赞助
    /**
     * Defaults to false until setValid(true) is called.
     */
    private boolean valid; // 是否显示赞助商

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public String getPrizeLink() {
        return prizeLink;
    }

    public int getWhichWeek() {
        return whichWeek;
    }

    public boolean isValid() {
        return valid;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrizeLink(String prizeLink) {
        this.prizeLink = prizeLink;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setWhichWeek(int whichWeek) {
        this.whichWeek = whichWeek;
    }

}
