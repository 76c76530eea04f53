/*
 * Holds a title's name, URL, image and file size as plain fields with getters and setters; nothing
 * is derived or checked.
 */
package velnelia.fishgame.data;

public class TitleInfoBO {
    private String titleName;
    private String titleUrl;
    private String titleImg;
    /**
     * An int, so a size above Integer.MAX_VALUE cannot be stored.
     */
    private int fileSize;

    public int getFileSize() {
        return fileSize;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getTitleName() {
        return titleName;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

}
