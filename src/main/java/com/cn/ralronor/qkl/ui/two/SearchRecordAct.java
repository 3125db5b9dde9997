/*
 * Searches one private or group conversation for text messages that contain a keyword and lists
 * them; show passes in the conversation id and type. Each search asks RCloudTool for up to 20
 * matches older than the sent time of the last listed message, or passes time 0 when the list is
 * empty. Only RC:TxtMsg messages whose target id equals this conversation's id are kept. A refresh
 * or the keyboard search key clears the list first, while load-more appends to it.
 */
package com.cn.ralronor.qkl.ui.two;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.utils.StringUtil;
import com.cn.qa.base.widget.NoScrollRecyclerView;
import com.cn.qa.base.widget.refreshload.RefreshLoadListener;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.SearchRecordAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.tool.QKLRefreshLoadTool;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.tool.rong.listener.RCloudSearchRecordListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;


public class SearchRecordAct extends QABaseActivity{

    /**
     * Values of the type extra. Any value other than PRIVATE is searched as a group conversation.
     */
    public static final int PRIVATE=0;
    public static final int GROUP=1;
    @BindView(R.id.etText)
    EditText etText;
    @BindView(R.id.recyclerView)
    NoScrollRecyclerView recyclerView;
    @BindView(R.id.ivTopLeft)
    ImageView ivTopLeft;
    private SearchRecordAdapter adapter;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private int id;
    private int type;
    /**
     * The adapter holds this same instance, so it is changed in place and never reassigned,
     * followed by notifyDataSetChanged.
     */
    private List<Message> list=new ArrayList<>();
    /**
     * Only messages with this object name are kept from the search results.
     */
    private String msgType="RC:TxtMsg";

    /**
     * Starts the screen for a result with the given request code, putting id and type in the
     * bundle.
     */
    public static void show(BaseInterface act,int id,int code,int type){
        Bundle data=new Bundle();
        data.putInt("id",id);
        data.putInt("type",type);
        act.BaseStartActForResult(SearchRecordAct.class,data,code);
    }
    @Override
    protected int layoutId() {
        return R.layout.a_search_record;
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        // Bundle.getInt returns 0 for a missing key, which gives id 0 and type PRIVATE.
        id=data.getInt("id");
        type=data.getInt("type");
    }

    @Override
    protected void InitView() {
        // initRecyclerView creates the adapter before initRefreshLayout registers callbacks that
        // call notifyDataSetChanged on it.
        initEt();
        initRecyclerView();
        initRefreshLayout();
    }

    private void initRefreshLayout() {
        QKLRefreshLoadTool.InitRefreshLoad(refreshLayout, new RefreshLoadListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh empties the list before searching; load-more leaves it as is and asks for
                // the messages older than its last one.
                list.clear();
                adapter.notifyDataSetChanged();
                Search();
            }

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                Search();
            }
        });
    }

    @Override
    @OnClick({R.id.ivTopLeft})
    public void ViewClick(View v) {
        switch (v.getId()){
            case R.id.ivTopLeft:
                finish();
                break;
            default:
                break;
        }
    }

    private void initRecyclerView() {
        RecyclerViewTool.LinearLayoutMgr(this, recyclerView,0,false);
        if (adapter==null){
            adapter=new SearchRecordAdapter(this,list);
        }
        recyclerView.setAdapter(adapter);
    }

    private void initEt() {
        etText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A new search starts from an empty list, like a refresh.
                    list.clear();
                    adapter.notifyDataSetChanged();
                    Search();
                }
                // Returning false leaves the search action to the default editor handling as well.
                return false;
            }
        });
    }

    private void Search(){
        String keyword=getIdStr(R.id.etText);
        // When the keyword is empty, a toast is shown and no search request is made.
        if (StringUtil.isEmpty(keyword)){
            showToast("搜索关键字不能为空");
        }else {
            SearchRecord(keyword);
        }
    }

    private void SearchRecord(String keyword){
        // The first page passes time 0. When the last listed message was sent at T, the next page
        // passes T to get older matches.
        long time=0;
        if (list.size()!=0){
            Message message=list.get(list.size()-1);
            time=message.getSentTime();
        }
        // This local variable hides the int field; the field is read here through this.type.
        Conversation.ConversationType type=this.type==PRIVATE? Conversation.ConversationType.PRIVATE:Conversation.ConversationType.GROUP;
        RCloudTool.getInstance().SearchMessageRecord(type, keyword, String.valueOf(id), 20, time, new RCloudSearchRecordListener() {

            @Override
            public void onSuccess(List<Message> messages) {
                if (messages==null||messages.size()==0) return;
                for (int i=0;i<messages.size();i++){
                    Message message=messages.get(i);
                    if (message!=null){
                        String objectName=message.getObjectName();
                        // The local id hides the field, so the field is read as
                        // SearchRecordAct.this.id.
                        String id=message.getTargetId();
                        // Both the object name and the target id must match. For conversation 12,
                        // only text messages whose target is "12" are added.
                        if (objectName.equals(msgType)&&id.equals(String.valueOf(SearchRecordAct.this.id))){
                            list.add(message);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                QKLRefreshLoadTool.finish(refreshLayout);
            }

            @Override
            public void onError(RongIMClient.ErrorCode code) {
                // On an error, only a toast is shown and the list is left as it was.
                showToast("搜索聊天记录失败");
            }
        });
    }
}
