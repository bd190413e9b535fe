package com.example.tjhd.project_details.project_reconnaissance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tjhd.R;
import com.example.tjhd.TestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SurveyManagementActivityTest extends TestBase {

    @Test
    public void listsTheFormsAndOpensEachSurveyInItsMode() throws Exception {
        login();
        Intent start = new Intent().putExtra("titleName", "踏勘管理").putExtra("auth", "RW").putExtra("xm_id", "102");
        SurveyManagementActivity act = Robolectric.buildActivity(SurveyManagementActivity.class,
                start.setClassName("com.example.tjhd", SurveyManagementActivity.class.getName())).setup().get();
        ListView list = act.findViewById(R.id.activity_survey_management_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).populateItems();
        assertEquals("未提交", ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());
        assertEquals("未填写", ((TextView) list.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());

        shadowOf(list).performItemClick(0);
        Intent draft = shadowOf(act).getNextStartedActivity();
        assertEquals("2", draft.getStringExtra("survey_id"));
        assertEquals(1, draft.getIntExtra("model", -1));
        shadowOf(list).performItemClick(1);
        Intent fresh = shadowOf(act).getNextStartedActivity();
        assertEquals("", fresh.getStringExtra("survey_id"));
        assertEquals("复勘", fresh.getStringExtra("type_name"));
        assertEquals(0, fresh.getIntExtra("model", -1));
    }
}
