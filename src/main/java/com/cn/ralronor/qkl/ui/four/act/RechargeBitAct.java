/*
 * Shows the user's BTF deposit code as text and as a QR image, with a button that copies it.
 * InitView sends a single request, id 82, carrying the session id. The listener posts its
 * callbacks to the UI thread, shows or hides the loading view around the request and hands a
 * successful reply to analysis. analysis fills the text and the image only when the reply's code
 * is 1. A failed request only shows a toast.
 */
package com.cn.ralronor.qkl.ui.four.act;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.url.CloubApi;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.IntentUtil;
import com.cn.ralronor.qkl.utils.PixelsTools;
import com.cn.ralronor.qkl.utils.QRCode;
import com.google.zxing.WriterException;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 充币
 */
public class RechargeBitAct extends QABaseActivity {
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    /**
     * Every request start shows the loading view and every end hides it, with no first-load
     * condition.
     */
    private ResultListener listener = new ResultListener() {
        @Override
        public void state(final int id, final boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isStartOrEnd) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                }
            });
        }

        @Override
        public void fail(final int id, Call call, Exception e) {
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

    @Override
    protected int layoutId() {
        return R.layout.activity_recharge_bit;
    }

    @Override
    protected void InitView() {
        setTitle("充币", true);
        httpMyAccount();
        tvTip.setText("注意：请勿向以上地址充值任何非BTF资产，否则资产将不可找回");
    }

    /**
     * Starts the screen with an empty bundle, since it reads no arguments.
     */
    public static void actionStart(Context context) {
        Bundle bundle = new Bundle();
        IntentUtil.intentToActivity(context, RechargeBitAct.class, bundle);
    }

    @OnClick(R.id.bt_copy)
    public void onViewClicked() {
        // Copies the text currently shown, which stays as the layout set it until a reply with
        // code 1 arrives.
        copy(this, tvCode.getText().toString().trim());
    }

    public void copy(Context context, String content) {
        // Uses the android.content ClipboardManager, whose setText puts plain text on the system
        // clipboard.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
        Toast.makeText(context, "已复制到系统剪贴板", Toast.LENGTH_SHORT).show();
    }

    public void httpMyAccount() {
        // Without a session id nothing is sent and only a log line is written, so the code and the
        // QR image keep their layout state.
        String sessionId = UserObj.getInstance().getSessionId();
        if (TextUtils.isEmpty(sessionId)) {
            DebugUtil.error("sessionId", "sessionId为null");
        } else {
            Map<String, String> map = new HashMap<>();
            map.put("sessionId", sessionId);
            // 82 is the id that analysis matches on, and the map holds the request parameters.
            tool.HttpLoad(82, CloubTool.getInstance().getUrl(CloubApi.accountGetCode), map, listener);
        }
    }

    private void analysis(int id, JSONObject obj) {
        // optInt gives 0 when code is absent, which counts as failure here.
        int code = obj.optInt("code");
        switch (id) {
            case 82:
                if (code == 1) {
                    // optString gives an empty string when data is absent.
                    String strCode = obj.optString("data");
                    try {
                        // If encoding throws WriterException, the stack trace is printed and the
                        // image stays unset, but the text below is still filled.
                        ivCode.setImageBitmap(QRCode.createQRCode(strCode, PixelsTools.dip2Px(this, 150.0F)));
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    tvCode.setText(strCode);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the views and the copy button's click handler.
        ButterKnife.bind(this);
    }
}
