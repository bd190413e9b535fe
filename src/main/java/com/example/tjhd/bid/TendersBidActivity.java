/*
 * Takes the screen title and the bid values from Intent extras. When the button is pressed, it
 * gathers the typed remark and those values into a field map, shows a progress dialog and posts
 * them through postStartBid, with bid_id sent as its own field. A 200 result code closes the
 * screen with the result set. A 10101 code clears stored data and restarts at login, and any other
 * code shows the server's message.
 */
package com.example.tjhd.bid;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import java.util.HashMap;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Joins a pre-tender at the guide prices with a remark; success returns 165487 to the detail. */
public class TendersBidActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tenders_bid);
        Intent intent = getIntent();
        TextView title = findViewById(R.id.activity_tenders_bid_title);
        title.setText(intent.getStringExtra("title"));
        EditText remark = findViewById(R.id.activity_tenders_bid_remark);
        finishAct(findViewById(R.id.activity_tenders_bid_finish));
        findViewById(R.id.activity_tenders_bid_button).setOnClickListener(v -> {
            // Every extra read here must be present, because a null value in a @FieldMap makes
            // Retrofit throw when it builds the request.
            HashMap<String, String> params = new HashMap<>();
            params.put("remark", getTvText(remark));
            // status is always "1" from this screen, and the remark is the only value the user
            // types.
            params.put("status", "1");
            params.put("partner_eid", intent.getStringExtra("partner_eid"));
            params.put("bid_price", intent.getStringExtra("bid_price"));
            params.put("bid_tax", intent.getStringExtra("bid_tax"));
            params.put("bid_price_tax", intent.getStringExtra("bid_price_tax"));
            // This dialog is dismissed in both onResponse and onFailure, so every outcome clears
            // it.
            Util.showdialog(act, "");
            ApiManager.getInstance().create(ApiService.class).postStartBid("V3En.Bid.JoinPreBid", intent.getStringExtra("bid_id"), params)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            String str = responseCode.getBodyString(response);
                            String code = Utils_Json.getCode_result(str);
                            Util.dialog_dismiss();
                            if (code.equals("200")) {
                                setResult(165487);
                                finish();
                            } else if (code.equals("10101")) {
                                // The order is to clear stored data first, then close every open
                                // activity, then open login, so the new screen starts without
                                // earlier state.
                                Utils_Sp.DeleteAll(act);
                                ActivityCollectorTJ.finishAll(act);
                                Util.startLoginActivity(act);
                            } else {
                                Util.showToast(act, Utils_Json.getCode_msg(str));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Util.dialog_dismiss();
                            // A transport failure leaves the screen open with a network-error
                            // toast, so the user can press the button again.
                            Util.showToast(act, "网络异常，请稍后重试");
                        }
                    });
        });
    }
}
