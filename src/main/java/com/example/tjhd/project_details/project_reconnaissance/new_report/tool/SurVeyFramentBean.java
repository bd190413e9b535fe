/*
 * Holds one form item's logic as parsed from JSON: a list of trigger entries, each naming a form
 * item by id, and a list of condition entries, each carrying a relation, an expression, a form
 * item id and an option value. The classes have only getters, so their fields are filled by
 * reflection when the JSON is parsed.
 */
package com.example.tjhd.project_details.project_reconnaissance.new_report.tool;

import java.util.List;

/** Gson targets for a survey form item's logic: the items a rule shows and its conditions. */
public class SurVeyFramentBean {

    public static class Childbean {

        public static class LogicBean {
            private List<TriggerBean> trigger;
            private List<ConditionBean> condition;

            public List<TriggerBean> getTrigger() {
                return trigger;
            }

            public List<ConditionBean> getCondition() {
                return condition;
            }

            public static class TriggerBean {
                private int form_item_id;

                public int getForm_item_id() {
                    return form_item_id;
                }
            }

            public static class ConditionBean {
                private String relation;
                private String expression;
                /**
                 * Stays 0, like form_item_id in TriggerBean, when the JSON lacks the key; the
                 * String fields and the lists stay null in that case.
                 */
                private int form_item_id;
                private String option_value;

                public String getRelation() {
                    return relation;
                }

                public String getExpression() {
                    return expression;
                }

                public int getForm_item_id() {
                    return form_item_id;
                }

                public String getOption_value() {
                    return option_value;
                }
            }
        }
    }
}
