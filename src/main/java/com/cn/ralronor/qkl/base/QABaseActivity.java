/*
 * Base screen whose InitSetting applies an optional translucent status bar, binds ButterKnife,
 * fetches the shared URLTool and registers a receiver for the ToLogin.login broadcast. The
 * receiver is unregistered in onDestroy. When the broadcast arrives, a dialog appears whose
 * buttons wipe stored credentials, log out of RongIM, close the activities and, for the confirm
 * button, open the login screen. It also offers setTitle overloads for the top bar, a loading
 * dialog hidden again in onStop, Gson parsing helpers and debug-only logging.
 */
package com.cn.ralronor.qkl.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cn.qa.base.base.BaseActivity;
import com.cn.qa.base.bean.tool.GsonTool;
import com.cn.qa.base.mgr.AppMgr;
import com.cn.qa.base.url.tool.ToLogin;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.qa.base.utils.SharedAccount;
import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.ui.dialog.LoadingDialog;
import com.cn.ralronor.qkl.ui.dialog.ToLoginDialog;
import com.cn.ralronor.qkl.ui.login.LoginAct;
import com.cn.ralronor.qkl.url.URLTool;
import com.cn.ralronor.qkl.utils.Constants;
import com.cn.ralronor.qkl.utils.bar.StatusBarCompat;

import io.rong.imkit.RongIM;

public abstract class QABaseActivity extends BaseActivity {

    public static String TAG = "QA";

    public URLTool urlTool;
    /**
     * Subclasses clear this before calling super.InitSetting to skip the status-bar change.
     */
    protected boolean haveBar = true;

    protected TextView tvTopTitle;
    protected ImageView ivTopLeft;
    protected FrameLayout flTopRight;
    protected ImageView ivTopRight;
    protected TextView tvTopRight;

    @Override
    protected void InitSetting() {
        super.InitSetting();
        if (haveBar == true) {
            setStatusBar();
        }
        ButterKnife.bind(act);
        urlTool = URLTool.getInstance(act);

        ToLogin();
    }

    protected void setStatusBar() {
        StatusBarCompat.translucentStatusBar(this, false);
    }

    protected String getIdStr(int id) {
        return getViewStr(findViewById(id));
    }

    /**
     * Returns the view's trimmed text, or "" when the text is empty or the view is not a handled
     * text widget; e.g. "  abc " gives "abc".
     */
    protected String getViewStr(View v) {
        String s = "";
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String str = tv.getText().toString();
            s = StringUtil.isEmpty(str) == true ? "" : str.trim();
        } else if (v instanceof EditText) {
            EditText et = (EditText) v;
            String str = et.getText().toString();
            s = StringUtil.isEmpty(str) == true ? "" : str.trim();
        } else if (v instanceof Button) {
            Button btn = (Button) v;
            String str = btn.getText().toString();
            s = StringUtil.isEmpty(str) == true ? "" : str.trim();
        }
        return s;
    }

    protected void setTitle(String title, boolean isExit) {
        setTitle(title, "", 0, isExit);
    }

    protected void setTitle(String title, String subTitle, boolean isExit) {
        setTitle(title, subTitle, 0, isExit);
    }

    protected void setTitle(String title, int subImg, boolean isExit) {
        setTitle(title, "", subImg, isExit);
    }

    /**
     * Does nothing if the layout has no llTop. The bar is first reset to hidden parts, then each
     * argument shows its part. If both subTitle and subImg are given, the image block runs last
     * and wins, e.g. ("Me", "Edit", icon, false) shows only the icon.
     */
    protected void setTitle(String title, String subTitle, int subImg, boolean isExit) {
        LinearLayout llTop = findViewById(R.id.llTop);
        if (llTop != null) {
            tvTopTitle = ButterKnife.findById(llTop, R.id.tvTopTitle);
            ivTopLeft = ButterKnife.findById(llTop, R.id.ivTopLeft);
            flTopRight = ButterKnife.findById(llTop, R.id.flTopRight);
            ivTopRight = ButterKnife.findById(llTop, R.id.ivTopRight);
            tvTopRight = ButterKnife.findById(llTop, R.id.tvTopRight);

            tvTopTitle.setText(title);
            ivTopLeft.setVisibility(View.GONE);
            if (flTopRight != null) {
                flTopRight.setVisibility(View.GONE);
                flTopRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRightClick(v);
                    }
                });
            }


            if (!StringUtil.isEmpty(subTitle)) {
                flTopRight.setVisibility(View.VISIBLE);
                tvTopRight.setVisibility(View.VISIBLE);
                ivTopRight.setVisibility(View.GONE);
                tvTopRight.setText(subTitle);
            }
            if (subImg != 0) {
                flTopRight.setVisibility(View.VISIBLE);
                ivTopRight.setVisibility(View.VISIBLE);
                tvTopRight.setVisibility(View.GONE);
                ivTopRight.setImageResource(subImg);
            }
            // The back arrow appears only when isExit is true, and then acts like the system back
            // key.
            if (isExit == true) {
                ivTopLeft.setVisibility(View.VISIBLE);
                ivTopLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }

        }
    }

    /**
     * Hook for taps on the right-hand bar area; empty unless overridden.
     */
    protected void onRightClick(View v) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen also dismisses a loading dialog this activity may have shown.
        hideLoading();
    }

    /**
     * 显示加载中对话框
     */
    protected void showLoading() {
        LoadingDialog.getInstance().show(act);
    }

    /**
     * 隐藏加载中对话框. One that a screen opened since has shown is that screen's and stays.
     */
    protected void hideLoading() {
        LoadingDialog.getInstance().dismiss(act);
    }

    protected <T> T getBean(String json, Class<T> cls) {
        // The trailing 0 selects GsonTool's single-object form, while getListBean passes 1.
        return GsonTool.getGson(json, cls, Object.class, 0);
    }

    protected <T> T getBean(String json, Class<T> parentClass, Class childClass) {
        return GsonTool.getGson(json, parentClass, childClass, 0);
    }

    protected <T> T getListBean(String json, Class<T> parentClass, Class childClass) {
        return GsonTool.getGson(json, parentClass, childClass, 1);
    }

    /**
     * 调试模式下打印日志
     *
     * @param title 日志内容
     */
    protected void showSystem(String title) {
        if (Constants.debug) {
            Log.i(TAG, title);
        }
    }

    private LoginReceiver loginReceiver;

    /**
     * Called from InitSetting, so the registration lasts until onDestroy unregisters it.
     */
    public void ToLogin() {
        loginReceiver = new LoginReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ToLogin.login);
        registerReceiver(loginReceiver, intentFilter);
    }

    class LoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            DebugUtil.info("hello LoginReceiver");
            ShowLogin();
        }
    }


    private void ShowLogin() {
        // Tells the user the account was signed in elsewhere.
        ToLoginDialog login = ToLoginDialog.getInstance().setContent("您的账号在别处登录");
        login.show(this);
        login.setViewClick(new ToLoginDialog.ViewClick() {
            @Override
            public void onViewClick(View v, int type) {
                // Whichever dialog button is pressed, the stored password and the "user" entry are
                // removed and the RongIM session ends before the activities are finished.
                SharedAccount.getInstance(act).deletePwd();
                SharedAccount.getInstance(act).deleteKey("user");

                RongIM.getInstance().logout();
                RongIM.getInstance().disconnect();

                AppMgr.getInstance().finishAllActivity();
                // Only btnEnter then opens the login screen; any other button ends after the
                // cleanup.
                switch (v.getId()) {
                    case R.id.btnEnter:
                        BaseStartAct(LoginAct.class);
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the case where the screen is destroyed before InitSetting registered the
        // receiver.
        if (loginReceiver != null) {
            unregisterReceiver(loginReceiver);
        }
    }

    public void showDataErrorToast(){
        // Shared toast for screens whose data failed to load, asking the user to reopen the page.
        showToast("获取数据失败，请重新打开该页面");
    }
}
