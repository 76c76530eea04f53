/*
 * Describes a shop goods group that owns a list of GoodsSubData items; both constructors start
 * with an empty list and addSubData appends to it. clone copies the scalar fields but gives the
 * copy its own new, empty list rather than the original's items, so a cloned group has to be
 * refilled. getSubDatas returns the live list, so changes made through it affect this object.
 */
package velnelia.fishgame.data;

import java.util.ArrayList;
import java.util.List;

public class GoodsData implements Cloneable {

    private String name;
    private int id;
    private int operType; // 操作类型
    private String img;
    private String desc;
    private boolean sell; // 可以销售
    private List<GoodsSubData> subDatas; // 子数据

    public GoodsData(String name, int id, int operType, String img, boolean sell, String desc) {
        this.name = name;
        this.id = id;
        this.operType = operType;
        this.img = img;
        this.desc = desc;
        this.sell = sell;

        // Created in the main constructor, so addSubData works right after construction.
        subDatas = new ArrayList<GoodsSubData>();
    }

    public GoodsData(String name, int id, int operType, String img, boolean sell) {
        // Passes null for desc, so getDesc returns null for groups built this way.
        this(name, id, operType, img, sell, null);
    }

    public void addSubData(GoodsSubData data) {
        subDatas.add(data);
    }

    @Override
    public Object clone() {
        GoodsData o = null;
        try {
            o = (GoodsData) super.clone();
            // Replaces the list reference that super.clone copied; without this, the original and
            // the copy would add items to the same list.
            o.subDatas = new ArrayList<GoodsSubData>();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected to run; if it did,
            // clone would return null.
            e.printStackTrace();
        }
        return o;
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public int getOperType() {
        return operType;
    }

    public List<GoodsSubData> getSubDatas() {
        return subDatas;
    }

    public boolean isSell() {
        return sell;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperType(int operType) {
        this.operType = operType;
    }

    public void setSell(boolean sell) {
        this.sell = sell;
    }

    /**
     * Stores the given list reference directly, so later changes by the caller show up here;
     * passing null makes the next addSubData throw.
     */
    public void setSubDatas(List<GoodsSubData> subDatas) {
        this.subDatas = subDatas;
    }

}
