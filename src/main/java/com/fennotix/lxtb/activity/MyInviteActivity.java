/*
 * Shows two counts passed in as the "oneContact" and "twoContact" extras, plus a paged list of
 * contacts fetched with the sessionID saved at login. Pages are requested by number:
 * pull-to-refresh resets to page 1 and clears the list, load-more asks for the next page, and each
 * reply's rows are appended to one shared InviteAdapter. The fields page, list_size and isHasData
 * are shared between the request callbacks and the pull listener. They decide whether more pages
 * are requested and when the empty placeholder replaces the list.
 */
package com.fennotix.lxtb.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class MyInviteActivity extends BaseActivity {

    private TextView mMyCountTxt, mDirectCountTxt;
    private CustomRecyclerView mUserRecyclerView;
    private InviteAdapter mAdapter;
    private ArrayList<Map<String, String>> mValueList;
    private String my_count, direct_count, id;
    private JSONObject object;
    private RelativeLayout mNoDataLayout;
    private LinearLayout mDataLayout;
    /**
     * page is the last page number requested; list_size is the row count of the last non-empty
     * page received.
     */
    private int page = 1, list_size;
    private boolean isHasData = false; // 如果刷新后没有获取到数据则为false

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        initToolbar(R.string.invite_title);

        my_count = getIntent().getStringExtra("oneContact");
        direct_count = getIntent().getStringExtra("twoContact");
        mMyCountTxt = (TextView) findViewById(R.id.invite_my_count);
        mDirectCountTxt = (TextView) findViewById(R.id.invite_indirect_count);
        mUserRecyclerView = (CustomRecyclerView) findViewById(R.id.invite_recycler_view);
        mUserRecyclerView.setRefreshing(true);
        mUserRecyclerView.setLinearLayout();
        mUserRecyclerView.setOnPullLoadMoreListener(new PullListener());
        mDataLayout = (LinearLayout) findViewById(R.id.data_layout);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.no_data_layout);

        // Both extras must be present. If either is empty, the placeholder replaces the data
        // layout and no request is made, so id stays null.
        if (my_count.isEmpty() || direct_count.isEmpty()) {
            mDataLayout.setVisibility(View.GONE);
            mNoDataLayout.setVisibility(View.VISIBLE);
        } else {
            mMyCountTxt.setText(my_count);
            mDirectCountTxt.setText(direct_count);
            id = SaveValueToShared.getStringValueFromSharedPreference(this, "com.fennotix.lxtb_preference", "sessionID", "");
            getData(id, String.valueOf(page));
        }
    }

    /**
     * Rows of one page reply are copied into maps keyed by the JSON field names and handed to the
     * adapter.
     */
    public void getData(String sessionId, String page) {
        String url = String.format("http://www.fennotix.com/lxt/app/getMyContactsForSellerOne?sessionID=%s&page=%s", sessionId, page);
        Log.e("smile", "url=" + url);
        HttpUtil.get(url, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                mUserRecyclerView.setPullLoadMoreCompleted();
                Log.e("smile", "response=" + response);
                // A new list is made for each reply, so mValueList only ever holds the current
                // page's rows.
                mValueList = new ArrayList<>();
                try {
                    String success = response.getString("success");
                    Log.e("smile", "MyInviteActivity   success = " + success);
                    if (success.equals("0")) {
                        // success = 0 说明网络请求成功
                        object = response.getJSONObject("data");
                        // A page counts as empty when "data" has no keys or its "dataList" array
                        // has no entries.
                        if (object.length() != 0 && object.getJSONArray("dataList").length() != 0) {
                            // Once set, this stays true until setRefresh, which lets an empty
                            // reply tell "nothing at all" apart from "no further pages".
                            isHasData = true;
                            JSONArray jsonArrLike = object.getJSONArray("dataList");
                            for (int i = 0; i < jsonArrLike.length(); i++) {
                                JSONObject jsonObj = jsonArrLike.getJSONObject(i);
                                String userId = jsonObj.getString("userID");
                                String time = jsonObj.getString("time");
                                String name = jsonObj.getString("name");
                                String phone = jsonObj.getString("phone");
                                String num = jsonObj.getString("num");
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("userID", userId);
                                map.put("num", num);
                                map.put("time", time);
                                map.put("name", name);
                                map.put("phone", phone);
                                mValueList.add(map);
                            }
                            // Updated only for non-empty pages, so after an empty load-more reply
                            // it keeps the previous page's size.
                            list_size = mValueList.size();
                            if (list_size > 0) {
                                // The first non-empty page creates the adapter around this page's
                                // list. Later pages are appended with addAll, including the first
                                // page after a refresh, which keeps the adapter but clears its
                                // list.
                                if (mAdapter == null) {
                                    mAdapter = new InviteAdapter(MyInviteActivity.this, mValueList, Constant.TYPE_INVITE);
                                    mUserRecyclerView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.getList().addAll(mValueList);
                                    mAdapter.notifyDataSetChanged();
                                }
                                mUserRecyclerView.setPullLoadMoreCompleted();
                            }
                        } else {
                            // An empty reply before any page had rows hides the list and shows the
                            // no-data layout; an empty reply after earlier rows only stops the
                            // indicator.
                            if (!isHasData) { // 刷新后没有返回数据，需要改变界面及状态
                                mUserRecyclerView.setPullLoadMoreCompleted();
                                mUserRecyclerView.setVisibility(View.GONE);
                                mNoDataLayout.setVisibility(View.VISIBLE);
                            } else if (isHasData){ // 加载更多没有返回数据
                                mUserRecyclerView.setPullLoadMoreCompleted();
                            }
                        }
                    }
                    // The message is read and toasted when non-empty for any success value, after
                    // the data handling.
                    String message = response.getString("message");
                    if (!message.isEmpty()) {
                        Toast.makeText(MyInviteActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    Log.e("smile", "MyInviteActivity   message = " + message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mUserRecyclerView.setPullLoadMoreCompleted();
                // Undoes the increment made by onLoadMore, so the next load-more asks for the same
                // page again. For example, a failed request for page 3 sets page back to 2; page
                // never drops below 1.
                if (MyInviteActivity.this.page > 1) {
                    MyInviteActivity.this.page--;
                }
                Toast.makeText(MyInviteActivity.this, getResources().getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("smile", "throwable=" + throwable.getMessage());
            }
        });
    }

    /**
     * if refresh data reload from cloud.
     */
    private void setRefresh() {
        // Clearing isHasData before the request lets an empty first page show the no-data layout
        // again.
        isHasData = false;
        page = 1;
        if (mAdapter != null) {
            mAdapter.getList().clear();
            mAdapter.notifyDataSetChanged();
        }
        getData(id, String.valueOf(page));
    }

    /**
     * 上拉加载，下拉刷新监听
     */
    class PullListener implements CustomRecyclerView.PullListener {
        // 刷新
        @Override
        public void onRefresh() {
            MyInviteActivity.this.setRefresh();
        }

        // 加载更多
        @Override
        public void onLoadMore() {
            // A last page shorter than Constant.LOAD_COUNT_PER_PAGE is taken as the end of the
            // list, so no request is made and further load-more is turned off. Otherwise the next
            // page is requested.
            if (list_size < Constant.LOAD_COUNT_PER_PAGE) {
                mUserRecyclerView.setPullLoadMoreCompleted();
                mUserRecyclerView.setHasMore(false);
            } else {
                page++;
                getData(id, String.valueOf(page));
            }
        }
    }

}
