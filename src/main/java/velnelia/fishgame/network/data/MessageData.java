/*
 * A message with an id, owner, title, content, link and time. read starts false, and toString
 * prints it along with every other field.
 */
package velnelia.fishgame.network.data;

public class MessageData {
    public long id;
    public String userId;
    public String title;
    public String content;
    public String url;
    public long updateTime;
    public boolean read = false;

    @Override
    public String toString() {
        return "MessageData{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", updateTime=" + updateTime +
                ", read=" + read +
                '}';
    }
}
