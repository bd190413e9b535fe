package com.example.tjhd.project_details.builder.data;

/** One day of the construction-log calendar. */
public class dateBean {
    private final String date;
    private final String day;
    private final String planType;
    private final String realType;
    private final boolean today;
    private final boolean plan;
    private final boolean submit;

    /**
     * @param planType "停工" when work is stopped that day, else ""
     * @param realType the filed log's state (确认停工, 延迟, 提前, 正常 or 未填报)
     * @param plan     the day is within the plan
     * @param submit   a log was filed that day
     */
    public dateBean(String date, String day, String planType, String realType, boolean today, boolean plan, boolean submit) {
        this.date = date;
        this.day = day;
        this.planType = planType;
        this.realType = realType;
        this.today = today;
        this.plan = plan;
        this.submit = submit;
    }

    public String getDate() {
        return date;
    }

    public String getDay() {
        return day;
    }

    public String getPlanType() {
        return planType;
    }

    public String getRealType() {
        return realType;
    }

    public boolean isToday() {
        return today;
    }

    public boolean isPlan() {
        return plan;
    }

    public boolean isSubmit() {
        return submit;
    }
}
