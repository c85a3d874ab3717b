/*
 * Shared constants: SharedPreferences file names and keys, broadcast action names, and request and
 * response field names. It also holds codes for list types, page size, login results and rating
 * levels.
 */
package com.fennotix.lxtb.util;

/**
 * 常量
 * 
 */
public class Constant {

	/***************** SharedPrefrence **************************/
	public static final String LXT_SPNAME = "com.fennotix.lxtb_preference";
	/**
	 * These preference file names are passed as spName to SaveValueToShared. Each name is its own
	 * file, so a key written under one name is not seen under another.
	 */
	public static final String LXT_RECHARGE_SPNAME = "com.fennotix.lxtb_recharge_preference";
	public static final String LXT_CASH_SPNAME = "com.fennotix.lxtb_cash_preference";

/*************************** IntentAction *********************************/
	public static final String ACTION_INTENT_REFRESH = "REFRESH_ACTIVITY";
	/**
	 * Custom broadcast action strings; a sender and a receiver must use the same constant for the
	 * intent to match.
	 */
	public static final String ACTION_INTENT_BIND_REFRESH = "REFRESH_BIND_ACTIVITY";
	public static final String ACTION_INTENT_TIME_OUT = "TIME_OUT";
	public static final String ACTION_INTENT_CLOSE_MORE_ACTIVITY = "CLOSE_ACTIVITY";

	public static final String ACTION_CLOSE = "close";
	
/***************************** SharedPrefrence Key ****************************/
	public static final String KEY_USERID = "userID";
	/**
	 * These constants are only key names, and some share a string. KEY_PHONE and LOGIN_KEY_PHONE
	 * are both "phone", and KEY_NICKNAME and LOGIN_KEY_NAME are both "nickName".
	 */
	public static final String KEY_NAME = "name";
	public static final String KEY_BIND_ID_CARD = "certifID";
	public static final String KEY_BIND_BANK_CARD = "cardID";
	public static final String KEY_PHONE = "phone";
	public static final String KEY_AMOUNT = "amount";

//	SharedPreference 中保存的
	public static final String KEY_IS_LOGION = "isLogining";
	public static final String KEY_CONTACT = "contact";
	public static final String KEY_NICKNAME = "nickName";
	public static final String KEY_INVITE_CODE = "inviterID";
	
	// 访友数量
	public static final String KEY_MY_COUNT = "oneContact";
	public static final String KEY_DIRECT_COUNT = "twoContact";
	
	public static final String KEY_OLD_PSW = "oldPassword";
	public static final String KEY_NEW_PSW = "newPassword";
	public static final String KEY_FORGET_PSW_MOBILE = "mobile";
//服务列表
	public static final String KEY_PAGE = "page";
	public static final String KEY_TIPS_MSG = "tips_msg";
	
	public static final String KEY_DATA_LIST = "dataList";
	public static final String KEY_DATA = "data";
	public static final String KEY_NUM = "num";
//参数
	public static final String LOGIN_KEY_MESSAGE ="message";    // 登录失败错误信息
	public static final String LOGIN_KEY_SESSION_ID = "sessionID";
	public static final String LOGIN_KEY_SUCCESS = "success";
	public static final String LOGIN_KEY_STORE_NAME = "storeName";
	public static final String LOGIN_KEY_STORE_ID = "storeId";
	public static final String LOGIN_KEY_BALANCE = "balance";
	public static final String LOGIN_KEY_PHONE = "phone";
	public static final String LOGIN_KEY_NAME ="nickName";
	
	/**
	 * These are boxed Integer values, so they unbox when compared with an int; between two Integer
	 * references, use equals.
	 */
	public static final Integer TYPE_INVITE = 0;//type 0 邀请列表
	public static final Integer TYPE_INVITE_DIRECT = 1;// type 1 我的直邀
	
	public static final Integer LOAD_COUNT_PER_PAGE = 10;//每页10条记录
	
	//账余明细  type=0 充值明细  type=1 提现明细
	public final static String TYPE_RECHARGE = "0";
	/**
	 * String values slot straight into %s placeholders, such as the type parameter of
	 * HttpUtil.URL_FUNDS_DETAIL.
	 */
	public final static String TYPE_FANLI = "1";
	
	//待付款参数
	public final static String KEY_ORDERID ="orderId";
	public final static String KEY_CONTENT = "content";
	public final static String KEY_PRICE = "price";
	public final static String KEY_TIME = "time";

	/**
	 * 充值状态
	 */
	public static final String KEY_RECHARGE_STATUS = "status";
	public static final String KEY_PAY = "nonPayment";
	
	//登录返回参数
	public static final String LOGIN_VALUE_SUCCESS = "0";// 登录成功
	/**
	 * The login result codes are the strings "0", "1" and "2", so compare them with equals, not
	 * ==.
	 */
	public static final String	LOGIN_VALUE_FAIL = "1";// 登录失败
	public static final String LOGIN_VALUE_TIME_OUT = "2";
	
	//访友评价    1-差评  2-中评 3-好评
	public final static String EVALUATE_TYPE_BAD = "1";
	/**
	 * These codes match the star parameter of HttpUtil.URL_EVALUATE, which uses the same 1 to 3
	 * scale.
	 */
	public final static String EVALUATE_TYPE_MEDIUM = "2";
	public final static String EVALUATE_TYPE_GOOD = "3";
	
	//我的评价 ViewPager标题
	public static final String EVALUATE_TAB_TITLE = "tab_title";
	public static final String EVALUATE_TAB_COUNT = "tab_num";
}
