/*
 * Tests that Api.reset discards a call still waiting behind a running one. The first login's
 * success callback blocks on a latch, a second login is queued behind it, and reset runs. The
 * latch is then opened, and a later config call shows that the queued callback never ran.
 */
package com.quasarix.otoreport.network;

import static org.junit.Assert.assertFalse;

import com.quasarix.otoreport.AppTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ApiTest extends AppTestBase {
    private static final Map<String, String> LOGIN = Map.of("userid", "R001", "password", "1234");

    @Test
    public void resetDropsQueuedCalls() throws Exception {
        // Opened only after reset, so the first callback keeps the second login waiting until the
        // queue has been dropped.
        CountDownLatch release = new CountDownLatch(1);
        // Either callback of the second login sets this, so any delivery to it fails the
        // assertion.
        AtomicBoolean staleRan = new AtomicBoolean();
        Api.post("login", LOGIN, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    release.await(10, TimeUnit.SECONDS); // holds the single thread
                } catch (InterruptedException ignored) {
                }
            }

            @Override
            public void onError(String message) {
            }
        });
        Api.post("login", LOGIN, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                staleRan.set(true);
            }

            @Override
            public void onError(String message) {
                staleRan.set(true);
            }
        });
        Api.reset();
        release.countDown();
        call("config", Map.of()); // runs after the dropped one would have
        assertFalse(staleRan.get());
    }
}
