/*
 * Shows the "me" tab: it fills the avatar and nickname from the shared UserObj session on every
 * resume, and sends taps on eight menu rows to their screens through one click handler. The
 * ivImage and tvName fields and the row clicks are wired by FourFgm_ViewBinding. showUser reads
 * only what the session object holds when it runs, so nothing is fetched here.
 */
package com.cn.ralronor.qkl.ui.main;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.utils.DebugUtil;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.qa.base.widget.CircleImageView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseFragment;
import com.cn.ralronor.qkl.bean.UserData;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.ui.common.AppWebAct;
import com.cn.ralronor.qkl.ui.four.act.AboutUsAct;
import com.cn.ralronor.qkl.ui.four.act.AccountSettingAct;
import com.cn.ralronor.qkl.ui.four.act.FeedBackAct;
import com.cn.ralronor.qkl.ui.four.act.MyCollectAct;
import com.cn.ralronor.qkl.ui.four.act.MyDataAct;
import com.cn.ralronor.qkl.ui.four.act.MyTopicAct;
import com.cn.ralronor.qkl.ui.four.act.WalletAct;
import com.cn.ralronor.qkl.url.CloubApi;
import com.cn.ralronor.qkl.url.tool.CloubTool;

public class FourFgm extends QABaseFragment {
    private static FourFgm instance;

    @BindView(R.id.ivImage)
    CircleImageView ivImage;
    @BindView(R.id.tvName)
    TextView tvName;

    /**
     * Builds a new fragment on each call rather than reusing one.
     */
    public static FourFgm getInstance() {
        return new FourFgm();
    }

    @Override
    protected int layoutId() {
        return R.layout.f_four;
    }

    @Override
    protected void InitView(View view) {
        setTitle(view, "我");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so a changed avatar or nickname is shown after the
        // user comes back from another screen such as the profile page.
        showUser();//展示用户信息
    }

    @OnClick({R.id.llMyData, R.id.llAccountSetting,
            R.id.llMyDynamic, R.id.llMyCollect,
            R.id.ll_my_wallet,
            R.id.ll_invite_friend,
            R.id.llFeedBack, R.id.llAboutUs})
    public void ViewClick(View view) {
        // One handler serves all eight rows, and the switch picks the screen by view id. Most
        // screens receive the fragment, while the wallet receives the host activity.
        switch (view.getId()) {
            case R.id.llMyData://我的资料
                MyDataAct.show(FourFgm.this);
                break;
            case R.id.llAccountSetting://账户设置
                AccountSettingAct.show(FourFgm.this);
                break;
            case R.id.llMyDynamic://我的话题
                MyTopicAct.show(FourFgm.this);
                break;
            case R.id.llMyCollect://我的收藏
                MyCollectAct.show(FourFgm.this);
                break;
            case R.id.ll_my_wallet://我的钱包
                WalletAct.actionStart(getActivity());
                break;
            case R.id.ll_invite_friend://邀请好友
                // Inviting needs the current session: with no sessionId it logs the problem and
                // returns before opening anything, so no page appears.
                String sessionId = UserObj.getInstance().getSessionId();
                if (sessionId == null) {
                    DebugUtil.error("sessionId", "sessionId为null");
                    return;
                }
                // Appends the session as a query parameter to the share endpoint. For example, if
                // getUrl returned U and the session were abc, the page opened would be
                // U?sessionId=abc.
                AppWebAct.show(this, CloubTool.getInstance().getUrl(CloubApi.userShare) + "?sessionId=" + sessionId, "邀请码");
                break;
            case R.id.llFeedBack://意见反馈
                FeedBackAct.show(FourFgm.this);
                break;
            case R.id.llAboutUs://关于我们
                AboutUsAct.show(FourFgm.this);
                break;
        }
    }

    /**
     * Fills the views only when both the session object and its user data exist; otherwise they
     * keep whatever they showed before. The head value is turned into a full image URL and passed
     * to GlideUtil with the application context and a mipmap resource.
     */
    private void showUser() {
        UserObj user = UserObj.getInstance();
        if (user != null) {
            UserData data = user.getUser();
            if (data != null) {
                GlideUtil.loadImage(MyApplication.getAppContext(), CloubTool.getInstance().getImageUrl(data.getHead()), R.mipmap.bb64, ivImage);
                tvName.setText(data.getNick());
            }
        }
    }
}
