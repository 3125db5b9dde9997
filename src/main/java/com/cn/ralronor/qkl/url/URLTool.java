/*
 * Turns app actions such as login, groups, follows, topics, comments and uploads into HTTP
 * requests: each method fills a string map of form fields, resolves its endpoint through
 * CloubTool.getUrl with a CloubApi key, and hands both plus the caller's ResultListener to the
 * shared HttpTool. Most methods first read the session id from the UserObj singleton and send
 * nothing when it is empty, returning false so the caller knows its listener will not be reached
 * through this call. Methods that upload images also build a name-to-File map for
 * HttpTool.HttpLoadFiles. Obtain the object through getInstance first, since that call is what
 * creates the two shared tools.
 */
package com.cn.ralronor.qkl.url;

import android.content.Context;

import com.cn.qa.base.url.tool.HttpTool;
import com.cn.qa.base.url.tool.ResultListener;
import com.cn.qa.base.utils.StringUtil;
import com.cn.ralronor.qkl.bean.save.UserObj;
import com.cn.ralronor.qkl.url.tool.CloubTool;
import com.cn.ralronor.qkl.utils.Constants;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 使用方法
 * URLTool.getInstance(this).XXXXXX(XXXXXXXXXX)
 * 
 */

public class URLTool {

	/**
	 * Single shared instance, created lazily inside getInstance under the class lock.
	 */
	private static URLTool instance;
	/**
	 * Shared HTTP helper, static and set only on the first getInstance call, so every method
	 * depends on getInstance having run at least once.
	 */
	private static HttpTool httpTool;
	/**
	 * Resolves CloubApi keys into full request URLs; like httpTool it is assigned once on first
	 * getInstance.
	 */
	private static CloubTool cloubTool;
	
	/**
	 * Private so the only way in is getInstance, which also initialises the static tools.
	 */
	private URLTool(){}
	
	/**
	 * Only the first call's context reaches HttpTool.getInstance; later calls return the existing
	 * instance and do not use their context argument.
	 */
	public static URLTool getInstance(Context context){
		// Locking on the class keeps two threads from both seeing null and building two instances
		// with different tools.
		synchronized (URLTool.class) {
			if(instance==null){
				instance = new URLTool();
				httpTool = HttpTool.getInstance(context);
				cloubTool = CloubTool.getInstance();
			}
		}
		return instance;
	}
	
	//配置
	public boolean ConfigureGet(String name, ResultListener resultListener){
		// Needs no session, so it always returns true; the name is sent as-is, null included,
		// since HashMap accepts null values.
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		// Sent with HttpLoadGet, as is appversionGet, while the other methods use HttpLoad or
		// HttpLoadFiles.
		httpTool.HttpLoadGet(0, cloubTool.getUrl(CloubApi.configureGet), map, resultListener);
		return true;
	}
	
	//版本
	public boolean appversionGet(ResultListener resultListener){
		Map<String, String> map = new HashMap<String, String>();
		// The type field is fixed at "0"; callers cannot choose it.
		map.put("type", String.valueOf(0));
		httpTool.HttpLoadGet(65, cloubTool.getUrl(CloubApi.appversionGet), map, resultListener);
		return true;
	}
	
	//获取验证码
	public boolean UserCode(String mobile, int type, ResultListener resultListener){
		// Needs no session, since it serves users who are not logged in yet; type is converted
		// with String.valueOf, so type 2 becomes "2".
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("type", String.valueOf(type));
		// The integer passed first to HttpTool differs in every method of this class, so keep it
		// distinct when adding a method.
		httpTool.HttpLoad(1, cloubTool.getUrl(CloubApi.userCode), map, resultListener);
		return true;
	}
	
	//获取转账验证码
	public boolean userThransferCode(ResultListener resultListener){
		boolean isFlag = false;
		// Session pattern used by most methods: read the id, and only when StringUtil.isEmpty says
		// it is not empty set the flag and send.
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			httpTool.HttpLoad(79,cloubTool.getUrl(CloubApi.userThransferCode), map, resultListener);
		}
		// False here means HttpTool was never called, so nothing in this class will pass a result
		// to resultListener.
		return isFlag;
	}
	
	//注册
	public boolean UserRegister(String nick, String mobile, String code, String password, ResultListener resultListener){
		// Registration, password recovery and login below all skip the session check and return
		// true unconditionally.
		Map<String, String> map = new HashMap<String, String>();
		map.put("nick", nick);
		map.put("mobile", mobile);
		map.put("code", code);
		map.put("password", password);
		// The password travels in the same field map as the other values; this class applies no
		// hashing or encoding.
		httpTool.HttpLoad(2, cloubTool.getUrl(CloubApi.userRegister), map, resultListener);
		return true;
	}
	
	//找回密码
	public boolean UserFind(String mobile, String code, String password, ResultListener resultListener){
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("code", code);
		map.put("password", password);
		httpTool.HttpLoad(3, cloubTool.getUrl(CloubApi.userFind), map, resultListener);
		return true;
	}
	
	//登录
	public boolean UserLogin(String mobile, String password, ResultListener resultListener){
		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("password", password);
		httpTool.HttpLoad(4, cloubTool.getUrl(CloubApi.userLogin), map, resultListener);
		return true;
	}
	
	//退出
	public boolean UserLogout(ResultListener resultListener){
		// Logout requires an existing session; with no session it returns false and the server is
		// not contacted.
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			httpTool.HttpLoad(5,cloubTool.getUrl(CloubApi.userLogout), map, resultListener);
		}
		return isFlag;
	}
	
	//修改密码
	public boolean UserUpdatePwd(String mobile, String oldPwd, String newPwd, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			// The mobile number is sent alongside the session id, so the caller must supply it
			// even though the user is logged in.
			map.put("sessionId", sessionId);
			map.put("mobile", mobile);
			map.put("oldPwd", oldPwd);
			map.put("newPwd", newPwd);
			httpTool.HttpLoad(6, cloubTool.getUrl(CloubApi.userUpdatePwd), map, resultListener);
		}
		return isFlag;
	}
	
	//上传通讯录	
	public boolean UserPhoneBook(String phoneBooks, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// The contact list arrives as one prebuilt string; this method does not format or
			// check it.
			map.put("phoneBooks", phoneBooks);
			httpTool.HttpLoad(67, cloubTool.getUrl(CloubApi.userPhoneBook), map, resultListener);
		}
		return isFlag;
	}
	
	//群组列表
	public boolean GroupList(ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// Only the session id is sent; the server decides which groups belong to the user.
			httpTool.HttpLoad(31,cloubTool.getUrl(CloubApi.groupList), map, resultListener);
		}
		return isFlag;
	}
	
	//群组建立
	public boolean GroupCreate(String name, String path, String ids, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			// The image is required: if the path is not an existing regular file, the method
			// returns false and no group is created.
			File file = new File(path);
			if(file.isFile()){
				// The flag is set only after both checks pass, unlike most methods, where the
				// session check alone decides it.
				isFlag = true;
				Map<String, String> map = new HashMap<String, String>();
				map.put("sessionId", sessionId);
				map.put("name", name);
				map.put("ids", ids);
				Map<String, File> fileMap = new HashMap<String, File>();
				// The upload field name is "image"; GroupUpdate uses the same name for its
				// optional picture.
				fileMap.put("image", file);
				httpTool.HttpLoadFiles(32,cloubTool.getUrl(CloubApi.groupCreate), map, fileMap, resultListener);
			}
		}
		return isFlag;
	}
	
	//保存群聊天记录
	public boolean saveGroupHistory(int groupId, String message, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId= UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map= new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// groupId is converted with String.valueOf, so 12 is sent as "12".
			map.put("groupId", String.valueOf(groupId));
			map.put("message", message);
			httpTool.HttpLoad(40,cloubTool.getUrl(CloubApi.groupHistory), map, resultListener);
		}
		return isFlag;
	}
	
	//建立好友聊天记录
	public boolean saveUserHistory(int getId, String message, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId= UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map= new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// The field name is "getIds" (plural) although a single id converted with
			// String.valueOf is sent, e.g. 7 becomes "7".
			map.put("getIds", String.valueOf(getId));
			map.put("message", message);
			httpTool.HttpLoad(51,cloubTool.getUrl(CloubApi.fansHistory), map, resultListener);
		}
		return isFlag;
	}
	
	//群组成员
	public boolean GroupUsers(int groupId, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("groupId", String.valueOf(groupId));
			// Group members, details, exit, dismiss, join and remove all share this shape: session
			// id plus groupId, and ids where users are listed.
			httpTool.HttpLoad(33,cloubTool.getUrl(CloubApi.groupUsers), map, resultListener);
		}
		return isFlag;
	}
	
	//群组详情
	public boolean GroupGet(int groupId, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("groupId", String.valueOf(groupId));
			httpTool.HttpLoad(34,cloubTool.getUrl(CloubApi.groupGet), map, resultListener);
		}
		return isFlag;
	}
	
	//修改群组资料
	public boolean GroupUpdate(int groupId, String name, String notice, String path, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			// Unlike GroupCreate, the flag depends only on the session, so true is returned even
			// when no field or image changes.
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("groupId", String.valueOf(groupId));
			// Empty or null name and notice are left out entirely, so the server gets no value for
			// them instead of an empty one.
			if(!StringUtil.isEmpty(name)){
				map.put("name", name);
			}
			if(!StringUtil.isEmpty(notice)){
				map.put("notice", notice);
			}
			Map<String, File> fileMap = new HashMap<String, File>();
			// A missing or non-file path just omits the image; e.g. name "", notice null and no
			// path sends only sessionId and groupId with an empty file map.
			if(!StringUtil.isEmpty(path)){
				File file = new File(path);
				if(file.isFile()){
					fileMap.put("image", file);
				}
			}
			// HttpLoadFiles is used even when fileMap is empty, so the request always goes out
			// through the file-upload call.
			httpTool.HttpLoadFiles(35,cloubTool.getUrl(CloubApi.groupUpdate), map, fileMap, resultListener);
		}
		return isFlag;
	}
	
	//退出群组
	public boolean GroupExit(int groupId, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("groupId", String.valueOf(groupId));
			httpTool.HttpLoad(36,cloubTool.getUrl(CloubApi.groupExit), map, resultListener);
		}
		return isFlag;
	}
	
	//解散群组
	public boolean GroupDismiss(int groupId, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("groupId", String.valueOf(groupId));
			httpTool.HttpLoad(37,cloubTool.getUrl(CloubApi.groupDismiss), map, resultListener);
		}
		return isFlag;
	}
	
	//群组加人
	public boolean GroupJoin(int groupId, String ids, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("groupId", String.valueOf(groupId));
			// ids is passed through unchanged; any format such as a joined list must be built by
			// the caller.
			map.put("ids", ids);
			httpTool.HttpLoad(38,cloubTool.getUrl(CloubApi.groupJoin), map, resultListener);
		}
		return isFlag;
	}
	
	//群组踢人
	public boolean GroupEliminate(int groupId, String ids, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("groupId", String.valueOf(groupId));
			// Same fields as GroupJoin; only the endpoint and request integer differ.
			map.put("ids", ids);
			httpTool.HttpLoad(39,cloubTool.getUrl(CloubApi.groupEliminate), map, resultListener);
		}
		return isFlag;
	}
	
	//关注用户列表
	public boolean FansList(String keyword, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// keyword is sent even when null or empty, since nothing here filters it out.
			map.put("keyword", keyword);
			httpTool.HttpLoad(41,cloubTool.getUrl(CloubApi.fansList), map, resultListener);
		}
		return isFlag;
	}
	
	//添加关注
	public boolean FansAdd(String mobile, String remark, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("mobile", mobile);
			// The remark argument goes out under the field name "content", the same name
			// FansAddByUid uses.
			map.put("content", remark);
			httpTool.HttpLoad(42,cloubTool.getUrl(CloubApi.fansAdd), map, resultListener);
		}
		return isFlag;
	}
	
	//好友消息
	public boolean FansPageNews(int pageNumber, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// Paged calls send the 1-based or 0-based page number exactly as given; the page size
			// comes from Constants.pageSize.
			map.put("pageNumber", String.valueOf(pageNumber));
			map.put("pageSize",String.valueOf(Constants.pageSize));
			httpTool.HttpLoad(43,cloubTool.getUrl(CloubApi.fansPageNews), map, resultListener);
		}
		return isFlag;
	}
	
	//用户详情
	public boolean UserDetail(String byUserId, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// byUserId is already a String; String.valueOf turns a null into the text "null"
			// rather than leaving it null.
			map.put("byUserId", String.valueOf(byUserId));
			httpTool.HttpLoad(44,cloubTool.getUrl(CloubApi.userDetail), map, resultListener);
		}
		return isFlag;
	}
	
	//用户是否已设置密码
	public boolean UserIsSetPsw(ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// Asks whether a password is set; like other session calls it returns false without
			// sending when no session exists.
			httpTool.HttpLoad(83,cloubTool.getUrl(CloubApi.userIsSetPsw), map, resultListener);
		}
		return isFlag;
	}
	
	//系统消息
	public boolean GetSysMsgInfo(ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			httpTool.HttpLoad(62,cloubTool.getUrl(CloubApi.userGetSysMsgInfo), map, resultListener);
		}
		return isFlag;
	}
	
	//用户添加 - 用户搜索
	public boolean UserSearch(String mobile, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// The mobile argument is sent under the field name "keyword", matching FansList's
			// search field.
			map.put("keyword", mobile);
			httpTool.HttpLoad(45,cloubTool.getUrl(CloubApi.userSearch), map, resultListener);
		}
		return isFlag;
	}
	
	//新关注用户数量
	public boolean NewFansNum(ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// Only the session id is needed to count new followers.
			httpTool.HttpLoad(63,cloubTool.getUrl(CloubApi.fansNewFansNum), map, resultListener);
		}
		return isFlag;
	}
	
	//关注用户审核通过
	public boolean FansExamineNews(int faId, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// faId identifies the follow request to approve; FansDeleteNews sends the same field
			// to remove it.
			map.put("faId", String.valueOf(faId));
			httpTool.HttpLoad(46,cloubTool.getUrl(CloubApi.fansExamineNews), map, resultListener);
		}
		return isFlag;
	}
	
	//关注用户消息删除
	public boolean FansDeleteNews(int faId, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("faId", String.valueOf(faId));
			httpTool.HttpLoad(47,cloubTool.getUrl(CloubApi.fansDeleteNews), map, resultListener);
		}
		return isFlag;
	}
	
	//关注用户设置备注
	public boolean FansSetRemark(int byUserId, String nick, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("byUserId", String.valueOf(byUserId));
			// The nick argument is sent under the field name "remark".
			map.put("remark", nick);
			httpTool.HttpLoad(48,cloubTool.getUrl(CloubApi.fansSetRemark), map, resultListener);
		}
		return isFlag;
	}
	
	//添加关注用户
	public boolean FansAddByUid(int byUserId, String content, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// Follows by user id, while FansAdd follows by mobile number; both carry the message
			// as "content".
			map.put("byUserId", String.valueOf(byUserId));
			map.put("content", content);
			httpTool.HttpLoad(49,cloubTool.getUrl(CloubApi.fansAddByUid), map, resultListener);
		}
		return isFlag;
	}
	
	//关注用户删除
	public boolean FansDelete(int byUserId, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// Removes the follow relation for byUserId; only the id and session are sent.
			map.put("byUserId", String.valueOf(byUserId));
			httpTool.HttpLoad(50,cloubTool.getUrl(CloubApi.fansDelete), map, resultListener);
		}
		return isFlag;
	}
	
	//信息查询
	public boolean TopicPage(int pageNumber, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// pageNumber and pageSize both become strings; with pageNumber 2 the fields are "2"
			// and String.valueOf(Constants.pageSize).
			map.put("pageNumber", String.valueOf(pageNumber));
			map.put("pageSize",String.valueOf(Constants.pageSize));
			httpTool.HttpLoad(11,cloubTool.getUrl(CloubApi.topicPage), map, resultListener);
		}
		return isFlag;
	}
	
	//话题点赞
	public boolean TopicZan(int topicId, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// topicId is converted with String.valueOf; like, detail, collect and delete all send
			// the same two fields.
			map.put("topicId", String.valueOf(topicId));
			httpTool.HttpLoad(64,cloubTool.getUrl(CloubApi.topicZan), map, resultListener);
		}
		return isFlag;
	}
	
	//信息详情
	public boolean TopicDetail(int topicId, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("topicId", String.valueOf(topicId));
			httpTool.HttpLoad(12,cloubTool.getUrl(CloubApi.topicDetail), map, resultListener);
		}
		return isFlag;
	}
	
	//分页查询评论
	public boolean CommentPage(int topicId, int pageNumber, ResultListener resultListener){
		// Needs no session, so comments load even when logged out, and the method always returns
		// true.
		Map<String, String> map = new HashMap<String, String>();
		map.put("topicId", String.valueOf(topicId));
		map.put("pageNumber", String.valueOf(pageNumber));
		// The page size is fixed at 100000 instead of Constants.pageSize, which the other paged
		// calls use.
		map.put("pageSize",String.valueOf(100000));
		httpTool.HttpLoad(13,cloubTool.getUrl(CloubApi.commentPage), map, resultListener);
		return true;
	}
	
	//话题评论，评论评论
	public boolean CommentSave(int id, String content, int type, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("content", content);
			// Only type 0 comments on a topic; any other value, e.g. 1 or 2, treats id as a
			// comment id and replies to that comment through a different endpoint.
			if(type==0){
				map.put("topicId", String.valueOf(id));
				// Topic comments use request integer 14 and commentSave; replies below use 15 and
				// commentSaveByComment.
				httpTool.HttpLoad(14,cloubTool.getUrl(CloubApi.commentSave), map, resultListener);	
			}else{
				map.put("commentId", String.valueOf(id));
				httpTool.HttpLoad(15,cloubTool.getUrl(CloubApi.commentSaveByComment), map, resultListener);	
			}
		}
		return isFlag;
	}
	
	//信息收藏
	public boolean TopicCollect(int topicId, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("topicId", String.valueOf(topicId));
			httpTool.HttpLoad(16,cloubTool.getUrl(CloubApi.topicCollect), map, resultListener);
		}
		return isFlag;
	}
	
	//信息发布
	public boolean TopicSave(String content, List<String> filePaths, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// Text is optional: an empty or null content is left out, so a post can consist of
			// images only.
			if(!StringUtil.isEmpty(content)){
				map.put("content", content);
			}
			Map<String, File> fileMap = new HashMap<String, File>();
			// filePaths must not be null, since size() is called on it; an empty list sends no
			// images.
			for(int i=0;i<filePaths.size();i++){
				// Field names are numbered from 1 in list order: three paths give img1, img2 and
				// img3. Paths are wrapped without an isFile check.
				fileMap.put("img"+(i+1), new File(filePaths.get(i)));
			}
			httpTool.HttpLoadFiles(17,cloubTool.getUrl(CloubApi.topicSave), map, fileMap, resultListener);
		}
		return isFlag;
	}
	
	//信息删除
	public boolean TopicDelete(int topicId, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("topicId", String.valueOf(topicId));
			httpTool.HttpLoad(18,cloubTool.getUrl(CloubApi.topicDelete), map, resultListener);
		}
		return isFlag;
	}
	
	//首页数量
	public boolean UserHome(ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// Fetches the home screen counts; only the session id is sent.
			httpTool.HttpLoad(21,cloubTool.getUrl(CloubApi.userHome), map, resultListener);
		}
		return isFlag;
	}
	
	//我的信息查询
	public boolean TopicPageMy(int pageNumber, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("pageNumber", String.valueOf(pageNumber));
			map.put("pageSize",String.valueOf(Constants.pageSize));
			// Same paging fields as TopicPage, but aimed at the user's own topics.
			httpTool.HttpLoad(22,cloubTool.getUrl(CloubApi.topicPageMy), map, resultListener);
		}
		return isFlag;
	}
	
	//收藏信息列表
	public boolean TopicPageCollect(int pageNumber, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			map.put("pageNumber", String.valueOf(pageNumber));
			map.put("pageSize",String.valueOf(Constants.pageSize));
			// Same paging fields again, for the collected topic list.
			httpTool.HttpLoad(23,cloubTool.getUrl(CloubApi.topicPageCollect), map, resultListener);
		}
		return isFlag;
	}

	//修改昵称
	public boolean UserUpdateNick(String nick, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// nick is sent even if empty; no length or content check is made here.
			map.put("nick", nick);
			httpTool.HttpLoad(24,cloubTool.getUrl(CloubApi.userUpdateNick), map, resultListener);
		}
		return isFlag;
	}
	
	//建议反馈
	public boolean ProblemSave(String content, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// Feedback text is sent as "content" without any check here.
			map.put("content", content);
			httpTool.HttpLoad(25,cloubTool.getUrl(CloubApi.problemSave), map, resultListener);
		}
		return isFlag;
	}

	//修改头像
	public boolean UserUpdateHead(String path, ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			// As in GroupCreate, a path that is not an existing regular file returns false and
			// sends nothing.
			File file = new File(path);
			if(file.isFile()){
				isFlag = true;
				Map<String, String> map = new HashMap<String, String>();
				map.put("sessionId", sessionId);
				Map<String, File> fileMap = new HashMap<String, File>();
				// The avatar uses the upload field name "head", not "image".
				fileMap.put("head", file);
				httpTool.HttpLoadFiles(26,cloubTool.getUrl(CloubApi.userUpdateHead), map, fileMap, resultListener);
			}
		}
		return isFlag;
	}
	
	//获取机器人列表
	public boolean robotList(ResultListener resultListener){
		boolean isFlag = false;
		String sessionId = UserObj.getInstance().getSessionId();
		if(!StringUtil.isEmpty(sessionId)){
			isFlag = true;
			Map<String, String> map = new HashMap<String, String>();
			map.put("sessionId", sessionId);
			// Lists robots for the logged-in session; like the other session calls it returns
			// false when no session id is stored.
			httpTool.HttpLoad(61,cloubTool.getUrl(CloubApi.robotList), map, resultListener);
		}
		return isFlag;
	}
}
