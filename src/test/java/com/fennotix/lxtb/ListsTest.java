/*
 * Drives the seller's list screens under Robolectric against the test server and checks the rows
 * they render, the no-data layout and the pull-to-refresh spinner. A screen is reached either by
 * clicking a tile in the home grid through openTile or by launching the activity directly. Tabbed
 * screens are read through the root view of the matching fragment. The "merchant" login gives
 * filled lists and "newshop" empty ones. Later tests stop, restart or override the server to cause
 * failures, empty pages and paging, and pull() fakes a finger drag to start a refresh.
 */
package com.fennotix.lxtb;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.fennotix.lxtb.activity.EvaluateActivity;
import com.fennotix.lxtb.activity.FundsDetailsActivity;
import com.fennotix.lxtb.activity.MyInviteActivity;
import com.fennotix.lxtb.activity.MyInviteDirectActivity;
import com.fennotix.lxtb.activity.MyMessageActivity;
import com.fennotix.lxtb.activity.OrderActivity;
import com.fennotix.lxtb.activity.UserCaredActivity;
import com.fennotix.lxtb.adapter.DetailsRecyclerAdapter;
import com.fennotix.lxtb.fragment.EvaluateBadFragment;
import com.fennotix.lxtb.fragment.EvaluateGoodFragment;
import com.fennotix.lxtb.fragment.EvaluateMediumFragment;
import com.fennotix.lxtb.fragment.RebateFragment;
import com.fennotix.lxtb.fragment.RechargeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The list screens with the seed's rows, and the no-data views. */
public class ListsTest extends ServerTestBase {

    /**
     * Builds the tile's view straight from the grid's adapter and clicks that view, so only a
     * listener set on the tile view itself can respond. The tests use position 1 for funds
     * details, 2 for invites and 5 for reviews. next then returns the activity the click started,
     * as the given class.
     */
    private static <T extends AppCompatActivity> T openTile(MainActivity main, int position, Class<T> screen) {
        GridView tiles = main.findViewById(R.id.main_grid);
        tiles.getAdapter().getView(position, null, tiles).performClick();
        return next(main, screen);
    }

    /**
     * Walks the support fragment manager's fragments in list order and returns the root view of
     * the first one that is an instance of type. If none matches, the test fails with the class
     * name, for example when a tab's fragment was never added.
     */
    private static View fragmentView(AppCompatActivity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /**
     * Asks Robolectric's shadow which resource the ImageView's drawable was created from, so icon
     * checks compare R.mipmap ids rather than pixels. A view at id that is not an ImageView fails
     * with ClassCastException.
     */
    private static int image(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fundsDetailsListRechargesWithdrawalsAndRebates() {
        FundsDetailsActivity funds = openTile(logIn("merchant", "123456"), 1, FundsDetailsActivity.class);
        TabLayout tabs = funds.findViewById(R.id.funds_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals("返利", tabs.getTabAt(1).getText());
        // Row 0 is a recharge with a plus sign and row 2 a withdrawal with a minus sign and a
        // different icon, so both sign and icon follow the direction of the money.
        RecyclerView recharges = rows(fragmentView(funds, RechargeFragment.class), 10);
        View recharge = recharges.getChildAt(0);
        assertEquals("充值成功", text(recharge, R.id.item_operate_txt));
        assertEquals("+100.00元", text(recharge, R.id.item_money_txt));
        assertEquals("2026-11-28 10:28:00", text(recharge, R.id.item_date_txt));
        assertEquals(R.mipmap.detail_chongzhi, image(recharge, R.id.item_img));
        View withdrawal = recharges.getChildAt(2);
        assertEquals("-52.00元", text(withdrawal, R.id.item_money_txt));
        assertEquals(R.mipmap.detail_tixian, image(withdrawal, R.id.item_img));
        View rebate = rows(fragmentView(funds, RebateFragment.class), 10).getChildAt(0);
        assertEquals("王小明", text(rebate, R.id.item_operate_txt));
        assertEquals("2.00元", text(rebate, R.id.item_money_txt));
        assertEquals(R.mipmap.detail_fanxian, image(rebate, R.id.item_img));
    }

    @Test
    public void zeroDetailRowShowsNoSignAndWithdrawalIcon() {
        // A single hand-built row with price "0" tests the edge between incoming and outgoing
        // money: it is formatted to two decimals with no sign and gets the withdrawal icon.
        ArrayList<Map<String, String>> list = new ArrayList<>();
        Map<String, String> row = new HashMap<>();
        row.put("price", "0");
        list.add(row);
        DetailsRecyclerAdapter adapter = new DetailsRecyclerAdapter(RuntimeEnvironment.getApplication(), list, "0");
        // A null parent and view type 0 are passed, so this relies on the adapter inflating its
        // row without a parent view.
        DetailsRecyclerAdapter.MyViewHolder holder = adapter.onCreateViewHolder(null, 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("0.00元", text(holder.itemView, R.id.item_money_txt));
        assertEquals(R.mipmap.detail_tixian, image(holder.itemView, R.id.item_img));
    }

    @Test
    public void invitesShowCountsListAndOneFriendsInvites() {
        MyInviteActivity invites = openTile(logIn("merchant", "123456"), 2, MyInviteActivity.class);
        assertEquals("12", text(invites.getWindow().getDecorView(), R.id.invite_my_count));
        assertEquals("12", text(invites.getWindow().getDecorView(), R.id.invite_indirect_count));
        // Row 1 is read because its button shows an invite count, and clicking that button opens
        // the screen listing that friend's own invitees.
        View friend = rows(invites.findViewById(R.id.invite_recycler_view), 10).getChildAt(1);
        assertEquals("李娜", text(friend, R.id.invite_item_name));
        assertEquals("手机号：13700000002", text(friend, R.id.invite_item_phone));
        assertEquals("邀请了1人", text(friend, R.id.invite_item_btn));
        friend.findViewById(R.id.invite_item_btn).performClick();
        MyInviteDirectActivity direct = next(invites, MyInviteDirectActivity.class);
        assertEquals("李娜的邀请", direct.getSupportActionBar().getTitle());
        RecyclerView theirs = rows(direct.findViewById(R.id.user_recycler_view), 1);
        assertEquals("赵磊友", text(theirs.getChildAt(0), R.id.invite_item_name));
        // One level down, the row's button is hidden, so the invite chain cannot be followed any
        // further.
        assertEquals(View.GONE, theirs.getChildAt(0).findViewById(R.id.invite_item_btn).getVisibility());
    }

    @Test
    public void ordersFollowersAndMessagesListTheSeedsRows() {
        logIn("merchant", "123456");
        // Each screen is launched directly after login rather than through a tile, and only its
        // first row is checked.
        View order = rows(launch(OrderActivity.class).findViewById(R.id.order_recycler_view), 10).getChildAt(0);
        assertEquals("刘洋", text(order, R.id.order_item_name_txt));
        assertEquals("30.00元", text(order, R.id.order_item_money_txt));
        View user = rows(launch(UserCaredActivity.class).findViewById(R.id.user_recycler_view), 10).getChildAt(0);
        assertEquals("黄婷", text(user, R.id.user_item_name_txt));
        assertEquals("手机号：13600000001", text(user, R.id.user_item_mobile_txt));
        assertEquals("关注时间：2026-11-28 11:28:00", text(user, R.id.user_item_date_txt));
        View message = rows(launch(MyMessageActivity.class).findViewById(R.id.user_recycler_view), 10).getChildAt(0);
        assertEquals("系统通知", text(message, R.id.msg_item_title));
        // The message date is split across two lines, with the date above the time.
        assertEquals("2026-11-28\n08:28:00", text(message, R.id.msg_item_date));
        assertEquals("您的店铺第12期结算单已生成", text(message, R.id.msg_item_hint));
    }

    @Test
    public void reviewTabsCarryCountsAndListEachStar() {
        EvaluateActivity reviews = openTile(logIn("merchant", "123456"), 5, EvaluateActivity.class);
        TabLayout tabs = reviews.findViewById(R.id.funds_tab);
        String[] titles = {"好评12", "中评3", "差评2"};
        for (int i = 0; i < 3; i++) {
            View tab = tabs.getTabAt(i).getCustomView();
            // Each tab's custom view holds the title and the count in separate text views, so the
            // two are joined before comparing.
            assertEquals(titles[i], text(tab, R.id.evaluate_tab_item_title_txt) + text(tab, R.id.evaluate_tab_item_num_txt));
        }
        // The counts passed to rows are 10 for good, 3 for medium and 2 for bad, against tab
        // counts of 12, 3 and 2, so only the first page of ten good reviews is expected.
        View good = rows(fragmentView(reviews, EvaluateGoodFragment.class), 10).getChildAt(0);
        View medium = rows(fragmentView(reviews, EvaluateMediumFragment.class), 3).getChildAt(0);
        View bad = rows(fragmentView(reviews, EvaluateBadFragment.class), 2).getChildAt(0);
        assertEquals("服务很好，下次还来", text(good, R.id.evaluate_item_msg_txt));
        assertEquals("体验不好，态度一般", text(bad, R.id.evaluate_item_msg_txt));
        // The filled stars track the rating: the good row's third star is filled, the medium row
        // has its second filled and its third empty, and the bad row's second is already empty.
        assertEquals(R.mipmap.star, image(good, R.id.evaluate_item_star_img3));
        assertEquals(R.mipmap.star, image(medium, R.id.evaluate_item_star_img2));
        assertEquals(R.mipmap.star_k, image(medium, R.id.evaluate_item_star_img3));
        assertEquals(R.mipmap.star_k, image(bad, R.id.evaluate_item_star_img2));
    }

    @Test
    public void emptySellerListsShowNoData() {
        MainActivity main = logIn("newshop", "654321");
        // All six screens are opened before any wait, so their loads run side by side. Each must
        // then end up showing no_data_layout.
        View[] screens = {
                launch(OrderActivity.class).getWindow().getDecorView(),
                launch(UserCaredActivity.class).getWindow().getDecorView(),
                launch(MyMessageActivity.class).getWindow().getDecorView(),
                fragmentView(launch(FundsDetailsActivity.class), RechargeFragment.class),
                openTile(main, 2, MyInviteActivity.class).getWindow().getDecorView(),
                openTile(main, 5, EvaluateActivity.class).getWindow().getDecorView()};
        for (View screen : screens) {
            waitUntil(() -> screen.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        }
    }

    /**
     * Supplies the three tab counts that the tile path passes, so EvaluateActivity can be launched
     * directly; they match the tab titles asserted above.
     */
    private static final Intent REVIEWS = new Intent().putExtra("tab_num", new String[] {"12", "3", "2"});

    /** Each list screen, as the seller logged in opens it. */
    private static View[] listScreens() {
        // Funds and reviews are launched first because each supplies several fragment views to the
        // array below.
        FundsDetailsActivity funds = launch(FundsDetailsActivity.class);
        EvaluateActivity reviews = launch(EvaluateActivity.class, REVIEWS);
        // The order of this array matters, because scrollingBeforeARefreshIsAnsweredKeepsTheList
        // picks screens by index. 0 orders, 1 followers, 2 messages, 3 invites, 4 direct invites,
        // 5 recharges, 6 rebates, 7 good, 8 medium, 9 bad. The intent extras carry the counts, id
        // and name that the invite screens would otherwise receive from the screen that opens
        // them.
        return new View[] {
                launch(OrderActivity.class).getWindow().getDecorView(),
                launch(UserCaredActivity.class).getWindow().getDecorView(),
                launch(MyMessageActivity.class).getWindow().getDecorView(),
                launch(MyInviteActivity.class, new Intent().putExtra("oneContact", "12").putExtra("twoContact", "12"))
                        .getWindow().getDecorView(),
                launch(MyInviteDirectActivity.class, new Intent().putExtra("userID", "U002").putExtra("name", "李娜"))
                        .getWindow().getDecorView(),
                fragmentView(funds, RechargeFragment.class), fragmentView(funds, RebateFragment.class),
                fragmentView(reviews, EvaluateGoodFragment.class), fragmentView(reviews, EvaluateMediumFragment.class),
                fragmentView(reviews, EvaluateBadFragment.class)};
    }

    private static boolean spinning(View screen) {
        // This assumes the list's direct parent is the SwipeRefreshLayout. Any other parent fails
        // with ClassCastException.
        return ((SwipeRefreshLayout) findRecycler(screen).getParent()).isRefreshing();
    }

    @Test
    public void failedLoadStopsTheSpinnerAndItsPageIsAskedAgain() throws Exception {
        logIn("merchant", "123456");
        // With the server down, every list's first load fails, and each screen must still stop its
        // spinner.
        server.stop();
        for (View screen : listScreens()) {
            waitUntil(() -> !spinning(screen));
        }
        server.start();
        // The first page of ten rows loads normally. Then the server goes down, so scrolling to
        // row 9 asks for the next page, and that request fails with a toast.
        RecyclerView list = rows(launch(UserCaredActivity.class).findViewById(R.id.user_recycler_view), 10);
        server.stop();
        int toasts = ShadowToast.shownToastCount();
        list.scrollToPosition(9);
        waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        server.start();
        // Scrolling away and back to row 9 must ask for the failed page again and reach 12 rows,
        // so a failed page must not count as loaded.
        list.scrollToPosition(0);
        settle();
        list.scrollToPosition(9);
        rows(list, 12);
    }

    @Test
    public void failureAnsweredAfterTheScreenIsLeftIsHarmless() throws Exception {
        logIn("merchant", "123456");
        serveErrorPage();
        int toasts = ShadowToast.shownToastCount();
        // Both screens are destroyed right after setup, so the error replies arrive for screens
        // already gone. The five list fragments, two for funds and three for reviews, must each
        // still toast exactly once without crashing.
        Robolectric.buildActivity(FundsDetailsActivity.class).setup().destroy();
        Robolectric.buildActivity(EvaluateActivity.class, REVIEWS).setup().destroy();
        waitUntil(() -> ShadowToast.shownToastCount() == toasts + 5);
    }

    @Test
    public void emptyOrRefusedPageStopsTheSpinner() throws Exception {
        logIn("merchant", "123456");
        // The first reply has success "0" and an empty dataList, so every screen must stop
        // spinning and show the no-data view. The second reply has success "1", a message and no
        // list, and only the spinner is checked.
        serveOnly(200, "{\"success\":\"0\",\"message\":\"\",\"data\":{\"dataList\":[]}}");
        for (View screen : listScreens()) {
            waitUntil(() -> !spinning(screen) && screen.findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        }
        serveOnly(200, "{\"success\":\"1\",\"message\":\"服务繁忙\",\"data\":{}}");
        for (View screen : listScreens()) {
            waitUntil(() -> !spinning(screen));
        }
    }

    @Test
    public void scrollingBeforeARefreshIsAnsweredKeepsTheList() {
        logIn("merchant", "123456");
        View[] screens = listScreens();
        // Indexes 4, 8 and 9 are skipped because those lists hold fewer than ten rows in the seed:
        // 1, 3 and 2 in the tests above. Each remaining list is pulled, then scrolled before the
        // refresh is answered, and must still hold ten rows afterwards.
        for (int i : new int[] {0, 1, 2, 3, 5, 6, 7}) {
            RecyclerView list = rows(screens[i], 10);
            pull(list);
            list.scrollBy(0, 400);
            rows(list, 10);
        }
    }

    /** Drags the list down from its top edge and lets go, as a finger pulls to refresh. */
    private static void pull(RecyclerView list) {
        View swipe = (View) list.getParent();
        long time = SystemClock.uptimeMillis();
        // The finger goes down at y 10, moves in 20-pixel steps from 30 to 410, and lifts at 410
        // after 500 ms. This 400-pixel drag is relied on to pass the layout's trigger distance.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 410; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 100, 410, 0));
        // the spinner's animation, whose end hands the pull on, runs only as a device draws frames
        try {
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            ViewGroup group = (ViewGroup) swipe;
            // The spinner is the one of the layout's first two children that is not the list,
            // whichever index the list takes. View's onAnimationEnd is called on it through
            // reflection.
            end.invoke(group.getChildAt(0) == list ? group.getChildAt(1) : group.getChildAt(0));
        } catch (ReflectiveOperationException e) {
            // A reflection failure becomes a test failure, not a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void listLoadsNextPageAtTheEndAndStartsOverWhenPulled() {
        logIn("merchant", "123456");
        UserCaredActivity users = launch(UserCaredActivity.class);
        // Ten rows come first, and scrolling to row 9 loads a second page, giving the 12 followers
        // in the seed.
        RecyclerView list = rows(users.findViewById(R.id.user_recycler_view), 10);
        list.scrollToPosition(9);
        rows(list, 12);
        list.scrollToPosition(0);
        settle();
        // The request count is taken before the pull, so the refresh must send a new request. The
        // list must then drop back to the first page of ten rows.
        int before = server.requestCount();
        pull(list);
        waitUntil(() -> server.requestCount() > before);
        rows(list, 10);
        list.scrollToPosition(9);
        rows(list, 12);
        // All 12 rows are loaded again, and reaching row 11 must send no further request.
        int requests = server.requestCount();
        list.scrollToPosition(0);
        settle();
        list.scrollToPosition(11);
        settle();
        assertEquals(requests, server.requestCount());
    }
}
