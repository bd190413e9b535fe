/*
 * Holds one row of a material bid list as strings, with a constructor for each row kind. A heading
 * row sets only id, number, name, totalPrice and category_name. Material rows add price, quantity,
 * remark, rel_id, character and unit, and the awarded form also sets confirm_price. Fields a
 * constructor leaves unset keep their empty-string default. Only price and totalPrice can change
 * after construction.
 */
package com.example.tjhd.fragment.bid.data;

/**
 * One row of a material bid list: a heading row (category_name "部") with its total, or a material
 * row with quantity, unit price and total. Material rows have an empty category_name.
 */
public class BidListMaterials {
    private final String id;
    private final String number;
    private final String name;
    /**
     * These "" defaults cover whichever fields a row kind leaves unset; for example, a heading
     * row's price, quantity and unit all read as "".
     */
    private String price = "";
    private String quantity = "";
    private String totalPrice;
    private String remark = "";
    private String rel_id = "";
    private String character = "";
    private String unit = "";
    private String confirm_price = "";
    private String category_name = "";

    /** A heading row. */
    public BidListMaterials(String id, String number, String name, String totalPrice, String category_name) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.totalPrice = totalPrice;
        this.category_name = category_name;
    }

    /** A material row; other is not kept. */
    public BidListMaterials(String id, String number, String name, String price, String quantity, String totalPrice,
                            String remark, String other, String rel_id, String character, String unit) {
        this.id = id;
        this.number = number;
        this.name = name;
        this.price = price;
        this.quantity = quantity;
        this.totalPrice = totalPrice;
        this.remark = remark;
        this.rel_id = rel_id;
        this.character = character;
        this.unit = unit;
    }

    /** A material row of the awarded list, with the confirmed unit price. */
    public BidListMaterials(String id, String number, String name, String price, String quantity, String totalPrice,
                            String remark, String other, String rel_id, String character, String unit, String confirm_price) {
        // Delegates first, so every material field is set before confirm_price. category_name
        // stays "" here as well.
        this(id, number, name, price, quantity, totalPrice, remark, other, rel_id, character, unit);
        this.confirm_price = confirm_price;
    }

    public String getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    /**
     * price and totalPrice are the only fields with setters, so a row's quantity, unit and
     * identity stay as constructed while its prices can be updated.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getRemark() {
        return remark;
    }

    public String getRel_id() {
        return rel_id;
    }

    public String getCharacter() {
        return character;
    }

    public String getUnit() {
        return unit;
    }

    public String getConfirm_price() {
        return confirm_price;
    }

    public String getCategory_name() {
        return category_name;
    }
}
