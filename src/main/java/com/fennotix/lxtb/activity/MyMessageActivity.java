/*
 * Shows the seller's messages as a paged pull-to-refresh list, loaded from the server with the
 * session id stored in shared preferences. onCreate sets up the list and requests page 1. The
 * success callback maps each dataList entry to time/contact/content and creates or extends the
 * MessageAdapter. A "2" reply is treated as an expired session: the activity clears the login
 * flag, notifies listeners, opens the login screen and finishes. PullListener handles refresh and
 * load-more, sharing the page, list_size and isHasData fields with the callbacks to decide what to
 * request next and when to show the empty layout.
 */
package com.fennotix.lxtb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.adapter.MessageAdapter;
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

public class MyMessageActivity extends BaseActivity {
    private CustomRecyclerView mUserRecyclerView;
    private MessageAdapter mAdapter;
    private RelativeLayout mNoDataLayout;
    private String id;
    private ArrayList<Map<String, String>> mValueList;
    private JSONObject object;
    /**
     * Size of the last non-empty page. It is the only input onLoadMore uses to decide whether more
     * pages can exist.
     */
    private int list_size;
    /**
     * One-based page number. Load-more raises it, refresh resets it to 1, and a JSON failure
     * lowers it while it is above 1.
     */
    private int page = 1;
    /**
     * Tracks whether any rows arrived since the last refresh. An empty reply shows the no-data
     * layout only while it is false.
     */
    private boolean isHasData = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_user);
        initToolbar(R.string.msg_title);
        mUserRecyclerView = (CustomRecyclerView) findViewById(R.id.user_recycler_view);
        // The indicator shown here is ended by setPullLoadMoreCompleted in the success and
        // JSON-failure callbacks.
        mUserRecyclerView.setRefreshing(true);
        mUserRecyclerView.setLinearLayout();
        mUserRecyclerView.setOnPullLoadMoreListener(new PullListener());
        mNoDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        // Missing session ids become an empty string and are still sent to the server.
        id = SaveValueToShared.getStringValueFromSharedPreference(MyMessageActivity.this, "com.fennotix.lxtb_preference", "sessionID", "");
        getData(id, String.valueOf(page));
    }

    /**
     * Fetches one page asynchronously. Its result reaches the screen only through the callbacks
     * below, never through a return value.
     */
    public void getData(String sessionId, String page) {
        String url = String.format("http://www.seller-app.example/app/getMyMessageForSeller?sessionID=%s&page=%s", sessionId, page);
        Log.e("smile", "page=" + page);
        HttpUtil.get(url, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Stops loading before parsing, so a malformed body still leaves the list usable.
                mUserRecyclerView.setPullLoadMoreCompleted();
                Log.e("smile", "response=" + response);
                // Holds only this reply's rows. They become the adapter's list on the first page
                // and are appended on later pages.
                mValueList = new ArrayList<Map<String, String>>();
                try {
                    String success = response.getString("success");
                    Log.e("smile", "MyMessageActivity   success = " + success);
                    if (success.equals("0")) {
                        object = response.getJSONObject("data");
                        // Both checks must pass before rows are read. A data object lacking
                        // dataList throws JSONException and lands in the catch.
                        if (object.length() != 0 && object.getJSONArray("dataList").length() != 0) {
                            isHasData = true;
                            JSONArray jsonArrLike = object.getJSONArray("dataList");
                            for (int i = 0; i < jsonArrLike.length(); i++) {
                                JSONObject jsonObj = jsonArrLike.getJSONObject(i);
                                String time = jsonObj.getString("time");
                                // Each row map stores the server's contact field under the key
                                // "contact", next to time and content.
                                String name = jsonObj.getString("contact");
                                // A missing field throws here, which discards this page's rows
                                // because the adapter step below never runs.
                                String content = jsonObj.getString("content");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("time", time);
                                map.put("contact", name);
                                map.put("content", content);
                                mValueList.add(map);
                            }
                            list_size = mValueList.size();
                            if (list_size > 0) {
                                // The first page with rows creates the adapter; later pages use
                                // addAll on its list. For example, 10 rows followed by 3 rows give
                                // 13 rows and list_size 3.
                                if (mAdapter == null) {
                                    mAdapter = new MessageAdapter(MyMessageActivity.this, mValueList);
                                    mUserRecyclerView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.getList().addAll(mValueList);
                                    mAdapter.notifyDataSetChanged();
                                }
                                mUserRecyclerView.setPullLoadMoreCompleted();
                            }
                        } else {
                            // With no rows since refresh, the empty reply replaces the list with
                            // the no-data layout; otherwise it only ends loading.
                            if (!isHasData) {
                                mUserRecyclerView.setPullLoadMoreCompleted();
                                mNoDataLayout.setVisibility(View.VISIBLE);
                                mUserRecyclerView.setVisibility(View.GONE);
                            }else if (isHasData) {
                                mUserRecyclerView.setPullLoadMoreCompleted();
                            }
                        }
                    }else if (success.equals("2")) {
                        SaveValueToShared.saveDataToSharedpreference(MyMessageActivity.this,
                                "com.fennotix.lxtb_preference", "isLogining", false);
                        Intent in = new Intent("TIME_OUT");
                        sendBroadcast(in);
                        startActivity(new Intent(MyMessageActivity.this, LoginActivity.class));
                        finish();
                    }
                    // Also runs after the timeout branch, since finish does not end this method,
                    // so its message can still be toasted. A missing message key throws and skips
                    // the toast.
                    String message = response.getString("message");
                    if (!message.isEmpty()) {
                        Toast.makeText(MyMessageActivity.this,
                                message, Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile", "MyMessageActivity   message = " + message);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mUserRecyclerView.setPullLoadMoreCompleted();
                // Reverts the load-more increment so the same page is requested next time. The
                // value never drops below 1.
                if (MyMessageActivity.this.page > 1) {
                    MyMessageActivity.this.page--;
                }
                Toast.makeText(MyMessageActivity.this, getResources().getString(R.string.login_network_error),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // This overload only logs the throwable; loading is not ended and page is not
                // restored.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("smile", "throwable=" + throwable.getMessage());
            }
        });
    }

    /**
     * 当刷新时，各个分页初始化数据
     */
    private void setRefresh() {
        // Must be reset so the next empty first page can show the no-data layout.
        isHasData = false;
        page = 1;
        if (mAdapter != null) {
            // Clears the rows held by the adapter so the reloaded page 1 does not duplicate them.
            mAdapter.getList().clear();
            mAdapter.notifyDataSetChanged();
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

            // A short page ends paging. For example, with 10 per page, 6 rows disable load-more,
            // while 10 rows request the next page.
            if (list_size < Constant.LOAD_COUNT_PER_PAGE) {
                mUserRecyclerView.setPullLoadMoreCompleted();
                mUserRecyclerView.setHasMore(false);
            } else {
                // Incremented before the request; the JSON failure callback decrements it back.
                page = page + 1;
                getData(id, String.valueOf(page));

            }

        }
    }
}
