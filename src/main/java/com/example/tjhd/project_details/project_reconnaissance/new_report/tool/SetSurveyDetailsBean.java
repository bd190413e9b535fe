package com.example.tjhd.project_details.project_reconnaissance.new_report.tool;

/** One form answer as SetProjectSurvey takes it: the form item's id and its value. */
public class SetSurveyDetailsBean {
    private String form_item_id;
    private String value;

    public String getForm_item_id() {
        return form_item_id;
    }

    public void setForm_item_id(String form_item_id) {
        this.form_item_id = form_item_id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
