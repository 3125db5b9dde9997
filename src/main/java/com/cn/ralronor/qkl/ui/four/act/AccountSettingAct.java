/*
 * Account settings screen that shows the cache size and offers three actions: open the
 * change-password screen, clear the cache, or log out. Clearing and logging out each ask for
 * confirmation in a TipDialog first. After a clear, a delayed Handler message refreshes the size
 * label. Logging out calls the server, and both success and failure of request 5 end in toLogin,
 * which tears down the local session; toLogin also runs directly when the request cannot connect.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.mgr.AppMgr;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.DataCleanManager;
import com.cn.qa.base.utils.SharedAccount;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.tool.event.EventSend;
import com.cn.ralronor.qkl.ui.dialog.TipDialog;
import com.cn.ralronor.qkl.ui.login.LoginAct;

import io.rong.imkit.RongIM;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AccountSettingAct extends QABaseActivity {
    public static void show(BaseInterface act){
        act.BaseStartAct(AccountSettingAct.class);
    }
    @BindView(R.id.tvCache)
    TextView tvCache;
    /**
     * Message code for the Handler; it is posted 1500 ms after a clear, so the size label is
     * re-read once the loading view is hidden.
     */
    private final int CLEAR_CACHE=0;
    /**
     * The Handler is created together with the activity on its thread, so handleMessage runs there
     * and can touch tvCache directly.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case CLEAR_CACHE:
                    hideLoading();
                    initCacheNum();
                    break;
            }
        }
    };
    @Override
    protected int layoutId() {
        return R.layout.a_account_setting;
    }

    @Override
    protected void InitView() {
        setTitle("帐号设置",true);
        initCacheNum();
    }
    /**
     * Re-reads the total cache size and shows it in parentheses; any exception from the size
     * lookup is only logged and leaves the previous text in place.
     */
    private void initCacheNum() {
        try {
            tvCache.setText("("+DataCleanManager.getTotalCacheSize(this)+")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * btnEnter is both the logout button on this screen and the confirm button inside TipDialog,
     * which is why the same id is tested again inside each dialog callback.
     */
    @OnClick({R.id.llUpdatePwd,R.id.btnEnter,R.id.llCache})
    @Override
    public void ViewClick(View v){
        switch (v.getId()){
            case R.id.llUpdatePwd:
                UpdatePwdAct.show(this);
                break;
            case R.id.llCache:
                // The dialog comes from getInstance, and the click callback is attached after
                // show; only the dialog's btnEnter acts, and other dialog views do nothing here.
                TipDialog tipDialog = TipDialog.getInstance();
                tipDialog.setContent("确定清除缓存?");
                tipDialog.show(this);
                tipDialog.setViewClick(new TipDialog.ViewClick() {
                    @Override
                    public void onViewClick(View v, int type) {
                        switch (v.getId()) {
                            case R.id.btnEnter:
                                showLoading();
                                DataCleanManager.clearAllCache(AccountSettingAct.this);
                                // The delay keeps the loading view up for 1.5 seconds before
                                // CLEAR_CACHE hides it and refreshes the size label.
                                handler.sendEmptyMessageDelayed(CLEAR_CACHE,1500);
                                break;
                        }
                    }
                });
                break;
            case R.id.btnEnter:
                final TipDialog tip=TipDialog.getInstance().setContent("确定要退出登录?");
                tip.show(this);
                tip.setViewClick(new TipDialog.ViewClick() {
                    @Override
                    public void onViewClick(View v, int type) {
                        switch (v.getId()){
                            case R.id.btnEnter:
                                Logout();
                                break;
                        }
                    }
                });
                break;
        }
    }

    /**
     * Only request id 5 is handled, and both its failure and its success lead to toLogin, so the
     * local logout happens whatever the server answers.
     */
    ResultListener listener=new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isStartOrEnd){
                        showLoading();
                    }else {
                        hideLoading();
                    }
                }
            });
        }

        @Override
        public void fail(int id, Call call, Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (id) {
                        case 5:
                            toLogin();
                            break;
                    }
                }
            });
        }

        @Override
        public void success(int id, Call call, Response response, JSONObject obj) {
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   switch (id) {
                       case 5:
                           toLogin();
                           break;
                   }
               }
           });
        }
    };


    /**
     * 退出登录
     */
    private void Logout() {
        // When UserLogout reports that it could not connect, toLogin runs here directly instead of
        // through the listener.
        boolean connect = urlTool.UserLogout(listener);
        if (!connect){
            toLogin();
        }

    }
    /**
     * The IM session is closed and the stored password and user entry are removed before the
     * logout event and finishAllActivity. LoginAct is started after the existing screens have been
     * closed, and a toast confirms the logout.
     */
    private void toLogin(){
        RongIM.getInstance().disconnect();
        RongIM.getInstance().logout();
        SharedAccount.getInstance(this).deletePwd();
        SharedAccount.getInstance(this).deleteKey("user");
        EventSend.getInstance().Logout();
        AppMgr.getInstance().finishAllActivity();
        BaseStartAct(LoginAct.class);
        showToast("退出成功");
    }
}
