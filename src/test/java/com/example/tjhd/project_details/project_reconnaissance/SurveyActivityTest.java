/*
 * Tests the survey screens against the test server's survey forms and answers. The management list
 * shows one row per survey with its status. open taps a row, takes the intent it starts for a
 * result and builds the survey screen from it. It keeps that intent in started so a result can be
 * handed back to the list. Form items are found on each page by title, then filled, chosen and
 * read back. Saving, submitting and deleting are checked in the server's surveys table, along with
 * required items, items shown by conditions, read-only modes and photo upload.
 */
package com.example.tjhd.project_details.project_reconnaissance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.application.MyApplication;
import com.example.tjhd.R;
import com.example.tjhd.TestBase;
import com.example.tjhd.fragment.backlog.backlogOperationSuccessActivity;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class SurveyActivityTest extends TestBase {

    /**
     * The auth value is passed as given, "RW" or "R" in these tests. The list is returned only
     * once both survey rows are loaded.
     */
    private SurveyManagementActivity list(String project, String auth) throws Exception {
        login();
        Intent start = new Intent().putExtra("titleName", "踏勘管理").putExtra("auth", auth).putExtra("xm_id", project);
        // Setting the class name with the app's package makes the intent name the screen directly.
        SurveyManagementActivity act = Robolectric.buildActivity(SurveyManagementActivity.class,
                start.setClassName("com.example.tjhd", SurveyManagementActivity.class.getName())).setup().get();
        ListView rows = act.findViewById(R.id.activity_survey_management_list);
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        return act;
    }

    /**
     * Holds the intent the last opened row started with; receiveResult must answer this same
     * intent for the list to react.
     */
    private Intent started;

    /** Taps the row and opens the survey it starts, loaded. */
    private SurveyActivity open(SurveyManagementActivity list, int row) {
        ListView rows = list.findViewById(R.id.activity_survey_management_list);
        // getNextStartedActivityForResult takes the request off the queue. The survey is built
        // from its intent because, under Robolectric, a start is only recorded, not run.
        shadowOf(rows).performItemClick(row);
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        started = next.intent;
        SurveyActivity act = Robolectric.buildActivity(SurveyActivity.class, started).setup().get();
        // mDatas is set once the survey's data has loaded.
        waitUntil(() -> act.mDatas != null);
        return act;
    }

    private static String status(SurveyManagementActivity list, int row) {
        ListView rows = list.findViewById(R.id.activity_survey_management_list);
        // populateItems lays out the rows so that getChildAt finds the one at that index.
        shadowOf(rows).populateItems();
        return ((TextView) rows.getChildAt(row).findViewById(android.R.id.text2)).getText().toString();
    }

    /** The row of the page's item with that title. */
    private static View item(SurveyActivity act, int page, String title) {
        ViewGroup linear = act.fragment_list.get(page).getView().findViewById(R.id.fragment_survey_linear);
        for (int i = 0; i < linear.getChildCount(); i++) {
            View row = linear.getChildAt(i);
            String text = ((TextView) row.findViewById(R.id.item_survey_form_title)).getText().toString();
            // Required items carry a '*' in their title, which is dropped before comparing, so a
            // plain title also finds a marked one.
            if (text.replace("*", "").equals(title)) {
                return row;
            }
        }
        // Fails the test at once when no item on that page has the title.
        throw new AssertionError("no item " + title);
    }

    private static void type(SurveyActivity act, int page, String title, String text) {
        ((EditText) item(act, page, title).findViewById(R.id.item_survey_form_edit)).setText(text);
    }

    private static void choose(SurveyActivity act, int page, String title, int option) {
        click(item(act, page, title).findViewById(R.id.item_survey_form_text));
        // Options are clicked by index on the latest alert dialog; in these forms option 0 is
        // stored as "1" and option 1 as "0".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    private static String shown(SurveyActivity act, int page, String title) {
        View row = item(act, page, title);
        TextView text = row.findViewById(R.id.item_survey_form_text);
        // A choice item shows its text view, while a typed item hides it and shows the edit field
        // instead.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString()
                : ((EditText) row.findViewById(R.id.item_survey_form_edit)).getText().toString();
    }

    private JsonObject stored(String project, String type) {
        for (com.google.gson.JsonElement e : server.table("surveys")) {
            JsonObject survey = e.getAsJsonObject();
            // Returns the first match on project and survey type, or null when none is stored, as
            // after a delete.
            if (survey.get("project_id").getAsString().equals(project) && survey.get("type").getAsString().equals(type)) {
                return survey;
            }
        }
        return null;
    }

    @Test
    public void newSurveyIsFilledSavedReopenedAndSubmitted() throws Exception {
        // As after the enterprise's to-do list: a submit then shows the success screen.
        MyApplication.isEnterpriseBacklog = 1;
        SurveyManagementActivity list = list("102", "RW");
        // Row 1 is the survey stored with type "2", still unfilled for this project.
        assertEquals("未填写", status(list, 1));
        SurveyActivity act = open(list, 1);
        assertEquals("复勘", ((TextView) act.findViewById(R.id.tx_survey_name)).getText().toString());
        type(act, 0, "复勘结论", "具备施工条件");
        choose(act, 0, "是否可施工", 0);
        click(act.findViewById(R.id.but_preservation));
        waitUntil(act::isFinishing);
        // Saving closes the survey with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        // Hands that result to the list for the started intent, and the list then reloads its row
        // statuses.
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        waitUntil(() -> status(list, 1).equals("未提交"));

        SurveyActivity again = open(list, 1);
        assertEquals("具备施工条件", shown(again, 0, "复勘结论"));
        assertEquals("是", shown(again, 0, "是否可施工"));
        assertEquals(View.VISIBLE, again.findViewById(R.id.but_delete).getVisibility());
        Button submit = again.findViewById(R.id.but_survey_next);
        // This survey's first page is also its last, so the button reads 提交 at once.
        assertEquals("提交", submit.getText().toString());
        click(submit);
        waitUntil(again::isFinishing);
        // With isEnterpriseBacklog set to 1, a submit starts the success screen.
        assertEquals(backlogOperationSuccessActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        JsonObject survey = stored("102", "2");
        assertEquals("已生效", survey.get("survey_status").getAsString());
        assertEquals("具备施工条件", survey.getAsJsonObject("answers").get("31").getAsString());
        // Option 0, shown as "是", is stored as "1".
        assertEquals("1", survey.getAsJsonObject("answers").get("32").getAsString());
    }

    @Test
    public void requiredItemsAndTheirLogicDecideTheSubmit() throws Exception {
        SurveyActivity act = open(list("101", "RW"), 0);
        TextView next = act.findViewById(R.id.but_survey_next);
        // The first click moves to the second page, whose button reads 提交.
        click(next);
        assertEquals("提交", next.getText().toString());
        // Under the heading, the two items that need 是否有排水 = 有 are hidden while it is empty.
        assertEquals(View.GONE, item(act, 1, "排水位置说明").getVisibility());
        assertEquals(View.GONE, item(act, 1, "排水管径(mm)").getVisibility());
        click(next);
        // Submitting stops at the first unfilled required item and goes back to its page, so the
        // button reads 下一步 again.
        assertEquals("请填写店铺面积(㎡)", ShadowToast.getTextOfLatestToast());
        assertEquals("下一步", next.getText().toString());

        EditText area = item(act, 0, "店铺面积(㎡)").findViewById(R.id.item_survey_form_edit);
        area.requestFocus();
        area.setText("120");
        area.clearFocus();
        // Leaving the field formats the number to two places, so 120 becomes 120.00.
        assertEquals("120.00", area.getText().toString());
        click(item(act, 0, "踏勘日期").findViewById(R.id.item_survey_form_text));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month index 11 is the twelfth month, shown as 12 in the date text.
        date.updateDate(2026, 11, 20);
        click(date.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("2026-12-20", shown(act, 0, "踏勘日期"));
        click(next);
        // The first click moves to page two again; the second submits and hits the next missing
        // item.
        click(next);
        assertEquals("请填写是否有排水", ShadowToast.getTextOfLatestToast());

        choose(act, 1, "是否有排水", 0);
        // Option 0 meets the condition, so both dependent items show and become required.
        assertEquals(View.VISIBLE, item(act, 1, "排水位置说明").getVisibility());
        assertEquals(View.VISIBLE, item(act, 1, "排水管径(mm)").getVisibility());
        click(next);
        assertEquals("请填写排水位置说明", ShadowToast.getTextOfLatestToast());
        type(act, 1, "排水位置说明", "东北角");
        click(next);
        // Items are checked in order: the location first, then the pipe size.
        assertEquals("请填写排水管径(mm)", ShadowToast.getTextOfLatestToast());

        // Option 1 hides both dependent items again, which lifts their requirement.
        choose(act, 1, "是否有排水", 1);
        assertEquals(View.GONE, item(act, 1, "排水位置说明").getVisibility());
        click(next);
        waitUntil(act::isFinishing);
        JsonObject answers = stored("101", "1").getAsJsonObject("answers");
        assertEquals("120.00", answers.get("11").getAsString());
        assertEquals("2026-12-20", answers.get("12").getAsString());
        // Option 1 is stored as "0".
        assertEquals("0", answers.get("21").getAsString());
        // Hidden items are left out of the answers, even 22, which was typed before it was hidden.
        assertFalse(answers.has("22"));
        assertFalse(answers.has("25"));
    }

    @Test
    public void aCompleteDraftShowsNoMarksAndCanBeDeleted() throws Exception {
        SurveyManagementActivity list = list("102", "RW");
        SurveyActivity act = open(list, 0);
        // 排水管径 needs 是否有排水 = 有 (an OR rule); with 无 it is hidden, so no page is unfilled.
        RecyclerView tabs = act.findViewById(R.id.recy_survey_type);
        // A RecyclerView creates its item views only when measured and laid out, so the tabs are
        // given a size first.
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1000, 200);
        for (int i = 0; i < 2; i++) {
            // Neither page carries the unfilled mark.
            assertEquals(View.GONE, tabs.getChildAt(i).findViewById(R.id.item_survey_type_mark).getVisibility());
        }
        assertEquals("王五", shown(act, 0, "协助人姓名"));
        // The user is the project's admin, so a draft offers the invitation.
        assertEquals(View.VISIBLE, act.findViewById(R.id.activity_survey_linear_invitation).getVisibility());
        click(act.findViewById(R.id.but_delete));
        // button1 of the hint dialog confirms the delete.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.hint_dialog_button1));
        waitUntil(act::isFinishing);
        assertNull(stored("102", "1"));
    }

    @Test
    public void readersAndSubmittedSurveysOpenReadOnly() throws Exception {
        SurveyActivity reader = open(list("101", "R"), 1);
        // Without write rights, neither the edit button nor the next and submit bar shows, and the
        // fields are disabled.
        assertEquals(View.GONE, reader.findViewById(R.id.but_edit).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.lin_survey_next).getVisibility());
        assertFalse(item(reader, 0, "复勘结论").findViewById(R.id.item_survey_form_edit).isEnabled());

        SurveyActivity done = open(list("101", "RW"), 1);
        // A submitted survey opens read-only even with write rights, until edit is tapped.
        assertEquals(View.GONE, done.findViewById(R.id.lin_survey_next).getVisibility());
        assertFalse(item(done, 0, "复勘结论").findViewById(R.id.item_survey_form_edit).isEnabled());
        click(done.findViewById(R.id.activity_survey_share));
        // Sharing goes through the system chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(done).getNextStartedActivity().getAction());
        click(done.findViewById(R.id.but_edit));
        assertEquals(View.VISIBLE, done.findViewById(R.id.lin_survey_next).getVisibility());
        assertTrue(item(done, 0, "复勘结论").findViewById(R.id.item_survey_form_edit).isEnabled());
    }

    @Test
    public void aPickedPhotoIsUploadedBeforeTheSurveyCanBeSaved() throws Exception {
        SurveyActivity act = open(list("101", "RW"), 0);
        click(act.findViewById(R.id.but_survey_next));
        GridView grid = item(act, 1, "现场照片").findViewById(R.id.item_survey_form_grid);
        // Position 0 of the empty grid is the add cell, which asks for a file through
        // ACTION_GET_CONTENT.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File photo = File.createTempFile("site", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The picked file comes back as a file URI in the result.
        shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // One photo plus the add cell gives two cells.
        assertEquals(2, grid.getAdapter().getCount());

        click(act.findViewById(R.id.but_preservation));
        // Saving while the photo uploads is refused with a toast, and the screen stays open.
        assertEquals("图频文件上传中...", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        // Waits until the upload has ended before leaving.
        waitUntil(() -> !act.isOssUploading());
        // Leaving asks whether to save.
        click(act.findViewById(R.id.ima_survey_finish));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.hint_dialog_button1));
        waitUntil(act::isFinishing);
        // The photo item's answer is a JSON array string whose first entry's url is the server's
        // relative files path.
        String files = stored("101", "1").getAsJsonObject("answers").get("23").getAsString();
        assertTrue(files, new JSONArray(files).getJSONObject(0).getString("url").startsWith("files/"));
    }

    @Test
    public void aDraftMarksThePageOfAnItemShownByAnEarlierOrCondition() throws Exception {
        // 排水管径 shows when 是否有排水 = 有 OR 排水位置说明 = 西南角; the draft has the first.
        JsonObject or = new JsonObject();
        or.addProperty("relation", "OR");
        or.addProperty("expression", "eq");
        or.addProperty("form_item_id", 22);
        or.addProperty("option_value", "西南角");
        // Appends the second condition to 排水管径's first logic rule in the server's stored form, so
        // the survey loads the changed rule.
        server.db.getAsJsonArray("survey_forms").get(0).getAsJsonObject().getAsJsonArray("items").get(1).getAsJsonObject()
                .getAsJsonArray("children").get(0).getAsJsonObject().getAsJsonArray("children").get(2).getAsJsonObject()
                .getAsJsonArray("logic").get(0).getAsJsonArray().get(0).getAsJsonObject().getAsJsonArray("condition").add(or);
        // The draft's answers are changed in the server's store before the survey opens, so it
        // loads with them.
        JsonObject answers = stored("102", "1").getAsJsonObject("answers");
        answers.addProperty("21", "1");
        answers.addProperty("22", "东北角");
        SurveyActivity act = open(list("102", "RW"), 0);
        RecyclerView tabs = act.findViewById(R.id.recy_survey_type);
        tabs.measure(0, 0);
        tabs.layout(0, 0, 1000, 200);
        assertEquals(View.VISIBLE, item(act, 1, "排水管径(mm)").getVisibility());
        // The shown item is still empty, so page two's tab carries the unfilled mark; in the
        // complete draft the item stayed hidden and no mark showed.
        assertEquals(View.VISIBLE, tabs.getChildAt(1).findViewById(R.id.item_survey_type_mark).getVisibility());
    }
}
