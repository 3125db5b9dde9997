/*
 * Shows one topic's detail screen: the author's avatar, name and time, the text, an image grid,
 * the collect and like state, the list of likers and a page of comments. It starts from the int
 * topic id in its bundle. It requests the detail and the first comment page through urlTool with
 * one shared listener, whose success callback moves to the UI thread and hands the JSON to
 * analysis, which branches on the request id to fill views and lists. Pull-to-refresh repeats both
 * requests. Like taps use their own listener and post a MessageEvent, which onUpdateComment
 * applies to the cached detail and like list. New comments come back from CommentAct through
 * onActResult and are inserted locally.
 */
package com.cn.ralronor.qkl.ui.three;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.bean.DataListBean;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.StringUtil;
import com.cn.qa.base.utils.TimeUtil;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.qa.base.widget.RoundImageView;
import com.cn.qa.base.widget.refreshload.RefreshLoadListener;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.TopicAdapter;
import com.cn.ralronor.qkl.adapter.TopicCommentAdapter;
import com.cn.ralronor.qkl.adapter.TopicImageAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.TopicComment;
import com.cn.ralronor.qkl.bean.TopicDetail;
import com.cn.ralronor.qkl.bean.TopicImage;
import com.cn.ralronor.qkl.bean.User;
import com.cn.ralronor.qkl.bean.UserData;
import com.cn.ralronor.qkl.bean.Zan;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.tool.event.EventSend;
import com.cn.ralronor.qkl.ui.dialog.TipDialog;
import com.cn.ralronor.qkl.url.URLTool;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.MessageEvent;
import com.cn.ralronor.qkl.utils.ScrollViewListener;
import com.cn.ralronor.qkl.widget.ObservableScrollView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class TopicDescAct extends QABaseActivity {

    @BindView(R.id.ivZan)
    ImageView ivZan;
    @BindView(R.id.ll_func)
    LinearLayout llFunc;
    @BindView(R.id.img_func)
    ImageView imgFunc;
    @BindView(R.id.tv_zan_list)
    TextView tvZanList;
    @BindView(R.id.ll_zan_layout)
    LinearLayout llZanLayout;
    @BindView(R.id.scrollView)
    ObservableScrollView scrollView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.llItem)
    LinearLayout llItem;
    @BindView(R.id.ivImage)
    RoundImageView ivImage;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;
    @BindView(R.id.ivDel)
    ImageView ivDel;
    @BindView(R.id.ivComment)
    ImageView ivComment;
    @BindView(R.id.ivCollect)
    ImageView ivCollect;
    @BindView(R.id.recyclerViewComment)
    NoScrollRecyclerView recyclerViewComment;

    /**
     * Puts the topic id under key "id", the same key InitData reads back, and has BaseStartAct
     * open this screen with that bundle.
     */
    public static void show(BaseInterface act, int id) {
        Bundle data = new Bundle();
        data.putInt("id", id);
        act.BaseStartAct(TopicDescAct.class, data);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_dynamic_desc;
    }

    /**
     * id is the topic shown here. type records the last kind of comment opened by ToComment: 0
     * when the target is this topic (ivComment), 1 when it is an entry in the comment list.
     */
    private int id, type;
    private boolean isCollect;
    /**
     * Request code handed to CommentAct and matched in onActResult to recognise its returned
     * comment.
     */
    private final int CODE = 1;

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        // Bundle.getInt yields 0 when "id" is absent, so every request below would then be sent
        // for topic 0.
        id = data.getInt("id");
    }

    @Override
    protected void InitView() {
        setTitle("动态详情", true);
        // The order matters: initRefreshLayout creates the comment adapter and initDynamic the
        // image adapter before Load sends requests whose responses call notifyDataSetChanged on
        // both.
        initRefreshLayout();
        initDynamic();
        Load(true);
        initScrollViewListener();
    }

    private void initScrollViewListener() {
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x,
                                        int y, int oldx, int oldy) {
                // Any scroll closes the action panel opened from imgFunc and resets its icon. It
                // hides with GONE while the imgFunc toggle uses INVISIBLE; either state counts as
                // closed there.
                if (llFunc != null && llFunc.getVisibility() == View.VISIBLE) {
                    llFunc.setVisibility(View.GONE);
                    imgFunc.setImageResource(R.mipmap.z03);
                }
            }
        });
    }

    @OnClick({R.id.ivDel, R.id.ivComment, R.id.ivCollect})
    @Override
    public void ViewClick(View v) {
        switch (v.getId()) {
            case R.id.ivDel:
                // Only the author may delete. This reads the detail from the last detail response;
                // a tap before it has arrived does nothing.
                if (detail == null) {
                    break;
                }
                // Compares the topic's author id with the logged-in user's id. In the dialog only
                // btnEnter sends the delete; other buttons pass through the switch without effect.
                if (detail.getUserId() == UserObj.getInstance().getUserId()) {
                    TipDialog tipDialog = TipDialog.getInstance();
                    tipDialog.setContent("确定要删除此动态?");
                    tipDialog.show(this);
                    tipDialog
                            .setViewClick(new TipDialog.ViewClick() {
                                @Override
                                public void onViewClick(View v, int type) {
                                    switch (v.getId()) {
                                        case R.id.btnEnter:
                                            // This id is the activity's topic id field, since the
                                            // callback's own parameters are v and type.
                                            TopicDelete(id);
                                            break;
                                    }
                                }
                            });
                } else {
                    showToast("不是您发布的动态,不能删除");
                }
                break;
            case R.id.ivComment:
                ToComment(id, 0);
                break;
            case R.id.ivCollect:
                TopicCollect();
                break;
        }
    }

    private List<TopicImage> listImage = new ArrayList<>();
    private TopicImageAdapter imageAdapter;


    private void initDynamic() {
        // Lays the topic images out in a three-column grid.
        RecyclerViewTool.GridLayoutMgr(this, recyclerView, 3, 0, false);
        if (imageAdapter == null) {
            imageAdapter = new TopicImageAdapter(this, listImage);
        }

        recyclerView.setAdapter(imageAdapter);
    }

    private void initRefreshLayout() {
        QKLRefreshLoadTool.InitRefreshLoad(refreshLayout,
                new RefreshLoadListener() {
                    @Override
                    public void onRefresh(RefreshLayout refreshlayout) {
                        Load(true);
                    }

                    @Override
                    public void onLoadmore(RefreshLayout refreshlayout) {
                        Load(false);
                    }
                });
        // With load-more switched off, the layout triggers only onRefresh, so Load(true) is the
        // call that runs here and pageNumber stays at 1.
        refreshLayout.setEnableLoadmore(false);
        initRecyclerView();
    }

    private List<TopicComment> listComment = new ArrayList<>();
    private TopicCommentAdapter commentAdapter;

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = RecyclerViewTool.LinearLayoutMgr(this,
                recyclerViewComment, 0, false);
        // Reverse layout places position 0 of listComment at the bottom, so a comment that
        // onActResult inserts at index 0 shows up last on screen.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        if (commentAdapter == null) {
            commentAdapter = new TopicCommentAdapter(this, listComment);
        }
        recyclerViewComment.setAdapter(commentAdapter);
        commentAdapter.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, int position, int childPosition, int type) {
                // position indexes listComment directly. Only clicks reported with type 0 open
                // CommentAct, here as a reply (type 1) to that comment's id.
                TopicComment item = listComment.get(position);
                if (item != null) {
                    if (type == 0)
                        ToComment(item.getId(), 1);
                }
            }
        });

    }
    private void ToComment(int id, int type) {
        this.type = type;
        // Sends the target id (topic or comment), the comment type, the request code and the topic
        // id, so the reply screen always knows the topic.
        CommentAct.show(this, id, type, CODE, this.id);
    }

    private int pageNumber = 1;

    /**
     * Load(true) resets the page to 1 and refetches the detail together with the comment page.
     * Load(false) fetches only the next page. For example, after a refresh pageNumber is 1, and a
     * following Load(false) requests page 2.
     */
    private void Load(boolean isFirst) {
        if (isFirst) {
            pageNumber = 1;
            TopicDetail();
        } else {
            pageNumber++;
        }
        TopicCommentPage();
    }

    private void TopicDetail() {
        // A false return from urlTool.TopicDetail closes the screen with a toast instead of
        // waiting for a response.
        boolean result = urlTool.TopicDetail(id, listener);
        if (!result) {
            showToast("动态信息异常");
            finish();
        }
    }

    private void TopicCommentPage() {
        urlTool.CommentPage(id, pageNumber, listener);
    }

    private void TopicCollect() {
        urlTool.TopicCollect(id, listener);
    }

    private void TopicDelete(int id) {
        urlTool.TopicDelete(id, listener);
    }

    /**
     * Shared by the detail, comment-page, collect and delete requests. Each callback posts its
     * work through runOnUiThread before touching views or lists, so analysis always runs on the UI
     * thread.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, final boolean isStartOrEnd) {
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
        public void success(final int id, Call call, Response response,
                            final JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    analysis(id, obj);
                }
            });
        }

        @Override
        public void fail(int id, Call call, Exception e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The same generic toast appears whichever of the shared requests failed; the
                    // screen state is left as it was.
                    showToast("服务器异常");
                }
            });
        }
    };

    // Dispatches a server response by request id
    private void analysis(int id, JSONObject obj) {
        switch (id) {
            // The response under id 12 is parsed as a DataBean holding a TopicDetail. A null bean
            // or null data leaves the screen unchanged.
            case 12:
                DataBean dataBean = getBean(obj.toString(), DataBean.class,
                        TopicDetail.class);
                if (dataBean != null) {
                    TopicDetail data = (TopicDetail) dataBean.getData();
                    if (data != null) {
                        showDetail(data);
                    }
                }
                break;
            case 13:
                DataListBean dataListBean = getListBean(obj.toString(),
                        DataListBean.class, TopicComment.class);
                if (dataListBean != null) {
                    // A first page replaces the list and later pages append to it. An empty or
                    // null page still triggers a redraw, which matters after the clear.
                    if (dataListBean.getFirstPage()) {
                        listComment.clear();
                    }
                    List<TopicComment> list = dataListBean.getDataList();
                    if (list != null && list.size() > 0) {
                        listComment.addAll(list);
                    }
                    commentAdapter.notifyDataSetChanged();
                }
                break;
            case 18:
                DataBean dataDel = getBean(obj.toString(), DataBean.class);
                if (dataDel != null) {
                    // Code 1 counts as success. The code then posts a topic update through
                    // EventSend, returns RESULT_OK to the caller and closes; any other code keeps
                    // the screen open.
                    if (dataDel.getCode() == 1) {
                        showToast("删除成功");
                        EventSend.getInstance().UpdateTopic();
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast("删除失败");
                    }
                } else {
                    showToast("服务器异常");
                }
                break;
            case 16:
                DataBean dataCollect = getBean(obj.toString(), DataBean.class);
                if (dataCollect != null) {
                    if (dataCollect.getCode() == 1) {
                        // The collect request carries only the topic id and no target state. So
                        // the local flag is flipped only after a code-1 reply, and the toast
                        // describes the new value: true gives the collected message.
                        isCollect = !isCollect;
                        collect();
                        showToast(isCollect ? "收藏成功" : "取消收藏");
                    } else {
                        showToast("服务器异常");
                    }
                }
                break;
        }
    }

    /**
     * Last detail received, or null before the first response. The delete check and
     * onUpdateComment read it, and onUpdateComment changes its like flag in place.
     */
    private TopicDetail detail;

    private void showDetail(final TopicDetail detail) {
        this.detail = detail;
        User user = detail.getUser();
        if(user!=null) {
            GlideUtil.loadImage(MyApplication.getAppContext(), CloubTool.getInstance().getImageUrl(user.getHead()), R.mipmap.bb25, ivImage);
            tvName.setText(user.getNick());
        }
        tvTime.setText(TimeUtil.getInterval(detail.getCreateTime()));

        tvContent.setText(detail.getContent());

        listImage.clear();
        listImage.addAll(detail.getImages());
        imageAdapter.notifyDataSetChanged();
        // The image grid is hidden when the topic has no images, so it takes no space.
        if (listImage.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        // Takes the collect state from the server here; afterwards only code-1 collect replies
        // flip it.
        isCollect = detail.isCollect();
        collect();

        if (detail.isZan()) {
            ivZan.setImageResource(R.mipmap.z06);
        } else {
            ivZan.setImageResource(R.mipmap.z02);
        }

        List<Zan> zanList = detail.getZans();
        // A null like list is treated as empty, so the text and the hidden like row below still
        // get a list to work on.
        if (zanList == null) {
            zanList = new ArrayList<>();
        }
        tvZanList.setText(TopicAdapter.arrayToString(zanList));
        if (zanList.size() == 0) {
            llZanLayout.setVisibility(View.GONE);
        } else {
            llZanLayout.setVisibility(View.VISIBLE);
        }

        // Both click listeners are set again on every showDetail, so each refresh replaces the
        // previous ones; the like handler keeps the detail passed in that call.
        imgFunc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel: when open it becomes INVISIBLE with icon z03, otherwise
                // VISIBLE with icon z05.
                if (llFunc.getVisibility() == View.VISIBLE) {
                    llFunc.setVisibility(View.INVISIBLE);
                    imgFunc.setImageResource(R.mipmap.z03);
                } else {
                    llFunc.setVisibility(View.VISIBLE);
                    imgFunc.setImageResource(R.mipmap.z05);
                }
            }
        });


        ivZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The like request uses its own listener instead of the shared one, so it shows no
                // loading indicator and no failure toast. On response id 64 it shows the server's
                // "desc" text.
                TopicZan(detail.getId(), new ResultListener() {
                    @Override
                    public void state(int id, boolean isStartOrEnd) {
                    }

                    @Override
                    public void success(final int id, Call call, Response response, final JSONObject obj) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (id) {
                                    case 64:
                                        showToast(obj.optString("desc"));
                                        if (obj.optInt("code") == 1) {
                                            // The view is not changed here. On code 1 the topic id
                                            // is posted as an UPDATE_ZAN event, and
                                            // onUpdateComment applies the change when this
                                            // activity receives EventBus events.
                                            EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATE_ZAN, detail.getId()));
                                        }
                                        break;
                                }
                            }
                        });
                    }

                    @Override
                    public void fail(int id, Call call, Exception e) {

                    }
                });
            }
        });
    }

    private void TopicZan(int topicId, ResultListener listener) {
        // Obtains the tool through URLTool.getInstance(this) rather than the urlTool field used by
        // the other requests.
        URLTool.getInstance(this).TopicZan(topicId, listener);
    }

    /**
     * Icon bb88 shows collected and bb56 not collected. Call it after each change to isCollect so
     * the icon keeps matching the flag.
     */
    private void collect() {
        if (isCollect) {
            ivCollect.setImageResource(R.mipmap.bb88);
        } else {
            ivCollect.setImageResource(R.mipmap.bb56);
        }
    }

    @Override
    protected void onActResult(int requestCode, Intent data) {
        super.onActResult(requestCode, data);
        switch (requestCode) {
            case CODE:
                // CommentAct returns the new comment as a JSON string under "data". A null intent
                // or an empty string leaves the list untouched.
                if (data != null) {
                    String content = data.getStringExtra("data");
                    if (!StringUtil.isEmpty(content)) {
                        TopicComment item = getBean(content, TopicComment.class);
                        // The comment gets the current user's nickname, since the item is built
                        // from the returned JSON rather than from a server list page.
                        item.setUserName(UserObj.getInstance().getUser().getNick());
                        listComment.add(0, item);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateComment(MessageEvent event) {
        // Only UPDATE_ZAN events for the topic currently shown change anything; events for other
        // topics, or events before the detail has loaded, are ignored.
        if (event.getId() == MessageEvent.UPDATE_ZAN) {
            int id = (int) event.getMessage()[0];
            if (detail != null && detail.getId() == id) {
                // Flips the cached flag instead of reading state from the server, so each event
                // counts as exactly one toggle.
                detail.setZan(!detail.isZan());
                if (detail.isZan()) {
                    ivZan.setImageResource(R.mipmap.z06);
                } else {
                    ivZan.setImageResource(R.mipmap.z02);
                }

                boolean isZan = detail.isZan();
                List<Zan> zanList = detail.getZans();
                if (zanList == null) {
                    zanList = new ArrayList<>();
                }
                UserData userData = UserObj.getInstance().getUser();
                if (isZan == false) {
                    // On unlike, the scan runs from the end and removes only the last entry with
                    // the current user's id. For example, [A, me, B] becomes [A, B]. On like, one
                    // Zan built from the current user is appended.
                    for (int j = zanList.size() - 1; j >= 0; j--) {
                        if (zanList.get(j).getUserId() == userData.getId()) {
                            zanList.remove(j);
                            break;
                        }
                    }
                } else {
                    zanList.add(new Zan(userData.getNick(), userData.getHead(), userData.getId()));
                }
                // The like text and the row's visibility are rebuilt from the changed list in the
                // same way as in showDetail.
                tvZanList.setText(TopicAdapter.arrayToString(zanList));
                if (zanList.size() == 0) {
                    llZanLayout.setVisibility(View.GONE);
                } else {
                    llZanLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and attaches ViewClick to ivDel, ivComment and ivCollect;
        // code that uses those fields needs this to have run.
        ButterKnife.bind(this);
    }
}
