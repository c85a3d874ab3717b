/*
 * Shows a paged list of review rows from the getRemarkMe endpoint for the stored session, always
 * requesting star value "1". onViewCreated loads page 1, and PullListener drives later calls:
 * setRefresh restarts at page 1 and onLoadMore moves to the next page. Each successful reply is
 * flattened into maps of time, content and nickName, which either create the adapter or are
 * appended to it. page, list_size and isHasData are shared by the listener and the async
 * callbacks, and they decide whether another page is requested and whether the no-data layout
 * replaces the list.
 */
package com.fennotix.lxtb.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fennotix.lxtb.R;
import com.fennotix.lxtb.adapter.EvaluateRecyclerAdapter;
import com.fennotix.lxtb.util.Constant;
import com.fennotix.lxtb.util.HttpUtil;
import com.fennotix.lxtb.util.JsonResponseHandler;
import com.fennotix.lxtb.util.SaveValueToShared;
import com.fennotix.lxtb.view.CustomRecyclerView;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ Description: 差評
 */
public class EvaluateBadFragment extends Fragment {

    private CustomRecyclerView mRecyclerView;
    private Activity mThis;
    /**
     * One-based page sent to the server. onLoadMore raises it, a failed request lowers it again,
     * and setRefresh resets it.
     */
    private int page = 1;
    private JSONObject object;
    private EvaluateRecyclerAdapter mAdapter;
    private ArrayList<Map<String, String>> mValueList;
    /**
     * Row count of the last non-empty page. An empty reply leaves it unchanged.
     */
    private int list_size;
    private boolean isShow;
    private String id;
    private RelativeLayout mNoDataLayout;
    /**
     * Set once any page brings rows and cleared by setRefresh. An empty reply swaps in the no-data
     * layout only while it is still false.
     */
    private boolean isHasData = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain both the recycler_view and the no_data_layout views looked up
        // below.
        return inflater.inflate(R.layout.fragment_recharge_cash, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mThis = getActivity();
        mRecyclerView = (CustomRecyclerView) view.findViewById(R.id.recycler_view);
        mNoDataLayout = (RelativeLayout) view.findViewById(R.id.no_data_layout);
        mRecyclerView.setRefreshing(true);
        mRecyclerView.setLinearLayout();
        mRecyclerView.setOnPullLoadMoreListener(new PullListener());
        // Falls back to an empty session ID when none was saved; the same value is reused for
        // every page.
        id = SaveValueToShared.getStringValueFromSharedPreference(mThis, "com.fennotix.lxtb_preference", "sessionID", "");
        getData(id, String.valueOf(page), "1");

    }

    /**
     * Starts an async GET for one page, formatting sessionId and page straight into the query
     * string. star is final so the handler can pass it to a newly built adapter.
     */
    public void getData(String sessionId, String page, final String star) {
        String url = String.format("http://www.app-server.example/lxt/app/getRemarkMe?sessionID=%s&page=%s&star=%s", sessionId, page, star);
        Log.e("smile", "page=" + page + " star=" + star);
        HttpUtil.get(url, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The spinner is stopped before parsing, so it ends even if a JSONException
                // follows.
                mRecyclerView.setPullLoadMoreCompleted();
                Log.e("smile", "response=" + response);
                mValueList = new ArrayList<>();
                try {
                    String success = response.getString("success");
                    Log.e("smile", "EvaluateBadFragment   success = " + success);
                    // Rows are parsed only when success is "0". Any other value skips to the
                    // message toast.
                    if (success.equals("0")) {
                        object = response.getJSONObject("data");
                        // A data of {} or a dataList of [] both take the else branch. A missing
                        // data or dataList key throws, and the catch then ends the handler without
                        // a toast.
                        if (object.length() != 0 && object.getJSONArray("dataList").length() != 0) {
                            isHasData = true;
                            JSONArray jsonArrLike = object.getJSONArray("dataList");
                            for (int i = 0; i < jsonArrLike.length(); i++) {
                                JSONObject jsonObj = jsonArrLike.getJSONObject(i);
                                String time = jsonObj.getString("time");
                                String content = jsonObj.getString("content");
                                String name = jsonObj.getString("nickName");
                                Map<String, String> map = new HashMap<>();
                                map.put("time", time);
                                map.put("content", content);
                                map.put("nickName", name);
                                mValueList.add(map);
                            }

                            list_size = mValueList.size();

                            if (list_size > 0) {
                                // The first page builds the adapter around mValueList, and later
                                // pages append to the adapter's own list. For example, pages of 10
                                // and 4 rows show 14 rows.
                                if (mAdapter == null) {
                                    mAdapter = new EvaluateRecyclerAdapter(mThis, mValueList, star);
                                    mRecyclerView.setAdapter(mAdapter);
                                }
                                else {
                                    mAdapter.getList().addAll(mValueList);
                                    mAdapter.notifyDataSetChanged();
                                }
                                mRecyclerView.setPullLoadMoreCompleted();
                            }
                        }
                        else {
                            // With no rows since the last refresh, an empty reply hides the list.
                            // Otherwise the rows already shown stay.
                            if (!isHasData) {
                                mRecyclerView.setPullLoadMoreCompleted();
                                mRecyclerView.setVisibility(View.GONE);
                                mNoDataLayout.setVisibility(View.VISIBLE);
                            }
                            else if (isHasData) {
                                mRecyclerView.setPullLoadMoreCompleted();
                            }
                        }
                    }

                    // The message is read whatever success was, and an empty message shows no
                    // toast.
                    String message = response.getString("message");
                    if (!message.isEmpty())
                        Toast.makeText(mThis, message, Toast.LENGTH_SHORT).show();
                    Log.e("smile", "EvaluateBadFragment   message = " + message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                mRecyclerView.setPullLoadMoreCompleted();
                // Undoes onLoadMore's page++ so the next load-more asks for the same page again.
                // Page 1 is never lowered.
                if (EvaluateBadFragment.this.page > 1) {
                    EvaluateBadFragment.this.page--;
                }
                Toast.makeText(mThis, mThis.getResources().getString(R.string.login_network_error), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.e("smile", "throwable=" + throwable.getMessage());
            }
        });
    }


    /**
     * Empties the adapter's list before requesting page 1, so the reply is appended to an empty
     * list rather than after the old rows.
     */
    private void setRefresh() {
        isHasData = false;
        page = 1;
        if (mAdapter != null) {
            mAdapter.getList().clear();
            mAdapter.notifyDataSetChanged();
        }
        getData(id, String.valueOf(page), "1");
    }

    class PullListener implements CustomRecyclerView.PullListener {
        @Override
        public void onRefresh() {
            setRefresh();
        }

        @Override
        public void onLoadMore() {
            // A last page shorter than Constant.LOAD_COUNT_PER_PAGE ends paging and turns off
            // load-more. For example, with a limit of 10, a page of 7 rows stops here, while a
            // page of 10 asks for the next page.
            if (list_size < Constant.LOAD_COUNT_PER_PAGE) {
                mRecyclerView.setPullLoadMoreCompleted();
                mRecyclerView.setHasMore(false);
            }
            else {
                page++;
                getData(id, String.valueOf(page), "1");
            }
        }
    }
}
