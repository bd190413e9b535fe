/*
 * The login screen. It checks that both fields are filled, then posts the phone and password
 * through the login API while a loading dialog is shown. A response whose code is "200" has its
 * data object read for the access token and user fields, which are saved before MainActivity opens
 * and this screen finishes. Other codes show the server's message, and a network failure shows a
 * fixed toast. Both callbacks dismiss the loading dialog first.
 */
package com.example.tjhd;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.tokenutils.Token_Utils;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The launcher: phone and password; on success keeps the token and the user and opens the main screen. */
public class LoginActivity extends BaseActivity implements BaseInterface {

    private EditText mPhoneEdit;
    private EditText mPasswordEdit;
    private Button mLoginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Views are found before initViewOper sets their listeners.
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mPhoneEdit = findViewById(R.id.activity_login_phone);
        mPasswordEdit = findViewById(R.id.activity_login_password);
        mLoginButton = findViewById(R.id.activity_login_button);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViewOper() {
        mLoginButton.setOnClickListener(v -> {
            String phone = mPhoneEdit.getText().toString().trim();
            // The phone number is trimmed, but the password is sent exactly as typed.
            String password = mPasswordEdit.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Util.showToast(act, "请输入手机号");
            } else if (TextUtils.isEmpty(password)) {
                Util.showToast(act, "请输入密码");
            } else {
                postLogin(phone, password);
            }
        });
    }

    private void postLogin(String phone, String password) {
        // Each callback below dismisses this dialog before doing anything else.
        Util.showdialog(act, "");
        ApiManager.getLoginInstance().create(ApiService.class).postLogin("Login", phone, password)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Util.dialog_dismiss();
                        String bodyString = responseCode.getBodyString(response);
                        if (Utils_Json.getCode_result(bodyString).equals("200")) {
                            try {
                                // A missing "data" object throws JSONException, which shows 登录失败
                                // and keeps the user on this screen.
                                JSONObject data = new JSONObject(bodyString).getJSONObject("data");
                                Token_Utils.save_access_token(act, Utils_Json.getStrVal(data, "access_token"));
                                Utils_Sp.save_user(act, Utils_Json.getStrVal(data, "uid"),
                                        Utils_Json.getStrVal(data, "username"), Utils_Json.getStrVal(data, "is_brand_manager"));
                            } catch (JSONException e) {
                                Util.showToast(act, "登录失败");
                                return;
                            }
                            // MainActivity opens only after the token and user are saved. finish()
                            // removes login from the back stack.
                            startActivity(new Intent(act, MainActivity.class));
                            finish();
                        } else {
                            // Any code other than "200" shows the message the server returned.
                            Util.showToast(act, Utils_Json.getCode_msg(bodyString));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Util.dialog_dismiss();
                        // Reached on transport failure only; server error codes arrive in
                        // onResponse.
                        Util.showToast(act, "网络异常，请稍后重试");
                    }
                });
    }
}
