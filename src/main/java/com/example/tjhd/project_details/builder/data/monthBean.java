package com.example.tjhd.project_details.builder.data;

import java.util.ArrayList;

/** One month of the construction-log calendar: its days, padded with nulls to whole weeks. */
public class monthBean {
    private final String month;
    private final ArrayList<dateBean> arrayList;

    public monthBean(String month, ArrayList<dateBean> arrayList) {
        this.month = month;
        this.arrayList = arrayList;
    }

    public String getMonth() {
        return month;
    }

    public ArrayList<dateBean> getArrayList() {
        return arrayList;
    }
}
