package com.example.tjhd.change_order.constructor;

/** One cost line of a change item (Gson target): price is the brand unit price, price2 the labour one. */
public class HistoryCostBean {
    private String name;
    private String unit;
    private String quantity;
    private String price;
    private String price2;

    public String getName() {
        return name == null ? "" : name;
    }

    public String getUnit() {
        return unit == null ? "" : unit;
    }

    public String getQuantity() {
        return quantity == null ? "" : quantity;
    }

    public String getPrice() {
        return price == null ? "" : price;
    }

    public String getPrice2() {
        return price2 == null ? "" : price2;
    }
}
