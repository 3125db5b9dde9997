/*
 * Holds each server endpoint as a constant path string of the form "module/action", grouped
 * loosely by module. Callers refer to them by name, so their order carries no meaning.
 * CloubTool.getUrl appends a path to Constants.SERVER_URL unchanged, and no path here begins with
 * a slash, so the separator between base and path must come from SERVER_URL.
 */
package com.cn.ralronor.qkl.url;

/**
 * Paths of the server's endpoints, relative to Constants.SERVER_URL ("module/action").
 * CloubTool.getUrl turns one into a full address.
 */
public class CloubApi {

	/**
	 * All fields are static final String literals, so the compiler copies their values into each
	 * class that uses them; a changed path takes effect only where that class is rebuilt.
	 */
	public static final String configureGet = "configure/get";
	public static final String appversionGet = "appversion/get";
	/**
	 * The action segments are sent exactly as written, case and spelling included, for example
	 * "thransferCode" and "isSetPsw"; renaming one changes the address requested.
	 */
	public static final String userCode = "user/code";
	public static final String userThransferCode = "user/thransferCode";
	public static final String userRegister = "user/register";
	public static final String userFind = "user/find";
	public static final String userLogin = "user/login";
	public static final String userLogout = "user/logout";
	public static final String userUpdatePwd = "user/updatePwd";
	public static final String userPhoneBook = "user/phoneBook";
	public static final String groupList = "group/list";
	public static final String groupCreate = "group/create";
	public static final String groupHistory = "group/history";
	/**
	 * fansHistory sits among the group paths but, like every entry, is found by its own name, not
	 * by its position.
	 */
	public static final String fansHistory = "fans/history";
	public static final String groupUsers = "group/users";
	public static final String groupGet = "group/get";
	public static final String groupUpdate = "group/update";
	public static final String groupExit = "group/exit";
	public static final String groupDismiss = "group/dismiss";
	public static final String groupJoin = "group/join";
	public static final String groupEliminate = "group/eliminate";
	public static final String fansList = "fans/list";
	public static final String fansAdd = "fans/add";
	public static final String fansPageNews = "fans/pageNews";
	public static final String userDetail = "user/detail";
	public static final String userIsSetPsw = "user/isSetPsw";
	public static final String userGetSysMsgInfo = "user/getSysMsgInfo";
	public static final String userSearch = "user/search";
	public static final String fansNewFansNum = "fans/newFansNum";
	public static final String fansExamineNews = "fans/examineNews";
	public static final String fansDeleteNews = "fans/deleteNews";
	public static final String fansSetRemark = "fans/setRemark";
	public static final String fansAddByUid = "fans/addByUid";
	public static final String fansDelete = "fans/delete";
	/**
	 * Topic and comment paths follow; commentSave and commentSaveByComment share the "comment"
	 * module and differ only in their action segment.
	 */
	public static final String topicPage = "topic/page";
	public static final String topicZan = "topic/zan";
	public static final String topicDetail = "topic/detail";
	public static final String commentPage = "comment/page";
	public static final String commentSave = "comment/save";
	public static final String commentSaveByComment = "comment/saveByComment";
	public static final String topicCollect = "topic/collect";
	public static final String topicSave = "topic/save";
	public static final String topicDelete = "topic/delete";
	public static final String userHome = "user/home";
	public static final String topicPageMy = "topic/pageMy";
	public static final String topicPageCollect = "topic/pageCollect";
	public static final String userUpdateNick = "user/updateNick";
	public static final String problemSave = "problem/save";
	public static final String userUpdateHead = "user/updateHead";
	public static final String robotList = "robot/list";
	public static final String redSendUser = "red/sendUser";
	public static final String redGetUser = "red/getUser";
	public static final String redSendGroup = "red/sendGroup";
	public static final String redGetGroup = "red/getGroup";
	public static final String redTransfer = "red/transfer";
	public static final String userUpdatePayPwd = "user/updatePayPwd";
	public static final String userShare = "user/share";
	public static final String accountGetCode = "account/getCode";
	public static final String accountRecordPage = "account/recordPage";
	public static final String userMyAccount = "user/myAccount";
}
