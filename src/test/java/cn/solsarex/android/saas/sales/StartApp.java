/*
 * Runs the app from its launcher under Robolectric against a BackendServer and walks the chain of
 * screens one by one. Each round lets the looper and the network settle, reports the current
 * screen, logs in once if asked, and then builds the activity that the screen started. The walk
 * ends when a screen starts nothing, or after ten screens. Texts and the views for the login are
 * found by depth-first walks of the decor view.
 */
package cn.solsarex.android.saas.sales;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.solsarex.android.saas.sales.ui.module.SplashActivity;
import stub.backend.BackendServer;

/**
 * The start command (see README): starts the backend stand-in, then runs the app under Robolectric
 * from its launcher, SplashActivity, following each screen it opens. Given -Dphone and -Dpassword it
 * types them into the login screen and logs in. Prints each screen and its visible texts and saves a
 * screenshot of each under target/screens. Not part of the test run (surefire leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer();
        // The app is pointed at whatever port start returns, so the backend.port property is
        // optional.
        int port = backend.start(Integer.getInteger("backend.port", 0));
        SaasSalesApp.setBASE_URL("http://127.0.0.1:" + port);
        System.out.println("backend stand-in on port " + port);
        String phone = System.getProperty("phone");
        String password = System.getProperty("password");
        // The path is relative to the working directory, and mkdirs does nothing when the folder
        // already exists.
        File screens = new File("target/screens");
        screens.mkdirs();
        try {
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            boolean loggedIn = false;
            // The bound of ten keeps a chain of screens that keeps starting new ones from running
            // on forever.
            for (int n = 1; activity != null && n <= 10; n++) {
                // Settling before show lets delayed work and replies change the screen before it
                // is printed.
                settle();
                show(n, activity, screens);
                // The login screen is matched by its simple class name. The login happens at most
                // once, and only when both properties are given.
                if (!loggedIn && phone != null && password != null && activity.getClass().getSimpleName().equals("LoginActivity")) {
                    logIn(activity, phone, password);
                    loggedIn = true;
                    // A second settle lets the login reply arrive so that the next started
                    // activity exists when it is read.
                    settle();
                }
                // Reading the started intent takes it, and null ends the loop.
                Intent next = shadowOf(activity).getNextStartedActivity();
                activity = next == null ? null
                        : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        } finally {
            backend.stop();
        }
    }

    /** Lets the main looper run its due and delayed work, and the network answer. */
    private static void settle() throws InterruptedException {
        // 20 rounds advance the looper clock 10 s in all, with about 1 s of real time for the
        // network threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
    }

    private static void show(int n, Activity activity, File screens) {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen " + n + ": " + activity.getClass().getName());
        System.out.println("  texts: " + texts);
        try {
            // Exact specs give every screenshot the same 1080x1920 size, whatever the emulated
            // display is.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            // Drawing real pixels depends on the NATIVE graphics mode set on the class.
            root.draw(new Canvas(bitmap));
            // Screen 3 on LoginActivity, for example, becomes "03-LoginActivity.png".
            File file = new File(screens, String.format("%02d-%s.png", n, activity.getClass().getSimpleName()));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + file.getPath());
        } catch (Throwable e) {
            System.out.println("  no screenshot: " + e);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden container drops its whole subtree, so only texts a user could see are listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Types the account into the first text field and the password into the password field, ticks the agreement, taps 登录. */
    private static void logIn(Activity activity, String phone, String password) {
        List<View> views = new ArrayList<>();
        collectViews(activity.getWindow().getDecorView(), views);
        EditText account = null;
        for (View view : views) {
            if (view instanceof EditText && view.isShown()) {
                EditText field = (EditText) view;
                // Every shown field with the password variation bit gets the password. Only the
                // first other shown field gets the phone.
                boolean secret = (field.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
                if (secret) {
                    field.setText(password);
                } else if (account == null) {
                    account = field;
                    field.setText(phone);
                }
            } else if (view instanceof CheckBox && view.isShown() && !((CheckBox) view).isChecked()) {
                view.performClick();
            }
        }
        for (View view : views) {
            // The first view in tree order whose text is exactly 登录 is tapped.
            if (view instanceof TextView && view.isShown() && "登录".contentEquals(((TextView) view).getText())) {
                System.out.println("  logging in as " + phone);
                view.performClick();
                return;
            }
        }
        System.out.println("  no login button found");
    }

    private static void collectViews(View view, List<View> views) {
        // All views are kept, hidden ones too; logIn filters them later with isShown.
        views.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectViews(group.getChildAt(i), views);
            }
        }
    }
}
