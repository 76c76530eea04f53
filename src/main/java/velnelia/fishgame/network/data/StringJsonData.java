package velnelia.fishgame.network.data;

/**
 * 一个字符串的数据，JSON 为 {"data":"…"}
 */
public class StringJsonData {
    public String data;
}
