/*
 * Hosts four fragments in a ViewPager, with a bottom bar of four LinearLayouts kept in step both
 * ways: tapping a tab moves the pager, and a page change restyles the bar. InitView builds the
 * tabs and connects to RongIM with the saved user, or sends the user to login when none is saved.
 * It also requests system message info, may offer once to open notification settings, and starts
 * three repeating jobs on one ReciprocalUtil: IM reconnect, update check and new-fans count. Every
 * request shares one ResultListener, which moves replies to the UI thread and dispatches them by
 * id in analysis. The fans count is posted as an EventBus MessageEvent, which onNewFansNum shows
 * in tvNewFansNum.
 */
package com.cn.ralronor.qkl;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.mgr.AppMgr;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.SharedPreferencesUtil;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.base.QABaseFgmPagerAdapter;
import com.cn.ralronor.qkl.bean.User;
import com.cn.ralronor.qkl.bean.UserData;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudListener;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudUnReadMessageCountListener;
import com.cn.ralronor.qkl.ui.dialog.TipNotifyDialog;
import com.cn.ralronor.qkl.ui.login.LoginAct;
import com.cn.ralronor.qkl.ui.main.FourFgm;
import com.cn.ralronor.qkl.ui.main.OneFgm;
import com.cn.ralronor.qkl.ui.main.ThreeFgm;
import com.cn.ralronor.qkl.ui.main.TwoFgm;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.MessageEvent;
import com.cn.ralronor.qkl.utils.NotificationsUtils;
import com.cn.ralronor.qkl.utils.OnCycleCallBack;
import com.cn.ralronor.qkl.utils.ReciprocalUtil;
import com.cn.ralronor.qkl.utils.UnReadUtil;
import com.cn.ralronor.qkl.utils.tools.XPVersionUtil;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainAct extends QABaseActivity {

    private static final String TAG = "MainAct";

    @BindView(R.id.viewPager)
    ViewPager viewPager;

    @BindView(R.id.llOne)
    LinearLayout llOne;
    @BindView(R.id.llTwo)
    LinearLayout llTwo;
    @BindView(R.id.llThree)
    LinearLayout llThree;
    @BindView(R.id.llFour)
    LinearLayout llFour;
    @BindView(R.id.tvNum)
    TextView tvNum;
    @BindView(R.id.tvNewFansNum)
    TextView tvNewFansNum;

    /**
     * The tab layout last styled as selected, with pageTemp as its index; changeTabView restyles
     * it as normal before highlighting another.
     */
    private LinearLayout llTemp;

    public static void show(BaseInterface act) {
        act.BaseStartAct(MainAct.class);
    }

    private List<Fragment> fgms;
    private OneFgm one;
    private TwoFgm two;
    private ThreeFgm three;
    private FourFgm four;
    /** The reconnect, update-check and friend-request cycles; onDestroy closes them all. */
    private final ReciprocalUtil reciprocalUtil = new ReciprocalUtil();

    @Override
    protected int layoutId() {
        return R.layout.a_main;
    }

    /**
     * RongIMConnect finishes this activity and opens login when no user is saved, but the calls
     * after it still run in that case.
     */
    @Override
    protected void InitView() {
        initFgm();
        RongIMConnect();
        SysMsgInfo();
        requestNewFansNum();
        checkNotifyPermission();
        checkUpdate();
        cycleConnect();
    }

    /**
     * Every 60000 the IM connection is tried again with the saved token. Results are only logged,
     * and a round is skipped when there is no user or the token is empty. onDestroy stops it.
     */
    private void cycleConnect() {
        reciprocalUtil.cycle(60000, new OnCycleCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCycle() {
                UserData userData = UserObj.getInstance().getUser();
                if (userData != null && !TextUtils.isEmpty(userData.getRyToken())){
                    RCloudTool.getInstance()
                            .connect(MainAct.this, userData.getRyToken(), new RCloudListener() {
                                @Override
                                public void onTokenIncorrect() {
                                    Log.e(TAG, "onTokenIncorrect: " );
                                }

                                @Override
                                public void onSuccess(String userId) {
                                    Log.e(TAG, "onSuccess: " );
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    Log.e(TAG, "onError: " );
                                }
                            });
                }
            }
        });
    }

    /**
     * Created on the first update cycle, so it is null until then; onNewFansNum checks for that
     * before using it.
     */
    private XPVersionUtil xpVersionUtil;

    private void checkUpdate() {
        // 60 * 3000 is 180000, three times the interval that cycleConnect passes. onStart is empty
        // in all three cycles, so only onCycle does any work.
        reciprocalUtil.cycle(60 * 3000, new OnCycleCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCycle() {
                if (xpVersionUtil == null) {
                    xpVersionUtil = new XPVersionUtil(MainAct.this, getResources().getString(R.string.app_name)
                            , false);
                }
                xpVersionUtil.checkVersion(urlTool, listener);
            }
        });
    }

    /**
     * The ShowNotify flag in the TipNotify preferences starts true and is set false only after the
     * dialog has been shown. While notifications stay enabled the flag is left alone, so the check
     * repeats on each start.
     */
    private void checkNotifyPermission() {
        SharedPreferencesUtil preferencesUtil = SharedPreferencesUtil.getInstance(this, "TipNotify");
        boolean show = preferencesUtil.getBoolean("ShowNotify", true);
        if (show) {
            boolean isEnabled = NotificationsUtils.isNotificationEnabled(this);
            if (!isEnabled) {
                TipNotifyDialog tipNotifyDialog =
                        TipNotifyDialog.getInstance()
                                .setContent("消息面板推送已被关闭，您将无法获得最新消息和链圈行情推送，请前往设置开启“通知”（包括响铃和振动）");
                tipNotifyDialog.show(this);
                tipNotifyDialog.setViewClick(new TipNotifyDialog.ViewClick() {
                    @Override
                    public void onViewClick(View v, int position) {
                        // Any click the dialog reports, whatever its position, opens the app's
                        // settings page.
                        NotificationsUtils.requestAppSetting(MainAct.this);
                    }
                });
                preferencesUtil.putBoolean("ShowNotify", false);
                preferencesUtil.apply();
            }
        }
    }

    private void requestNewFansNum() {
        // 1000 * 10 is 10000, so the fans count is requested six times as often as cycleConnect
        // reconnects.
        reciprocalUtil.cycle(1000 * 10, new OnCycleCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCycle() {
                newFansNum();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Closing the cycles here stops callbacks that hold MainAct.this from running after the
        // activity is gone.
        super.onDestroy();
        if (reciprocalUtil != null) {
            reciprocalUtil.closeAll();
        }
    }

    private void newFansNum() {
        urlTool.NewFansNum(listener);
    }

    /**
     * One listener serves every request made here, and replies are told apart only by the id
     * passed to success.
     */
    private ResultListener listener = new ResultListener() {


        @Override
        public void success(final int id, Call call, Response response, final JSONObject obj) {
            // analysis touches views and posts events, so it is moved to the UI thread whichever
            // thread delivers the reply.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id, obj);
                }
            });

        }

        // state and fail are empty: a failed request changes nothing on screen, and the repeating
        // requests are simply sent again on their next cycle.
        @Override
        public void state(int id, boolean isStartOrEnd) {
        }

        @Override
        public void fail(int id, Call call, Exception e) {
        }
    };

    private void SysMsgInfo() {
        urlTool.GetSysMsgInfo(listener);
    }

    private void UserDetail() {
        urlTool.UserDetail(String.valueOf(41), listener);
    }

    /**
     * Ids 44 and 62 are handled the same way: the JSON is parsed into a DataBean holding a User,
     * which is passed to showUser. For id 63, the reply {"code":1,"data":3} posts NEW_FANS_NUM
     * with 3. Any other code posts nothing, and a missing data field gives 0 through optInt.
     * Unlisted ids are ignored.
     */
    private void analysis(int id, JSONObject obj) {
        switch (id) {
            case 44:
                DataBean dataBean = getBean(obj.toString(), DataBean.class, User.class);
                if (dataBean != null) {
                    User user = (User) dataBean.getData();
                    showUser(user);
                }
                break;
            case 62:
                DataBean dataBean2 = getBean(obj.toString(), DataBean.class, User.class);
                if (dataBean2 != null) {
                    User user = (User) dataBean2.getData();
                    showUser(user);
                }
                break;
            case 63:
                int code = obj.optInt("code");
                if (code == 1) {
                    int data = obj.optInt("data");
                    EventBus.getDefault().post(new MessageEvent(MessageEvent.NEW_FANS_NUM, data));
                }
                break;
            case 65:
                // Assumes the update cycle has already created xpVersionUtil.
                xpVersionUtil.checkUpdate(obj);
                break;
        }
    }

    /**
     * Registers the user's id, nickname and full avatar URL with RCloudTool; a null user is
     * skipped.
     */
    private void showUser(User user) {
        if (user != null) {
            RCloudTool.getInstance()
                    .addUserInfo(String.valueOf(user.getUserId()), user.getNick(), CloubTool.getInstance().getImageUrl(user.getHead()));
        }
    }

    /**
     * Without a saved user, the activity finishes and login opens. Otherwise the IM session is set
     * up with the user's id, nickname, avatar URL and token, and the unread message count is wired
     * to tvNum. The connection callbacks are empty, so the result of this first connect is not
     * acted on.
     */
    private void RongIMConnect() {
        UserData user = UserObj.getInstance().getUser();
        if (user == null) {
            AppMgr.getInstance().finishActivity(this);
            BaseStartAct(LoginAct.class);
        } else {
            RCloudTool.getInstance().InitUser(this
                    , "" + user.getId()
                    , user.getNick()
                    , CloubTool.getInstance().getImageUrl(user.getHead())
                    , user.getRyToken(), new RCloudListener() {
                        @Override
                        public void onTokenIncorrect() {
                        }

                        @Override
                        public void onSuccess(String userId) {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
            RCloudTool.getInstance().UnReadMessageCount(new RCloudUnReadMessageCountListener() {
                @Override
                public void unRead(int unread) {
                    UnReadUtil.setUnReadText(tvNum, unread);
                }
            });
        }
    }

    /**
     * The order of fragments in fgms gives each one's pager index, and it must match the tab
     * constants and the icon arrays.
     */
    private void initFgm() {
        fgms = new ArrayList();
        one = OneFgm.getInstance();
        two = TwoFgm.getInstance();
        three = ThreeFgm.getInstance();
        four = FourFgm.getInstance();
        fgms.add(one);
        fgms.add(two);
        fgms.add(three);
        fgms.add(four);
        viewPager.setAdapter(new QABaseFgmPagerAdapter(getSupportFragmentManager(), fgms));
        // With a limit of size - 1 = 3, all four fragments stay attached while the user moves
        // between tabs.
        viewPager.setOffscreenPageLimit(fgms.size() - 1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A position outside 0..3 leaves llPosition null, and changeTabView then only
                // resets the previous tab.
                LinearLayout llPosition = null;
                switch (position) {
                    case tab_one:
                        llPosition = llOne;
                        break;
                    case tab_two:
                        llPosition = llTwo;
                        break;
                    case tab_three:
                        llPosition = llThree;
                        break;
                    case tab_four:
                        llPosition = llFour;
                        break;
                }
                // currentTab is set before changeTabView because changeTabView reads it to pick
                // the selected icon.
                currentTab = position;
                changeTabView(llPosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // currentTab is 0 here, and changeTabView(llOne) highlights the first tab directly rather
        // than relying on a page callback.
        changeTab(currentTab);
        changeTabView(llOne);
    }

    /**
     * Pager indices of the four tabs, also used to index img_normal and img_select.
     */
    private final int tab_one = 0;
    private final int tab_two = 1;
    private final int tab_three = 2;
    private final int tab_four = 3;

    private final int img_normal[] = {R.mipmap.bb17, R.mipmap.bb12, R.mipmap.bb13, R.mipmap.bb14};
    private final int img_select[] = {R.mipmap.bb11, R.mipmap.bb15, R.mipmap.bb16, R.mipmap.bb18};
    /**
     * Index 0 is the normal text color and index 1 the selected one.
     */
    private final int tab_color[] = {R.color.color999999, R.color.color2BC1FC};

    /**
     * When the page changes, setCurrentItem also fires onPageSelected, which restyles the bar. The
     * changeTabView below then resets and reselects the same layout, so the look is unchanged.
     * changeTab always returns true.
     */
    @OnClick({R.id.llOne, R.id.llTwo, R.id.llThree, R.id.llFour})
    public void ClickView(View v) {
        Log.i("QA", v.toString());
        boolean tab = false;
        switch (v.getId()) {
            case R.id.llOne:
                tab = changeTab(tab_one);
                break;
            case R.id.llTwo:
                tab = changeTab(tab_two);
                break;
            case R.id.llThree:
                tab = changeTab(tab_three);
                break;
            case R.id.llFour:
                tab = changeTab(tab_four);
                break;
        }
        if (tab) {
            changeTabView(v);
        }
    }

    private int currentTab = 0;
    private int pageTemp = 0;

    private boolean changeTab(int page) {
        // false switches pages without the scroll animation.
        viewPager.setCurrentItem(page, false);
        currentTab = page;
        return true;
    }

    /**
     * The old selection is reset using pageTemp, its own index, before the new one is styled with
     * currentTab. A view that is not a LinearLayout leaves llTemp and pageTemp as they were.
     */
    private void changeTabView(View v) {
        if (llTemp != null) {
            changeStyle(llTemp, img_normal, pageTemp, tab_color[0]);
        }
        if (v instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) v;
            changeStyle(ll, img_select, currentTab, tab_color[1]);
            llTemp = ll;
            pageTemp = currentTab;
        }
    }

    /**
     * Only direct children are styled: each ImageView gets imgs[page] and each TextView gets the
     * given color. page must be 0..3 to stay inside the four-entry arrays.
     */
    private void changeStyle(LinearLayout ll, int[] imgs, int page, int color) {
        int count = ll.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = ll.getChildAt(i);
            if (view instanceof ImageView) {
                ImageView iv = (ImageView) view;
                iv.setImageResource(imgs[page]);
            } else if (view instanceof TextView) {
                TextView tv = (TextView) view;
                tv.setTextColor(ContextCompat.getColor(this, color));
            }
        }
    }

    /**
     * Back, and Home where it is delivered, start the home screen with a new-task intent.
     * super.onKeyDown is not called for any key, and false is always returned.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        return false;
    }

    /**
     * The two ids are checked independently. For NEW_FANS_NUM, the first message element is the
     * int that analysis posted for id 63. DOWNLOAD_FAILED calls closeMustUpdateDialog only once
     * xpVersionUtil exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewFansNum(MessageEvent event) {
        if (event.getId() == MessageEvent.NEW_FANS_NUM) {
            int num = (int) event.getMessage()[0];
            UnReadUtil.setUnReadText(tvNewFansNum, num);
        }
        if (event.getId() == MessageEvent.DOWNLOAD_FAILED && xpVersionUtil != null) {
            xpVersionUtil.closeMustUpdateDialog();
        }
    }
}
