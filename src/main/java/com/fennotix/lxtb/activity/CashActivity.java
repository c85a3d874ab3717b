/*
 * Withdrawal screen: it shows the seller's balance, lists the bound bank card and submits an
 * amount to withdraw. onCreate seeds card_name and card_num from the intent extras. initUI then
 * stores sessionId and calls getMsg, which caches profile fields in shared preferences and sets
 * total_money from the reply. onResume calls getBindedCard each time the screen returns, which
 * replaces the card fields and fills the RecyclerView adapter. The submit listener checks the
 * amount's format, that it is not zero, that a card is present and that it is within total_money,
 * converts it to cents and calls cashing. A "0" reply opens the tip screen and closes this one.
 */
package com.fennotix.lxtb.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.fennotix.lxtb.R;
import com.fennotix.lxtb.adapter.CashRecyclerAdapter;
import com.fennotix.lxtb.util.HttpUtil;
import com.fennotix.lxtb.util.JsonResponseHandler;
import com.fennotix.lxtb.util.SaveValueToShared;
import com.fennotix.lxtb.view.BaseActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashActivity extends BaseActivity{
    private RecyclerView mRecyclerView;
    private ArrayList<Map<String,String>>mValueList;
    private CashRecyclerAdapter mCashAdapter;
    private EditText mCashEdt;
    private Button  mSubmitBtn;
    private TextView mBalanceTxt;
    /**
     * Balance in whole currency units, not cents; set only by getMsg. Until that reply arrives it
     * stays 0, so every positive amount is rejected as too large.
     */
    private double total_money;
    private String cash_mony;
    /**
     * Digits with an optional one- or two-digit fraction: "12", "12.5" and "12.34" pass; "12.",
     * ".5", "12.345" and "-1" fail. Because of this, the later parseDouble never sees a string it
     * cannot parse.
     */
    private String edtrule="^[0-9]+(\\.[0-9]{1,2})?$";
    private Pattern pattern_money;
    private int list_size;
    private String sessionId;
    /**
     * Start from the intent extras and are overwritten by each getBindedCard reply; the submit
     * check reads whatever values are current.
     */
    private String card_name,card_num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        initToolbar(R.string.cash_title);
        card_name=getIntent().getStringExtra("name");
        card_num=getIntent().getStringExtra("cardID");
        initUI();
    }
    /**
     * Runs after onCreate, so initUI has already set sessionId. getBindedCard appends to the
     * adapter's existing list, so clearing that list first stops the card row from appearing twice
     * when the user returns from another screen. The first resume has no adapter yet and simply
     * fetches.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(mCashAdapter !=null)
        {

            mCashAdapter.getList().clear();

            getBindedCard(sessionId);
        }else {

            getBindedCard(sessionId);
        }
    }
    private void initUI()
    {
        mRecyclerView= (RecyclerView) findViewById(R.id.cash_recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mCashEdt= (EditText) findViewById(R.id.recharge_money_edt);
        mSubmitBtn= (Button) findViewById(R.id.cash_submit_btn);
        mBalanceTxt= (TextView) findViewById(R.id.recharge_balance_txt);
        // Kept in a field because onResume uses it for every card fetch.
        sessionId=SaveValueToShared.getStringValueFromSharedPreference(this,"com.fennotix.lxtb_preference","sessionID","");
        String url=String.format("http://www.shop-service.example/lxt/app/getSellerInfo?sessionID=%s",sessionId);
        getMsg(url);

        mSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cash_mony=mCashEdt.getText().toString().trim();
                pattern_money=Pattern.compile(edtrule);
                if(cash_mony.isEmpty())
                {
                    Toast.makeText(CashActivity.this,getResources().getString(R.string.cash_money_null),Toast.LENGTH_SHORT).show();
                }else if(!pattern_money.matcher(cash_mony).matches())
                {
                    Toast.makeText(CashActivity.this,"请输入正确的提现金额",Toast.LENGTH_LONG).show();
                }else if(Double.parseDouble(cash_mony)==0)
                {
                    Toast.makeText(CashActivity.this,"提现金额必须大于0",Toast.LENGTH_LONG).show();
                }else if(card_num.isEmpty()&&card_name.isEmpty())
                {
                    Toast.makeText(CashActivity.this,getResources().getString(R.string.cash_bank_null),Toast.LENGTH_SHORT).show();
                }else
                {

                    double money_temp= Double.valueOf(cash_mony);
                    Log.i("smile","CashActivity  money_temp = "+ +money_temp+"  total_money = "+total_money);
                    // Both sides are in whole units. For example, a balance of "1234" cents gives
                    // total_money 12.34, so 12.35 is rejected and 12.34 is accepted.
                    if(money_temp> total_money)
                    {
                        Toast.makeText(CashActivity.this,getResources().getString(R.string.cash_money_big),Toast.LENGTH_SHORT).show();
                    }else
                    {
                        // amount is sent in cents
                        long cash_money_temp =Math.round(money_temp*100);
                        // Reads the session ID from preferences again; this local hides the field
                        // of the same name.
                        String sessionId=SaveValueToShared.getStringValueFromSharedPreference(CashActivity.this,"com.fennotix.lxtb_preference","sessionID","");
                         cashing(sessionId,cash_money_temp+"");
                    }

                }

            }
        });

    }
    public void cashing(String sessionId,String cash_money)
    {
        final ProgressDialog progressDialog=ProgressDialog.show(this,"","waiting...");
        progressDialog.show();
        // The back key can hide the dialog while the withdrawal request is still running.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);//点击外面不会消失，按返回键消失
        RequestParams param = new RequestParams();
        param.put("sessionID",sessionId);
        param.put("amount",cash_money);

        HttpUtil.post("http://www.shop-service.example/lxt/app/withDraw", param, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i("smile", " response=" + response);
                if(progressDialog.isShowing()&&progressDialog!=null)
                {
                    progressDialog.dismiss();
                }

                try {

                    String success=response.getString("success");
                    Log.e("smile","CashActivity   success = "+success);

                    // On success the tip screen is started and this one is finished, so the back
                    // key does not return to the filled form. Other codes only toast the server's
                    // message.
                    if(success.equals("0"))
                    {

                        Intent in=new Intent(CashActivity.this,OneButtonTipActivity.class);
                        in.putExtra("tips_msg",getResources().getString(R.string.cash_tips_msg));
                        startActivity(in);
                        CashActivity.this.finish();

                    }else
                    {
                        // A reply whose code is not "0" and that has no "message" throws here; the
                        // catch only logs, and the user sees nothing.
                        String message=response.getString("message");
                        if(!message.isEmpty())
                        {
                            Toast.makeText(CashActivity.this,message,Toast.LENGTH_SHORT).show();
                        }
                        Log.e("smile","CashActivity   message = "+message);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.i("smile", "sorry,Error" + "   errorResponse  " + errorResponse);
                if(progressDialog.isShowing()&&progressDialog!=null)
                {
                    progressDialog.dismiss();
                }
                Toast.makeText(CashActivity.this, getResources().getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();
            }
        });
    }
    public void getMsg(String url)
    {

        // Unlike the other dialogs in this file, this one gets no cancel settings after show.
        final ProgressDialog progressDialog=ProgressDialog.show(this,"","waiting....");
        progressDialog.show();


        HttpUtil.get(url, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if(progressDialog.isShowing()&&progressDialog!=null)
                {
                    progressDialog.dismiss();
                }

                Log.e("smile", "response=" + response);

                try {

                    String success=response.getString("success");
                    Log.e("smile","CashActivity   success = "+success);

                    // The message is toasted for every reply code, before the code is checked.
                    String message=response.getString("message");
                    if(!message.isEmpty())
                    {
                        Toast.makeText(CashActivity.this,message,Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile","CashActivity   message = "+message);

                    if(success.equals("0"))
                    {
                        // All six data fields must be present. If any is missing, getString
                        // throws, so nothing is saved and the balance text is not updated.
                        JSONObject obj=response.getJSONObject("data");
                        final String phone = obj.getString("phone");

                        String storeId = obj.getString("storeId");

                        String storeName = obj.getString("storeName");

                        String balance_temp = obj.getString("balance");

                        String nickName=obj.getString("nickName");
                        String inviteCode=obj.getString("inviterID");

                        SaveValueToShared.saveDataToSharedpreference(CashActivity.this, "com.fennotix.lxtb_preference", "phone", phone);
                        SaveValueToShared.saveDataToSharedpreference(CashActivity.this, "com.fennotix.lxtb_preference", "storeId", storeId);
                        SaveValueToShared.saveDataToSharedpreference(CashActivity.this, "com.fennotix.lxtb_preference", "storeName", storeName);
                        SaveValueToShared.saveDataToSharedpreference(CashActivity.this, "com.fennotix.lxtb_preference", "balance", balance_temp);
                        SaveValueToShared.saveDataToSharedpreference(CashActivity.this, "com.fennotix.lxtb_preference", "nickName",nickName);
                        SaveValueToShared.saveDataToSharedpreference(CashActivity.this, "com.fennotix.lxtb_preference", "inviterID",inviteCode);

                        // balance arrives in cents
                        if(balance_temp.isEmpty())
                        {
                            // An empty balance string counts as zero. Otherwise "1234" becomes
                            // 12.34, which is shown between the two resource strings.
                            total_money=0;
                        }else
                        {
                            total_money=Double.valueOf(balance_temp)/100;
                        }
                        mBalanceTxt.setText(getResources().getString(R.string.cash_balance)+total_money+getResources().getString(R.string.gathering_key_2));



                    }else if(success.equals("2"))
                    {

                        // Code "2" clears the login flag, broadcasts the "TIME_OUT" action, opens
                        // the login screen and closes this one.
                        SaveValueToShared.saveDataToSharedpreference(CashActivity.this, "com.fennotix.lxtb_preference", "isLogining", false);
                        Intent in=new Intent("TIME_OUT");
                        sendBroadcast(in);
                        startActivity(new Intent(CashActivity.this, LoginActivity.class));
                        CashActivity.this.finish();

                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(progressDialog.isShowing()&&progressDialog!=null)
                {
                    progressDialog.dismiss();
                }
                Toast.makeText(CashActivity.this,getResources().getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if(progressDialog.isShowing()&&progressDialog!=null)
                {
                    progressDialog.dismiss();
                }
                Log.e("smile","throwable="+throwable.getMessage());
            }
        });
    }

    public void getBindedCard(final String sessionId)
    {
        String url=String.format("http://www.shop-service.example/lxt/app/getBoundBankCard?sessionID=%s",sessionId);
        // Uses the library's JsonHttpResponseHandler directly and shows no progress dialog, so a
        // slow reply leaves the list empty with no indicator.
        HttpUtil.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("smile", "response=" + HttpUtil.withoutCard(response));
                // A new list is built for every reply. On the first reply it becomes the adapter's
                // backing list; on later replies its entries are appended to the adapter's list,
                // which onResume has already cleared.
                mValueList=new ArrayList<>();
                try {

                    String success=response.getString("success");
                    Log.e("smile","CashActivity   success = "+success);
                    if(success.equals("0"))
                    {
                        JSONObject object=response.getJSONObject("data");
                        Log.e("smile","CashActivity   object = "+HttpUtil.withoutCard(object));
                        // A non-empty "data" object supplies the bound card. An empty one yields a
                        // single blank row, and the two fields become "" so that submit reports
                        // that no card is bound.
                        if(object.length()!=0)
                        {
                            card_num=object.getString("cardID");
                            card_name=object.getString("name");
                            Log.e("smile","CashActivity   bound card found");
                            Map<String,String >map;
                            map=new HashMap<>();
                            map.put("cardID",card_num);
                            map.put("name",card_name);
                            mValueList.add(map);
                            // Exactly one map has just been added, so list_size is 1 and the
                            // adapter branch below always runs.
                            list_size = mValueList.size();
                            if (list_size > 0)
                            {
                                if (mCashAdapter == null) {

                                    mCashAdapter = new CashRecyclerAdapter(CashActivity.this, mValueList);
                                    mRecyclerView.setAdapter(mCashAdapter);
                                } else {

                                    mCashAdapter.getList().addAll(mValueList);
                                    mCashAdapter.notifyDataSetChanged();
                                }

                            }

                        }else
                        {
                            // no bound card: show an empty entry
                            card_num="";
                            card_name="";
                            Map<String,String >map;
                            map=new HashMap<>();
                            map.put("cardID","");
                            map.put("name","");
                            mValueList.add(map);
                            // The blank row goes through the same create-or-append path as a real
                            // card.
                            list_size = mValueList.size();

                            if (list_size > 0)
                            {
                                if (mCashAdapter == null) {

                                    mCashAdapter = new CashRecyclerAdapter(CashActivity.this, mValueList);
                                    mRecyclerView.setAdapter(mCashAdapter);
                                } else {

                                    mCashAdapter.getList().addAll(mValueList);
                                    mCashAdapter.notifyDataSetChanged();
                                }

                            }
                        }


                    }
                    // Read after the list has been updated, so a reply with no "message" still
                    // shows its card and only skips the toast.
                    String message=response.getString("message");
                    if(!message.isEmpty())
                    {
                        Toast.makeText(CashActivity.this,message,Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile","CashActivity   message = "+message);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // The toast is the only feedback; the list keeps whatever it held before, or stays
                // empty after onResume cleared it.
                Toast.makeText(CashActivity.this, getResources().getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // An array-shaped error body is only logged, without a toast.
                Log.e("smile","throwable="+throwable.getMessage());
            }
        });
    }
}
