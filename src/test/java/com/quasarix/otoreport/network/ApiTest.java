package com.quasarix.otoreport.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.quasarix.otoreport.library.Decryptor;
import com.quasarix.otoreport.library.setting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import backend.BackendServer;
import config.ConfigRequester;
import payment.PaymentApi;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void startServer() throws IOException {
        server = BackendServer.start(0);
        setting.server = "http://127.0.0.1:" + server.port();
    }

    @After
    public void stopServer() throws IOException {
        server.stop();
    }

    private static JSONObject await(Consumer<ApiCallback> call) throws Exception {
        CompletableFuture<JSONObject> f = new CompletableFuture<>();
        call.accept(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                f.complete(result);
            }

            @Override
            public void onError(String message) {
                f.completeExceptionally(new IOException(message));
            }
        });
        return f.get(10, TimeUnit.SECONDS);
    }

    private static Map<String, String> login() {
        Map<String, String> p = new HashMap<>();
        p.put("userid", "R001");
        p.put("password", "1234");
        return p;
    }

    @Test
    public void qrisPaymentRoundTripsAndStoppedServerCallsOnError() throws Exception {
        String key = await(cb -> Api.post("login", login(), cb)).getString("key");
        long before = server.saldo("R001");

        JSONObject r = await(cb -> PaymentApi.payQris(context, key, "", "20000", cb));
        assertEquals("00", r.getString("0001"));
        assertEquals("ok", new String(new Decryptor().decrypt(r.getString("1110"), "")));
        assertEquals(before - 20200, server.saldo("R001")); // amount + 1% fee

        server.stop();
        try {
            await(cb -> ConfigRequester.request(context, cb));
            fail("onError expected");
        } catch (ExecutionException e) {
            assertTrue(e.getCause() instanceof IOException);
        }
        server = BackendServer.start(0);
    }

    @Test
    public void resetDropsQueuedCalls() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean staleRan = new AtomicBoolean();
        Api.post("login", login(), new ApiCallback() {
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
        Api.post("login", login(), new ApiCallback() {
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
        await(cb -> Api.post("config", new HashMap<>(), cb)); // runs after the dropped one would have
        assertFalse(staleRan.get());
    }
}
