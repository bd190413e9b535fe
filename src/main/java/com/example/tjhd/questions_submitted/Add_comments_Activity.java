/*
 * Takes the trimmed text from the input, refuses it when empty, and sends it to
 * V3En.DailyComment.AddComment with the daily_id, ancestor_id and id extras of the starting
 * intent. The extras are read when the request is made, so a missing one is passed as null.
 */
package com.example.tjhd.questions_submitted;

import android.os.Bundle;
import android.widget.EditText;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tjhd.questions_submitted.eventbus.comments_Event;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.greenrobot.eventbus.EventBus;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a comment on a daily log, or a reply (ancestor_id = top comment, id = the comment replied
 * to); posts comments_Event when saved.
 */
public class Add_comments_Activity extends BaseActivity {

    private EditText mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comments);
        finishAct(findViewById(R.id.activity_add_comments_finish));
        mContent = findViewById(R.id.activity_add_comments_content);
        // Blank or spaces-only input stops here with a prompt and sends nothing.
        findViewById(R.id.activity_add_comments_button).setOnClickListener(v -> {
            String content = mContent.getText().toString().trim();
            if (content.isEmpty()) {
                Util.showToast(act, "请输入评论内容");
                return;
            }
            postAddComment(content);
        });
    }

    private void postAddComment(String content) {
        // The progress dialog stays until an answer or a failure closes it.
        Util.showdialog(act, "");
        ApiManager.getInstance().create(ApiService.class)
                .postV3En_DailyComment_AddComment("V3En.DailyComment.AddComment", getIntent().getStringExtra("daily_id"),
                        getIntent().getStringExtra("ancestor_id"), getIntent().getStringExtra("id"), content)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        String body = responseCode.getBodyString(response);
                        String code = Utils_Json.getCode_result(body);
                        Util.dialog_dismiss();
                        if (code.equals("200")) {
                            // Posted before finish, so screens subscribed to comments_Event learn
                            // of the new comment.
                            EventBus.getDefault().post(new comments_Event());
                            finish();
                        } else if (code.equals("10101")) {
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            // Other codes show the server's message and keep the typed text for
                            // another try.
                            Util.showToast(act, Utils_Json.getCode_msg(body));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failed call only closes the dialog; no message is shown and the screen
                        // stays open.
                        Util.dialog_dismiss();
                    }
                });
    }
}
