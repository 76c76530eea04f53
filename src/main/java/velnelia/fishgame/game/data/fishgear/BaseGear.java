/*
 * BaseGear holds the fields that Bait, Bobber, Hook, Light, Line, Lure and Rod all inherit: id,
 * names, description, sell mode, price, images, group and shop order. Each subclass only adds its
 * own public fields.
 */
package velnelia.fishgame.game.data.fishgear;

/**
 * 钓具的基类
 *
 */
public class BaseGear {

    /**
     * 装备id1~9鱼竿，10~99鱼漂，101~999鱼钩，1001~9999鱼线,10001~19999饵料,20001~29999灯光
     */
    public int id;
    /**
     * 装备名称
     */
    public String name;
    /**
     * 装备描述
     */
    public String desc;
    /**
     * 出售方式。0表示不允许出售，1表示按原价出售（用于老玩家装备），2表示按原价60%出售
     */
    public int sellMode;
    /**
     * 售价
     */
    public int price;
    /**
     * 图片
     */
    public String img;

    /**
     * 装备组名
     */
    public String groupName;

    /**
     * 装备组英文名
     */
    public String groupName_en;

    /**
     * 装备在商店中的排序
     */
    public int order = 0;

    /**
     * 装备组缩略图，用于前端显示
     */
    public String groupImg;

    @Override
    public String toString() {
        // Prints only these base fields. Bait and Bobber override this method, while Hook, Light,
        // Line, Lure and Rod use this version.
        return "BaseGear{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", sellMode=" + sellMode +
                ", price=" + price +
                ", img='" + img + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupName_en='" + groupName_en + '\'' +
                ", order=" + order +
                ", groupImg='" + groupImg + '\'' +
                '}';
    }
}
