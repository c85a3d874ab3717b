/*
 * Supplies the cells of a grid menu: each cell shows one icon from the given array, plus a label
 * when a label array is given, and a tap on it is routed by position to a page. Most taps start an
 * activity straight away, but three positions first call getData, which fetches data from the
 * server with the stored session ID and opens the next page with the result as extras. The
 * two-argument constructor yields the label-less top grid, and the icon count decides which of the
 * two position maps switchPage uses.
 */
package com.fennotix.lxtb.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.activity.CashActivity;
import com.fennotix.lxtb.activity.EvaluateActivity;
import com.fennotix.lxtb.activity.FundsDetailsActivity;
import com.fennotix.lxtb.activity.GatheringActivity;
import com.fennotix.lxtb.activity.LoginActivity;
import com.fennotix.lxtb.activity.MyInviteActivity;
import com.fennotix.lxtb.activity.OrderActivity;
import com.fennotix.lxtb.activity.QRCodeActivity;
import com.fennotix.lxtb.activity.RechargeActivity;
import com.fennotix.lxtb.activity.ScanPaymentActivity;
import com.fennotix.lxtb.activity.UserCaredActivity;
import com.fennotix.lxtb.util.HttpUtil;
import com.fennotix.lxtb.util.JsonResponseHandler;
import com.fennotix.lxtb.util.SaveValueToShared;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GradView的适配器
 */

public class GridViewAdapter extends BaseAdapter {

    /**
     * Session ID and request URL are rewritten on each tap that needs the server, so they only
     * hold the last request.
     */
    private Context mContext;
    private int[] icons;
    private String[] values;
    private int length;
    private String sessionId;
    private String url;

    private static final String API_INVITE_COUNT = "getMyContactsForSellerNum"; //查询我的直接、间接人数接口
    private static final String API_BOUND_CARD = "getBoundBankCard";//"查询所有绑定银行卡";
    /**
     * JSON keys of the evaluation counts; getData reads them as good, medium, bad, so the
     * EvaluateActivity extra is ordered three, two, one.
     */
    private static final String KEY_BAD = "one";
    private static final String KEY_MEDIUM = "two";
    private static final String KEY_GOOD = "three";


    /**
     * Labelled grid: values should have at least as many entries as icons, since getView indexes
     * both by the same position.
     */
    public GridViewAdapter(Context mContext, int[] icons, String[] values) {
        this.mContext = mContext;
        this.icons = icons;
        this.values = values;
        length = icons.length;
    }

    /**
     * Icon-only grid: values stays null, which makes getView use the top-item layout and
     * background.
     */
    public GridViewAdapter(Context mContext, int[] icons) {
        this.mContext = mContext;
        this.icons = icons;
        length = icons.length;
    }

    @Override
    public int getCount() {
        // One cell per icon; length holds the same count for switchPage.
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as the item, since cells carry no data object beyond the two
        // arrays.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        ImageView grid_img;
        TextView grid_txt;
        // Icon and text are set only when a new view is inflated; a passed-in convertView is
        // returned as it is.
        if (convertView == null) {
            // A null values array selects the top layout, which gets its own background drawable
            // and no text view.
            if (values == null) {
                view = inflater.inflate(R.layout.gridview_top_item, parent, false);
                grid_img = (ImageView) view.findViewById(R.id.gridview_top_item_img);
                view.setBackground(mContext.getResources().getDrawable(R.drawable.gridview_top_background));
                grid_img.setBackgroundResource(icons[position]);
            } else {
                view = inflater.inflate(R.layout.gridview_item, parent, false);
                grid_img = (ImageView) view.findViewById(R.id.gridview_item_img);
                grid_txt = (TextView) view.findViewById(R.id.gridview_item_txt);
                grid_txt.setText(values[position]);
                grid_img.setBackgroundResource(icons[position]);
            }
        } else view = convertView;
        // The listener is attached on every call, recycled views included, so a tap switches on
        // the position this call was given.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchPage(position);
            }
        });
        return view;
    }

    private void switchPage(int id) {
        // Exactly four icons selects the top menu map (scan, QR code, recharge, bank card); any
        // other count uses the six-position map below. Positions outside a map do nothing.
        if (length == 4) {
            switch (id) {
                case 0:
                    mContext.startActivity(new Intent(mContext, ScanPaymentActivity.class));
                    break;
                case 1:
                    mContext.startActivity(new Intent(mContext, QRCodeActivity.class));
                    break;
                case 2:
                    mContext.startActivity(new Intent(mContext, RechargeActivity.class));
                    break;
                case 3:
                    sessionId = SaveValueToShared.getStringValueFromSharedPreference(mContext, //查询所有绑定的银行卡
                            "com.fennotix.lxtb_preference", "sessionID", "");
                    // The API name is placed in the URL so getData can later tell which request
                    // answered by checking URL.contains(API_BOUND_CARD).
                    url = String.format("http://www.app-host.example/lxt/app/" + API_BOUND_CARD + "?sessionID=%s", sessionId);
                    getData(url);
                    break;
                default:
                    break;
            }
        } else {
            switch (id) {
                case 0:
                    mContext.startActivity(new Intent(mContext, GatheringActivity.class));
                    break;
                case 1:
                    mContext.startActivity(new Intent(mContext, FundsDetailsActivity.class));
                    break;
                case 2:
                    sessionId = SaveValueToShared.getStringValueFromSharedPreference(mContext, //查询我的直接、间接人数
                            "com.fennotix.lxtb_preference", "sessionID", "");
                    // Same pattern: getData matches API_INVITE_COUNT in this URL to build the
                    // MyInviteActivity extras.
                    url = String.format("http://www.app-host.example/lxt/app/" + API_INVITE_COUNT + "?sessionID=%s", sessionId);
                    getData(url);
                    break;
                case 3:
                    mContext.startActivity(new Intent(mContext, OrderActivity.class));
                    break;
                case 4:
                    mContext.startActivity(new Intent(mContext, UserCaredActivity.class));
                    break;
                case 5:
                    sessionId = SaveValueToShared.getStringValueFromSharedPreference(mContext, //查询收到的评价个数
                            "com.fennotix.lxtb_preference", "sessionID", "");
                    // This endpoint has no constant, so getData treats any URL that matches
                    // neither API name as the evaluation request.
                    url = String.format("http://www.app-host.example/lxt/app/getRemarkStarMe?sessionID=%s", sessionId);
                    getData(url);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Issues a GET on URL while a progress dialog is shown, then acts on the JSON reply. The
     * success field drives it: 0 opens the page matching the URL's API, 2 opens login and
     * broadcasts TIME_OUT, and a reply with a non-empty message also shows it as a toast.
     */
    public void getData(final String URL) {
        final ProgressDialog progressDialog = ProgressDialog.show(mContext, "", "拼命加载中...");
        progressDialog.show();
        // The session value is masked before logging, e.g. ...?sessionID=abc&x=1 is logged as
        // ...?sessionID=***&x=1, because the pattern stops at the next ampersand.
        Log.e("smile", "URL=" + URL.replaceAll("sessionID=[^&]*", "sessionID=***"));
        HttpUtil.get(URL, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("smile", "response=" + HttpUtil.withoutCard(response));

                // Dismissed before parsing, so a JSON error below still leaves no dialog open.
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent in;
                try {
                    // getString throws JSONException if success is missing; the catch below then
                    // skips all navigation and the toast.
                    String success = response.getString("success");
                    Log.e("smile", "GridViewAdapter   success = " + success);
                    if (success.equals("0")) {
                        JSONObject obj = response.getJSONObject("data");
                        // An empty data object still opens the page, with empty-string extras in
                        // place of the counts.
                        if (URL.contains(API_INVITE_COUNT)) {
                            if (obj.length() == 0) { //如果没有数据返回
                                in = new Intent(mContext, MyInviteActivity.class);
                                in.putExtra("oneContact", "");
                                in.putExtra("twoContact", "");
                            } else { //如果有数据返回
                                String my_count = obj.getString("oneContact"); //直接确认客户
                                String direct_count = obj.getString("twoContact");//间接确认客户
                                in = new Intent(mContext, MyInviteActivity.class);
                                in.putExtra("oneContact", my_count);
                                in.putExtra("twoContact", direct_count);
                            }
                        } else {
                            if (URL.contains(API_BOUND_CARD)) {//查询所有绑定银行卡接口
                                if (obj.length() == 0) {//接口没有返回数据的时候
                                    in = new Intent(mContext, CashActivity.class);
                                    in.putExtra("cardID", "");
                                    in.putExtra("name", "");
                                } else {
                                    String card_num = obj.getString("cardID"); //银行卡号
                                    String card_name = obj.getString("name"); //银行卡持卡人
                                    in = new Intent(mContext, CashActivity.class);
                                    in.putExtra("cardID", card_num);
                                    in.putExtra("name", card_name);
                                }
                            } else { //收到笑脸、平、哭脸的个数
                                // With no data, tab_num is an empty array rather than three
                                // counts, so EvaluateActivity receives zero entries.
                                if (obj.length() == 0) {//没有返回值的时候
                                    String[] title_num = {};
                                    in = new Intent(mContext, EvaluateActivity.class);
                                    in.putExtra("tab_num", title_num);
                                } else {
                                    String good = obj.getString(KEY_GOOD); //收到笑脸（好评）个数
                                    String medium = obj.getString(KEY_MEDIUM);//收到平脸（中评）个数
                                    String bad = obj.getString(KEY_BAD);//收到哭脸（差评）个数
                                    // Order is good, medium, bad, e.g. {one:1, two:4, three:9}
                                    // yields {"9", "4", "1"}.
                                    String[] title_num = {good, medium, bad};
                                    in = new Intent(mContext, EvaluateActivity.class);
                                    in.putExtra("tab_num", title_num);
                                }
                            }
                        }
                        // Each branch above assigns in, so exactly one activity is started for a
                        // success of 0.
                        mContext.startActivity(in);
                    } else if (success.equals("2")) {
                        mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        Intent intent = new Intent("TIME_OUT");
                        mContext.sendBroadcast(intent);

                    }
                    // Read for every success value, so a server message is toasted even after
                    // navigation; an absent message field throws and is caught, after navigation
                    // has already happened.
                    String message = response.getString("message");
                    if (!message.isEmpty()) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile", "GridViewAdapter   message = " + message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) { //如果请求出现错误
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(mContext, mContext.getResources().getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.e("smile", "throwable=" + throwable.getMessage());
            }
        });
    }

}
