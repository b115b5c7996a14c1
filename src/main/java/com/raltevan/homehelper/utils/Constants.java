/*
 * Holds app-wide constants in two groups: int codes that tag each network request and its reply,
 * and server action paths that callers append to BASE_URL. A screen puts a code into
 * NetParam.setFlag and later matches Message.what against the same code in its handler. So codes
 * that any one screen may receive must stay distinct. Paths are plain strings with no parameters;
 * the request parameters are added separately on the NetParam.
 */
package com.raltevan.homehelper.utils;

public class Constants {
	/**逻辑判断是否开启调试信息**/
	public static final boolean LOG_DEBUG = false;
	
	/**
	 * Request and reply codes; they are not numbered in declaration order, so check every existing
	 * value before adding a new one to avoid a collision.
	 */
	public static final int NET_LOGIN = 1;
	public static final int NET_QUERY_SOFT_VERSION = 2;
	public static final int TIMER_TASK_AD = 3;

	public static final int NET_GET_NOTIFICATION = 6;
	public static final int NET_GET_CONTACT = 8;
	public static final int NET_GET_GROUP = 7;
	public static final int NET_SEARCH = 9;
	public static final int NET_ADD_GROUP = 10;
	public static final int NET_ADD_CONTACT = 11;
	public static final int NET_MODIFY_CONTACT = 12;
	public static final int NET_DELETE_CONTACT = 13;
	public static final int NET_QUERY_MISS_CALL = 14;
	public static final int NET_QUERY_DEAL_CALL = 15;
	public static final int NET_SEARCH_DEAL_CALL = 16;
	public static final int NET_SEARCH_MISS_CALL = 17;
	public static final int NET_ADD_CALL_REMARK = 18;
	public static final int NET_DEAL_MISS_CALL = 19;
	public static final int NET_GET_BASE = 21;
	public static final int NET_ADD_TASK = 26;
	public static final int NET_ADD_SMS_TASK = 30;
	public static final int NET_EDIT_SMS = 33;
	
	/**
	 * These two codes are set far above the request codes so that they cannot clash with them.
	 */
	public final static int NET_ERROR = 9998;
	public final static int NET_FINISH = 9999;
	
	/**存储sessionID的key值**/
	public static final String SESSIONID = "sessionId";
	
	//基础根目录
	public static final String BASE_URL = "http://www.app.example/";
	//用户登陆
	public static final String USER_LOGIN = "Login!loginSys.action";
	//查询升级信息
	public static final String QUERY_VERSION = "userAction!getVersionInfo.action";
	//查询挂机短信
	public static final String HANG_MSG_INFO = "/manage/HangSms!queryHangSms.action";
	//修改挂机短信
	public static final String HANG_MSG_CHANGE = "/manage/HangSms!modifyHangSms.action";
	//查询任务提醒
	public static final String GET_REMIND_TASK = "task/taskAction!queryTaskRemind.action";
	//获取账户信息
	public static final String MONEY_INFO = "/manage/userAction!queryAccByUser.action";
	//获取户主信息
	public static final String USER_BASE_INFO = "/manage/userAction!queryUserById.action";
	//查询通知
	public static final String QUERY_NOTIFICATION = "/manage/userAction!queryTIPSByUser.action";
	//查询联系人列表
	public static final String CONTACT_LIST = "/manage/ContactUser!queryConnUsers.action";
	//查询分组列表
	public static final String GROUP_LIST = "/manage/ContactUser!queryGroup.action";
	//添加分组
	public static final String ADD_CONTANT_GROUP = "/manage/ContactUser!addGroup.action";
	//新增联系人
	public static final String ADD_CONTANT_INFO = "/manage/ContactUser!addContactUser.action";
	//删除联系人
	public static final String DELETE_CONTACT_INFO = "/manage/ContactUser!deleteContactUser.action";
	//修改联系人
	public static final String CHANGE_CONTACT_INFO = "/manage/ContactUser!modifyConUser.action";
	//查询未接电话
	public static final String GET_MISS_CALL = "telManage/telManageAction!queryMissCallList.action";
	//查询已处理未接电话
	public static final String GET_RECEIVED_CALL = "telManage/telManageAction!queryReceivedCallList.action";
	//查询已处理未接
	public static final String GET_DEAL_CALL = "telManage/telManageAction!queryReceivedCallList.action";
	//添加处理记录
	public static final String ADD_CALL_REMARK = "/telManage/telManageAction!addCallRemark.action";
	//将未接处理为已处理
	public static final String DEAL_MISS_CALL = "/telManage/telManageAction!dealMissCall.action";
	//更改密码
	public static final String CHANGE_PASSWORD = "/manage/userAction!UpdatePwd.action";
	//更改户主基本信息
	public static final String CHANGE_BASE_INFO = "/manage/userAction!UpdateUser.action";
	//获取任务列表
	public static final String GET_TASK_LIST = "task/taskAction!queryTaskList.action";
	//新建任务
	public static final String NEW_TASK_INFO = "/task/taskAction!addTask.action";
	//完成任务
	public static final String FINISH_TASK = "/task/taskAction!FinishTask.action";
	//删除任务
	public static final String DELETE_TASK_INFO = "/task/taskAction!delTask.action";
	//修改任务
	public static final String CHANGE_TASK_INFO = "/task/taskAction!UpdateTask.action";
	
	/**
	 * Pairs with NET_GET_NORMAL_LIST (27), and its reply is read by
	 * JsonParseTool.parseNormalSmsList.
	 */
	public static final String GET_NORMAL_LIST = "/sms/smsAction!querySmsList.action";
	
	//完成任务
	public static final String DEAL_TASK = "/task/taskAction!FinishTask.action";
	
	/**
	 * Same action path as NEW_TASK_INFO, just as DEAL_TASK shares its path with FINISH_TASK.
	 */
	public static final String ADD_TASK = "/task/taskAction!addTask.action";
	
	
	/**
	 * TaskManageActivity uses 23, 24 and 25 both to flag its delete, handle and list requests and
	 * to switch on the replies.
	 */
	public static final int NET_DEAL_TASK = 24;
	public static final int NET_DELETE_TASK = 23;
	public static final int NET_CHANGE_BASE = 22;
	public static final int NET_CHANGE_PWD = 20;
	public static final int NET_GET_SMS_BY_ID = 31;
	public static final int NET_DELETE_SMS = 32;
	public static final int NET_GET_TASK_LIST = 25;
	public static final int NET_GET_HANG_MSG = 4;
	public static final int NET_SAVE_HANG_MSG = 5;
	/**
	 * Pairs with NET_ADD_SMS_TASK (30); the SMS paths below pair with NET_GET_SMS_BY_ID,
	 * NET_EDIT_SMS and NET_DELETE_SMS.
	 */
	public static final String ADD_SMS_TASK = "sms/smsAction!addSmsTask.action";
	//按ID查询短信
	public static final String GET_SMS_BY_ID = "sms/smsAction!querySmsById.action";
	//编辑短信
	public static final String EDIT_SMS_BY_ID = "sms/smsAction!UpdateSmsTask.action";
	//删除短信任务
	public static final String DELETE_SMS_BY_ID = "sms/smsAction!delSmsTask.action";
	
	/**
	 * Black-list codes pair with GET_BLACK_LIST, ADD_BLACK and DELETE_BLCAK; the list reply is
	 * read by JsonParseTool.parseBlackSms.
	 */
	public static final int NET_ADD_BLACK = 29;
	public static final int NET_GET_BLACK_LIST = 28;
	public static final String GET_BLACK_LIST = "manage/ManageBlackListAction!listMpBlackList.action";
	public static final String ADD_BLACK = "manage/ManageBlackListAction!addMpBlackList.action";
	public static final String DELETE_BLCAK = "manage/ManageBlackListAction!deleteBatchBlackList.action";
	
	public static final int  NET_GET_NORMAL_LIST = 27;
	public static final int NET_DELETE_BLACK = 34;
	
}
