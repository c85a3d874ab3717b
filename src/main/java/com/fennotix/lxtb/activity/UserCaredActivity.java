/*
 * Shows a paged list of the users returned by getFavoriteMe for the stored session. onCreate loads
 * page 1. A pull-to-refresh resets the page, the isHasData flag and the adapter's rows. A
 * load-more asks for the next page only when the last non-empty page had at least
 * LOAD_COUNT_PER_PAGE rows. Each reply's rows become maps of time, nickName and phone, which
 * either create the adapter or are appended to its list. Code "2" clears the "isLogining" flag,
 * broadcasts "TIME_OUT" and returns to LoginActivity; an empty first page swaps the list for the
 * no-data layout.
 */
package com.fennotix.lxtb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.adapter.UserRecyclerAdapter;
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

public class UserCaredActivity extends BaseActivity {
    private CustomRecyclerView mUserRecyclerView;
    private RelativeLayout mNoDataLayout;
    private UserRecyclerAdapter mUserAdapter;
    /**
     * Holds only the rows of the latest reply; each reply builds a new list.
     */
    private ArrayList<Map<String, String>> mValueList;
    private JSONObject object;
    private String id;
    /**
     * page is the last page requested, starting at 1. list_size is the row count of the last
     * non-empty page, which onLoadMore uses to decide whether more pages exist.
     */
    private int page = 1, list_size;
    /**
     * True once any row has arrived since the last refresh. It picks between the no-data view and
     * the current list, and it suppresses server message toasts.
     */
    private boolean isHasData = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_user);
        initToolbar(R.string.user_title);
        mUserRecyclerView = (CustomRecyclerView) findViewById(R.id.user_recycler_view);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        // Shows the loading indicator until the first reply calls setPullLoadMoreCompleted.
        mUserRecyclerView.setRefreshing(true);
        mUserRecyclerView.setLinearLayout();
        mUserRecyclerView.setOnPullLoadMoreListener(new PullListener());
        id = SaveValueToShared.getStringValueFromSharedPreference(UserCaredActivity.this, "com.fennotix.lxtb_preference", "sessionID", "");
        getData(id, String.valueOf(page));
    }


    public void getData(String sessionId, String page) {
        // The session ID and page number go into the URL query string of a GET, not into request
        // parameters.
        String url = String.format("http://www.merchant.example/app/getFavoriteMe?sessionID=%s&page=%s", sessionId, page);
        HttpUtil.get(url, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mUserRecyclerView.setPullLoadMoreCompleted();
                Log.e("smile", "response=" + response);
                // A fresh list for each reply keeps rows from earlier pages from being added twice
                // when appended to the adapter.
                mValueList = new ArrayList<Map<String, String>>();
                try {
                    String success = response.getString("success");
                    Log.e("smile", "UserCaredActivity   success = " + success);
                    if (success.equals("2")) {
                        SaveValueToShared.saveDataToSharedpreference(UserCaredActivity.this, "com.fennotix.lxtb_preference", "isLogining", Boolean.valueOf(false));
                        Intent in = new Intent("TIME_OUT");
                        sendBroadcast(in);
                        startActivity(new Intent(UserCaredActivity.this, LoginActivity.class));
                        finish();
                    } else if (success.equals("0")) {
                        object = response.getJSONObject("data");
                        Log.e("smile", "UserCaredActivity   object.length() = " + object.length());
                        // Because of the length check, an empty data object skips getJSONArray. A
                        // non-empty object with no "dataList" throws, and the catch block below
                        // handles it.
                        if (object.length() != 0 && object.getJSONArray("dataList").length() != 0) {
                            JSONArray jsonArrLike = object.getJSONArray("dataList");
                            for (int i = 0; i < jsonArrLike.length(); i++) {
                                isHasData = true;
                                JSONObject jsonObj = jsonArrLike.getJSONObject(i);
                                String time = jsonObj.getString("time");
                                String name = jsonObj.getString("nickName");
                                String phone = jsonObj.getString("phone");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("time", time);
                                map.put("nickName", name);
                                map.put("phone", phone);
                                mValueList.add(map);
                            }
                            // Set only when a page has rows, so an empty later page keeps the
                            // previous page's count.
                            list_size = mValueList.size();
                            if (list_size > 0) {
                                // The first non-empty reply hands its list to a new adapter; later
                                // replies copy their rows into the adapter's own list.
                                if (mUserAdapter == null) {
                                    mUserAdapter = new UserRecyclerAdapter(UserCaredActivity.this, mValueList);
                                    mUserRecyclerView.setAdapter(mUserAdapter);
                                } else {
                                    mUserAdapter.getList().addAll(mValueList);
                                    mUserAdapter.notifyDataSetChanged();
                                }
                                mUserRecyclerView.setPullLoadMoreCompleted();
                            }
                        } else {
                            // An empty reply with no earlier rows replaces the list with the
                            // no-data layout. After earlier rows it only stops the indicator and
                            // keeps them.
                            if (!isHasData) {
                                mUserRecyclerView.setPullLoadMoreCompleted();
                                mUserRecyclerView.setVisibility(View.GONE);
                                mNoDataLayout.setVisibility(View.VISIBLE);
                            } else if (isHasData) {
                                mUserRecyclerView.setPullLoadMoreCompleted();
                            }
                        }
                    }
                    String message = response.getString("message");
                    if (!message.isEmpty()) {
                        // Toasted only while no rows have arrived since the last refresh, so later
                        // pages do not repeat the message.
                        if (!isHasData) {
                            Toast.makeText(UserCaredActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                    Log.e("smile", "UserCaredActivity   message = " + message);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mUserRecyclerView.setPullLoadMoreCompleted();
                // Undoes the increment made in onLoadMore so the next load-more asks for the same
                // page again; page 1 is never lowered.
                if (UserCaredActivity.this.page > 1) {
                    UserCaredActivity.this.page--;
                }
                Toast.makeText(UserCaredActivity.this, getResources().getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // Array-shaped error bodies are passed to the superclass and only the throwable's
                // message is logged.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("smile", "throwable=" + throwable.getMessage());
            }
        });
    }

    class PullListener implements CustomRecyclerView.PullListener {
        @Override
        public void onRefresh() {
            setRefresh();
        }

        @Override
        public void onLoadMore() {
            // A page shorter than LOAD_COUNT_PER_PAGE is taken as the last one, so the indicator
            // stops and load-more is switched off.
            if (list_size < Constant.LOAD_COUNT_PER_PAGE) {
                mUserRecyclerView.setPullLoadMoreCompleted();
                mUserRecyclerView.setHasMore(false);
            } else {
                // Incremented before the request; the object failure handler decrements it again.
                page++;
                getData(id, String.valueOf(page));
            }
        }
    }

    /**
     * Resets paging so that page 1 replaces the shown rows instead of being appended to them, then
     * requests page 1.
     */
    private void setRefresh() {
        // Cleared so that an empty page 1 after a refresh shows the no-data layout and the server
        // message is toasted again.
        isHasData = false;
        page = 1;
        // the adapter only exists once a page with entries has arrived
        if (mUserAdapter != null) {
            mUserAdapter.getList().clear();
            mUserAdapter.notifyDataSetChanged();
        }
        getData(id, String.valueOf(page));
    }
}
