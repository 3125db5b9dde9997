/*
 * Sends a friend request to a mobile number. The number is typed into etText or, when the activity
 * receives a new intent carrying a "mobile" extra, filled in from that extra. The keyboard Done
 * action and btnEnter both check that the number is not empty and open AddFriendDialog for a
 * message. Confirming the dialog sends FansAdd with the number and message; the response (id 42)
 * shows the server's desc and, on code 1, returns RESULT_OK and closes the screen. The contact
 * entry asks for READ_CONTACTS first and opens MobileContactAct only once the permission is
 * granted.
 */
package com.cn.ralronor.qkl.ui.two;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.ui.dialog.AddFriendDialog;
import com.cn.ralronor.qkl.utils.PermissionTools;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AddFriendAct extends QABaseActivity {
    @BindView(R.id.etText)
    EditText etText;

    /**
     * Holds the number from the latest new intent; both send paths read the text field instead, so
     * editing the field overrides it.
     */
    private String mobile;
    /**
     * Kept so that onStop can dismiss the dialog when the screen leaves the foreground.
     */
    private AddFriendDialog addFriendDialog;

    public static void show(BaseInterface act) {
        act.BaseStartAct(AddFriendAct.class);
    }

    /**
     * Passes the number under the key "mobile", which onNewIntent reads back.
     */
    public static void show(BaseInterface act, String mobile) {
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        act.BaseStartAct(AddFriendAct.class, bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mobile = bundle.getString("mobile");
                // Only a non-empty number is written, and only once etText is bound; the cursor is
                // then moved to the end of it.
                if (!TextUtils.isEmpty(mobile) && etText != null) {
                    etText.setText(mobile);
                    etText.setSelection(mobile.length());
                }
            }
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.a_add_friend;
    }

    @Override
    protected void InitView() {
        setTitle("加好友", true);
        initEt();
    }

    private void initEt() {
        etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // This local shadows the field and reads what the text field holds at this
                    // moment.
                    String mobile = getIdStr(R.id.etText);
                    if (StringUtil.isEmpty(mobile)) {
                        showToast("手机号码不能为空");
                    } else {
                        showDialog(mobile);
                    }
                }
                // Returning false leaves the action unconsumed, so the editor's default Done
                // handling still runs.
                return false;
            }
        });
    }

    private void showDialog(final String mobile) {
        // The dialog comes from getInstance; its listener is set after show and captures the
        // number that was checked when the dialog opened.
        addFriendDialog = AddFriendDialog.getInstance();
        addFriendDialog.show(this);
        addFriendDialog.setViewClick(new AddFriendDialog.ViewClick() {
            @Override
            public void onViewClick(View v, Object text) {
                String content = (String) text;
                // A message that StringUtil reports as empty is sent as an empty string, not
                // skipped.
                if (StringUtil.isEmpty(content)) {
                    content = "";
                }
                urlTool.FansAdd(mobile, content, listener);
            }
        });
    }

    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every request start shows the loading dialog and every end hides it.
                    if (isStartOrEnd) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                }
            });
        }

        @Override
        public void fail(int id, Call call, Exception exception) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("服务器异常");
                }
            });
        }

        @Override
        public void success(final int id, Call call, Response response, final JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id, obj);
                }
            });
        }
    };

    private void analysis(int id, JSONObject obj) {
        switch (id) {
            // Only id 42 is handled; desc is shown whatever the code, and a response that does not
            // parse shows nothing.
            case 42:
                DataBean bean = getBean(obj.toString(), DataBean.class);
                if (bean != null) {
                    showToast(bean.getDesc());
                    // Only code 1 sets RESULT_OK and closes the screen; any other code leaves it
                    // open with the typed number still in place.
                    if (bean.getCode() == 1) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (addFriendDialog != null) {
            addFriendDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView field and the @OnClick handler below to this activity's views.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btnEnter, R.id.ll_mobile_contact})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnEnter:
                String mobile = getIdStr(R.id.etText);
                if (StringUtil.isEmpty(mobile)) {
                    showToast("手机号码不能为空");
                } else {
                    showDialog(mobile);
                }
                break;
            case R.id.ll_mobile_contact:
                showMobileContact();
                break;
        }
    }

    private void showMobileContact() {
        PermissionTools permissionTools = new PermissionTools(this);
        // The contact list opens only from onSuccess; refusing the permission does nothing.
        permissionTools.requestPermissionDefault(new PermissionTools.PermissionCallBack() {
            @Override
            public void onSuccess() {
                MobileContactAct.show(AddFriendAct.this);
            }

            @Override
            public void onCancel() {

            }
        }, Manifest.permission.READ_CONTACTS);
    }
}
