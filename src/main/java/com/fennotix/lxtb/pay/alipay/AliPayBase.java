/*
 * Runs Alipay SDK calls on a new background thread each time and posts the outcome through a
 * Handler on the main looper, so callback methods always run on the main thread. pay joins the
 * order fields into one string and maps the returned status onto the three callback methods. check
 * reports whether the device has an account through the same callback.
 */
package com.fennotix.lxtb.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：在子线程调用 SDK，结果回到主线程
 */
public class AliPayBase {

	public interface AliPayCallback {
		void resultSuccess();

		void resultFailure();

		void resultSubmit();
	}

	private static final String STATUS_SUCCESS = "9000";
	private static final String STATUS_SUBMIT = "8000";

	private Activity mActivity;
	private AliPayCallback mCallback;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * The context is cast to Activity because PayTask is built from one; any other kind of context
	 * throws ClassCastException here.
	 */
	public AliPayBase(Context context, AliPayCallback callback) {
		this.mActivity = (Activity) context;
		this.mCallback = callback;
	}

	public void pay(String subject, String body, String price, String outTradeNo, String notifyUrl) {
		// Fields are joined as key=value pairs separated by &, in the order subject, body,
		// total_amount, out_trade_no, notify_url.
		final String orderInfo = "subject=" + subject + "&body=" + body + "&total_amount=" + price
				+ "&out_trade_no=" + outTradeNo + "&notify_url=" + notifyUrl;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The SDK call runs on this worker thread; only the resultStatus entry of the
				// returned map is used.
				Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
				final String status = result.get("resultStatus");
				Log.e("smile", "AliPayBase ---- resultStatus = " + status);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// Putting the constant first also covers a missing resultStatus: null,
						// like any status other than the two constants, ends in resultFailure.
						if (STATUS_SUCCESS.equals(status)) {
							mCallback.resultSuccess();
						} else if (STATUS_SUBMIT.equals(status)) {
							mCallback.resultSubmit();
						} else {
							mCallback.resultFailure();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 查询设备上是否有支付宝账户
	 */
	public void check() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// check reuses the pay callback: an existing account calls resultSuccess, no
				// account calls resultFailure, and resultSubmit is never called.
				final boolean exist = new PayTask(mActivity).checkAccountIfExist();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (exist) {
							mCallback.resultSuccess();
						} else {
							mCallback.resultFailure();
						}
					}
				});
			}
		}).start();
	}
}
