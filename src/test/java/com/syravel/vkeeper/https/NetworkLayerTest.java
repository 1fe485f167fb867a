/*
 * Tests drive the app's network Biz classes and the shared OkHttp client against the replacement
 * backend that Host supplies before each test. Listeners run on OkHttp's threads and push what
 * they are told into a blocking queue, which the test thread polls with a timeout, so a missing
 * callback fails the test instead of hanging it. String events on the default EventBus land in a
 * second queue. Some tests hold the backend state's monitor so that several requests reach it
 * before any is answered, then release it by leaving the synchronized block.
 */
package com.syravel.vkeeper.https;

import static com.syravel.vkeeper.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syravel.vkeeper.AppTest;
import com.syravel.vkeeper.Host;
import com.syravel.vkeeper.MyApplication;
import com.syravel.vkeeper.base.Config;
import com.syravel.vkeeper.https.backphone.BackOrderBiz;
import com.syravel.vkeeper.https.backphone.IBackOrderList;
import com.syravel.vkeeper.https.log.ILog;
import com.syravel.vkeeper.https.log.LogBiz;
import com.syravel.vkeeper.https.messages.IMessage;
import com.syravel.vkeeper.https.messages.LoginMessageBiz;
import com.syravel.vkeeper.https.messages.MessageBiz;
import com.syravel.vkeeper.https.msg.sendMsg.IMsgBiz;
import com.syravel.vkeeper.https.msg.sendMsg.MsgBiz;
import com.syravel.vkeeper.https.orders.orderList.IOrderList;
import com.syravel.vkeeper.https.orders.orderList.OrderBiz;
import com.syravel.vkeeper.https.plans.IPlanList;
import com.syravel.vkeeper.https.plans.PlanBiz;
import com.syravel.vkeeper.https.product.productList.IGetProductList;
import com.syravel.vkeeper.https.product.productList.getProductBiz;
import com.syravel.vkeeper.https.pwd.FindPwd;
import com.syravel.vkeeper.https.pwd.IFindPwd;
import com.syravel.vkeeper.https.register.IRegisterBiz;
import com.syravel.vkeeper.https.register.RegisterBiz;
import com.syravel.vkeeper.https.token.IRefreshToken;
import com.syravel.vkeeper.https.token.RefreshTokenBiz;
import com.syravel.vkeeper.https.token.TokenInterceptor;
import com.syravel.vkeeper.https.user.User;
import com.syravel.vkeeper.https.user.getUserInfo.GetUserInfoBiz;
import com.syravel.vkeeper.https.user.getUserInfo.IGetUserInfoBiz;
import com.syravel.vkeeper.https.user.userLogin.IUserBiz;
import com.syravel.vkeeper.https.user.userLogin.UserBiz;
import com.syravel.vkeeper.model.Msg;
import com.syravel.vkeeper.model.ProductFeatures;
import com.syravel.vkeeper.model.UserInfo;
import com.syravel.vkeeper.utils.SPUtils;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import replacement.backend.ReplacementBackend;

/**
 * The app's Biz classes and shared client (MyApplication.getOkHttpClient()) against the replacement backend: login and
 * token use, A23's refresh and its failure, and the error paths the Biz classes check.
 */
public class NetworkLayerTest extends AppTest {
    /**
     * Tests use its state to expire tokens, advance its clock, garble paths and look up users, and
     * use the backend itself to read the last SMS code sent to a phone.
     */
    private ReplacementBackend backend;
    /** What the listeners were told, in order (they run on OkHttp's threads). */
    private final BlockingQueue<Object> replies = new LinkedBlockingQueue<>();
    /**
     * Every String posted on the default bus while this test is registered, such as "NO_SUCCESS"
     * or the test's own "cancel", in the order it arrived; read only through posted.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * Registering before each test means onEvent sees every event from the test's first call on;
     * unregistering afterwards keeps the default bus from holding this instance once the test
     * ends.
     */
    @Before
    public void startBackend() throws Exception {
        backend = Host.backend();
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no thread mode given, EventBus delivers on the posting thread, so this add usually runs
     * on one of the network threads, which is why the queue is a blocking one.
     */
    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    private Object reply() throws InterruptedException {
        // Waits up to 20 seconds, and a null result means no listener answered in that time.
        Object reply = replies.poll(20, TimeUnit.SECONDS);
        assertNotNull("no listener was called", reply);
        return reply;
    }

    private boolean posted(String event) throws InterruptedException {
        // Takes events in arrival order and drops each one that does not match, so a later check
        // cannot see them; it gives up once 10 seconds pass with no new event.
        for (String e; (e = events.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (e.equals(event)) return true;
        }
        return false;
    }

    /** The authorization on success, else "error: " and the message. */
    private Object login(String password) throws InterruptedException {
        User user = new User();
        user.setUsername(Host.PHONE);
        user.setPassword(password);
        // The login runs on another thread, so the answer comes back through replies and reply
        // blocks until it arrives.
        new UserBiz().login(user, new IUserBiz.OnLoginListener() {
            public void onSuccess(String authorization) {
                replies.add(authorization);
            }

            public void onError(String errorMsg) {
                replies.add("error: " + errorMsg);
            }
        });
        return reply();
    }

    /** The product list through the shared client: its size, or minus the error code. */
    private int products() throws InterruptedException {
        // Success and failure share one integer: a list of 12 products gives 12, and error code
        // 400 gives -400, which failedRefreshLogsOut expects.
        new getProductBiz().getProduct(null, null, new IGetProductList.getProductListener() {
            public void onSuccess(List<ProductFeatures> list) {
                replies.add(list.size());
            }

            public void onError(int code) {
                replies.add(-code);
            }
        });
        // The cast fails if a non-integer reply from another listener is queued first.
        return (Integer) reply();
    }

    private String stored(String key) {
        // Reads from the LOCAL_FILE_USER store, where failedRefreshLogsOut expects null once the
        // refresh token is gone.
        return SPUtils.getInstance().getLocalString(key, Config.LOCAL_FILE_USER);
    }

    /** A listener of a Biz interface that tells replies "<what> <method>", and the number or flag it got. */
    private <T> T told(Class<T> listener, String what) {
        // The proxy implements every method of the interface with the same handler, so the test
        // needs no hand-written listener for each Biz. The equals, hashCode and toString methods
        // would go through the handler too and queue a reply.
        return listener.cast(Proxy.newProxyInstance(listener.getClassLoader(), new Class<?>[]{listener}, (p, m, args) -> {
            StringBuilder reply = new StringBuilder(what + " " + m.getName());
            // Methods without parameters get null args. Only Integer and Boolean arguments are
            // appended, so lists, strings and messages are left out: onError(2) becomes "products
            // onError 2", and onSuccess(true) becomes "reset onSuccess true".
            for (Object arg : args == null ? new Object[0] : args) {
                if (arg instanceof Integer || arg instanceof Boolean) reply.append(" ").append(arg);
            }
            replies.add(reply.toString());
            return null;
        }));
    }

    /** The next n replies, in any order. */
    private Set<Object> replies(int n) throws InterruptedException {
        // A set makes the order of arrival irrelevant, but two equal replies collapse into one
        // entry, which is why the parallel test calls reply twice instead.
        Set<Object> got = new HashSet<>();
        for (int i = 0; i < n; i++) got.add(reply());
        return got;
    }

    private static Set<Object> set(Object... replies) {
        return new HashSet<>(Arrays.asList(replies));
    }

    /** Runs the main looper until the given number of backend workers wait for its state (held by the test). */
    private static void waiting(int workers) throws Exception {
        // Counts live threads named replacement-backend-worker that are BLOCKED, which here means
        // waiting for the state monitor the test holds. The count must equal workers exactly.
        Host.until(() -> Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName()
                .equals("replacement-backend-worker") && t.getState() == Thread.State.BLOCKED).count() == workers);
    }

    @Test
    public void loginStoresTokenThatAuthorizesTheNextCall() throws Exception {
        // A successful login answers with a "Bearer " authorization, and the same value must
        // already be stored as the token that later calls send.
        Object authorization = login("abc12345");
        assertTrue(authorization.toString().startsWith("Bearer "));
        assertEquals(authorization, SPUtils.getInstance().getToken());

        // The user-info call succeeds only if the stored token is accepted, and it saves the
        // username under Config.USERNAME in the USER_INFO store.
        new GetUserInfoBiz().getUserInfo(new IGetUserInfoBiz.GetUserListener() {
            public void onSuccess() {
                replies.add("ok");
            }

            public void onError(Integer code) {
                replies.add(code);
            }
        });
        assertEquals("ok", reply());
        assertEquals(Host.PHONE, SPUtils.getInstance().getLocalString(Config.USERNAME, Config.USER_INFO));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheCallRetried() throws Exception {
        login("abc12345");
        String token = SPUtils.getInstance().getToken();
        String refresh = stored(Config.REFRESH_TOKEN);
        // From here the backend refuses the stored token, so the next product call must go through
        // the interceptor's refresh.
        backend.state().expireTokens(null);

        // The product call succeeds only after a refresh, and both the access token and the
        // refresh token must change. The second call shows the new token works.
        assertTrue(products() > 0);
        assertTrue(SPUtils.getInstance().getToken().startsWith("Bearer "));
        assertNotEquals(token, SPUtils.getInstance().getToken());
        assertNotEquals(refresh, stored(Config.REFRESH_TOKEN));
        assertTrue(products() > 0);
    }

    @Test
    public void failedRefreshLogsOut() throws Exception {
        login("abc12345");
        // Moving the backend clock forward by the refresh lifetime leaves the refresh token
        // expired, so the interceptor's refresh fails. The product call then ends with 400,
        // "NO_SUCCESS" is posted, and the token reads "" while the refresh token and login name
        // read null.
        backend.state().advanceClock(backend.state().refreshTtl);

        assertEquals(-400, products());
        assertTrue(posted("NO_SUCCESS"));
        assertEquals("", SPUtils.getInstance().getToken());
        assertNull(stored(Config.REFRESH_TOKEN));
        assertNull(SPUtils.getInstance().getLoginName());
    }

    @Test
    public void wrongPasswordAndUnmatchedSmsCodeAreRefused() throws Exception {
        // The server's message is passed through unchanged, and a failed login stores no token.
        assertEquals("error: 用户名或密码错误", login("wrong123"));
        assertEquals("", SPUtils.getInstance().getToken());

        String phone = "13900000002";
        new MsgBiz().getMsgCode(new IMsgBiz.GetMsgListener() {
            public void onSuccess(Msg msg) {
                replies.add("sent");
            }

            public void onError(Integer error) {
                replies.add(error);
            }
        }, phone, "REGISTRATION");
        assertEquals("sent", reply());
        UserInfo info = new UserInfo();
        // Adds one to the code that was sent and wraps it into six digits, so the result always
        // differs from it: "123456" becomes "123457", and "999999" becomes "000000".
        info.setVerifyCode(String.format("%06d", (Integer.parseInt(backend.lastSmsCode(phone)) + 1) % 1000000));
        info.setPerson(new UserInfo.PersonBean(phone, "abc12345", "00001"));
        new RegisterBiz().Register(info, new IRegisterBiz.RegisterListener() {
            public void onSuccess(String username) {
                replies.add("registered");
            }

            public void onError(String s) {
                replies.add("error: " + s);
            }
        });
        // RegisterBiz reports the HTTP status as a string rather than the server's message.
        assertEquals("error: 400", reply());
        toast("验证码错误"); // TokenInterceptor posts it to the main looper from a thread of its own
        // The refused registration must leave no user for that phone.
        assertNull(backend.state().userByLogin(phone));
    }

    @Test
    public void unreachableServerReportsTimeout() throws Exception {
        // With the backend stopped the connection fails, and UserBiz reports it with its timeout
        // message.
        backend.stop();
        assertEquals("error: 请求超时，请稍后再试", login("abc12345"));
    }

    /** Two calls that find the token expired at once refresh one after the other, and the login stays. */
    @Test
    public void parallelCallsWithAnExpiredTokenKeepTheLogin() throws Exception {
        login("abc12345");
        backend.state().expireTokens(null);
        synchronized (backend.state()) { // both calls reach the backend before it answers either
            new getProductBiz().getProduct(null, null, told(IGetProductList.getProductListener.class, "products"));
            new getProductBiz().getProduct(null, null, told(IGetProductList.getProductListener.class, "products"));
            // This must run inside the block: the two workers can only be counted as BLOCKED while
            // the monitor is held, and leaving the block lets both answer.
            waiting(2);
        }
        // Only the arrival of both replies is checked, not their content. The login must survive
        // both refreshes.
        reply();
        reply();
        assertEquals(Host.PHONE, SPUtils.getInstance().getLoginName());
        assertTrue(SPUtils.getInstance().getToken().startsWith("Bearer "));
    }

    /** A refresh called by itself tells its listener, and a password reset tells its listener it succeeded. */
    @Test
    public void refreshAndPasswordResetTellTheirListenersTheySucceeded() throws Exception {
        login("abc12345");
        String token = SPUtils.getInstance().getToken();
        new RefreshTokenBiz().RefreshToken(told(IRefreshToken.RefreshListener.class, "refresh"));
        assertEquals("refresh onSuccess", reply());
        assertNotEquals(token, SPUtils.getInstance().getToken());

        new MsgBiz().getMsgCode(told(IMsgBiz.GetMsgListener.class, "sms"), Host.PHONE, "RETRIEVE");
        assertEquals("sms onSuccess", reply());
        // Resets the password with the code the backend just sent, and the listener's Boolean
        // argument must be true.
        new FindPwd().findPwd(Host.PHONE, backend.lastSmsCode(Host.PHONE), "abc23456",
                told(IFindPwd.FindPwdListener.class, "reset"));
        assertEquals("reset onSuccess true", reply());
    }

    /** The caller can read an error reply's body after the interceptor has looked at it. */
    @Test
    public void errorReplyKeepsItsBodyForTheCaller() throws Exception {
        // Calls the client directly instead of through a Biz class, so the raw response reaches
        // the test. The error code must still be in the body after the interceptor has seen it.
        Request request = new Request.Builder().url(Config.LOGIN).post(new FormBody.Builder()
                .add("username", Host.PHONE).add("password", "wrong123").build()).build();
        try (Response response = MyApplication.getOkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string().contains("\"code\":1022"));
        }
    }

    /** The threads the interceptor posts its events and toasts from end once they have done so. */
    @Test
    public void interceptorThreadsEnd() throws Exception {
        // A failed and then a successful login run the interceptor on both paths before its
        // HTTP_SUCCESS event is awaited.
        login("wrong123");
        login("abc12345");
        assertTrue(posted(TokenInterceptor.HTTP_SUCCESS));
        // Only live threads are listed, so this waits until every thread whose class is nested in
        // TokenInterceptor has finished.
        Host.until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith(TokenInterceptor.class.getName() + "$")));
    }

    /** A "cancel" posted while list pages load (as their screens post it when they close) drops their results. */
    @Test
    public void cancelPostedWhileListsLoadDropsTheirResults() throws Exception {
        login("abc12345");
        String uid = backend.state().userByLogin(Host.PHONE).uid;
        synchronized (backend.state()) { // the backend answers nothing while the test holds its state
            new getProductBiz().getProduct(null, null, told(IGetProductList.getProductListener.class, "products"));
            new OrderBiz().getOrder(10, 0, "ALL", told(IOrderList.getOrderListener.class, "orders"));
            new PlanBiz().getPlans(10, 0, told(IPlanList.getPlanListener.class, "plans"));
            new BackOrderBiz().getOrder(told(IBackOrderList.getOrderListener.class, "refunds"));
            new MessageBiz().getMessages("00001", 0, 10, told(IMessage.MessageListener.class, "messages"));
            new LogBiz().getLog(uid, 0, 10, told(ILog.LogListener.class, "logs"));
            // The cancel is posted while all six requests wait on the held monitor, so it always
            // comes before any answer.
            EventBus.getDefault().post("cancel");
        }
        // a cancelled plan page reports its HTTP status; a cancelled log page tells nothing
        assertEquals(set("products onError 2", "orders onError 2", "plans onError 200", "refunds onError 2",
                "messages onError"), replies(5));
        // Waits until every call has finished, so no late reply can arrive after the check below.
        Host.until(() -> MyApplication.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // A poll without a timeout returns null at once on an empty queue, which proves the log
        // page stayed silent and no page replied twice.
        assertNull(replies.poll());
    }

    /** A 200 reply that is not JSON reaches each listener as an error, where it left them waiting. */
    @Test
    public void unreadableRepliesReachTheListenersAsErrors() throws Exception {
        login("abc12345");
        // The backend answers these paths with unreadable 200 replies. The token path is left
        // readable until later, so the login above has already succeeded.
        Collections.addAll(backend.state().garbled, "/api/v1/users/me", "/api/v1/messages", "/api/v1/shop/order/page",
                "/api/v1/shop/products", "/api/v1/plans", "/oauth/refresh");
        new GetUserInfoBiz().getUserInfo(told(IGetUserInfoBiz.GetUserListener.class, "user"));
        new MessageBiz().getMessages("00001", 0, 10, told(IMessage.MessageListener.class, "messages"));
        new LoginMessageBiz().getMessages("00001", 0, 10, told(IMessage.MessageListener.class, "login messages"));
        new OrderBiz().getOrder(10, 0, "ALL", told(IOrderList.getOrderListener.class, "orders"));
        new getProductBiz().getProduct(null, null, told(IGetProductList.getProductListener.class, "products"));
        new PlanBiz().getPlans(10, 0, told(IPlanList.getPlanListener.class, "plans"));
        new RefreshTokenBiz().RefreshToken(told(IRefreshToken.RefreshListener.class, "refresh"));
        // the interceptor's refresh of an expired token gets the unreadable reply: the call ends with its 401
        backend.state().expireTokens(null);
        new BackOrderBiz().getOrder(told(IBackOrderList.getOrderListener.class, "refunds"));
        // The error codes differ by Biz: products report 400, most others report 200, and the
        // message lists report no number at all.
        assertEquals(set("user onError 200", "messages onError", "login messages onError", "orders onError 200",
                "products onError 400", "plans onError 200", "refresh onError 200", "refunds onError 401"), replies(8));

        // Once the token endpoint is garbled, UserBiz reports the unreadable login reply with the
        // same timeout message as an unreachable server.
        backend.state().garbled.add("/oauth/token");
        assertEquals("error: 请求超时，请稍后再试", login("abc12345"));
    }
}
