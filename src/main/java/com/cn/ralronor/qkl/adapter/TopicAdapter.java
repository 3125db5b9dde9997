/*
 * Binds each Topic to one feed row. The row shows the avatar, nick, relative time, optional text,
 * a three-column image grid, the names of users who liked it, collect and like icons, and a
 * horizontal strip of comments. Row views are looked up once and cached on the item view under
 * R.id.item_tag, so a recycled row reuses its ViewHolder. Clicks on the row, avatar, comment,
 * collect and delete views go to the shared viewClick callback. The function toggle and the like
 * button are handled here, and a like result is broadcast as an EventBus MessageEvent instead of
 * being applied to the row directly.
 */
package com.cn.ralronor.qkl.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.StringUtil;
import com.cn.qa.base.utils.TimeUtil;
import com.cn.qa.base.utils.glide.GlideUtil;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseRecyclerAdapter;
import com.cn.ralronor.qkl.bean.Topic;
import com.cn.ralronor.qkl.bean.TopicComment;
import com.cn.ralronor.qkl.bean.TopicImage;
import com.cn.ralronor.qkl.bean.Zan;
import com.cn.ralronor.qkl.mgr.MyApplication;
import com.cn.ralronor.qkl.ui.three.CommentAct;
import com.cn.ralronor.qkl.url.URLTool;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.MessageEvent;
import com.cn.ralronor.qkl.widget.RSizeImageView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TopicAdapter extends QABaseRecyclerAdapter<Topic> {

    /**
     * The panel and icon of the row whose function panel was last opened through ivFunc. Both are
     * assigned together in that click handler and read by closeFuncLayout; they stay null until a
     * panel is first opened.
     */
    public LinearLayout funcLayout;
    public ImageView imgFunc;

    /**
     * Hides the remembered panel with GONE and resets its icon to z03, only if the panel is still
     * visible. It does not clear the Topic's showFunc flag, so if that row is bound again while
     * the flag is true, its panel shows again.
     */
    public void closeFuncLayout() {
        if (funcLayout != null) {
            if (funcLayout.getVisibility() == View.VISIBLE) {
                funcLayout.setVisibility(View.GONE);
                imgFunc.setImageResource(R.mipmap.z03);
            }
        }
    }

    public TopicAdapter(Context context, List<Topic> datas) {
        super(context, datas);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dynamic_comment_all;
    }

    @Override
    protected void showData(final Topic data, View view, BaseRecyclerAdapter<Topic>.BaseViewHolder holder, final int position) {
        // The first bind of an item view builds the ViewHolder and stores it in the view tag;
        // later binds of the recycled view read it back and skip the lookups.
        ViewHolder viewHolder = (ViewHolder) view.getTag(R.id.item_tag);
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
            view.setTag(R.id.item_tag, viewHolder);
        }
        // The item is read from datas at this position, not from the data parameter, and may be
        // null; every use below either checks for null or sits inside the item != null branch.
        final Topic item = datas.get(position);

        // All five forwarding listeners send the position captured at bind time with child 0 and
        // type 0. A receiver can tell them apart only by the clicked view.
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });
        viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });
        viewHolder.ivComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }
            }
        });
        viewHolder.ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }

            }
        });
        viewHolder.ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewClick != null) {
                    viewClick.onViewClick(v, position, 0, 0);
                }

            }
        });
        // A final copy is needed because viewHolder is reassigned above, so the anonymous listener
        // cannot capture it directly.
        final ViewHolder finalViewHolder = viewHolder;
        viewHolder.ivFunc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When open, the panel is set INVISIBLE with icon z03 and the flag false.
                // Otherwise it becomes the remembered panel and is shown with icon z05 and the
                // flag true. The flag stored on the Topic is what restores the panel when the row
                // is rebound.
                if(finalViewHolder.llFunc.getVisibility() == View.VISIBLE) {
                    finalViewHolder.llFunc.setVisibility(View.INVISIBLE);
                    finalViewHolder.ivFunc.setImageResource(R.mipmap.z03);
                    item.setShowFunc(false);
                } else {
                    imgFunc = finalViewHolder.ivFunc;
                    funcLayout = finalViewHolder.llFunc;
                    finalViewHolder.llFunc.setVisibility(View.VISIBLE);
                    finalViewHolder.ivFunc.setImageResource(R.mipmap.z05);
                    item.setShowFunc(true);
                }

            }
        });
        viewHolder.ivZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener result is posted to the UI thread, which needs context to be an
                // Activity or the cast fails. Only request id 64 is acted on: its desc is always
                // toasted, and only code 1 posts UPDATE_ZAN with the topic id. The like icon
                // itself changes only when a later bind reads isZan. state and fail do nothing.
                TopicZan(item.getId(), new ResultListener() {
                    @Override
                    public void state(int id, boolean isStartOrEnd) {

                    }

                    @Override
                    public void success(final int id, Call call, Response response, final JSONObject obj) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                switch (id) {
                                    case 64:
                                        Toast.makeText(context,obj.optString("desc"), Toast.LENGTH_SHORT).show();
                                        if (obj.optInt("code") == 1) {
                                            EventBus.getDefault().post(new MessageEvent(MessageEvent.UPDATE_ZAN, item.getId()));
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

        // The row is made visible again first, because a recycled view may have been set GONE by
        // an earlier null item.
        viewHolder.llItem.setVisibility(View.VISIBLE);
        // The panel and like icons are set on every bind from the Topic's flags, because a
        // recycled view still shows the previous row's state.
        if (item != null && item.isShowFunc()) {
            viewHolder.llFunc.setVisibility(View.VISIBLE);
            viewHolder.ivFunc.setImageResource(R.mipmap.z05);
        } else {
            viewHolder.llFunc.setVisibility(View.INVISIBLE);
            viewHolder.ivFunc.setImageResource(R.mipmap.z03);
        }
        if (item != null && item.isZan()) {
            viewHolder.ivZan.setImageResource(R.mipmap.z06);
        } else {
            viewHolder.ivZan.setImageResource(R.mipmap.z02);
        }

        // A null like list (or a null item) is treated as empty: the names text becomes "" and the
        // like row is GONE.
        List<Zan> zanList = item != null ? item.getZans() : null;
        if (zanList == null) {
            zanList = new ArrayList<>();
        }
        // For example, likes from A and B give the text "A,B". An empty list gives "" and hides
        // the like row below.
        viewHolder.tvZanList.setText(arrayToString(zanList));

        if (zanList.size() == 0){
            viewHolder.llZanLayout.setVisibility(View.GONE);
        } else {
            viewHolder.llZanLayout.setVisibility(View.VISIBLE);
        }

        // The grid layout manager with three columns is applied on every bind, before the adapter
        // is set.
        RecyclerViewTool.GridLayoutMgr(context, viewHolder.recyclerView, 3, 0, false);
        // This list stays empty when item is null, so the grid is hidden by the size check at the
        // end.
        List<TopicImage> list = new ArrayList<>();
        if (item != null) {
            GlideUtil.loadImage(MyApplication.getAppContext(), CloubTool.getInstance().getImageUrl(item.getHead()),R.mipmap.bb25, viewHolder.ivImage);
            viewHolder.tvName.setText(item.getNick());
            viewHolder.tvTime.setText(TimeUtil.getInterval(item.getCreateTime()));
            String content = item.getContent();
            if (StringUtil.isEmpty(content)) {
                viewHolder.tvContent.setVisibility(View.GONE);
            } else {
                viewHolder.tvContent.setVisibility(View.VISIBLE);
                viewHolder.tvContent.setText(content);
            }
            // getImages must not return null, because addAll would throw. Each bind builds a fresh
            // TopicImageAdapter over a new list holding the images.
            list.addAll(item.getImages());
            TopicImageAdapter adapter = new TopicImageAdapter(context, list);
            viewHolder.recyclerView.setAdapter(adapter);
            boolean isCollect = item.isCollect();
            if (isCollect) {
                viewHolder.ivCollect.setImageResource(R.mipmap.bb88);
            } else {
                viewHolder.ivCollect.setImageResource(R.mipmap.bb56);
            }
            initRecyclerComment(viewHolder, item);
        } else {
            viewHolder.llItem.setVisibility(View.GONE);
        }
        // The grid shows only when the topic has at least one image.
        if (list.size() > 0) {
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the nicks with "," and drops the trailing comma. For example, A, B, C builds "A,B,C,"
     * and then gives "A,B,C". An empty list gives "". A null nick is appended as "null" by string
     * concatenation.
     */
    public static String arrayToString(List<Zan> zans) {
        StringBuilder builder = new StringBuilder();
        for (Zan zan : zans) {
            builder.append(zan.getNick() + ",");
        }
        if (builder.length() > 0)
            builder.deleteCharAt(builder.length() - 1);

        return builder.toString();
    }

    /**
     * The horizontal layout manager is both reversed and stacked from end, so comments are not
     * drawn in plain left-to-right list order.
     */
    private void initRecyclerComment(ViewHolder viewHolder, final Topic item) {
        LinearLayoutManager layoutManager = RecyclerViewTool.LinearLayoutMgr(context, viewHolder.recyclerViewComment, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        // The adapter is attached to this empty list first, then the list is filled and the
        // adapter notified. The click handler indexes the same list with groupPosition.
        final List<TopicComment> listComment = new ArrayList<>();
        TopicCommentAdapter adapter = new TopicCommentAdapter(context, listComment);
        viewHolder.recyclerViewComment.setAdapter(adapter);
        adapter.setViewClick(new ViewClick() {
            @Override
            public void onViewClick(View view, int groupPosition, int childPosition, int type) {
                TopicComment topicComment = listComment.get(groupPosition);
                if (null != topicComment) {
                    // TopicCommentAdapter always sends type 0. That opens CommentAct for the
                    // tapped comment id with type 1 and the topic id.
                    if (type == 0) {
                        ToComment(topicComment.getId(), 1, item.getId());
                    }
                }
            }
        });

        // A null comment list is treated as empty, which leaves the strip with no items.
        List<TopicComment> topics = item.getComment();
        if(topics == null){
            topics = new ArrayList<>();
        }
        listComment.addAll(topics);
        adapter.notifyDataSetChanged();
    }

    /**
     * context must implement BaseInterface or the cast throws. The id, type, 8 and topicId are
     * passed through to CommentAct.show as they are.
     */
    private void ToComment(int id, int type, int topicId) {
        CommentAct.show((BaseInterface) context, id, type, 8, topicId);
    }

    private void TopicCommentPage(int id, ResultListener listener) {
        URLTool.getInstance(context).CommentPage(id, 1, listener);
    }

    /**
     * The request result reaches the caller's ResultListener; the like click handler acts only on
     * request id 64.
     */
    private void TopicZan(int id, ResultListener listener) {
        URLTool.getInstance(context).TopicZan(id, listener);
    }

    /**
     * Holds the row's child views, each looked up once by id. Note that llFunc maps to ll_func and
     * ivFunc to img_func.
     */
    class ViewHolder extends BaseViewHolder {


        public LinearLayout llItem;
        public LinearLayout llFunc;
        public LinearLayout llZanLayout;
        public RSizeImageView ivImage;
        public TextView tvZanList;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvContent;
        public NoScrollRecyclerView recyclerView;
        public NoScrollRecyclerView recyclerViewComment;
        public ImageView ivDel;
        public ImageView ivComment;
        public ImageView ivCollect;
        public ImageView ivFunc;
        public ImageView ivZan;

        public ViewHolder(View itemView) {
            super(itemView);
            llItem = getView(R.id.llItem);
            llFunc = getView(R.id.ll_func);
            llZanLayout = getView(R.id.ll_zan_layout);
            ivImage = getView(R.id.ivImage);
            tvZanList = getView(R.id.tv_zan_list);
            tvName = getView(R.id.tvName);
            tvTime = getView(R.id.tvTime);
            tvContent = getView(R.id.tvContent);
            recyclerView = getView(R.id.recyclerView);
            recyclerViewComment = getView(R.id.recyclerViewComment);
            ivDel = getView(R.id.ivDel);
            ivComment = getView(R.id.ivComment);
            ivCollect = getView(R.id.ivCollect);
            ivFunc = getView(R.id.img_func);
            ivZan = getView(R.id.ivZan);
        }
    }
}
