package com.example.base;

/** The three steps each screen and dialog runs when it is created. */
public interface BaseInterface {
    void initView();

    void initData();

    void initViewOper();
}
