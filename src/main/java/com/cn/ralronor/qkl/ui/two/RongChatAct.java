/*
 * Runs a chat screen for one conversation, whose type, title and target id come from getChatType,
 * getRTitle and getRUserId. InitView sets the title and right icon for the chat type, and for
 * group chats it starts a delayed member request. After 100 ms it attaches the conversation
 * fragment, installs a send listener and registers member providers for RongCallKit and RongIM.
 * Those providers read the shared allList, which analysis fills when the member response arrives.
 * Each text message reported as sent is posted to the server as group or user history. Photos
 * taken through PhotoUtil, which a SEND_PHOTO event can request, are scaled, cached and sent as
 * image messages.
 */
package com.cn.ralronor.qkl.ui.two;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.cn.qa.base.base.BaseInterface;
import com.cn.qa.base.bean.DataBean;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.ralronor.qkl.R;
import com.cn.ralronor.qkl.base.QABaseActivity;
import com.cn.ralronor.qkl.base.RongQABaseActivity;
import com.cn.ralronor.qkl.bean.GroupUser;
import com.cn.ralronor.qkl.bean.GroupUserList;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.tool.rong.RCloudTool;
import com.cn.ralronor.qkl.ui.common.MyConversationFragment;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.BitmapUtil;
import com.cn.ralronor.qkl.utils.MessageEvent;
import com.cn.ralronor.qkl.utils.OnPhotoBackListener;
import com.cn.ralronor.qkl.utils.PhotoUtil;

import io.rong.callkit.RongCallKit;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;


public class RongChatAct extends RongQABaseActivity{

    /**
     * Created only when the delayed runnable in InitView runs enterFragment, so it stays null for
     * the first 100 ms.
     */
    private MyConversationFragment fragment;
    /**
     * Request codes for the detail screens; onActResult matches them again to decide which title
     * to refresh.
     */
    private final int GROUP_CODE=1;
    private final int FRIEND_CODE=2;

    /**
     * Starts this screen through BaseStartAct with no extras of its own.
     */
    public static void show(BaseInterface act){
        act.BaseStartAct(RongChatAct.class);
    }

    @Override
    protected int layoutId() {
        return R.layout.a_private_chat;
    }

    @Override
    protected void InitView() {
        // Created first so that permission and activity results arriving later always find a
        // handler.
        photoUtil=new PhotoUtil(this);

        // Stored in the field that onRightClick and the SEND_PHOTO check read later.
        type=getChatType();
        switch (type){
            case GROUP:
                setTitle(getRTitle(), R.mipmap.bb29,true);
                // Only group chats fetch members, so in private and system chats allList stays
                // empty and both providers take their fallback paths.
                Load();
                break;
            case PRIVATE:
                setTitle(getRTitle(),R.mipmap.bb30,true);
                break;
            case SYSTEM:
                // Passes 0 instead of an icon resource.
                setTitle(getRTitle(),0,true);
                break;
            default:
                setTitle(getRTitle(),R.mipmap.bb30,true);
                break;
        }

        // Fragment setup waits 100 ms, but Load waits 200 ms before requesting members, so a
        // provider asked early sees an empty allList and falls back.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                enterFragment(type, getRUserId());
                initSendChatListener();
                // Returns the member ids as strings straight away and never uses the result
                // callback. When allList is empty the list holds only the current user's id, so an
                // empty group yields one entry.
                RongCallKit.setGroupMemberProvider(new RongCallKit.GroupMembersProvider(){
                    @Override
                    public ArrayList<String> getMemberList(String groupId, RongCallKit.OnGroupMembersResult result) {
                        ArrayList<String> stringList = new ArrayList<String>();
                        if (allList!=null&&allList.size()>0){
                            for (GroupUser groupUser:allList){
                                stringList.add(""+groupUser.getUserId());
                            }
                        }else {
                            stringList.add(""+ UserObj.getInstance().getUserId());
                        }
                        return stringList;
                    }
                });
                // Unlike the call provider, this one hands back an empty list when allList is
                // empty. Each member becomes a UserInfo from its id, nick and the image URL that
                // CloubTool builds from its head value.
                RongIM.getInstance().setGroupMembersProvider(new RongIM.IGroupMembersProvider() {
                    @Override
                    public void getGroupMembers(String groupID, RongIM.IGroupMemberCallback result) {
                        ArrayList<UserInfo> stringList = new ArrayList<UserInfo>();
                        if (allList!=null&&allList.size()>0){
                            for (GroupUser groupUser:allList){
                                UserInfo userInfo=new UserInfo(String.valueOf(groupUser.getUserId()),groupUser.getNick(), Uri.parse(CloubTool.getInstance().getImageUrl(groupUser.getHead())));
                                stringList.add(userInfo);
                            }
                        }
                        result.onGetGroupMembersResult(stringList);
                    }
                });
            }
        },100);
    }

    private void enterFragment(Conversation.ConversationType conversationType, String targetId) {

        fragment = new MyConversationFragment();

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).build();

        fragment.setUri(uri);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, fragment);
        // commitAllowingStateLoss lets the commit go ahead even if the state was saved during the
        // 100 ms delay, so no IllegalStateException is thrown.
        transaction.commitAllowingStateLoss();
    }
    private PhotoUtil photoUtil;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarded with a null listener before super, so PhotoUtil sees the grant result first.
        photoUtil.onRequestPermissionsResult(requestCode, permissions, grantResults,null);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The returned image is passed through matrixBitmap with 780, written to the cache file
        // and sent to the current target.
        photoUtil.onActivityResult(requestCode, resultCode, data, new OnPhotoBackListener() {
            @Override
            public void onSuccess(Bitmap bitmap, File file) {
                Bitmap myBitmap=BitmapUtil.matrixBitmap(bitmap,780);
                // The file name is fixed, so each new photo overwrites the cached image from the
                // one before.
                File imageFile=new File(getExternalCacheDir(),"output_image3.jpg");
                BitmapUtil.saveBitmapFile(myBitmap,imageFile);
                sendImageMessage(getRUserId(), Uri.fromFile(imageFile));
            }
        });
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ImageMessage gets the same local URI for both of its URIs. The Message wrapper is built only
     * to pass its content on, with null push content and null push data, and every send callback
     * is left empty.
     */
    private void sendImageMessage(String targetId,Uri imageUri){
        ImageMessage imageMessage=ImageMessage.obtain(imageUri,imageUri);
        Message message=Message.obtain(targetId,getChatType(),imageMessage);
        RongIM.getInstance().sendImageMessage(getChatType(), targetId,
                message.getContent(), null, null, new RongIMClient.SendImageMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode code) {
                    }
                    @Override
                    public void onSuccess(Message message) {
                    }
                    @Override
                    public void onProgress(Message message, int progress) {
                    }
                });

    }

    /**
     * The listener is set on the RongIM singleton rather than on this screen, which is why
     * onDestroy sets it back to null.
     */
    private void initSendChatListener() {
        RongIM.getInstance().setSendMessageListener(new MySendMessageListener());
    }

    private class MySendMessageListener implements RongIM.OnSendMessageListener {
        @Override
        public Message onSend(Message message) {
            // Returns the message unchanged, so it is sent as it is.
            return message;
        }

        @Override
        public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
            // The failure branches do nothing, so a failed message still reaches the content
            // checks below, and a failed text is saved as history too.
            if (message.getSentStatus() == Message.SentStatus.FAILED) {
                if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_CHATROOM) {
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_DISCUSSION) {
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.NOT_IN_GROUP) {
                } else if (sentMessageErrorCode == RongIM.SentMessageErrorCode.REJECTED_BY_BLACKLIST) {
                }
            }
            MessageContent messageContent = message.getContent();
            // Only text messages lead to a server call. Image, voice, rich and other messages are
            // only logged.
            if (messageContent instanceof TextMessage) {
                TextMessage textMessage = (TextMessage) messageContent;
                Log.d(QABaseActivity.TAG, "onSent-TextMessage:" + textMessage.getContent());
                saveHistory(textMessage.getContent());
            } else if (messageContent instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage) messageContent;
                Log.d(QABaseActivity.TAG, "onSent-ImageMessage:" + imageMessage.getRemoteUri());
            } else if (messageContent instanceof VoiceMessage) {
                VoiceMessage voiceMessage = (VoiceMessage) messageContent;
                Log.d(QABaseActivity.TAG, "onSent-voiceMessage:" + voiceMessage.getUri().toString());
            } else if (messageContent instanceof RichContentMessage) {
                RichContentMessage richContentMessage = (RichContentMessage) messageContent;
                Log.d(QABaseActivity.TAG, "onSent-RichContentMessage:" + richContentMessage.getContent());
            } else {
                Log.d(QABaseActivity.TAG, "onSent-其他消息，自己来判断处理");
            }
            return false;
        }
    }

    /**
     * Reads the chat type again before posting. Only GROUP and PRIVATE chats post history; every
     * other type saves nothing.
     */
    private void saveHistory(String content){
        type=getChatType();
        switch (type){
            case GROUP:
                GroupHistory(content);
                break;
            case PRIVATE:
                FansHistory(content);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the send listener on the RongIM singleton so it stops pointing at this destroyed
        // activity.
        RongIM.getInstance().setSendMessageListener(null);
        super.onDestroy();
    }

    @Override
    protected void onRightClick(View v) {
        super.onRightClick(v);
        // GROUP opens the group detail screen and every other type opens the user detail screen.
        // Both parse getRUserId as an int, and their results come back through onActResult.
        switch (type){
            case GROUP:
                GroupDescAct.show(this, Integer.parseInt(getRUserId()),GROUP_CODE);
                break;
            case PRIVATE:
                UserDescAct.show(this, Integer.parseInt(getRUserId()),FRIEND_CODE);
                break;
            default:
                UserDescAct.show(this, Integer.parseInt(getRUserId()),FRIEND_CODE);
                break;
        }
    }


    /**
     * One listener is shared by every request from this screen. Each callback moves to the UI
     * thread before it touches the loading indicator, toasts or analysis.
     */
    ResultListener listener =new ResultListener(){
        @Override
        public void state(int id, boolean isStartOrEnd) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // history saves run silently
                    if (id==51||id==40) return;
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
                    // Requests 51 and 40 show no toast; every other failed request shows the same
                    // server error toast.
                    if (id==51||id==40) return;
                    showToast("服务器异常");
                }
            });
        }

        @Override
        public void success(int id, Call call, Response response, JSONObject obj) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every success goes to analysis, which acts only on id 33.
                    analysis(id,obj);
                }
            });
        }
    };

    /**
     * Delays the member request by 200 ms, which is 100 ms after the fragment and providers are
     * set up.
     */
    private void Load(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                GroupUsers();
            }
        },200);
    }

    private void GroupUsers(){
        // Uses the conversation target id as the group id. analysis reads the reply as a
        // GroupUserList under id 33.
        urlTool.GroupUsers(Integer.parseInt(getRUserId()),listener);
    }

    private void GroupHistory(String content){
        urlTool.saveGroupHistory(Integer.parseInt(getRUserId()),content,listener);
    }

    private void FansHistory(String content){
        urlTool.saveUserHistory(Integer.parseInt(getRUserId()),content,listener);
    }

    /**
     * Shared between analysis and both member providers. It is created at construction and never
     * reassigned, so the providers never see null.
     */
    private List<GroupUser> allList=new ArrayList<>();
    private void analysis(int id, JSONObject obj){
        switch (id){
            case 33:
                DataBean dataBean=getBean(obj.toString(),DataBean.class,GroupUserList.class);
                if (dataBean!=null){
                    GroupUserList groupUserList=(GroupUserList) dataBean.getData();
                    if (groupUserList!=null){
                        // The list is cleared before addAll, so a repeated response replaces the
                        // members instead of adding them twice. Each non-null member is also
                        // cached in RCloudTool. For example, user 7 with nick n is added as ("7",
                        // n, image URL of its head).
                        allList.clear();
                        allList.addAll(groupUserList.getList());
                        for (int i=0;i<allList.size();i++){
                            GroupUser item=allList.get(i);
                            if (item!=null){
                                RCloudTool.getInstance().addUserInfo(String.valueOf(item.getUserId()),item.getNick(),CloubTool.getInstance().getImageUrl(item.getHead()));
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActResult(int requestCode, Intent data) {
        super.onActResult(requestCode, data);
        switch (requestCode){
            case GROUP_CODE:
                // The local variable hides the type field. A returned type of 1 sets the title
                // from the group cached in RCloudTool; a missing extra gives -1 and leaves the
                // title unchanged.
                int type=data.getIntExtra("type",-1);
                switch (type){
                    case 1:
                        Group group=RCloudTool.getInstance().getGroup(getRUserId());
                        if (group!=null){
                            setTitle(group.getName(), R.mipmap.bb29,true);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case FRIEND_CODE:
                // As in the group case, a missing extra gives -1 and leaves the title unchanged.
                int type2=data.getIntExtra("type",-1);
                switch (type2){
                    case 1:
                        UserInfo userInfo=RCloudTool.getInstance().getUserInfo(getRUserId());
                        // Like the group case, a user not in RCloudTool's cache keeps the title.
                        if (userInfo!=null){
                            setTitle(userInfo.getName(),R.mipmap.bb30,true);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onUserPortraitClickType(int type, Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        super.onUserPortraitClickType(type, context, conversationType, userInfo);
        switch (type){
            case 0:
                // Click type 0 opens the detail screen of the user whose portrait was clicked;
                // other click types are ignored.
                UserDescAct.show(this, Integer.parseInt(userInfo.getUserId()),FRIEND_CODE);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread through EventBus. A SEND_PHOTO message carries [targetId,
     * conversation type], and only the screen whose target and type both match opens the camera,
     * so other chat screens ignore it. The photo then comes back through onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserInfo(MessageEvent event) {
        switch (event.getId()) {
            case MessageEvent.SEND_PHOTO:
                String targetId= (String) event.getMessage()[0];
                Conversation.ConversationType conversationType= (Conversation.ConversationType) event.getMessage()[1];
                if (targetId.equals(getRUserId())&&conversationType==type){
                    if (photoUtil==null){
                        photoUtil=new PhotoUtil(this);
                    }
                    photoUtil.takeCamera(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set in InitView and again in saveHistory, and compared against the conversation type in
     * SEND_PHOTO events.
     */
    Conversation.ConversationType type;
}
