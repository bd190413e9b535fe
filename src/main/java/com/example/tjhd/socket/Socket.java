/*
 * Keeps one websocket connection per Socket instance and reacts to server pushes about removal
 * from an enterprise or project and about permission refreshes. init_Socket closes any earlier
 * connection, builds a client whose onMessage parses JSON events, and connects it on a background
 * thread. Once that client is open and still current, a main-looper Handler posts a ping every
 * five seconds. The first server ping sends a single bindToGroup if binding was requested.
 * closeConnect locks on the same monitor as the connect thread, so a client replaced or closed
 * mid-connect is closed by that thread instead.
 */
package com.example.tjhd.socket;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.example.application.MyApplication;
import com.example.base.ActivityCollectorTJ;
import com.example.tjhd.LoginActivity;
import com.example.tjhd.my_activity.activity.event.refreshProjectList;
import com.example.tjhd.my_activity.socket.JWebSocketClient;
import com.example.tjhd.project_details.event.refreshAuth;
import com.example.tjhd_hy.project.utils.ToastUi;
import com.example.utils.Utils_Sp;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Socket {

    private Activity mActivity;
    /**
     * Heartbeat interval in milliseconds (5000), used for both the first delay and each repost.
     */
    private int TIME = 5 * 1000;
    private volatile JWebSocketClient client;
    /**
     * Permission ids that count as a relevant change when the person information screen is on top
     * during an enterprise refresh.
     */
    private String[] GetMenuAuthId = {"105", "106", "107", "108", "109"};
    /**
     * Set from the binding argument and cleared after the first ping, so group binding happens at
     * most once per init_Socket call.
     */
    private volatile boolean mBoolean;
    private volatile Handler handler;

    public Socket(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void init_Socket(boolean binding) {
        // Closing first drops the previous client and removes its pending heartbeat posts before
        // the fields are replaced.
        closeConnect();
        mBoolean = binding;
        // The system property overrides the endpoint; otherwise the default URI is used.
        URI uri = URI.create(System.getProperty("tjhd.socket_url", "wss://ws.socket-service.example:443"));
        client = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String message) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String eventType = jsonObject.getString("event_type");

                    if (eventType.equals("ping")) {
                        //socket首次链接发送消息，绑定gid
                        if (mBoolean) {
                            if (client != null && client.isOpen()) {
                                JSONObject jsonObjectSocket = new JSONObject();
                                jsonObjectSocket.put("event_type", "bindToGroup");
                                // The group id is "auth-" plus the stored uid, so uid 42 gives
                                // "auth-42".
                                jsonObjectSocket.put("gid", "auth-" + Utils_Sp.get_uid(mActivity));
                                client.send(jsonObjectSocket.toString());
                            }
                            // Cleared even when the client was not open, so a missed bind is not
                            // retried on later pings.
                            mBoolean = false;
                        }
                    } else if (eventType.equals("message")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String event = data.getString("event");
                        String object = data.getString("object");
                        String objectId = data.getString("object_id");
                        if (event.equals("remove")) {
                            //移除
                            if (object.equals("enterprise") && objectId.equals(getEid())) {
                                showHintToast("你已被移出当前企业", false);
                            } else if (object.equals("project")) {
                                if (objectId.equals(Utils_Sp.global_Id)) {
                                    showHintToast("你已被移出项目", false);
                                }
                                // The project list refresh is posted for every project removal,
                                // not only the current project.
                                EventBus.getDefault().post(new refreshProjectList(""));
                            }
                        } else if (event.equals("refresh")) {
                            //权限刷新
                            JSONArray jsonArray;
                            List<String> stringList = new ArrayList<>();
                            // A missing or malformed auth array leaves stringList empty or
                            // partial, so the module-change checks below fail and only the silent
                            // refreshAuth paths can run.
                            try {
                                jsonArray = data.getJSONArray("auth");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object1 = jsonArray.getJSONObject(i);
                                    stringList.add(object1.getString("id"));
                                }
                            } catch (JSONException e) {

                            }
                            // For the current project, refreshAuth is always posted, and the toast
                            // and activity finishing follow only if the module in use is among the
                            // changed ids.
                            if (object.equals("project") && objectId.equals(Utils_Sp.global_Id)) {
                                //如果是当前模块的权限更改，执行
                                EventBus.getDefault().post(new refreshAuth());
                                if (stringList.contains(ActivityCollectorTJ.useModuleId)) {
                                    showHintToast("权限已发生变化", true);
                                }
                            } else if (object.equals("enterprise") && objectId.equals(getEid())) {
                                // Enterprise refreshes are handled differently depending on
                                // whether the person information screen is the activity returned
                                // here and is not finishing.
                                Activity activity = ActivityCollectorTJ.getActivity(mActivity);
                                if (activity != null && !activity.isFinishing()
                                        && activity.getClass().getName().equals("com.example.tjhd.Person_information_Activity")) {
                                    boolean isExist1 = false;//Person界面权限刷新判断
                                    List<String> stringList1 = Arrays.asList(GetMenuAuthId);
                                    // Any overlap with GetMenuAuthId triggers the hint; changed
                                    // ids ["12","107"] match on "107".
                                    for (String s : stringList) {
                                        if (stringList1.contains(s)) {
                                            isExist1 = true;
                                            break;
                                        }
                                    }
                                    if (isExist1) {
                                        showHintToast("权限已发生变化", false);
                                    }
                                } else {
                                    // On other screens a change to the in-use module shows the
                                    // hint and finishes activities; any other change only
                                    // refreshes silently.
                                    if (stringList.contains(ActivityCollectorTJ.useModuleId)) {
                                        showHintToast("权限已发生变化", false);
                                    } else {
                                        EventBus.getDefault().post(new refreshAuth());
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException ignored) {

                }
            }
        };

        // Captured so the connect thread can compare it with the field afterwards; a later
        // init_Socket or closeConnect changes the field meanwhile.
        final JWebSocketClient connectClient = client;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits up to 10 seconds; the result is not read here, and isOpen below
                    // decides whether the heartbeat starts.
                    connectClient.connectBlocking(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                //连接成功，开始发送心跳消息
                synchronized (Socket.this) {
                    // Only a client that is still current and open gets a heartbeat Handler.
                    if (client == connectClient && connectClient.isOpen()) {
                        handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(runnable, TIME);
                    } else if (client != connectClient) {
                        // Closed or replaced while connecting: its close found nothing to close yet.
                        connectClient.close();
                    }
                }
            }
        }).start();
    }

    /**
     * Reposts itself before sending, so an exception from send does not end the heartbeat; it
     * stops only when closeConnect removes the Handler's callbacks.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //开启定时器，每隔5秒向服务器发送心跳包
            try {
                handler.postDelayed(this, TIME);
                if (client != null && client.isOpen()) {
                    client.send("{\"event_type\":\"ping\"}");
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 获取当前用户所在企业的eid
     */
    private String getEid() {
        String eid = "";
        if (MyApplication.mGlobalEnterprise != null) {
            eid = MyApplication.mGlobalEnterprise.getEnterprise_eid();
        }
        return eid;
    }

    /**
     * Runs on the UI thread; isProject passes the project details class name to finishAll,
     * otherwise an empty name is passed.
     */
    private void showHintToast(String title, boolean isProject) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUi.getToastEmail().ToastShow_textview(mActivity, null, title);
                ActivityCollectorTJ.finishAll(isProject ? "com.example.tjhd.project_details.Project_details_Activity" : "");
                // Only the enterprise-removal message clears stored preferences, opens the login
                // screen and closes the socket.
                if (title.equals("你已被移出当前企业")) {
                    Utils_Sp.DeleteAll(mActivity);
                    mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                    closeConnect();
                }
            }
        });
    }

    public void closeConnect() {
        // Shares its lock with the connect thread's check, so the client cannot be swapped between
        // that check and its Handler setup.
        synchronized (this) {
            try {
                if (null != client) {
                    client.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so the field is null even if close throws.
                client = null;
            }
            if (handler != null) {
                // A null token removes every pending heartbeat post from this Handler.
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
    }

}
