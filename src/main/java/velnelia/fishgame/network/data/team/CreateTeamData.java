/*
 * Carries what is needed to create a team: captain, name, slogan, type, icon and captain contacts.
 */
package velnelia.fishgame.network.data.team;

/**
 * 创建队伍
 *
 **/
public class CreateTeamData {

    public String captainId;
    public int teamId;
    public String teamName;
    public String slogan;
    public int teamType;
    public String teamIcon;
    public String captainQq;
    public String captainPhone;
}
