/*
 * A Robolectric test for the project information screen. Each row is shown as a label followed by
 * its value, in a fixed order from name to approval time. Fields with no value set get no row.
 */
package com.example.tjhd.project_details.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;
import com.example.tjhd.project_details.ConstructionTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class project_information_ActivityTest extends ConstructionTestBase {

    @Test
    @Config(qualifiers = "h3000dp")
    public void projectInformationRowsShowWhatIsSet() throws Exception {
        login();
        project_information_Activity act = open(project_information_Activity.class, "global_project_id", "g101");
        assertEquals("项目信息", ((TextView) act.findViewById(R.id.activity_project_information_title)).getText().toString());
        RecyclerView list = act.findViewById(R.id.activity_project_information_recycler);
        // Waits for the last row, the approval time, before reading the text.
        waitUntil(() -> texts(list).contains("立项时间"));
        String shown = texts(list);
        // The start is matched exactly up to the actual start date label, which fixes the order of
        // the earlier rows.
        assertTrue(shown, shown.startsWith("项目名称|上海徐汇店装修|装修面积|320m²|地区|上海|详细地址|徐汇区漕溪北路1号|31.19,121.43|商务经理|周八|项目踏勘|有|踏勘说明|现场已踏勘|"
                + "计划进场日期|2026-10-08|计划竣工日期|2026-12-30|计划开业日期|2027-01-08|实际开工日期|"));
        assertTrue(shown, shown.endsWith("立项人|张三|立项时间|2026-09-20 10:00|"));
        // Cost owner, actual completion and purchasing owner have no value set, so neither their
        // labels nor their rows appear.
        assertFalse(shown, shown.contains("成本负责人") || shown.contains("实际竣工日期") || shown.contains("采购负责人"));
    }
}
