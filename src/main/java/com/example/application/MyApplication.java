package com.example.application;

import android.app.Activity;
import android.app.Application;

import com.example.auth.GetMenuAuth;
import com.example.base.ActivityCollectorTJ;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * The Application: holds the state that the screens share (current project, the enterprise that
 * ParamsInterceptor adds to each request, the project's menu rights and the to-do flags).
 */
public class MyApplication extends Application {

    private static MyApplication mContext;
    private static final Map<String, Object> mGlobalMap = new HashMap<>();
    /** The enterprise of the project that is open; null when none. */
    public static GlobalEnterprise mGlobalEnterprise;
    /** The open project's menu rights by menu id (Enterprise.Project.GetMenu). */
    public static Map<String, GetMenuAuth> mGetMenu = new HashMap<>();
    /** 1 = the enterprise's to-dos, 2 = personal ones; 0 until a to-do is opened. */
    public static int isEnterpriseBacklog = 0;
    public static boolean isBacklogBid = false;
    public static String global_project_idBacklog = "";
    public static boolean backlogOperationSuccess = false;
    public static String DataManagementGlobal_project_id = "";
    public static String DataManagementAuth = "";
    private String projectName = "";

    static {
        // The refresh layouts without their own header or footer pull to refresh and load more with these.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new ClassicsHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    public static MyApplication getContext() {
        return mContext;
    }

    public static Activity getCurrentActivity() {
        return ActivityCollectorTJ.getActivity(null);
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName == null ? "" : projectName;
    }

    /** ("", "") clears the enterprise. */
    public static void setEnterpriseId(String enterprise_id, String eid) {
        if ((enterprise_id == null || enterprise_id.isEmpty()) && (eid == null || eid.isEmpty())) {
            mGlobalEnterprise = null;
        } else {
            mGlobalEnterprise = new GlobalEnterprise(enterprise_id, eid);
        }
    }

    public static Object get(String key, boolean remove) {
        return remove ? mGlobalMap.remove(key) : mGlobalMap.get(key);
    }

    public static void put(String key, Object value) {
        mGlobalMap.put(key, value);
    }

    public static void remove(String key) {
        mGlobalMap.remove(key);
    }

    public static class GlobalEnterprise {
        private final String enterprise_id;
        private final String enterprise_eid;

        public GlobalEnterprise(String enterprise_id, String enterprise_eid) {
            this.enterprise_id = enterprise_id == null ? "" : enterprise_id;
            this.enterprise_eid = enterprise_eid == null ? "" : enterprise_eid;
        }

        public String getEnterprise_id() {
            return enterprise_id;
        }

        public String getEnterprise_eid() {
            return enterprise_eid;
        }
    }
}
