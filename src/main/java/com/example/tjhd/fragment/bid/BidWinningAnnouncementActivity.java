/*
 * A screen for bid-result announcements. It reads bid_id and partner_eid from the launching intent
 * and posts one request for them. The response becomes three list rows for
 * BidWinningAnnouncementAdapter. Pull-to-refresh repeats the same request. Tapping a row opens a
 * BidTipDialog for the group name the adapter passes back. A response code of "10101" clears the
 * stored preferences, finishes all activities and opens the login screen.
 */
package com.example.tjhd.fragment.bid;

import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.ActivityCollectorTJ;
import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.api.ApiManager;
import com.example.tjhd.api.responseCode;
import com.example.tjhd.api.services.ApiService;
import com.example.utils.Utils_Json;
import com.example.utils.Utils_Sp;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 评标结果公示
public class BidWinningAnnouncementActivity extends BaseActivity implements BaseInterface, OnRefreshListener {
    private SmartRefreshLayout mSmartRefresh;
    private RecyclerView mRecycler;
    private BidWinningAnnouncementAdapter mAdapter;
    private ArrayList<BidWinningData> mItems = new ArrayList<>();
    private String partner_eid,bid_id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_winning_announcement);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        finishAct((ImageView) findViewById(R.id.activity_bid_winning_announcement_finish));
        mSmartRefresh=findViewById(R.id.activity_bid_winning_announcement_smartRefresh);
        mSmartRefresh.setOnRefreshListener(this);
        mRecycler=findViewById(R.id.activity_bid_winning_announcement_recycler);
        mRecycler.setLayoutManager(new LinearLayoutManager(act));
        mAdapter = new BidWinningAnnouncementAdapter(act);
        mAdapter.upDataList(null);
        mRecycler.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // The extras are read only after initView has created the adapter, so the first response
        // has a list to fill.
        bid_id = getIntent().getStringExtra("bid_id");
        partner_eid= getIntent().getStringExtra("partner_eid");
        postGetBidWinnerNotice();
    }
    /**
     * Runs at startup and on each pull-to-refresh. It shows a loading dialog, which every response
     * and failure dismisses.
     */
    private void postGetBidWinnerNotice() {
        Util.showdialog(act, "");
        ApiManager.getInstance()
                .create(ApiService.class)
                .postV3En_Bid_GetBidWinnerNotice("V3En.Bid.GetBidWinnerNotice",partner_eid,bid_id)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        // Both indicators are stopped before the code is checked, so they end
                        // whatever the result is.
                        Util.dialog_dismiss();
                        finishRefresh();
                        String result = responseCode.getBodyString(response);
                        String thisCode = Utils_Json.getCode_result(result);
                        if (thisCode.equals("200")) {
                            parsingGetList(result);
                        } else if(thisCode.equals("10101")){
                            Utils_Sp.DeleteAll(act);
                            ActivityCollectorTJ.finishAll(act);
                            Util.startLoginActivity(act);
                        } else {
                            Util.showToast(act,Utils_Json.getCode_msg(result));
                        }
                    }
                    // The two type-1 rows hold the projectInfo and bidWinnerResult sections. The
                    // type-2 row holds the whole data object.
                    private void parsingGetList(String result){
                        JSONObject dataObject = null;
                        JSONObject projectInfo_data = null;
                        JSONObject bidWinnerResult_data = null;

                        // Without a data object a message is shown and no rows are added. If
                        // parsing fails later, the sections not yet read stay null, but all three
                        // rows are still added.
                        try {
                            JSONObject json = new JSONObject(result);
                            dataObject = json.getJSONObject("data");
                            projectInfo_data=dataObject.getJSONObject("projectInfo");
                            bidWinnerResult_data=dataObject.getJSONObject("bidWinnerResult");
                        }catch (JSONException e){
                            if (dataObject == null) {
                                Util.showToast(act,"数据解析失败");
                                return;
                            }
                        }
                        // Clearing first means a refresh replaces the rows instead of appending a
                        // second set.
                        mItems.clear();
                        mItems.add(new BidWinningData(1,"项目信息",projectInfo_data));
                        mItems.add(new BidWinningData(1,"中标结果",bidWinnerResult_data));
                        mItems.add(new BidWinningData(2,"评标结果",dataObject));
                        mAdapter.upDataList(mItems);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        // A network failure shows no message and leaves the rows that are already
                        // displayed.
                        Util.dialog_dismiss();
                        finishRefresh();
                    }
                });
    }

    @Override
    public void initViewOper() {
        // The adapter reports a group name string, which picks the section that the tip dialog
        // shows.
        mAdapter.setOnItemClickListener(this::showBidTipDialog);
    }
    private void showBidTipDialog(String group_name){
        BidTipDialog bidTipDialog = new BidTipDialog( act, group_name);
        // The dialog can only be closed with its own close icon.
        bidTipDialog.setCancelable(false); // 外部不可取消
        bidTipDialog.setCanceledOnTouchOutside(false); // 点击外部不消失
        bidTipDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        bidTipDialog.show();
        Display display = getWindowManager().getDefaultDisplay(); //获取屏幕
        WindowManager.LayoutParams params = bidTipDialog.getWindow().getAttributes();
        // The window is sized after show(), at 90% of the screen width and 70% of the height. For
        // example, a 1080×2340 display gives 972×1638 pixels.
        params.width =(int) (display.getWidth() * 0.9);
        params.height = (int)(display.getHeight() * 0.7);
        bidTipDialog.getWindow().setAttributes(params);
    }
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        postGetBidWinnerNotice();
    }
    private void finishRefresh(){
        // The first load is not started by a pull, so the refresh layout is finished only while it
        // is actually refreshing.
        if (mSmartRefresh.getState() == RefreshState.Refreshing) {
            mSmartRefresh.finishRefresh();
        }
    }
}
