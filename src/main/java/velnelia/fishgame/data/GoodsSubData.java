/*
 * Represents one item inside a goods group, with a price, a sort order, an in-use flag, an
 * operation type and a held count. The OPER_TYEP constants give the values meant for operType. No
 * constructor sets operType, so it stays 0, the collectible value, until setOperType is called.
 * The count changes through addNum, decNum or setNum.
 */
package velnelia.fishgame.data;

public class GoodsSubData {

    /** 加成技能 */
    public static final int OPER_TYEP_CHANGE = 1;
    /** 替换技能 */
    public static final int OPER_TYEP_REPLACE = 3;
    /** 消耗品 */
    public static final int OPER_TYEP_CONSUME = 2;
    /** 非技能，仅为收藏品 */
    public static final int OPER_TYEP_NOUSE = 0;

    private String name;
    private int id;
    private String img;
    private int price;
    private String desc;

    /**
     * No sorting happens in this class; order is only stored and returned.
     */
    private int order; // 排序字段
    private boolean inUse; // 是否正在使用

    private int operType; // 操作类型

    /**
     * Starts at 0 in every constructor.
     */
    private int num; // 持有数

    /**
     * Leaves the strings null and every number and flag at its default of 0 or false.
     */
    public GoodsSubData() {
    }

    public GoodsSubData(String name, int id, String img, int price, int order) {
        // Delegates with a null desc.
        this(name, id, img, price, null, order);
    }

    public GoodsSubData(String name, int id, String img, int price, String desc, int order) {
        this.name = name;
        this.id = id;
        this.img = img;
        this.price = price;
        this.desc = desc;
        this.order = order;
    }

    /**
     * Plain int addition, so a negative size lowers the count.
     */
    public void addNum(int size) {
        this.num += size;
    }

    /**
     * No lower bound is applied: a count of 2 with size 3 becomes -1.
     */
    public void decNum(int size) {
        this.num -= size;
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

    public int getNum() {
        return num;
    }

    public int getOperType() {
        return operType;
    }

    public int getOrder() {
        return order;
    }

    public int getPrice() {
        return price;
    }

    public boolean isInUse() {
        return inUse;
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

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOperType(int operType) {
        this.operType = operType;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPrice(int price) {
        this.price = price;
    }

}
