/*
 * Holds server endpoint URLs as format templates and one shared AsyncHttpClient with 30-second
 * timeouts. Callers fill a template's %s slots with String.format and pass the result to get or
 * post. The handler then receives the response asynchronously. withoutCard masks card fields in a
 * JSON response before it is logged.
 */
package com.fennotix.lxtb.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * String.format does not URL-encode what it inserts, so values containing &, = or spaces must be
 * encoded before filling a template.
 */
public class HttpUtil {

	 public final static String URL_BASE = "http://www.mall.example/lxt/app/";
	
	/**
	 * 登录 userName %s,userPassword %s 
	 */
	public final static String URL_LOGIN = URL_BASE
			+ "getSellerLogin?userName=%s&userPassword=%s";

	/**
	 * 退出登录   sessionID %s
	 */
	 public final static String URL_LOGOUT = URL_BASE + "getSellerLogout?sessionID=%s";

	/**
	 * 获取短信验证码   mobile %s
	 */
	public final static String URL_GET_CODE = URL_BASE
			+ "getMobileCode?mobile=%s";

	/**
	 * 校验验证码  code %s ,mobile %s ,sessionID %s
	 */
    public final static String URL_CHECK_CODE = URL_BASE
            + "getCheckCode?code=%s&mobile=%s&sessionID=%s";

	/**
	 * 余额明细   sessionID %s,page %s,type %s
	 */
    public final static String URL_FUNDS_DETAIL = URL_BASE + "getTopUpListForBuyer?sessionID=%s&page=%s&type=%s";
    
    /**
     * 收银数据
     */
    public final static String URL_RECEVING = URL_BASE + "postOrderCollect";
    
    /**
     * 金额提现
     */
    public final static String URL_CASH = URL_BASE + "withDraw";
    
    /**
     * 获取交易明细
     * sessionID %s,page %s
     */
    public final static String URL_TRANSACTION_DETAIL = URL_BASE + "getTransactionDetail?sessionID=%s&page=%s";
    
    /****************************  银行卡  *************************************/
    /**
	 * 绑定
	 */
    public final static String URL_BIND_CARD = URL_BASE + "bindBankCard";
    
    /**
	 * 解绑
	 */
    public final static String URL_UNBIND = URL_BASE + "unBindingBankCard";
    
    /**
	 * 查询绑定
	 * sessionID %s 
	 */
    public final static String URL_QUERY_BIND_CARD = URL_BASE + "getBoundBankCard?sessionID=%s";
   
    /**************************** 密码忘记找回 **********************************/
    /**
   	 * 忘记密码 提交  
   	 */
    public static final String URL_FIND_PSW  = URL_BASE + "postFindPasswordForSeller";
    
    
    /********************* 个人信息  **********************************/
    /**
	 * 个人信息 sessionID %s
	 */
    public final static String URL_PERSONAL_MSG = URL_BASE + "getSellerInfo?sessionID=%s";
   
    /******************* 修改密码  ***************************/
    /**
	 * 修改密码
	 */
    public final static String URL_FIX_PSW = URL_BASE + "postChangePasswordForSeller";
    
    /******************************** 访友 ***************************************/
    /**
	 * 访友总计  sessionID %s
	 */
     public final static String URL_INVITE_COUNT = URL_BASE + "getMyContactsForSellerNum?sessionID=%s";
    
	
    /**
	 * 访友   我的直邀    sessionID %s，userID 此用户邀请的用户ID，page %s 页数
	 */
    public final static String URL_INVITE_DIRECT = URL_BASE + "getMyContactsForSellerTwo?sessionID=%s&userID=%s&page=%s";
    

	/**
	 * 邀请的人  sessionID %s,page %s
	 */
    public final static String URL_INVITE = URL_BASE + "getMyContactsForSellerOne?sessionID=%s&page=%s";

	/******************************* 访友评价 *************************************/
   /**
	* 评价列表  sessionID %s,page %s,star %s star:1-差评  2-中评 3-好评
	*/
	public final static String URL_EVALUATE = URL_BASE + "getRemarkMe?sessionID=%s&page=%s&star=%s";
	
	/**
	* 三类评价获取  sessionID  %s
	*/
	public final static String URL_EVALUATE_STAR = URL_BASE + "getRemarkStarMe?sessionID=%s";
	
	/*********************关注*****************************/
	public final static String URL_USER_CARED = URL_BASE + "getFavoriteMe?sessionID=%s&page=%s";
	
   /*******************************邀请二维码用 ***************************************/
	public final static String URL_QRCODE = URL_BASE.substring(0, URL_BASE.lastIndexOf("/app"))
			+"/resources/wap/register.html?inviteID=%s&storeId=%s";
	
	/******************************* 消息 *************************************/
    public final static String URL_MESSAGE = URL_BASE + "getMyMessageForSeller?sessionID=%s&page=%s";
    
	/**
	 * 应答的文字，卡号和持卡人换成 ***，用于日志
	 */
	public static String withoutCard(JSONObject response) {
		// The regex matches "cardID" or "name" with a quoted string value anywhere in the text,
		// including nested objects, and keeps the key through $1. For example,
		// {"cardID":"6222","age":3} becomes {"cardID":"***","age":3}. Only string-valued fields
		// are replaced.
		return response.toString().replaceAll("\"(cardID|name)\":\"[^\"]*\"", "\"$1\":\"***\"");
	}

	/**
	 * A single client serves every call, so the settings from the static block apply to all
	 * requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
    static {
		// Both limits are in milliseconds, 30 seconds each.
		client.setTimeout(30000);
		client.setConnectTimeout(30000);
	}
    
	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		// The client adds the RequestParams to the URL as a query string and calls the handler
		// later, not before this method returns.
		client.get(url, params, responseHandler);
	}
	
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler){
		// Unlike get, the params are sent as the request body.
		client.post(url, params, responseHandler);
	}

	public static void get(String url, AsyncHttpResponseHandler responseHandler) {
		client.get(url, responseHandler);
	}
	//自动json
	public static void get(String url, JsonHttpResponseHandler responseHandler) {
		// A JsonHttpResponseHandler argument selects this overload at compile time, and the
		// handler parses the body as JSON. The request itself is the same client.get call as the
		// overload above.
		client.get(url, responseHandler);
	}
	
	
}
