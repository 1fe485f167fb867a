/*
 * Drives the app's shop screens (mall, product details, order confirmation, payment, my orders,
 * activation codes, current package, refunds) under Robolectric against the replacement backend,
 * whose state the tests both read and change directly. Each test is logged in by the @Before
 * method, then either walks the screens with the Screens helpers or places orders through the
 * app's own network calls (the private order helper), and finally checks rendered text, toasts,
 * dialogs and the backend's order and refund records. The helpers share the backend field, and
 * every lookup in its state synchronizes on backend.state(). After each test the payment answer is
 * set back to unpaid.
 */
package com.syravel.vkeeper.activitys;

import static com.syravel.vkeeper.Screens.answer;
import static com.syravel.vkeeper.Screens.next;
import static com.syravel.vkeeper.Screens.pull;
import static com.syravel.vkeeper.Screens.rebuild;
import static com.syravel.vkeeper.Screens.row;
import static com.syravel.vkeeper.Screens.rows;
import static com.syravel.vkeeper.Screens.started;
import static com.syravel.vkeeper.Screens.tap;
import static com.syravel.vkeeper.Screens.text;
import static com.syravel.vkeeper.Screens.toast;
import static com.syravel.vkeeper.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alipay.sdk.app.PayTaskAnswer;
import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.R;
import com.syravel.vkeeper.fragments.ProductListFragment;
import com.syravel.vkeeper.https.msg.checkMsg.CheckMsgBiz;
import com.syravel.vkeeper.https.msg.checkMsg.ICheckMsgBiz;
import com.syravel.vkeeper.https.orders.putOrder.IPutOrder;
import com.syravel.vkeeper.https.orders.putOrder.PutOrderBiz;
import com.syravel.vkeeper.model.AddOrder;
import com.syravel.vkeeper.model.Msg;
import com.syravel.vkeeper.views.CommomDialog;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import replacement.backend.BackendState;
import replacement.backend.ReplacementBackend;

/**
 * Shop jobs A11 to A16 through their screens against the replacement backend, and the rules they rest on.
 */
public class ShopTest extends AppTest {
    /**
     * The name of product P1001, as the confirmation, payment and activation-details screens show
     * it.
     */
    private static final String P1001 = "校园宽带100M包月";
    /**
     * Set before every test and read by all helpers for orders, products, refunds, activation
     * codes and sent SMS codes.
     */
    private ReplacementBackend backend;

    /**
     * Runs before each test: the backend handle is kept for the helpers, then the user is logged
     * in; MosSensitizeActivity and the refund screens show that user's Host.PHONE.
     */
    @Before
    public void logIn() throws Exception {
        backend = Host.backend();
        Host.logIn();
    }

    /**
     * a12 sets PayTaskAnswer.paid(true); resetting it here keeps a successful payment from
     * carrying into later tests.
     */
    @After
    public void unpaid() {
        PayTaskAnswer.paid(false);
    }

    /**
     * Linear search by oid under the state's lock; returns null when no order has that oid.
     * Deleted orders are still found, since deletion shows up as the order's deleted flag (a13
     * checks it).
     */
    private BackendState.Order order(String oid) {
        synchronized (backend.state()) {
            for (BackendState.Order o : backend.state().orders) if (o.oid.equals(oid)) return o;
        }
        return null;
    }

    /**
     * The most recently placed order, taken as the last in the list; with no orders the get(-1)
     * throws, so call it only after an order exists.
     */
    private String lastOid() {
        synchronized (backend.state()) {
            return backend.state().orders.get(backend.state().orders.size() - 1).oid;
        }
    }

    /**
     * An order placed through the app's own calls, as ConfirmOrderActivity sends it (for a fee-return phone: the
     * text message first); paid through the backend's payment notice when asked. Its oid.
     */
    private String order(String pid, int price, String phone, boolean paid) throws Exception {
        // One-element array so the anonymous listeners can set the flag; it is reused for the SMS
        // call and then for the order call.
        boolean[] done = new boolean[1];
        AddOrder order = new AddOrder();
        AddOrder.ItemsBean item = new AddOrder.ItemsBean();
        item.setPid(pid);
        item.setQuantity(1);
        item.setUnitPrice(price);
        // The pricing id is derived from the pid: "P1001" gives "1001" and so "PR1001".
        item.setPricingId("PR" + pid.substring(1));
        // A phone makes this a fee-return order: the SMS has to be sent before the order, because
        // the verify code is read from the backend's record of that send.
        if (phone != null) {
            Msg msg = new Msg();
            msg.setPhone(phone);
            msg.setCode(pid);
            new CheckMsgBiz().CheckMsg(msg, new ICheckMsgBiz.CheckMsgListener() {
                public void onSuccess(Msg sent) {
                    done[0] = true;
                }

                // An error leaves the flag unset, so the wait below does not finish on a failed
                // send.
                public void onError(Integer code) {
                }
            });
            Host.until(() -> done[0]);
            // Cleared so the wait after PutOrder finishes on the order's success, not on the
            // SMS's.
            done[0] = false;
            AddOrder.ItemsBean.SpecsBean spec = new AddOrder.ItemsBean.SpecsBean();
            // The fee-return number travels as a spec with fid "IspFeeIncluded".
            spec.setFid("IspFeeIncluded");
            spec.setValue(phone);
            item.setSpecs(Collections.singletonList(spec));
            // The code the backend last sent to this phone, as a user would type it.
            order.setVerifyCode(backend.lastSmsCode(phone));
        }
        order.setItems(Collections.singletonList(item));
        new PutOrderBiz().PutOrder(order, new IPutOrder.PutOrderListener() {
            public void onSuccess() {
                done[0] = true;
            }

            // As with the SMS, a failed order leaves the flag unset.
            public void onError(Integer code) {
            }
        });
        Host.until(() -> done[0]);
        // The new order's oid is taken as the last order in state, which assumes the backend
        // appends each new order.
        String oid = lastOid();
        // Payment is recorded through the backend's payment notice with "ALIPAY", not through
        // PayActivity; a13 then sees it as "支付宝支付".
        if (paid) backend.state().markPaid(oid, "ALIPAY");
        return oid;
    }

    /** The mall (started directly: only PayActivity's "product removed" dialog opens it) with its list loaded. */
    private MallActivity mall() throws Exception {
        MallActivity mall = Host.start(MallActivity.class);
        RecyclerView list = mall.findViewById(R.id.recycler);
        // Loaded means the adapter is set and at least one row has arrived.
        Host.until(() -> list.getAdapter() != null && rows(list) > 0);
        return mall;
    }

    /** Mall → product at position → details → "立即下单" → the order confirmation. */
    private ConfirmOrderActivity confirmOrder(int position) throws Exception {
        MallActivity mall = mall();
        // The tap goes to the product view inside the row, not to the row itself.
        tap(row(mall.findViewById(R.id.recycler), position).findViewById(R.id.product));
        BroadbandDetailsActivity details = next(BroadbandDetailsActivity.class);
        tap(details, R.id.pay_order);
        return next(ConfirmOrderActivity.class);
    }

    /** The order list of one status tab of MyOrderActivity, loaded. */
    private static RecyclerView tab(AppCompatActivity orders, String status) throws Exception {
        // Array so the lambda given to Host.until can hand the found list back.
        RecyclerView[] list = new RecyclerView[1];
        Host.until(() -> {
            for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
                // Tabs are told apart by their "type" argument; fragments without a view yet are
                // skipped until a later check.
                if (status.equals(f.getArguments().getString("type")) && f.getView() != null) {
                    list[0] = f.getView().findViewById(R.id.recycler);
                }
            }
            // loaded: the list is back in place of the loading indicator
            return list[0] != null && list[0].getAdapter() != null && list[0].getVisibility() == View.VISIBLE;
        });
        return list[0];
    }

    /** The list's pull-to-refresh layout. */
    private static View puller(RecyclerView list) {
        // Relies on the list's direct parent being the pull-to-refresh layout.
        return (View) list.getParent();
    }

    private static boolean empty(RecyclerView list) {
        // The empty view sits two levels above the list; it is visible when the tab has no orders.
        return ((View) list.getParent().getParent()).findViewById(R.id.empty).getVisibility() == View.VISIBLE;
    }

    // ---- A11, A12

    @Test
    public void a11BrowseProductsAndDetails() throws Exception {
        MallActivity mall = mall();
        RecyclerView list = mall.findViewById(R.id.recycler);
        assertEquals("示范理工大学", text(mall, R.id.school));
        // The catalogue starts with three products; row 1 is P1002.
        assertEquals(3, rows(list));
        assertEquals("宽带送话费套餐", text(row(list, 1), R.id.product_name));

        // Taking P1003 off sale and pulling down (600) drops the list to two rows; translationY 0
        // means the list is back in place after the refresh.
        backend.state().products.get("P1003").status = "OFF";
        pull(mall.findViewById(R.id.pull_to_refresh), 600);
        Host.until(() -> rows(list) == 2 && list.getTranslationY() == 0);
        // Pulling up (-600) asks for more, and with nothing more the screen toasts instead.
        pull(mall.findViewById(R.id.pull_to_refresh), -600);
        toast("没有更多了");

        tap(row(list, 1).findViewById(R.id.product));
        BroadbandDetailsActivity details = next(BroadbandDetailsActivity.class);
        assertEquals("宽带送话费套餐", text(details, R.id.title));
        // P1002 costs 50, the price order() uses for it in the A16 tests.
        assertEquals("50", text(details, R.id.order_money));
        assertTrue(text(details, R.id.user_info1).contains("返费号码须为中国移动号码"));
    }

    @Test
    public void a12PlaceOrderAndPay() throws Exception {
        ConfirmOrderActivity confirm = confirmOrder(0);
        assertEquals(P1001, text(confirm, R.id.order_title));
        tap(confirm, R.id.pay_order);
        PayActivity pay = next(PayActivity.class);
        String oid = lastOid();
        assertEquals("PENDING", order(oid).orderStatus);
        assertEquals("商品名称：" + P1001, text(pay, R.id.order_info));
        // P1001 costs 30.
        assertEquals("30", text(pay, R.id.order_money));

        PayTaskAnswer.paid(true);
        tap(pay, R.id.pay_order);
        PayOrderSuccessActivity success = next(PayOrderSuccessActivity.class);
        // On success PayActivity finishes itself before the success screen is checked.
        assertTrue(pay.isFinishing());
        backend.state().markPaid(oid, "ALIPAY"); // Alipay's notice to the server
        assertEquals("支付成功", text(success, R.id.toolbarTitle));
        tap(success, R.id.redirect_orderInfo);
        MyOrderActivity orders = next(MyOrderActivity.class);
        RecyclerView all = tab(orders, "ALL");
        assertEquals(1, rows(all));
        // A paid order shows as "已完成" (completed) in the ALL tab.
        assertEquals("已完成", text(row(all, 0), R.id.order_state));
    }

    @Test
    public void unpaidStaysUnpaid() throws Exception {
        ConfirmOrderActivity confirm = confirmOrder(0);
        tap(confirm, R.id.pay_order);
        PayActivity pay = next(PayActivity.class);
        String oid = lastOid();

        tap(pay, R.id.pay_order); // Alipay: the payer leaves (6001)
        toast("支付未完成");
        pay.findViewById(R.id.weixin).performClick();
        tap(pay, R.id.pay_order); // WeChat Pay: no WeChat app here
        toast("未安装微信或微信版本过低");

        // Neither the cancelled Alipay payment nor the missing WeChat changes the order on the
        // server or leaves the payment screen.
        assertEquals("PENDING", order(oid).orderStatus);
        assertFalse(pay.isFinishing());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void aRemovedProductIsNeitherShownNorOrdered() throws Exception {
        MallActivity mall = mall();
        RecyclerView list = mall.findViewById(R.id.recycler);
        // P1002 goes off sale after the list loaded, so its row is still shown; only fetching its
        // details fails, with both toasts.
        backend.state().products.get("P1002").status = "OFF";
        tap(row(list, 1).findViewById(R.id.product));
        toast("加载失败，请重试");
        assertTrue(ShadowToast.showedToast("无效产品状态"));
        assertNull(shadowOf(mall).getNextStartedActivity());

        tap(row(list, 0).findViewById(R.id.product));
        BroadbandDetailsActivity details = next(BroadbandDetailsActivity.class);
        tap(details, R.id.pay_order);
        ConfirmOrderActivity confirm = next(ConfirmOrderActivity.class);
        // Taken off sale between confirmation and placing the order: the dialog is accepted, the
        // screen closes and no order is created.
        backend.state().products.get("P1001").status = "OFF";
        tap(confirm, R.id.pay_order);
        answer("商品已下架，请更换", true);
        assertTrue(confirm.isFinishing());
        assertTrue(backend.state().orders.isEmpty());
    }

    /** The mall's list rebuilt on the same fragment (detach, attach) loads again; leaving before a product's details arrive opens nothing. */
    @Test
    public void aRebuiltProductListLoadsAndLeavingBeforeDetailsOpensNothing() throws Exception {
        MallActivity mall = mall();
        // The fragment's view is rebuilt, so the list is looked up again after the rebuild.
        rebuild(mall, f -> f instanceof ProductListFragment);
        RecyclerView list = mall.findViewById(R.id.recycler);
        Host.until(() -> rows(list) == 3);

        // The mall is left right after the click; the wait for OkHttp's running calls to reach
        // zero and the final idle let any late callback run before checking that nothing was
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row(list, 0).findViewById(R.id.product).performClick();
        mall.finish();
        Host.destroy(mall);
        Host.until(() -> MyApplication.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mall).getNextStartedActivity());
    }

    // ---- A13

    /** Three unpaid orders: ordering again makes ConfirmOrderActivity offer my orders (its "order_num" dialog). */
    private MyOrderActivity myOrders() throws Exception {
        // Needs unpaid orders already placed, so that confirming once more brings up "已购买过此商品";
        // accepting it opens MyOrderActivity.
        ConfirmOrderActivity confirm = confirmOrder(0);
        tap(confirm, R.id.pay_order);
        answer("已购买过此商品", true);
        return next(MyOrderActivity.class);
    }

    @Test
    public void a13MyOrdersByStatusDetailsDeleteAndPayAgain() throws Exception {
        // One paid and three unpaid orders: ALL has 4 rows, PENDING 3, COMPLETED 1 and PAYED none,
        // so a paid order is listed as completed.
        String paid = order("P1001", 30, null, true);
        String first = order("P1001", 30, null, false);
        order("P1001", 30, null, false);
        order("P1001", 30, null, false);
        MyOrderActivity orders = myOrders();
        RecyclerView all = tab(orders, "ALL"), pending = tab(orders, "PENDING");
        assertEquals(4, rows(all));
        assertEquals(3, rows(pending));
        assertTrue(empty(tab(orders, "PAYED")));
        RecyclerView completed = tab(orders, "COMPLETED");
        assertEquals(1, rows(completed));
        assertEquals("待付款", text(row(pending, 0), R.id.order_state));

        tap(row(pending, 2).findViewById(R.id.text1)); // delete the oldest unpaid order: asked first
        // Declining the dialog leaves the order as it was.
        answer("删除订单提示", false);
        assertFalse(order(first).deleted);
        tap(row(pending, 2).findViewById(R.id.text1));
        answer("删除订单提示", true);
        // Both tabs reload after the delete: ALL goes from 4 to 3, PENDING from 3 to 2.
        Host.until(() -> rows(all) == 3 && rows(pending) == 2);
        assertTrue(order(first).deleted);

        // Row 0 of PENDING is the newest unpaid order, still open for payment.
        tap(row(pending, 0).findViewById(R.id.pays)); // pay again
        PayActivity pay = next(PayActivity.class);
        assertEquals("商品名称：" + P1001, text(pay, R.id.order_info));

        tap(row(completed, 0).findViewById(R.id.orderinfo));
        OrderDetailsActivity details = next(OrderDetailsActivity.class);
        assertEquals("订单号：" + paid, text(details, R.id.order_id));
        assertEquals("已完成", text(details, R.id.order_state));
        assertEquals("支付宝支付", text(details, R.id.pay_way));
    }

    @Test
    public void orderStatesAndFilters() throws Exception {
        order("P1001", 30, null, true);
        for (int i = 0; i < 3; i++) order("P1001", 30, null, false);
        MyOrderActivity orders = myOrders();
        RecyclerView all = tab(orders, "ALL"), pending = tab(orders, "PENDING");
        // The paid order was placed first and shows in row 3 of ALL, so the lists run newest
        // first.
        View done = row(all, 3);
        assertEquals("已完成", text(done, R.id.order_state));
        assertEquals(View.GONE, done.findViewById(R.id.text1).getVisibility()); // a paid order can't be deleted
        assertEquals(View.GONE, done.findViewById(R.id.pays).getVisibility());

        // 1801 seconds is one second past thirty minutes.
        backend.state().advanceClock(1801); // the payment window closes
        tap(row(pending, 0).findViewById(R.id.pays));
        PayActivity pay = next(PayActivity.class);
        toast("此订单已取消");
        assertTrue(pay.isFinishing());

        // Both tabs are refreshed: PENDING empties since all three unpaid orders are now closed,
        // and ALL shows them as "交易关闭".
        pull(puller(all), 600);
        pull(puller(pending), 600);
        Host.until(() -> empty(pending) && "交易关闭".equals(text(row(all, 0), R.id.order_state)));
        View closed = row(all, 0);
        assertEquals(View.GONE, closed.findViewById(R.id.pays).getVisibility());
        tap(closed.findViewById(R.id.text1)); // a closed order can be deleted
        answer("删除订单提示", true);
        // Deleting the closed order takes ALL from 4 to 3 rows.
        Host.until(() -> rows(all) == 3);
    }

    /** An order tab rebuilt on the same fragment (detach, attach) loads its orders again and reloads after a delete. */
    @Test
    public void aRebuiltOrderTabLoadsAndReloadsAfterADelete() throws Exception {
        // Three unpaid orders, so myOrders gets its dialog; it places none itself, so ALL has 3
        // rows.
        for (int i = 0; i < 3; i++) order("P1001", 30, null, false);
        MyOrderActivity orders = myOrders();
        RecyclerView all = tab(orders, "ALL");
        rebuild(orders, f -> "PENDING".equals(f.getArguments().getString("type")));
        RecyclerView pending = tab(orders, "PENDING");
        Host.until(() -> rows(pending) == 3);

        tap(row(all, 0).findViewById(R.id.text1));
        answer("删除订单提示", true);
        // The delete is made in ALL, yet the rebuilt PENDING tab reloads too: both go from 3 to 2.
        Host.until(() -> rows(all) == 2 && rows(pending) == 2);
    }

    // ---- A14

    @Test
    public void a14LookUpAndRedeemAnActivationCode() throws Exception {
        MosSensitizeActivity mos = Host.start(MosSensitizeActivity.class); // nothing starts it
        assertEquals(Host.PHONE, text(mos, R.id.account));
        type(mos, R.id.edit_num, "VK8M2Q4T6W9Y3B5D");
        tap(mos, R.id.make_sure);
        answer("此账号是您本人所有吗？", true);
        MosDetailsActivity details = next(MosDetailsActivity.class);
        assertEquals(P1001, text(details, R.id.order_title));
        tap(details, R.id.pay_order);
        answer("激活成功提示", true);
        MyOrderActivity orders = next(MyOrderActivity.class);
        assertTrue(mos.isFinishing());

        // Redeeming creates an order of type SALEPAY that is completed at once, and marks the code
        // ACTIVATED.
        BackendState.Order o = order(lastOid());
        assertEquals("COMPLETED", o.orderStatus);
        assertEquals("SALEPAY", o.type);
        assertEquals("ACTIVATED", backend.state().activationCodes.get("VK8M2Q4T6W9Y3B5D").state);
        assertEquals("已完成", text(row(tab(orders, "ALL"), 0), R.id.order_state));
    }

    @Test
    public void aCodeWithoutIdentificationAfterOneWithItGoesToItsDetails() throws Exception {
        backend.state().userByLogin(Host.PHONE).postalAddress = null; // no campus yet: identification asks for it
        MosSensitizeActivity mos = Host.start(MosSensitizeActivity.class);
        type(mos, R.id.edit_num, "VK8M2Q4T6W9Y3B5D"); // P1001 includes identification
        tap(mos, R.id.make_sure);
        answer("此账号是您本人所有吗？", true);
        // The first code needs identification and the user has no campus, so the identification
        // screen starts instead of the details.
        started(OpenNetworkInformationActivity.class);
        type(mos, R.id.edit_num, "VK3C7F1H5J9L2N4P"); // P1002 does not
        tap(mos, R.id.make_sure);
        answer("此账号是您本人所有吗？", true);
        // The second code goes straight to its details, with the code passed as "mosCode".
        assertEquals("VK3C7F1H5J9L2N4P", started(MosDetailsActivity.class).getStringExtra("mosCode"));
    }

    @Test
    public void unknownUsedOrExpiredActivationCodesStopAtTheLookUp() throws Exception {
        // Marked used before the screen opens, so the look-up sees it as already activated.
        backend.state().activationCodes.get("VK3C7F1H5J9L2N4P").state = "ACTIVATED";
        MosSensitizeActivity mos = Host.start(MosSensitizeActivity.class);
        // Unknown, used, expired and malformed codes, each with the toast it must give.
        String[][] cases = {{"VK0000000000", "激活码不存在，请更换"}, {"VK3C7F1H5J9L2N4P", "激活码已被激活，请更换"},
                {"VK0E2G4I6K8M0O2Q", "激活码已失效，请更换"}, {"VK-0001", "请输入正确的激活码"}};
        for (String[] c : cases) {
            type(mos, R.id.edit_num, c[0]);
            tap(mos, R.id.make_sure);
            toast(c[1]);
        }
        // None of them reaches the ownership question, which is a CommomDialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d instanceof CommomDialog);
        assertNull(shadowOf(mos).getNextStartedActivity());
    }

    // ---- A15

    @Test
    public void a15CurrentPackage() throws Exception {
        // Two paid P1001 orders: one is active, the other waits for it.
        order("P1001", 30, null, true);
        order("P1001", 30, null, true); // runs when the first one ends
        CurrentPackageActivity current = Host.start(CurrentPackageActivity.class); // nothing starts it
        RecyclerView active = current.findViewById(R.id.recycler1), waiting = current.findViewById(R.id.recycler);
        Host.until(() -> rows(active) == 1 && rows(waiting) == 1);
        // The gif view is gone once both lists have their rows.
        assertEquals(View.GONE, current.findViewById(R.id.gif_image_view).getVisibility());
        View now = row(active, 0);
        assertEquals(P1001, text(now, R.id.orders_name));
        assertEquals("100Mbps", text(now, R.id.dai));
        assertEquals("失效时间", text(now, R.id.order_des));
        View later = row(waiting, 0);
        assertEquals("待生效套餐", text(later, R.id.state));
        assertEquals("有效时长", text(later, R.id.order_des));
        assertEquals("30天", text(later, R.id.start_time));
    }

    // ---- A16

    /** The refunds screen (nothing starts it) with n rows. */
    private BackMoneyActivity refunds(int n) throws Exception {
        BackMoneyActivity refunds = Host.start(BackMoneyActivity.class);
        RecyclerView list = refunds.findViewById(R.id.recycler);
        // Waits for exactly n rows, not just some.
        Host.until(() -> list.getAdapter() != null && rows(list) == n);
        return refunds;
    }

    @Test
    public void a16RefundsAndChangingTheNumber() throws Exception {
        // A paid fee-return order for the logged-in phone; its refund is then set to failed with a
        // reason.
        String oid = order("P1002", 50, Host.PHONE, true);
        backend.state().setRefundStatus(oid, "FAILURE", "号码已停机");
        BackMoneyActivity refunds = refunds(1);
        RecyclerView list = refunds.findViewById(R.id.recycler);
        assertEquals("返费失败", text(row(list, 0), R.id.pay_way));
        assertEquals("失败原因： 号码已停机", text(row(list, 0), R.id.error_info));

        tap(row(list, 0).findViewById(R.id.back_money));
        BackPhoneMoneyHandleActivity handle = next(BackPhoneMoneyHandleActivity.class);
        assertEquals(Host.PHONE, text(handle, R.id.text_phone));
        // btn_Commit leads to the number form, whose details text must state the China Mobile
        // rule.
        tap(handle, R.id.btn_Commit);
        Host.until(() -> text(handle, R.id.details).contains("返费号码须为中国移动号码"));
        type(handle, R.id.edit_phone, "13900000002");
        tap(handle, R.id.code);
        // The code is typed only after the backend has recorded it for the new number.
        Host.until(() -> backend.lastSmsCode("13900000002") != null);
        type(handle, R.id.edit_num, backend.lastSmsCode("13900000002"));
        tap(handle, R.id.make_sure);

        // The row itself updates to the new number and the submitted state while the refunds
        // screen stays open.
        Host.until(() -> "13900000002".equals(text(row(list, 0), R.id.back_phone_info)));
        assertEquals("返费号码已提交", text(row(list, 0), R.id.pay_way));
        // The success toast is checked after a second of main-looper time, by which point the
        // handle screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        toast("手机号提交成功");
        assertTrue(handle.isFinishing());
    }

    @Test
    public void refundNumberChangeRules() throws Exception {
        String oid = order("P1002", 50, Host.PHONE, true);
        // A second fee-return order with another number, so that number's refund is under way.
        order("P1002", 50, "13900000003", true); // that number's refund is under way
        backend.state().setRefundStatus(oid, "FAILURE", "号码已停机");
        BackMoneyActivity refunds = refunds(2);
        RecyclerView list = refunds.findViewById(R.id.recycler);
        // Row 1 has no change button; row 0 is the failed refund and keeps it.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.back_money).getVisibility()); // only failed ones change
        tap(row(list, 0).findViewById(R.id.back_money));
        BackPhoneMoneyHandleActivity handle = next(BackPhoneMoneyHandleActivity.class);

        tap(handle, R.id.btn_reCommit); // the same number again, without a code
        toast("请输入短信验证码");
        tap(handle, R.id.btn_Commit);
        // One code serves every case: the first two numbers are refused by the number rules, the
        // third gets as far as the code check.
        type(handle, R.id.edit_num, "123456");
        String[][] cases = {{"13000000000", "手机号码不符合返费规则，请修改"}, {"13900000003", "此手机号正在参与返费活动，不可再次参与，请更换"},
                {"13900000004", "验证码错误"}};
        for (String[] c : cases) {
            type(handle, R.id.edit_phone, c[0]);
            tap(handle, R.id.make_sure);
            toast(c[1]);
        }
        // Once the refund succeeds, a change is refused, and the record keeps the original phone.
        backend.state().setRefundStatus(oid, "SUCCESS", null);
        tap(handle, R.id.make_sure);
        toast("只有失败的返话费记录可以再次修改，提交审核");
        assertEquals(Host.PHONE, refund(oid).phoneNumber);
    }

    /**
     * Like the order search: under the state's lock, null when no refund has that oid.
     */
    private BackendState.Refund refund(String oid) {
        synchronized (backend.state()) {
            for (BackendState.Refund f : backend.state().refunds) if (f.oid.equals(oid)) return f;
        }
        return null;
    }
}
