/*
 * Checks UserService.login end to end against a BackendServer running for the class. Each test
 * subscribes to the login Flowable passed through ResponseTransformer. It then pumps the main
 * looper in await until the subscriber ends. A correct password must yield the seed user with a
 * token, and a wrong one an ApiException carrying a non-success code and a message.
 */
package cn.solsarex.android.saas.sales.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import cn.solsarex.android.common.http.flowable.ApiException;
import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.UserInfo;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.subscribers.TestSubscriber;
import stub.backend.BackendServer;

/**
 * Log in: UserService.login against the backend stand-in and its seed user.
 */
@RunWith(RobolectricTestRunner.class)
public class UserServiceLoginTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = new BackendServer();
        // The URL goes into a system property so that each test's setup can read it again.
        System.setProperty("saas.base.url", "http://127.0.0.1:" + backend.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void pointAppAtBackend() {
        // The setting is read once, when SaasSalesApp loads; an earlier test may have loaded it.
        SaasSalesApp.setBASE_URL(System.getProperty("saas.base.url"));
    }

    @Test
    public void loginReturnsTheUserWithAToken() {
        TestSubscriber<UserInfo> result = await(UserService.INSTANCE.login("13800000000", "123456", null, null, null)
                .compose(ResponseTransformer.<UserInfo>transform()));

        result.assertNoErrors();
        // The ids "1" are those of the seed account.
        UserInfo user = result.values().get(0);
        assertEquals("1", user.getUser_id());
        assertEquals("1", user.getShop_id());
        assertEquals("1", user.getCompany_id());
        assertFalse(user.getAuth() == null || user.getAuth().isEmpty());
    }

    @Test
    public void wrongPasswordComesBackAsAnErrorCode() {
        TestSubscriber<UserInfo> result = await(UserService.INSTANCE.login("13800000000", "wrong", null, null, null)
                .compose(ResponseTransformer.<UserInfo>transform()));

        result.assertError(ApiException.class);
        // The predicate fails the test unless the error's code is not SUCCESS_CODE and its message
        // is not empty.
        result.assertError(e -> {
            ApiException error = (ApiException) e;
            assertNotEquals(Integer.valueOf(ResponseTransformer.SUCCESS_CODE), error.getCode());
            return error.getMessage() != null && !error.getMessage().isEmpty();
        });
    }

    /** The request runs on the io scheduler and is delivered on the main looper, which the test idles. */
    private static <T> TestSubscriber<T> await(Flowable<T> flowable) {
        // test() subscribes at once, so the request starts before the loop begins.
        TestSubscriber<T> subscriber = flowable.test();
        long deadline = System.currentTimeMillis() + 10_000;
        boolean done = false;
        try {
            // Idling the looper delivers results already posted. await then gives the io thread up
            // to 20 ms more, and returns true once the subscriber has finished.
            while (!done && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                done = subscriber.await(20, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // This fails after 10 s of real time if the Flowable never finished.
        assertTrue("no answer from the backend stand-in", done);
        return subscriber;
    }
}
