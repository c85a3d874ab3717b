/*
 * Shows a paged list of direct invites for the user named in the launching Intent, fetched as JSON
 * from the seller server using the stored session id. onCreate reads the extras and session id,
 * sets up the pull-to-refresh list and requests page 1. getData's success callback turns each
 * dataList entry into a time/name/phone map, then either creates the InviteAdapter or appends to
 * its list. PullListener drives later requests: refresh clears the adapter and the paging state
 * before asking for page 1 again, and load-more advances page only after a full page. The fields
 * page, list_size and isHasData carry this paging state between the callbacks.
 */
package com.fennotix.lxtb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.adapter.InviteAdapter;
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

public class MyInviteDirectActivity extends BaseActivity {
    private RelativeLayout mNoDataLayout;
    private CustomRecyclerView mRecyclerView;
    private InviteAdapter mAdapter;
    private String userId, userName,id;
    private ArrayList<Map<String, String>> mValueList;
    private JSONObject object;
    /**
     * Row count of the most recent non-empty page. onLoadMore compares it with
     * Constant.LOAD_COUNT_PER_PAGE, and an empty reply leaves it unchanged.
     */
    private int list_size;
    /**
     * One-based page number sent to the server. onLoadMore raises it, setRefresh resets it, and a
     * JSON failure lowers it again while it is above 1.
     */
    private int page = 1;
    /**
     * Becomes true once a page since the last refresh had rows. It decides whether an empty reply
     * shows the no-data layout or only ends loading.
     */
    private boolean isHasData=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_care_user);
        // The user whose invites are listed comes from the launching Intent, and the name extra is
        // used only in the toolbar title.
        userId = getIntent().getStringExtra("userID");
        userName = getIntent().getStringExtra("name");
        initToolbar(userName + getString(R.string.invite_txt));
        mRecyclerView = (CustomRecyclerView) findViewById(R.id.user_recycler_view);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);
        // Shows the loading indicator before the first request. Each success and JSON-failure path
        // ends it with setPullLoadMoreCompleted.
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setLinearLayout();
        mRecyclerView.setOnPullLoadMoreListener(new PullListener());
        // Falls back to an empty string when no session id is stored, and that value is then sent
        // in every request.
        id = SaveValueToShared.getStringValueFromSharedPreference(this, "com.fennotix.lxtb_preference", "sessionID", "");
        getData(id, userId, String.valueOf(page));
    }

    /**
     * Requests one page and handles the reply asynchronously in the callbacks below. All three
     * arguments are formatted straight into the query string.
     */
    public void getData(String sessionId, String userId, String page) {
        String url = String.format("http://www.seller-app.example/app/getMyContactsForSellerTwo?sessionID=%s&userID=%s&page=%s", sessionId, userId, page);
        Log.e("smile", "userID=" + userId + " page=" + page);
        HttpUtil.get(url, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // Ends the loading indicator as soon as a successful HTTP reply arrives, before
                // the body is parsed, so a JSON error below cannot leave it spinning.
                mRecyclerView.setPullLoadMoreCompleted();
                Log.e("smile", "response=" + response);
                // A fresh list for each reply holds only this page's rows, which are either handed
                // to a new adapter or appended to the existing one.
                mValueList = new ArrayList<Map<String, String>>();
                try {
                    String success = response.getString("success");
                    Log.e("smile", "MyInviteDirectActivity   success = " + success);
                    // Only "0" loads rows. Other codes skip the list handling but still reach the
                    // message toast below.
                    if (success.equals("0")) {
                        object = response.getJSONObject("data");
                        // The length check guards an empty data object. A data object without
                        // dataList throws JSONException, which is caught below and leaves the list
                        // unchanged.
                        if (object.length() != 0 && object.getJSONArray("dataList").length() != 0) {
                            isHasData=true;
                            JSONArray jsonArrLike = object.getJSONArray("dataList");
                            for (int i = 0; i < jsonArrLike.length(); i++) {
                                JSONObject jsonObj = jsonArrLike.getJSONObject(i);
                                // If time, name or phone is missing, getString throws and the rows
                                // already collected from this page are dropped, because the
                                // adapter update is skipped.
                                String time = jsonObj.getString("time");
                                String name = jsonObj.getString("name");
                                String phone = jsonObj.getString("phone");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("time", time);
                                map.put("name", name);
                                map.put("phone", phone);
                                mValueList.add(map);
                            }
                            list_size = mValueList.size();
                            if (list_size > 0) {
                                // The first non-empty page creates the adapter, and later pages
                                // are appended with addAll. For example, 10 rows on page 1 create
                                // it; 4 rows on page 2 grow it to 14 and set list_size to 4.
                                if (mAdapter == null) {
                                    mAdapter = new InviteAdapter(MyInviteDirectActivity.this, mValueList,Constant.TYPE_INVITE_DIRECT);
                                    mRecyclerView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.getList().addAll(mValueList);
                                    mAdapter.notifyDataSetChanged();
                                }
                                mRecyclerView.setPullLoadMoreCompleted();
                            }
                        }else {
                            // An empty reply before any rows since refresh swaps the list for the
                            // no-data layout. Once rows exist, it only ends loading.
                            if (!isHasData) {
                                mRecyclerView.setPullLoadMoreCompleted();
                                mRecyclerView.setVisibility(View.GONE);
                                mNoDataLayout.setVisibility(View.VISIBLE);
                            }else if (isHasData) {
                                mRecyclerView.setPullLoadMoreCompleted();
                            }
                        }
                    }
                    // Any reply that parses this far toasts a non-empty server message, whatever
                    // the success code. A missing message key throws and skips the toast.
                    String message = response.getString("message");
                    if (!message.isEmpty()) {
                        Toast.makeText(MyInviteDirectActivity.this,
                                message, Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile", "MyInviteDirectActivity   message = " + message);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mRecyclerView.setPullLoadMoreCompleted();
                // Undoes the increment made by onLoadMore, so the next load-more asks for the
                // failed page again. Page 1 is the floor.
                if (MyInviteDirectActivity.this.page > 1) {
                    MyInviteDirectActivity.this.page--;
                }
                Toast.makeText(MyInviteDirectActivity.this,
                        getResources().getString(R.string.login_network_error),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                // This JSONArray overload only logs; it neither ends loading nor changes page.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("smile", "throwable=" + throwable.getMessage());
            }
        });
    }

    /**
     * 当刷新时，各个分页初始化数据
     */
    private void setRefresh() {
        // isHasData must be cleared so that an empty first page shows the no-data layout again.
        isHasData = false;
        page = 1;
        if (mAdapter != null) {
            // Clears the adapter's own list so the new page 1 is not appended after the old rows.
            mAdapter.getList().clear();
            mAdapter.notifyDataSetChanged();
        }
        getData(id, userId, String.valueOf(page));
    }

    class PullListener implements CustomRecyclerView.PullListener {

        @Override
        public void onRefresh() {

            setRefresh();

        }

        @Override
        public void onLoadMore() {

            // A page shorter than LOAD_COUNT_PER_PAGE is taken as the last one. For example, if it
            // were 10, a page of 7 rows stops loading, while a full page of 10 requests page+1.
            if (list_size < Constant.LOAD_COUNT_PER_PAGE) {
                mRecyclerView.setPullLoadMoreCompleted();
                mRecyclerView.setHasMore(false);
            } else {
                // page is raised before the request is made, and a JSON failure lowers it back.
                page = page + 1;
                getData(id, userId, String.valueOf(page));

            }

        }
    }
}
