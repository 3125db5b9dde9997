/*
 * Shows one group's details, fetched from the server by the id passed to show(), and lets the
 * group master change the avatar, name and notice or dismiss the group; other members can only
 * leave. Every server call shares one listener, which moves the reply to the UI thread and
 * dispatches on the request id in analysis(); the reply handled as group details fills group,
 * isMaster and the member grid. Mute, pin and history deletion for the matching group conversation
 * go through RCloudTool. Child screens report back through onActResult, and leaving by back
 * re-registers the group with RCloudTool and returns result type 1.
 */
package com.cn.ralronor.qkl.ui.two;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.helper.image.SImagePicker;
import com.cn.qa.base.mgr.AppMgr;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.qa.base.utils.PermissionUtils;
import com.cn.qa.base.utils.StringUtil;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.qa.base.widget.RoundImageView;
import com.cn.qa.base.widget.refreshload.RefreshLoadListener;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.GroupDescUserAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.GroupDesc;
import com.cn.ralronor.qkl.bean.GroupUser;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudConversationListener;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudConversationNotificationStatusListener;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudDeleteListener;
import com.cn.ralronor.qkl.ui.dialog.GroupDialog;
import com.cn.ralronor.qkl.ui.dialog.HeadPopupWindow;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.cache.CacheManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class GroupDescAct extends QABaseActivity {

    /**
     * Puts the group id into the extras under "id", which InitData reads back. The given code
     * becomes the request code under which this screen's result reaches the caller.
     */
    public static void show(BaseInterface act, int id, int code) {
        Bundle data = new Bundle();
        data.putInt("id", id);
        act.BaseStartActForResult(GroupDescAct.class, data, code);
    }

    //=====Resource====//
    @BindView(R.id.viewTop)
    View viewTop;
    @BindView(R.id.ibTop)
    ImageButton ibTop;
    @BindView(R.id.ibNews)
    ImageButton ibNews;
    @BindView(R.id.tvUserNum)
    TextView tvUserNum;
    //群组数据
    @BindView(R.id.ivImage)
    RoundImageView ivImage;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvNotice)
    TextView tvNotice;
    /**
     * Request code shared by GroupUserAct and both StartGroupChatAct modes; any result under it
     * reloads the whole group.
     */
    private static final int GROUP_USER = 5;

    //用户列表
    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;

    @BindView(R.id.btnEnter)
    Button btnEnter;
    //下拉刷新控件
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    //=====Var====//
    private static final int REQUEST_CODE_AVATAR = 1;
    /**
     * Static, so it is shared by every instance; each picker tap overwrites it with a timestamped
     * name before it is used.
     */
    private static String AVATAR_FILE_NAME = "avatar.png";
    /**
     * onPermissionsResult reopens the avatar picker only for this request code. The local array of
     * the same name in ViewClick shadows it there.
     */
    private final int PERMISSIONS = 6;
    private int id;
    private GroupDesc group;
    private boolean isMaster;
    /**
     * Remembers which field GroupUpdate sent, because the update reply itself does not say which
     * one changed.
     */
    private int updateType = 0;
    private static final int NAME_CODE = 3;
    private static final int NOTICE_CODE = 2;
    private static final int USER_DESC_CODE = 4;
    /**
     * Local mirror of the pinned state; getIsTop overwrites it from RCloudTool after each group
     * load.
     */
    private boolean isTop = false;

    //=====Adapter====//
    private GroupDescUserAdapter adapter;
    /**
     * The rows actually shown in the grid: a slice of allList followed by one or two action tiles.
     * The adapter holds this same list object, so changes only appear after notifyDataSetChanged.
     */
    private List<GroupUser> list = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.a_group_desc;
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        // Bundle.getInt returns 0 when "id" is absent, so a launch without show() queries group 0.
        id = data.getInt("id");
    }

    @Override
    protected void InitView() {
        setTitle("群组信息", true);
        initRefreshLayout();
        initRecyclerView();
        // group stays null and isMaster false until the fetch reply reaches showGroupGet.
        Load();
    }

    @OnClick({R.id.llHead, R.id.btnEnter, R.id.tvUserNum, R.id.llName, R.id.llNotice,
            R.id.tvRecord, R.id.ibNews, R.id.ibTop, R.id.llDelRecord})
    @Override
    public void ViewClick(View v) {
        switch (v.getId()) {
            case R.id.btnEnter:
                // Confirming the dialog ignores the type argument and picks dismiss or exit from
                // isMaster as it stands at confirm time.
                GroupDialog dialog = GroupDialog.getInstance().setContent(
                        isMaster ? "确定要解散群组?" : "确定退出群组?");
                dialog.show(this);
                dialog.setViewClick(new GroupDialog.ViewClick() {
                    @Override
                    public void onViewClick(View v, int type) {
                        if (isMaster) {
                            GroupDismiss();
                        } else {
                            GroupExit();
                        }
                    }
                });
                break;
            case R.id.tvUserNum:
                //查看更多群组成员
                GroupUserAct.show(this, id, GROUP_USER);
                break;
            case R.id.tvRecord:
                //查看聊天记录
                SearchRecordAct.show(this, id, 8, SearchRecordAct.GROUP);
                break;
            case R.id.llHead:
                //修改头像
                if (!isMaster) {
                    showToast("您不是群主,不能修改群头像");
                    return;
                }
                // If the permissions are already granted the picker opens at once; otherwise it
                // opens later from onPermissionsResult.
                String[] PERMISSIONS = PermissionUtils.permission(true, true, true, true);
                if (isPermission(PERMISSIONS)) {
                    showSelectHead();
                }
                break;
            case R.id.llName:
                if (!isMaster) {
                    showToast("您不是群主,不能修改群名称");
                    return;
                }
                String name = group.getName();
                // The edited name comes back through onActResult under NAME_CODE and is applied
                // locally without another fetch.
                UpdateNewsAct.show(this, id, name, 1, NAME_CODE);
                break;
            case R.id.llNotice:
                if (!isMaster) {
                    showToast("您不是群主,不能修改群公告");
                    return;
                }
                String notice = group.getNotice();
                GroupNoticeAct.show(this, id, notice, NOTICE_CODE);
                break;
            case R.id.ibNews:
                // notify is true while the conversation still notifies, so passing it asks for
                // DO_NOT_DISTURB, which toggles the state. Example: notify true, the request sets
                // DO_NOT_DISTURB, then getNotification reads it back, sets notify to false and
                // selects ibNews.
                setNotification(notify);
                break;
            case R.id.ibTop:
                // The flag and the button change at once; setTop gives no reply to confirm the
                // change.
                isTop = !isTop;
                setTop();
                ibTop.setSelected(isTop);
                break;
            case R.id.llDelRecord:
                GroupDialog clearDialog = GroupDialog.getInstance().setContent("确定删除聊天记录?");
                clearDialog.show(GroupDescAct.this);
                clearDialog.setViewClick(new GroupDialog.ViewClick() {
                    @Override
                    public void onViewClick(View v, int type) {

                        //删除融云对话框内的记录
                        RCloudTool.getInstance().deleteMessageGroup(String.valueOf(id),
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
    }

    //=====消息免打扰====//
    private boolean notify = false;

    //设置消息提示
    private void setNotification(boolean notify) {
        // After a successful change the status is read back, not assumed, so notify and ibNews
        // follow what RCloudTool stored.
        RCloudTool.getInstance().setConversationNotificationStatus(
                Conversation.ConversationType.GROUP, String.valueOf(id), notify ?
                        Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY,
                new RCloudConversationNotificationStatusListener() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        getNotification();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    //获取消息提示状态
    private void getNotification() {
        RCloudTool.getInstance().getConversationNotificationStatus(
                Conversation.ConversationType.GROUP, String.valueOf(id),
                new RCloudConversationNotificationStatusListener() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        // A selected ibNews means the conversation is muted, the inverse of
                        // notify.
                        notify = (conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY);
                        ibNews.setSelected(!notify);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    //=====消息置顶====//
    private void setTop() {
        // Sends the current isTop with no listener.
        RCloudTool.getInstance().setConversationToTop(Conversation.ConversationType.GROUP,
                String.valueOf(id), isTop);
    }

    private void getIsTop() {
        RCloudTool.getInstance().getConversationToTop(Conversation.ConversationType.GROUP,
                String.valueOf(id), new RCloudConversationListener() {
                    @Override
                    public void onSuccess(Conversation conversation) {
                        // A null conversation counts as not pinned. The field follows too, so the
                        // next tap on ibTop flips the stored state.
                        boolean isTop = false;
                        if (conversation != null) {
                            isTop = conversation.isTop();
                        }
                        ibTop.setSelected(isTop);
                        GroupDescAct.this.isTop = isTop;
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    //显示选择图片
    private void showSelectHead() {
        HeadPopupWindow headPopupWindow = HeadPopupWindow.getInstance();
        headPopupWindow.show(this, viewTop);
        headPopupWindow.setViewClick(new HeadPopupWindow.ViewClick() {
            @Override
            public void onViewClick(View v, int type) {
                // A new timestamped name per tap gives every crop its own file in the inner image
                // cache.
                AVATAR_FILE_NAME = System.currentTimeMillis() + ".jpg";
                switch (v.getId()) {
                    case R.id.btnCamera:
                        //拍照
                        SImagePicker
                                .from(GroupDescAct.this)
                                .pickMode(SImagePicker.MODE_AVATAR)
                                .showCamera(true)
                                .showStartCamera(true)
                                .cropFilePath(CacheManager.getInstance().getImageInnerCache().getAbsolutePath(AVATAR_FILE_NAME))
                                .forResult(REQUEST_CODE_AVATAR);
                        break;
                    case R.id.btnPhoto:
                        SImagePicker
                                .from(GroupDescAct.this)
                                .pickMode(SImagePicker.MODE_AVATAR)
                                .showCamera(false)
                                .cropFilePath(CacheManager.getInstance().getImageInnerCache().getAbsolutePath(AVATAR_FILE_NAME))
                                .forResult(REQUEST_CODE_AVATAR);
                        break;
                }
            }
        });
    }

    //================================url================================//
    private List<GroupUser> allList = new ArrayList<>();

    //初始化刷新控件
    private void initRefreshLayout() {

        // Only pull-to-refresh is active; it refetches the whole group, since paging is not used.
        refreshLayout.setEnableLoadmore(false);
        QKLRefreshLoadTool.InitRefreshLoad(refreshLayout, new RefreshLoadListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                Load();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
            }
        });
    }

    //初始化RecyclerView
    private void initRecyclerView() {
        RecyclerViewTool.GridLayoutMgr(this, recyclerView, 4,
                0, false);
        if (adapter == null) {
            // Created once and bound to list, so later reloads only refill list and notify the
            // adapter.
            adapter = new GroupDescUserAdapter(this, list);
        }
        recyclerView.setAdapter(adapter);
        adapter.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, int position, int childPosition, int type) {
                GroupUser item = list.get(position);
                if (item != null) {
                    switch (v.getId()) {
                        case R.id.llItem:
                            // OperationGroupUser appends tiles of type 1 (add) and 2 (remove); an
                            // entry of type 0 opens that user's details.
                            int memberType = item.getType();
                            switch (memberType) {
                                case 0://用户详情
                                    UserDescAct.show(GroupDescAct.this,
                                            item.getUserId(), USER_DESC_CODE);
                                    break;
                                case 1://添加
                                    //打开朋友列表
                                    StartGroupChatAct.show(GroupDescAct.this,
                                            1,
                                            id, gson.toJson(allList), GROUP_USER);
                                    break;
                                case 2:
                                    //跳转到移除群组的界面,
                                    StartGroupChatAct.show(GroupDescAct.this,
                                            2,
                                            id, gson.toJson(allList), GROUP_USER);
                                    break;
                            }
                            break;
                    }
                }

            }
        });
    }

    //初始化最后两个操作群成员事情
    private void OperationGroupUser() {
        //添加,默认
        GroupUser addItem = new GroupUser();
        // The add tile is always last or second to last; the remove tile follows it only for the
        // master, so the grid ends with one or two tiles.
        addItem.setType(1);
        list.add(addItem);
        if (isMaster) {
            GroupUser subItem = new GroupUser();
            subItem.setType(2);
            //移除,群主操作
            list.add(subItem);
        }
    }

    //加载
    private void Load() {
        GroupGet();
    }

    /**
     * One listener serves the fetch, update, exit and dismiss calls; the id argument tells
     * analysis which reply it has. Every callback is moved onto the UI thread before it touches
     * views.
     */
    private ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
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
        public void fail(int id, Call call, Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("服务器异常");
                }
            });
        }

        @Override
        public void success(int id, Call call, Response response, JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id, obj);
                }
            });
        }
    };

    private void GroupGet() {
        urlTool.GroupGet(id, listener);
    }

    //更新群组一条信息
    private String typeText = "";

    /**
     * @param name  群名
     * @param notes 群公告
     * @param image 群头像
     */
    private void GroupUpdate(String name, String notes, String image, int type) {
        // The chosen value is kept in typeText so the success branch in analysis can show it
        // without parsing the reply. The only shown caller is onActResult, with type 0, empty name
        // and notice, and a local file path as image.
        updateType = type;
        switch (type) {
            case 0:
                //头像
                typeText = image;
                break;
            case 1:
                //名称
                typeText = name;
                break;
            case 2:
                //公告
                typeText = notes;
                break;
        }
        // All three values are sent whatever the type; type only decides what is cached.
        urlTool.GroupUpdate(id, name, notes, image, listener);
    }

    //两个退出群组的接口
    private void GroupExit() {
        urlTool.GroupExit(id, listener);
    }

    private void GroupDismiss() {
        urlTool.GroupDismiss(id, listener);
    }

    private void analysis(int id, JSONObject obj) {
        switch (id) {
            case 34:
                showGroupGet(obj);
                break;
            case 35:
                // The server's desc is shown whether or not the update worked; code 1 is taken as
                // success.
                DataBean updateBean = getBean(obj.toString(), DataBean.class);
                if (updateBean != null) {
                    showToast(updateBean.getDesc());
                    if (updateBean.getCode() == 1) {
                        switch (updateType) {
                            // The avatar first shows the local path cached in typeText, then a
                            // reload replaces it with the server's image URL. Type 2 has no branch
                            // here because notice changes are applied in onActResult.
                            case 0:
                                //更新头像成功
                                GlideUtil.loadImage(MyApplication.getAppContext(), typeText,
                                        R.mipmap.bb25, ivImage);
                                Load();
                                break;
                            case 1:
                                //更新群名称成功
                                tvName.setText(typeText);
                                group.setName(typeText);
                                break;
                        }
                    }
                }
                break;
            case 36:
            case 37:
                // Replies 36 and 37 get the same handling: on success the screen closes itself.
                DataBean exitBean = getBean(obj.toString(), DataBean.class);
                if (exitBean != null) {
                    showToast(exitBean.getDesc());
                    if (exitBean.getCode() == 1) {
                        //更新首页的群组LIST
                        //type==0代表退群成功通知更新列表
                        Intent intent = new Intent();
                        // Type 0 tells the caller the user left the group, as opposed to type 1
                        // from a plain back press.
                        intent.putExtra("type", 0);
                        setResult(Activity.RESULT_OK, intent);
                        //结束聊天页面
                        AppMgr.getInstance().finishActivity(RongChatAct.class);
                        //删除对话
                        RCloudTool.getInstance().removeConversationGroup(String.valueOf(this.id),
                                new RCloudDeleteListener() {
                                    @Override
                                    public void onSuccess() {
                                        DebugUtil.info("删除聊天记录成功");
                                    }

                                    @Override
                                    public void onError(RongIMClient.ErrorCode errorCode) {
                                        DebugUtil.info("删除聊天记录失败");
                                    }
                                });
                        // Finishes without waiting for the conversation removal, whose result is
                        // only logged.
                        finish();
                    }
                }
                break;
        }
    }

    private void showGroupGet(JSONObject obj) {
        // The reply's data is parsed as a GroupDesc.
        DataBean bean = getBean(obj.toString(), DataBean.class, GroupDesc.class);
        if (bean != null) {
            group = (GroupDesc) bean.getData();
            if (group != null) {
                List<GroupUser> users = group.getUsers();
                tvUserNum.setText("群成员 (" + group.getNum() + ")");
                //群头像
                GlideUtil.loadImage(MyApplication.getAppContext(),
                        CloubTool.getInstance().getImageUrl(group.getImage()),
                        R.mipmap.bb25, ivImage);
                //群名称
                tvName.setText(group.getName());
                //群公告
                String notice = group.getNotice();
                if (StringUtil.isEmpty(notice)) {
                    tvNotice.setVisibility(View.GONE);
                } else {
                    tvNotice.setText(notice);
                    tvNotice.setVisibility(View.VISIBLE);
                }

                isMaster = group.isIsMaster();
                // The button text and the dialog wording in ViewClick both follow isMaster from
                // the latest fetch.
                btnEnter.setText(isMaster ? "解散群组" : "删除并退出");
                showRongIMStatus();
                // Both lists are cleared before refilling, so each reload replaces the grid
                // instead of adding to it.
                allList.clear();
                list.clear();
                //更多群成员
                allList.addAll(users);
                //不算移除和添加
                int num = 7;
                //群主的前面还要留移除和添加,所以是6个,群员则是7个
                if (isMaster) num = 6;
                // Example: a master of a 10-member group sees 6 members plus add and remove, 8
                // tiles or two rows of 4; a regular member sees 7 plus add, also 8. With 3 members
                // all 3 show, followed by the tiles.
                if (allList.size() > num) {
                    list.addAll(allList.subList(0, num));
                } else {
                    list.addAll(users);
                }
                //添加最后的两个操作群成员的
                OperationGroupUser();
                // list was changed in place, so the adapter is told to redraw.
                adapter.notifyDataSetChanged();
            }
        }
    }

    //显示融云的参数
    private void showRongIMStatus() {
        //函数会自己去请求数据
        getNotification();
        // Both RCloudTool states are re-read after every group fetch, resetting ibNews, ibTop,
        // notify and isTop.
        getIsTop();
    }

    //====================================================//
    @Override
    protected void onActResult(int requestCode, Intent data) {
        super.onActResult(requestCode, data);
        switch (requestCode) {
            case REQUEST_CODE_AVATAR:
                // The picker returns its chosen paths under this key; only a result with exactly
                // one path starts an avatar update.
                ArrayList<String> pathList = data.getStringArrayListExtra("EXTRA_RESULT_SELECTION");
                data.getBooleanExtra("EXTRA_RESULT_ORIGINAL", false);
                showSystem(pathList.toString());
                if (pathList.size() == 1) {
                    GroupUpdate("", "", pathList.get(0), 0);
                }
                break;
            case NOTICE_CODE://更新公告
                if (data != null) {
                    String notice = data.getStringExtra("data");
                    // The notice is updated locally and made visible, even if the returned text is
                    // empty.
                    group.setNotice(notice);
                    tvNotice.setText(notice);
                    tvNotice.setVisibility(View.VISIBLE);
                }
                break;
            case NAME_CODE://更新群名称
                if (data != null) {
                    String name = data.getStringExtra("data");
                    group.setName(name);
                    tvName.setText(name);
                }
                break;
            case GROUP_USER://成员变动,重新调用,然后更新
                // Member lists may have changed, so the group is fetched again rather than
                // patched.
                Load();
                break;
            // Returns from user details leave this screen unchanged.
            case USER_DESC_CODE://用户详情变动,不做任何处理
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Only the first event of a back press runs onBackPressed; repeats from holding the key go
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {//防止按键多次触发。
            onBackPressed();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back always goes through onFinish, so the caller always gets a result.
        onFinish();
    }

    private void onFinish() {
        if (group != null) {
            // Pushes the latest name and image URL to RCloudTool, so names set here show up in
            // chats; this is skipped if no group was loaded.
            RCloudTool.getInstance().addGroup(String.valueOf(id), group.getName(),
                    CloubTool.getInstance().getImageUrl(group.getImage()));
        }

        //刷新首页的群组LIST
        Intent intent = new Intent();
        // Type 1 asks the caller to refresh its group list without treating the group as left.
        intent.putExtra("type", 1);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPermissionsResult(int requestCode, boolean agree) {
        super.onPermissionsResult(requestCode, agree);
        // The picker opens only if permission was granted and the request code is the PERMISSIONS
        // field's value.
        if (agree) {
            switch (requestCode) {
                case PERMISSIONS:
                    showSelectHead();
                    break;
            }
        }
    }
}
