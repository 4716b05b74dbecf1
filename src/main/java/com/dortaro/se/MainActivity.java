/*
 * Main screen that holds tabbed fragments in a MyFragmentTabHost, with their content placed in
 * main_content_fl. onCreate applies the status bar styling, registers with EventBus and then
 * builds the tabs through setTab. setTab runs MainTab.initTab before it attaches the change
 * listener and selects the first tab. The listener animates the chosen tab's title and caches the
 * fragment found under the current tab tag. Leaving by back needs a second press within two
 * seconds, and a logout event closes this screen and opens the login screen.
 */
package com.dortaro.se;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gyf.barlibrary.ImmersionBar;
import com.dortaro.se.base.BaseActivity;
import com.dortaro.se.event.OnBackEvent;
import com.dortaro.se.module.home.CourseFragment;
import com.dortaro.se.module.home.MineFragment;
import com.dortaro.se.module.home.NoticeFragment;
import com.dortaro.se.module.login.activity.LoginActivity;
import com.dortaro.se.utils.UIHelper;
import com.dortaro.se.widget.tab.MainTab;
import com.dortaro.se.widget.tab.MyFragmentTabHost;
import com.next.easynavigation.view.EasyNavigationBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:主界面.
 */
public class MainActivity extends BaseActivity {

    private final int TAB_1 = 1;
    private final int TAB_2 = 2;
    private final int TAB_3 = 3;
    private final int TAB_4 = 4;
    /**
     * Set from the tab id in the change listener; the third branch maps main_tab_name_5 to TAB_3.
     */
    private int currenTab = TAB_1;

    public MyFragmentTabHost main_tab;

    private CourseFragment courseFragment;
    private NoticeFragment noticeFragment;
    private MineFragment mineFragment;
    private View homeView;
    private EasyNavigationBar navigationBar;

    public Animation animation;

    private int SCAN_REQUEST_CODE = 100;

    /**
     * Time of the last back press that showed the exit hint; starting at zero makes the first
     * press show the hint.
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        homeView = findViewById(R.id.view);
        ImmersionBar.with(this).statusBarView(homeView).statusBarDarkFont(true).init();

        main_tab = findViewById(R.id.main_tab);
        // Registered here and unregistered in onDestroy, so events arrive only while this activity
        // exists.
        EventBus.getDefault().register(this);

        setTab();
    }

    public void setTab() {
        main_tab.setup(this, getSupportFragmentManager(), R.id.main_content_fl);

        // setShowDividers exists only from API 11; 0 hides all dividers between tabs.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            main_tab.getTabWidget().setShowDividers(0);
        }

        animation = AnimationUtils.loadAnimation(this, R.anim.smail_to_large);

        MainTab.initTab(this, main_tab);
        clickTab();
        main_tab.setCurrentTab(0);
    }

    public void onButtonClick(View v) {
    }

    /**
     * 绑定Tab按钮逻辑
     */
    private void clickTab() {

        main_tab.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Any failure finding or animating the title view is ignored, so the tab state
                // below is still updated.
                try {
                    TextView tv = main_tab.getTabWidget().getChildTabViewAt(main_tab.getCurrentTab())
                            .findViewById(R.id.tab_title);
                    tv.startAnimation(animation);
                } catch (Exception e) {
                }
                if (getString(R.string.main_tab_name_1).equals(tabId)) {
                    currenTab = TAB_1;

                    courseFragment = (CourseFragment) getCurrentFragment();
                } else if (getString(R.string.main_tab_name_2).equals(tabId)) {
                    currenTab = TAB_2;

                    noticeFragment = (NoticeFragment) getCurrentFragment();
                } else if (getString(R.string.main_tab_name_5).equals(tabId)) {
                    currenTab = TAB_3;
                    mineFragment = (MineFragment) getCurrentFragment();
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    //获取当前Fragment
    public Fragment getCurrentFragment() {
        Log.i("lr","msg:"+main_tab.getCurrentTabTag());
        // Returns null when no fragment has been added under the current tab tag yet.
        return getSupportFragmentManager().findFragmentByTag(main_tab
                .getCurrentTabTag());
    }

    @Override
    public void onBackPressed() {
        long nowTime = System.currentTimeMillis();
        // Example: a press at 10000 ms with firstTime 0 shows the hint and stores 10000; a press
        // at 11500 ms is within 2000 ms, so the task moves to the background.
        if (nowTime - firstTime > 2000) {
            UIHelper.showToast(this, "再按一次退出应用", Toast.LENGTH_SHORT);
            firstTime = nowTime;
        } else {
            moveTaskToBack(true);
            super.onBackPressed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnBackEvent event) {
        // Only the loginout method is handled: this screen finishes and the login screen opens
        // with the logout extra set to true.
        if (event.mMethod == OnBackEvent.loginout) {
            finish();
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("logout", true);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
