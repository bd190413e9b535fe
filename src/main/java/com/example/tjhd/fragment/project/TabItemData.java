package com.example.tjhd.fragment.project;

/** One tab of a tab strip: its title, the count shown beside it and whether it is selected. */
public class TabItemData {
    private boolean selected;
    private final String content;
    private String value;

    public TabItemData(boolean selected, String content, String value) {
        this.selected = selected;
        this.content = content;
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getContent() {
        return content;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
