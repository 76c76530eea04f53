/*
 * One user's visit to a pond: enter and leave times, the weight and number of fish caught, coins,
 * plus level, login type and display color. level starts at 1, and loginType and showColor start
 * at -1.
 */
package velnelia.fishgame.network.data;

public class PondUserData {
    public int pondId;
    public String userId;
    public String username;
    public long enterTime;
    public long leaveTime;
    public long fishWeight;
    public int fishNum;
    public int coins;
    public int level = 1;
    public int loginType = -1;
    public int showColor = -1;

    /**
     * level, loginType and showColor are left out of the printed form.
     */
    @Override
    public String toString() {
        return "PondUserData{" +
                "pondId=" + pondId +
                ", userId='" + userId + '\'' +
                ", username='" + username + '\'' +
                ", enterTime=" + enterTime +
                ", leaveTime=" + leaveTime +
                ", fishWeight=" + fishWeight +
                ", fishNum=" + fishNum +
                ", coins=" + coins +
                '}';
    }
}
