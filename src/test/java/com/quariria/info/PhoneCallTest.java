/*
 * Posts a customer with phone 13912345678 as user 3, opens CustomerInfoActivity in order mode for
 * user 1, waits until that number is shown, and checks that the call button starts ACTION_DIAL
 * with a tel: URI of the number.
 */
package com.quariria.info;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** MyUtils.callPhone opens the dialer — here from CustomerInfoActivity in order mode (call the customer). */
public class PhoneCallTest extends ServerTest {

    @Test
    public void callOpensTheDialerWithTheNumber() {
        String customer = api("client/issue_client", "userId", "3", "name", "赵先生", "phone", "13912345678",
                "area", "310115", "type", "1").getAsJsonObject("data").get("id").getAsString();
        signIn("13800000001");
        final Activity info = Robolectric.buildActivity(CustomerInfoActivity.class,
                new Intent().putExtra("customerId", customer).putExtra("mode", "order")).setup().get();
        // The number arrives with the screen's load, so the test must wait for it before tapping.
        runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "13912345678".equals(text(info.getWindow().getDecorView(), R.id.txt_phone));
            }
        });
        click(info, R.id.btn_callphone);
        Intent dial = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912345678", dial.getDataString());
    }
}
