/*
 * The main screen after login. initData registers five tabs in order, each tab's index being its
 * position, and opens the push socket, which onDestroy closes. showTab switches tabs in a single
 * transaction that hides every other added fragment and shows or adds the chosen one, then
 * recolors the tab labels. Fragments are tagged "tab" plus their index, so after the activity is
 * recreated addTab reuses the fragments the manager restored instead of adding duplicates.
 */
package com.example.tjhd;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.example.base.BaseActivity;
import com.example.base.BaseInterface;
import com.example.tjhd.fragment.mainFragmentBidList;
import com.example.tjhd.fragment.backlog.BacklogFragment;
import com.example.tjhd.fragment.mainFragmentFrontPage;
import com.example.tjhd.fragment.mainFragmentMaintenanceList;
import com.example.tjhd.socket.Socket;
import com.example.tjhd.multiple_projects.multiple_project_Fragment;

import java.util.ArrayList;
import java.util.List;

/** The main screen after login: bottom tabs that switch the tab fragments by hide and show. */
public class MainActivity extends BaseActivity implements BaseInterface {

    private final List<Fragment> mFragments = new ArrayList<>();
    private final List<TextView> mTabs = new ArrayList<>();
    private LinearLayout mTabLinear;
    /**
     * Starts at -1 so the first showTab(0) is not skipped as the current tab.
     */
    private int mCurrent = -1;
    /**
     * Opened in initData and closed in onDestroy; onDestroy relies on initData having run.
     */
    private Socket mSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initData();
        initViewOper();
    }

    @Override
    public void initView() {
        mTabLinear = findViewById(R.id.activity_main_tabs);
    }

    @Override
    public void initData() {
        // The tabs:
        // front page
        addTab("首页", new mainFragmentFrontPage());

        // the project cards
        addTab("项目", new multiple_project_Fragment());

        // bidding
        addTab("投标", new mainFragmentBidList());

        // maintenance
        addTab("维修", new mainFragmentMaintenanceList());

        // the to-do list
        addTab("待办", new BacklogFragment());

        // the server push socket
        mSocket = new Socket(act);
        mSocket.init_Socket(true);

    }

    @Override
    public void initViewOper() {
        // Shows the first tab registered in initData.
        if (!mTabs.isEmpty()) {
            showTab(0);
        }
    }

    @Override
    protected void onDestroy() {
        mSocket.closeConnect();
        super.onDestroy();
    }

    private void addTab(String title, Fragment fragment) {
        int index = mFragments.size();
        // Uses the same tag that showTab adds with, so a fragment restored after recreation is
        // reused rather than a second copy being added.
        Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + index);
        mFragments.add(restored != null ? restored : fragment);
        TextView tab = new TextView(act);
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        // index is captured per tab, so each label switches to its own fragment.
        tab.setOnClickListener(v -> showTab(index));
        // Weight 1 with zero width gives every tab an equal share of the bar.
        mTabLinear.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        mTabs.add(tab);
    }

    /** Shows the tab's fragment (adding it the first time) and hides the one shown before. */
    public void showTab(int index) {
        if (index == mCurrent) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            // Every other added fragment is hidden, not just the previous one, because after
            // recreation mCurrent is -1 while restored fragments may still be visible.
            if (i != index && mFragments.get(i).isAdded()) {
                transaction.hide(mFragments.get(i));
            }
        }
        Fragment fragment = mFragments.get(index);
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.activity_main_frame, fragment, "tab" + index);
        }
        // commitNow runs the transaction at once, so isAdded is already true on the next switch
        // and the fragment is shown rather than added twice.
        transaction.commitNow();
        for (int i = 0; i < mTabs.size(); i++) {
            // The chosen tab's label gets the highlight color and all the others get the grey
            // color.
            mTabs.get(i).setTextColor(ContextCompat.getColor(act, i == index ? R.color.c3271F4 : R.color.c999999));
        }
        mCurrent = index;
    }
}
