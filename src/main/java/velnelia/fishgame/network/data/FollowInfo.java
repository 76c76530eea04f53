/*
 * Serializable summary of a followed user: id, name, level, picture URL, message count, update
 * time and a remark.
 */
package velnelia.fishgame.network.data;

import java.io.Serializable;

public class FollowInfo implements Serializable {
    public String userId;
    public String username;
    public int level;
    public String picUrl;
    public int msgNum;
    public long updateTime;
    public String remark;

    /**
     * remark is not included in the printed form.
     */
    @Override
    public String toString() {
        return "FollowInfo{" +
                "userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", level=" + level +
                ", picUrl='" + picUrl + '\'' +
                ", msgNum=" + msgNum +
                ", updateTime=" + updateTime +
                '}';
    }
}
