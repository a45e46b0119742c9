/*
 * Tests the app's start against a BackendServer shared by the class: the splash's choice of next
 * screen, login with a right and a wrong password, and a rejected session sending the user back to
 * login. Each test resets the base URL, the hot-run flag and the stored preferences, then drives
 * real activities under Robolectric. typeAndSignIn only submits the form; waitFor then pumps the
 * main looper until a started intent or toast appears.
 */
package cn.solsarex.android.saas.sales.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.Supplier;

import cn.solsarex.android.common.http.flowable.ResponseTransformer;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.SaasSalesApp;
import cn.solsarex.android.saas.sales.entity.UserInfo;
import cn.solsarex.android.saas.sales.service.UserService;
import cn.solsarex.android.saas.sales.ui.module.home.HomeNewActivity;
import cn.solsarex.android.saas.sales.ui.module.my.UserPasswordChangeActivity;
import cn.solsarex.android.saas.sales.util.HttpObserver;
import stub.backend.BackendServer;

/** Start: Splash -> Login -> home, the saved session, and the end of an invalid session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws IOException {
        backend = new BackendServer();
        System.setProperty("saas.base.url", "http://127.0.0.1:" + backend.start(0));
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void setUp() {
        // Clearing SpUtils keeps a token put by one test from sending the next one straight home.
        SaasSalesApp.setBASE_URL(System.getProperty("saas.base.url"));
        SaasSalesApp.setHotRun(false);
        SpUtils.clear();
    }

    @Test
    public void freshStartGoesFromSplashToLogin() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The test passes only if the splash starts its next screen within 1100 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // If no activity was started, this throws a NullPointerException rather than failing the
        // assertion.
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void knownAccountLogsInAndOpensHome() {
        LoginActivity login = typeAndSignIn("123456");
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(HomeNewActivity.class.getName(), next.getComponent().getClassName());
        // A stored, non-empty sp_auth shows that the login saved its token.
        assertFalse(SpUtils.getString("sp_auth").isEmpty());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() {
        LoginActivity login = typeAndSignIn("wrong");
        // waitFor returns the first toast text seen, which must be the server's message.
        assertEquals("Wrong account or password", waitFor(ShadowToast::getTextOfLatestToast));
        // No started screen and no finishing means the user stays on login.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedSessionGoesStraightHome() {
        SpUtils.put("sp_auth", "saved-token");
        SpUtils.put("sp_private_agree", true);
        // The assertion runs right after setup without idling, so this route must start home
        // during setup itself.
        SaasSalesApp.setHotRun(true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeNewActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void code103ReturnsToLogin() {
        // A token the server will not accept.
        SpUtils.put("sp_auth", "not-a-session");
        Robolectric.buildActivity(UserPasswordChangeActivity.class).setup();
        // Only the failure path matters, so onSucceed is left empty and HttpObserver handles the
        // error.
        UserService.INSTANCE.loadUserInfo().compose(ResponseTransformer.<UserInfo>transform())
                .subscribe(new HttpObserver<UserInfo>() {
                    @Override
                    public void onSucceed(UserInfo userInfo) {
                    }
                });
        Application app = RuntimeEnvironment.getApplication();
        // The start of LoginActivity is looked for on the Application, not on the built screen.
        Intent next = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    private static LoginActivity typeAndSignIn(String password) {
        // Submits the form and returns at once; callers wait for the reply themselves.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_agreement)).setChecked(true);
        login.findViewById(R.id.btn_sign_in).performClick();
        return login;
    }

    /** Idles the main looper (where replies are delivered) until the value shows up. */
    private static <T> T waitFor(Supplier<T> value) {
        // Unlike JobTest's waitFor, idle() runs only work that is already due and never moves the
        // looper clock on.
        long deadline = System.currentTimeMillis() + 10_000;
        T result = null;
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            result = value.get();
            if (result == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertNotNull("timed out", result);
        return result;
    }
}
