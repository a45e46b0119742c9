/*
 * Checks that a seeded message appears in the message list opened from home and shows its unread
 * flag. Tapping it must start the sale detail named by its action, and the flag must then turn
 * off.
 */
package cn.solsarex.android.saas.sales.ui.module.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.solsarex.android.saas.sales.JobTest;
import cn.solsarex.android.saas.sales.R;
import cn.solsarex.android.saas.sales.ui.module.order.SalesDetailActivity;

/** The messages list reached from home. */
@Config(qualifiers = "w360dp-h2000dp")
public class MessageJobTest extends JobTest {

    /** A message of the kind the list asks for (type 5; the stand-in matches that field as sent). */
    private static JsonObject message(String title, String target, String id) {
        // The message's actions carry a target and a params id; the test below expects the target
        // sell/paySuccess to open SalesDetailActivity with that id as object_id.
        JsonObject params = new JsonObject();
        params.addProperty("id", id);
        JsonObject actions = new JsonObject();
        actions.addProperty("target", target);
        actions.add("params", params);
        JsonObject message = record("title", title, "content", "Paid in full", "type", "5", "is_read", "0",
                "create_time", "2024-05-06 08:00:00");
        message.add("actions", actions);
        return backend.add("message", message);
    }

    @Test
    public void aMessageIsListedAndOpeningItMarksItReadAndOpensItsSale() {
        message("Sale 88 paid", "sell/paySuccess", "88");

        home.findViewById(R.id.tv_home_message).performClick();
        MessageSettingActivity messages = follow(home);
        ViewGroup list = messages.findViewById(R.id.recycler_view);
        // Waits until the first row exists and shows the title, then returns that row's view.
        View row = waitFor(() -> list.getChildCount() > 0 && texts(list.getChildAt(0)).contains("Sale 88 paid") ? list.getChildAt(0) : null);
        // An is_read of "0" is expected to show the unread flag.
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_un_read_flag).getVisibility());

        row.performClick();
        Intent sale = shadowOf(messages).getNextStartedActivity();
        assertEquals(SalesDetailActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("88", sale.getStringExtra("object_id"));
        // Marking read happens after the tap, so the flag is polled until it is GONE.
        waitFor(() -> list.getChildAt(0).findViewById(R.id.iv_un_read_flag).getVisibility() == View.GONE ? true : null);
    }
}
