/*
 * Shows one user's profile, chosen by the integer id passed to show, and offers actions that
 * depend on whether that id is the signed-in user, a friend or a stranger. InitView starts two
 * independent flows. RongCloud queries read the private conversation's mute and pinned state into
 * the notify and isTop fields and the selected state of ibNews and ibTop. A UserDetail request's
 * reply reaches analysis through the shared listener and is drawn by showUser. Add-friend and
 * delete-friend requests reuse that listener, and analysis tells the replies apart by request id;
 * the user field stays null until the detail reply arrives.
 */
package com.cn.ralronor.qkl.ui.two;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.mgr.AppMgr;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.StringUtil;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.qa.base.widget.RoundImageView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.User;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.tool.event.EventSend;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudConversationListener;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudConversationNotificationStatusListener;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudDeleteListener;
import com.cn.ralronor.qkl.ui.dialog.AddFriendDialog;
import com.cn.ralronor.qkl.ui.dialog.GroupDialog;
import com.cn.ralronor.qkl.ui.dialog.TipDialog;
import com.cn.ralronor.qkl.ui.four.act.MyDataAct;
import com.cn.ralronor.qkl.url.tool.CloubTool;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UserDescAct extends QABaseActivity {
    @BindView(R.id.ll_friend_layout)
    LinearLayout llFriendLayout;
    @BindView(R.id.ivImage)
    RoundImageView ivImage;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.btnEnter)
    TextView btnEnter;
    @BindView(R.id.llRemark)
    LinearLayout llRemark;//修改备注
    @BindView(R.id.btnDel)
    Button btnDel;//删除好友
    @BindView(R.id.ibNews)
    ImageButton ibNews;//免打扰
    @BindView(R.id.ibTop)
    ImageButton ibTop;//消息置顶

    /**
     * The profile user's id, read from the launch Bundle in InitData; it keys the detail and
     * friend requests and, as a string, the RongCloud private conversation.
     */
    private int id;

    /**
     * Request code used when opening UpdateNewsAct; onActResult matches on it to apply the
     * returned remark.
     */
    private static final int CODE = 1;

    private User user;
    /**
     * True while the conversation notifies; it stays false until getNotification answers, and
     * ibNews is selected when this is false, so a selected button means muted.
     */
    private boolean notify = false;
    /**
     * Local copy of the pinned state, set by getIsTop and flipped on each ibTop tap before setTop
     * sends it.
     */
    private boolean isTop = false;
    /**
     * Kept in a field so analysis can dismiss the dialog once the add-friend reply carries code 1.
     */
    private AddFriendDialog addFriendDialog;

    /**
     * Closes any open UserDescAct through AppMgr, then starts a new one for result with the
     * caller's request code; the id travels in the Bundle under key "id", which InitData reads
     * back.
     */
    public static void show(BaseInterface act,int id,int code){
        AppMgr.getInstance().finishActivity(UserDescAct.class);
        Bundle data = new Bundle();
        data.putInt("id",id);
        act.BaseStartActForResult(UserDescAct.class,data,code);
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        // Bundle.getInt returns 0 when the key is absent, so a launch without show queries user 0.
        id = data.getInt("id");
    }

    @Override
    protected int layoutId() {
        return R.layout.a_user_desc;
    }

    @Override
    protected void InitView() {
        setTitle("详细资料",true);
        // Hidden until showUser has picked a layout, so friend-only controls don't appear before
        // the relationship is known.
        llFriendLayout.setVisibility(View.GONE);
        // The status queries and the detail request are asynchronous and update different views,
        // so their callbacks may land in either order.
        showRongIMStatus();
        UserDetail();
    }


    @Override
    @OnClick({R.id.btnEnter,R.id.llRemark,R.id.btnDel,R.id.ibNews,R.id.ibTop,R.id.llDelRecord,R.id.tvRecord})
    public void ViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnter:
                // On the user's own profile the button opens the profile editor instead of chat or
                // friending.
                if (id==UserObj.getInstance().getUserId()){
                    MyDataAct.show(this);
                }else {
                    // Friends get a private chat keyed by the id string; anyone else gets the
                    // add-friend dialog, whose text becomes the request note.
                    if (user.isFans()) {
                        RongIM.getInstance().startPrivateChat(UserDescAct.this,
                                String.valueOf(id),user.getNick());
                    } else {
                        addFriendDialog = AddFriendDialog.getInstance();
                        addFriendDialog.show(UserDescAct.this);
                        addFriendDialog.setViewClick(new AddFriendDialog.ViewClick() {
                            @Override
                            public void onViewClick(View v, Object text) {
                                String content = (String) text;
                                // An empty note is refused locally, no request is sent and the
                                // dialog stays open.
                                if (StringUtil.isEmpty(content)){
                                    showToast("备注说明不能为空");
                                } else {
                                    urlTool.FansAddByUid(id,content,listener);
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.tvRecord:
                SearchRecordAct.show(UserDescAct.this,id,
                        8,SearchRecordAct.PRIVATE);
                break;
            case R.id.ibNews:
                // Passing the current state makes this a toggle: with notify true the call asks
                // for DO_NOT_DISTURB, with false for NOTIFY; ibNews changes only after the success
                // callback re-reads the status.
                setNotification(notify);
                break;
            case R.id.ibTop:
                // The field flips first and the button updates at once, since setTop takes no
                // listener and nothing waits for a reply.
                isTop = isTop ? false : true;
                setTop();
                ibTop.setSelected(isTop);
                break;
            case R.id.llRemark:
                // The edited remark comes back to onActResult under CODE.
                UpdateNewsAct.show(UserDescAct.this,id,"",0,CODE);
                break;
            case R.id.btnDel:
                TipDialog tip = TipDialog.getInstance().setContent("确定要删除好友?");
                tip.show(UserDescAct.this);
                tip.setViewClick(new TipDialog.ViewClick() {
                    @Override
                    public void onViewClick(View v, int type) {
                        // Only the dialog's btnEnter click runs FansDelete; any other id does
                        // nothing.
                        switch (v.getId()) {
                            case R.id.btnEnter:
                                FansDelete();
                                break;
                        }
                    }
                });
                break;
            case R.id.llDelRecord:
                GroupDialog delDialog = GroupDialog.getInstance().setContent("确定删除聊天记录?");
                delDialog.show(this);
                delDialog.setViewClick(new GroupDialog.ViewClick() {
                    @Override
                    public void onViewClick(View v, int type) {
                        // Unlike the TipDialog above, the view id is not checked here: every click
                        // GroupDialog reports clears the private message history for this id.
                        RCloudTool.getInstance()
                                .deleteMessagePrivate(String.valueOf(id),
                                        new RCloudDeleteListener() {
                            @Override
                            public void onSuccess() {
                                showToast("删除聊天记录成功");
                            }
                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                showToast("删除聊天记录失败");
                            }
                        });
                    }
                });
                break;

        }
    };
    /**
     * Refreshes both conversation flags from RongCloud; if a query errors, its field keeps its
     * default of false.
     */
    private void showRongIMStatus(){
        getNotification();
        getIsTop();
    }
    //设置免打扰
    private void setNotification(boolean mute) {
        // mute true requests DO_NOT_DISTURB and false requests NOTIFY; on success the status is
        // read again rather than taken from the argument, so notify and ibNews follow what
        // RongCloud stored, and errors are ignored.
        RCloudTool.getInstance()
                .setConversationNotificationStatus(Conversation.ConversationType.PRIVATE,
                        String.valueOf(id), mute ?
                        Conversation.ConversationNotificationStatus.DO_NOT_DISTURB :
                        Conversation.ConversationNotificationStatus.NOTIFY,
                        new RCloudConversationNotificationStatusListener() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus
                                                  conversationNotificationStatus) {
                        getNotification();
                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }
    //获取免打扰状态
    private void getNotification() {
        RCloudTool.getInstance()
                .getConversationNotificationStatus(Conversation.ConversationType.PRIVATE,
                        String.valueOf(id),
                        new RCloudConversationNotificationStatusListener() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus
                                                  conversationNotificationStatus) {
                        // Any status other than NOTIFY counts as muted; for example DO_NOT_DISTURB
                        // gives notify false and a selected ibNews.
                        notify = conversationNotificationStatus ==
                                Conversation.ConversationNotificationStatus.NOTIFY;
                        ibNews.setSelected(!notify);
                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                    }
                });
    }
    //消息置顶
    private void setTop() {
        RCloudTool.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE,
                String.valueOf(id),isTop);
    }
    //获取置顶状态
    private void getIsTop() {
        RCloudTool.getInstance()
                .getConversationToTop(Conversation.ConversationType.PRIVATE,
                        String.valueOf(id), new RCloudConversationListener() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        // A null conversation counts as not pinned. The field follows too, so the
                        // next tap on ibTop flips the stored state.
                        boolean isTop = false;
                        if (conversation!=null){
                            isTop = conversation.isTop();
                        }
                        ibTop.setSelected(isTop);
                        UserDescAct.this.isTop = isTop;
                    }
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }
    //用户详情
    private void UserDetail() {
        // The id is sent as a string here, while the add and delete calls take the int.
        urlTool.UserDetail(String.valueOf(id),listener);
    }
    //删除好友
    private void FansDelete() {
        urlTool.FansDelete(id,listener);
    }

    /**
     * The id parameter is the request id and shadows the field, which is why the delete branch
     * reads this.id for the conversation. A null parse result, or an id not listed, is dropped
     * without feedback.
     */
    private void analysis(int id, JSONObject obj) {
        switch (id) {
            //用户详情
            case 44:
                // This form of getBean is given User as the payload type; the two-argument form
                // below is used where only the code and desc are read.
                DataBean bean = getBean(obj.toString(),DataBean.class,User.class);
                if (bean!=null){
                    User user = (User) bean.getData();
                    showUser(user);
                }
                break;

            //添加好友
            case 49:
                DataBean addBean = getBean(obj.toString(),DataBean.class);
                if (addBean!=null){
                    showToast(addBean.getDesc());
                    // With code 1 the dialog closes; with any other code it stays open and only
                    // the server's desc is shown.
                    if (addBean.getCode()==1){
                        addFriendDialog.dismiss();
                    }
                }
                break;
            //删除好友
            case 50:
                DataBean delBean = getBean(obj.toString(),DataBean.class);
                if (delBean!=null){
                    showToast(delBean.getDesc());
                    if (delBean.getCode()==1){
                        // On success any open chat screen is closed, the local conversation is
                        // removed with its result ignored, friend lists are told to refresh
                        // through EventSend, and this screen finishes.
                        AppMgr.getInstance().finishActivity(RongChatAct.class);
                        RCloudTool.getInstance().removeConversationPrivate(String.valueOf(this.id),
                                new RCloudDeleteListener() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {

                            }
                        });
                        EventSend.getInstance().UpdateFans();
                        finish();
                    }
                }
                break;
        }
    }
    /**
     * Shared by every request on this screen; each callback posts its work with runOnUiThread so
     * views are touched on the main thread whatever thread the network layer calls from.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // isStartOrEnd true marks a request starting and false marks its end.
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
                    // A transport failure shows a generic message and changes no state, so any
                    // open dialog stays open.
                    showToast("服务器异常");
                }
            });
        }

        @Override
        public void success(int id, Call call, Response response, JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id,obj);
                }
            });
        }
    };

    private void showUser(User user) {
        // The user is stored even when null, but views are only drawn for a non-null one.
        this.user = user;
        if (user!=null){
            GlideUtil.loadImage(MyApplication.getAppContext(),CloubTool.getInstance().getImageUrl(user.getHead()),R.mipmap.bb25,ivImage);
            tvName.setText(user.getNick());
            // Registers the nick and head URL with RongCloud under this id, so chat screens for
            // this user can show them.
            RCloudTool.getInstance().addUserInfo(String.valueOf(id),user.getNick(),
                    CloubTool.getInstance().getImageUrl(user.getHead()));
            boolean isFans = user.isFans();
            // Three layouts: on one's own profile the button reads 查看信息 with the friend area shown
            // but no remark or delete; a friend gets 发消息 with remark and delete; a stranger gets
            // 添加好友 and no friend controls.
            if (id == UserObj.getInstance().getUserId()) {
                llRemark.setVisibility(View.GONE);
                btnDel.setVisibility(View.GONE);
                btnEnter.setText("查看信息");
                llFriendLayout.setVisibility(View.VISIBLE);
            } else {
                if (isFans) {
                    btnEnter.setText("发消息");
                    llRemark.setVisibility(View.VISIBLE);
                    btnDel.setVisibility(View.VISIBLE);
                    llFriendLayout.setVisibility(View.VISIBLE);
                } else {
                    btnEnter.setText("添加好友");
                    llRemark.setVisibility(View.GONE);
                    btnDel.setVisibility(View.GONE);
                    llFriendLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onActResult(int requestCode, Intent data) {
        super.onActResult(requestCode, data);
        // Only CODE is handled; a null Intent leaves the remark unchanged, otherwise the "data"
        // extra becomes the remark and showUser redraws.
        switch (requestCode){
            case CODE:
                if (data!=null){
                    String nick = data.getStringExtra("data");
                    user.setRemark(nick);
                    showUser(user);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the annotated fields and the click handler to the views in this activity's window.
        ButterKnife.bind(this);
    }
}
