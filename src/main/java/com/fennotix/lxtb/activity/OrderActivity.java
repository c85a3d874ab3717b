/*
 * Shows the seller's transaction records as a paged pull-to-refresh list fetched from the server
 * with the stored session id. onCreate prepares the list and requests page 1. The success callback
 * maps each dataList entry to time/nickName/price and creates or extends the OrderAdapter, while a
 * "2" reply clears the login flag and sends the user to LoginActivity. PullListener resets the
 * paging state on refresh and advances page on load-more only after a full page. Unlike the
 * sibling lists, server messages are toasted here only until rows have loaded.
 */
package com.fennotix.lxtb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.adapter.OrderAdapter;
import com.fennotix.lxtb.util.Constant;
import com.fennotix.lxtb.util.HttpUtil;
import com.fennotix.lxtb.util.JsonResponseHandler;
import com.fennotix.lxtb.util.SaveValueToShared;
import com.fennotix.lxtb.view.BaseActivity;
import com.fennotix.lxtb.view.CustomRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends BaseActivity {
    private ArrayList<Map<String,String>> mValueList;
    private RelativeLayout mNoDataLayout;
    private OrderAdapter mOrderAdapter;
    private CustomRecyclerView mRecyclerView;
    /**
     * Row count of the last non-empty page; onLoadMore compares it with LOAD_COUNT_PER_PAGE. Empty
     * replies leave it unchanged.
     */
    private int list_size;
    private JSONObject object;
    /**
     * One-based page number. It is raised by load-more, reset by refresh, and lowered on a JSON
     * failure while above 1.
     */
    private int page = 1;
    private String id;
    /**
     * True once a row has been read since the last refresh. It picks between the no-data layout
     * and a plain stop on empty replies, and it also suppresses the server message toast.
     */
    private boolean isHasData=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_user);
        initToolbar(R.string.order_title);
        mRecyclerView = (CustomRecyclerView) findViewById(R.id.order_recycler_view);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setLinearLayout();
        mRecyclerView.setOnPullLoadMoreListener(new PullListener());
        // An empty string is used when no session id is stored.
        id= SaveValueToShared.getStringValueFromSharedPreference(this,"com.fennotix.lxtb_preference","sessionID","");
        getData(id, String.valueOf(page));
    }

    /**
     * Requests one page of records asynchronously. The page argument is already text and goes
     * straight into the query string.
     */
    public void getData(String sessionId,String page) {
        String url = String.format("http://www.seller-app.example/app/getTransactionDetail?sessionID=%s&page=%s", sessionId,page);
        Log.i("smile", "OrderActivity page = " + page);
        HttpUtil.get(url, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Ends loading before parsing, so even a failed parse below leaves the list
                // usable.
                mRecyclerView.setPullLoadMoreCompleted();
                Log.e("smile", "response=" + response);
                // New per reply; it carries only this page's rows into the adapter.
                mValueList = new ArrayList<Map<String, String>>();
                try {
                    String success = response.getString("success");
                    Log.e("smile", "OrderActivity   success = " + success);
                    if (success.equals("0")) {
                        object = response.getJSONObject("data");
                        Log.e("smile","OrderActivity   object.length() = " + object.length());
                        // An empty data object skips the lookup. A data object without dataList
                        // throws JSONException and is caught below.
                        if (object.length() != 0 && object.getJSONArray("dataList").length() != 0) {
                            JSONArray jsonArrLike = object.getJSONArray("dataList");
                            for (int i = 0; i < jsonArrLike.length(); i++) {
                                // Set inside the loop, so it becomes true as soon as dataList has
                                // an entry, even if that entry then fails to parse.
                                isHasData=true;
                                JSONObject jsonObj = jsonArrLike.getJSONObject(i);
                                String time = jsonObj.getString("time");
                                // The server's nickName and price fields are stored under the same
                                // keys. A missing field throws and drops this page's rows.
                                String name = jsonObj.getString("nickName");
                                String price = jsonObj.getString("price");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("time", time);
                                map.put("nickName", name);
                                map.put("price", price);
                                mValueList.add(map);
                            }
                            list_size = mValueList.size();
                            if (list_size > 0) {
                                // The first page with rows creates the adapter, and later pages
                                // are appended. For example, 10 rows then 5 rows give 15 rows and
                                // list_size 5.
                                if (mOrderAdapter == null) {
                                    mOrderAdapter = new OrderAdapter(OrderActivity.this, mValueList);
                                    mRecyclerView.setAdapter(mOrderAdapter);
                                } else {
                                    mOrderAdapter.getList().addAll(mValueList);
                                    mOrderAdapter.notifyDataSetChanged();
                                }
                                mRecyclerView.setPullLoadMoreCompleted();
                            }
                        }else {
                            // Before any rows since refresh, an empty reply shows the no-data
                            // layout; after that it only stops loading.
                            if (!isHasData) {
                                mRecyclerView.setPullLoadMoreCompleted();
                                mRecyclerView.setVisibility(View.GONE);
                                mNoDataLayout.setVisibility(View.VISIBLE);
                            }else if (isHasData) {
                                mRecyclerView.setPullLoadMoreCompleted();
                            }
                        }
                    }else if (success.equals("2")) {
                        SaveValueToShared.saveDataToSharedpreference(OrderActivity.this,
                                "com.fennotix.lxtb_preference", "isLogining", false);
                        Intent in = new Intent("TIME_OUT");
                        sendBroadcast(in);
                        startActivity(new Intent(OrderActivity.this, LoginActivity.class));
                        finish();
                    }
                    String message = response.getString("message");
                    // The server message is shown only while no rows have been read since the last
                    // refresh, so replies that carry rows, and every later page, show no toast.
                    if (!message.isEmpty() && !isHasData) {
                        Toast.makeText(OrderActivity.this,
                                message, Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile", "OrderActivity   message = " + message);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mRecyclerView.setPullLoadMoreCompleted();
                // Restores the page that load-more advanced so the next attempt repeats it; page 1
                // is the floor.
                if (OrderActivity.this.page > 1) {
                    OrderActivity.this.page--;
                }
                Toast.makeText(OrderActivity.this, getResources().getString(R.string.login_network_error),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Only logs; the loading indicator and page are left as they are.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("smile", "throwable=" + throwable.getMessage());
            }
        });
    }

    /**
     * 当刷新时，各个分页初始化数据
     */
    private void setRefresh(){
        // Clearing it lets an empty first page show the no-data layout and re-enables the message
        // toast.
        isHasData=false;
        page = 1;
        if (mOrderAdapter != null) {
            // Empties the adapter's list so the fresh page 1 replaces the old rows instead of
            // following them.
            mOrderAdapter.getList().clear();
            mOrderAdapter.notifyDataSetChanged();
        }
        getData(id, String.valueOf(page));
    }
    class PullListener implements CustomRecyclerView.PullListener {

        @Override
        public void onRefresh() {

            setRefresh();

        }

        @Override
        public void onLoadMore() {

            // Treats a short page as the end. For example, with 10 per page, 4 rows stop loading,
            // while 10 rows ask for the next page.
            if (list_size < Constant.LOAD_COUNT_PER_PAGE) {
                mRecyclerView.setPullLoadMoreCompleted();
                mRecyclerView.setHasMore(false);
            } else {
                // Raised before the request and lowered again by the JSON failure callback.
                page = page + 1;
                getData(id, String.valueOf(page));

            }

        }
    }
}
