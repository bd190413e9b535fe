package com.example.tjhd.maintenance.fragment;

import com.example.base.BaseFragment;

/** The detail's second page; the given code uses only its order-number helper. */
public class Page2Fragment extends BaseFragment {

    /** The last 11 characters of an order code (the whole code when shorter), as shown in file names. */
    public static String getLast11(String code) {
        if (code == null) return "";
        return code.length() > 11 ? code.substring(code.length() - 11) : code;
    }
}
