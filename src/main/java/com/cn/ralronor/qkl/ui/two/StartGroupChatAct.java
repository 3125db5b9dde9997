/*
 * Lets the user pick people from the list returned by FansList, grouped under letter headings, to
 * start a group chat (type 0), add members to a group (type 1) or remove members (type 2). show
 * packs the type, the group id and the current members as JSON into the Bundle, and InitData
 * parses the members. InitView sets the title and builds the index bar and list, and its first
 * pass sends the list request. The shared listener shows the loading state and passes replies to
 * analysis, where the list is filtered against the members, sorted by pinyin and filed into the
 * Letter entries that the adapter renders. The confirm button collects the checked users' ids and
 * then opens CreateGroupAct or sends the join or remove request.
 */
package com.cn.ralronor.qkl.ui.two;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.base.BaseRecyclerAdapter;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.bean.ListBean;
import com.cn.qa.base.bean.tool.GsonTool;
import com.cn.qa.base.tool.RecyclerViewTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.DebugUtil;
import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.adapter.LetterAdapter;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.bean.GroupUser;
import com.cn.ralronor.qkl.bean.Letter;
import com.cn.ralronor.qkl.bean.User;
import com.cn.ralronor.qkl.utils.Constants;
import com.cn.ralronor.qkl.utils.LetterUtils;
import com.cn.ralronor.qkl.utils.pinyin.CharacterParser;
import com.cn.ralronor.qkl.utils.pinyin.PinyinComparator;
import com.cn.ralronor.qkl.widget.index.IndexBar;
import com.cn.ralronor.qkl.widget.index.IndexLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class StartGroupChatAct extends QABaseActivity{
    @BindView(R.id.indexLayout)
    IndexLayout indexLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Comma-separated ids of the checked users, rebuilt by getIds on each confirm click; an empty
     * string means nothing is checked.
     */
    private String ids = "";
    /**汉字转换成拼音的类*/
    private CharacterParser characterParser;
    /**根据拼音来排列RecyclerView里面的数据类*/
    private PinyinComparator pinyinComparator;
    /**
     * Current group members parsed from the "data" extra; it is only set when type is not 0, so
     * for type 0 it stays null.
     */
    private List<GroupUser> userList;

    /**
     * True until initRefreshLayout has run once; the first run sends the list request, and later
     * runs only refresh the adapter.
     */
    private boolean isFirst = true;
    /**
     * Labels shown on the index bar, copied from Constants.heads; list holds one Letter per label
     * at the same position, and each Letter's data holds the users filed under it.
     */
    private List<String> headList=new ArrayList<>();
    private List<Letter> list=new ArrayList<>();
    private LetterAdapter adapter;
    private LinearLayoutManager mgr;
    /**
     * 0 starts a group, 1 adds members, 2 removes members; it picks the title, the confirm action
     * and the filter in showFansList.
     */
    private int type;
    /**
     * Group id sent with the join and remove requests; it is only read from the extras when type
     * is not 0.
     */
    private int id;

    /**
     * Starts the screen for a result with request code code; users is a JSON array of GroupUser
     * that is parsed only when type is not 0.
     */
    public static void show(BaseInterface act, int type, int id, String users, int code){
        Bundle data = new Bundle();
        data.putInt("type",type);
        data.putInt("id",id);
        data.putString("data",users);
        act.BaseStartActForResult(StartGroupChatAct.class,data,code);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_start_group_chat;
    }

    @Override
    protected void InitData(Bundle data) {
        super.InitData(data);
        type = data.getInt("type");
        // For type 0 there is no group, so id stays 0 and userList stays null.
        if(type!=0){
            id = data.getInt("id");
            String users = data.getString("data");
            userList = GsonTool.getList(users,GroupUser.class);
            DebugUtil.info(""+userList.size());
        }
    }

    @Override
    protected void InitView() {
        String title = "发起群聊";
        // Any type other than 1 or 2 keeps the start-group title.
        switch (type){
            case 0:
                title = "发起群聊";
                break;
            case 1:
                title = "添加群成员";
                break;
            case 2:
                title = "删除群成员";
                break;
        }
        // The right-hand button reads "确定" (confirm), and its clicks arrive in onRightClick.
        setTitle(title,"确定",true);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        initIndexBar();
        initRefreshLayout();
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // The ids are collected again on every click; when nothing is checked, only a toast is
        // shown.
        ids = getIds();
        switch (type){
            case 0:
                if(StringUtil.isEmpty(ids)){
                    showToast("请先选择创建群组用户");
                }else {
                    // For a new group the ids go to CreateGroupAct and this screen closes without
                    // setting a result.
                    CreateGroupAct.show(this,ids);
                    finish();
                }
                break;
            case 1:
                if(StringUtil.isEmpty(ids)){
                    showToast("请先选择添加到群组用户");
                }else {
                    // Join and remove replies come back through analysis, which sets RESULT_OK and
                    // finishes only when the code is 1.
                    GroupJoin(ids);
                }
                break;
            case 2:
                if(StringUtil.isEmpty(ids)){
                    showToast("请先选择要删除的群组用户");
                }else {
                    GroupEliminate(ids);
                }
                break;
        }
    }


    private void initIndexBar(){
        // headList and list are filled only once, so repeated calls do not duplicate the headings;
        // list gets one empty Letter per heading, in the same order.
        if(headList.size()==0){
            for(int i=0;i<Constants.heads.length;i++){
                headList.add(Constants.heads[i]);
                Letter letter = new Letter();
                letter.setLetter(Constants.heads[i]);
                list.add(letter);
            }

        }
        indexLayout.setIndexBarHeightRatio(0.9f);
        indexLayout.getIndexBar().setIndexList(headList);
        indexLayout.getIndexBar().setIndexChangeListener(new IndexBar.IndexChangeListener() {
            @Override
            public void indexChanged(String indexName) {
                // getCharNum minus 1 is used as the position in list, and a negative result falls
                // back to the last entry; for example, a return of 0 gives -1, and the last Letter
                // is used.
                int num = LetterUtils.getCharNum(indexName)-1;
                if(num<0){
                    num = list.size()-1;
                }
                Letter letter = list.get(num);
                List<User> listTmp=letter.getData();
                // The list only jumps when that heading has users, so tapping an empty letter
                // leaves it where it is; offset 0 puts the heading at the top.
                if(listTmp.size()!=0){
                    mgr.scrollToPositionWithOffset(num,0);
                }

            }
        });
    }

    private void initRefreshLayout(){
        // The recycler view is set up first because the reply handler and the else branch both use
        // adapter.
        initRecyclerView();
        if(isFirst){
            FansList();
        }else {
            adapter.notifyDataSetChanged();
        }
        isFirst=false;
    }
    private void initRecyclerView(){
        mgr = RecyclerViewTool.LinearLayoutMgr(this,recyclerView,0,true);
        if(adapter==null){
            // The adapter holds list by reference, so showFansList refills the Letter entries in
            // place and calls notifyDataSetChanged instead of handing over a new list.
            adapter = new LetterAdapter(this,list);
            adapter.setType(1);
        }
        recyclerView.setAdapter(adapter);
        adapter.setViewClick(new BaseRecyclerAdapter.ViewClick() {
            @Override
            public void onViewClick(View v, int position, int childPosition, int type) {
                switch (v.getId()){
                    default:break;
                }
            }
        });

    }

    //事件
    private void FansList(){
        urlTool.FansList("",listener);
    }

    private void GroupJoin(String ids){
        urlTool.GroupJoin(id,ids,listener);
    }
    private void GroupEliminate(String ids){
        urlTool.GroupEliminate(id,ids,listener);
    }
    /**
     * All three requests share this listener. Each callback is posted with runOnUiThread before it
     * touches views or toasts; state shows the loading view at the start and hides it at the end,
     * and any failure shows a generic server-error toast.
     */
    ResultListener listener = new ResultListener() {
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(isStartOrEnd){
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

    /**
     * Branches on the request id that comes with the reply: 41 rebuilds the list, while 38 and 39
     * share the join and remove handling, where desc is toasted and code 1 returns RESULT_OK and
     * closes. A null parse gives the server-error toast, and any other id is ignored.
     */
    private void analysis(int id,JSONObject obj){
        switch (id){
            case 41:
                showFansList(obj);
                break;
            case 38:
            case 39:
                DataBean bean = getBean(obj.toString(),DataBean.class);
                if(bean!=null){
                    showToast(bean.getDesc());
                    if(bean.getCode()==1){
                        setResult(RESULT_OK);
                        finish();
                    }

                }else {
                    showToast("服务器异常");
                }
                break;
        }
    }

    private void showFansList(JSONObject obj){
        ListBean bean = getListBean(obj.toString(),ListBean.class,User.class);
        // If parsing gives null, the list is left as it was.
        if (bean != null) {
            List<User> listUserTemp = bean.getData();
            List<User> listUser = new ArrayList<>();

            // Type 1 keeps only users whose userId is not in userList, and type 2 keeps only users
            // whose userId is in it; for example, with members {5,7} and reply users {5,6,7}, type
            // 1 keeps 6 and type 2 keeps 5 and 7.
            if(type!=0){
                for(int i=0;i<listUserTemp.size();i++){
                    User user = listUserTemp.get(i);
                    // If no member list was parsed, the loop stops and listUser stays empty for
                    // types 1 and 2.
                    if(userList==null){
                        break;
                    }
                    boolean same = false;
                    for (int j=0;j<userList.size();j++){
                        GroupUser groupUser = userList.get(j);
                        if(user.getUserId()==groupUser.getUserId()){
                            same = true;
                            break;
                        }
                    }
                    if(!same){//群组里面没有这个用户
                        if(type == 1){
                            listUser.add(user);
                        }
                    }else {//群组里面有这个用户
                        if(type==2){
                            listUser.add(user);
                        }
                    }
                }
            }else {
                listUser.addAll(listUserTemp);
            }


            // Sorting before filing keeps each Letter's users in pinyin order, because they are
            // appended in sorted order.
            Collections.sort(listUser, pinyinComparator);
            // Every entry is cleared first so that a repeated reply does not add the same users
            // twice.
            for(int i=0;i<list.size();i++){
                Letter letter = list.get(i);
                letter.getData().clear();
            }

            for(int position=0;position<listUser.size();position++){
                User user = listUser.get(position);
                String letterName = user.getLetter();
                // This uses the same heading mapping as the index bar: a negative num goes to the
                // last heading, and a num past the end of list is dropped.
                int num = LetterUtils.getCharNum(letterName)-1;
                if(num<0){
                    num = Constants.heads.length-1;
                }
                if(list.size()>num){
                    Letter letter = list.get(num);
                    letter.getData().add(user);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Walks the Letter entries in heading order, joins the checked users' ids with commas and cuts
     * the trailing comma; for example, checked ids 3 and 8 give "3,8," and then "3,8", while no
     * checked users give an empty string.
     */
    private String getIds(){
        String ids = "";
        for(int i=0;i<list.size();i++){
            Letter letter = list.get(i);
            List<User> listUser = letter.getData();
            for(int j=0;j<listUser.size();j++){
                User item = listUser.get(j);
                if(item.getCheck()){
                    ids+=item.getUserId()+",";
                }
            }
        }
        if(!StringUtil.isEmpty(ids)){
            ids = ids.substring(0,ids.length()-1);
        }
        return ids;
    }

}
