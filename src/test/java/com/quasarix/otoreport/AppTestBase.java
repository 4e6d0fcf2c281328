package com.quasarix.otoreport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.quasarix.otoreport.library.DatabaseHelper;
import com.quasarix.otoreport.library.setting;
import com.quasarix.otoreport.network.Api;
import com.quasarix.otoreport.network.ApiCallback;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.attrs.BalanceViewModel;
import backend.BackendServer;

/**
 * Test base: a fresh store, the server stand-in on a free loopback port, and a signed-in user.
 */
public abstract class AppTestBase {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        // The store is a process-wide singleton: each test gets a new one on its own database.
        Field f = DatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        if (f.get(null) != null) ((DatabaseHelper) f.get(null)).close();
        f.set(null, null);
        // Opened on this test's data folder: lifecycle's view-model factory keeps the first test's application.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        server = BackendServer.start(0);
        setting.server = "http://127.0.0.1:" + server.port();
    }

    @After
    public void stopServer() throws Exception {
        // The queue runs one call at a time: once this answers, the screens' earlier calls have
        // ended, so none fails later and resets the next test's calls.
        try {
            call("config", Map.of());
        } catch (ExecutionException stoppedByTheTest) {
            // The call failed at once: nothing was waiting behind it.
        }
        server.stop();
    }

    protected static JSONObject call(String op, Map<String, String> params) throws Exception {
        CompletableFuture<JSONObject> reply = new CompletableFuture<>();
        Api.post(op, params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                reply.complete(result);
            }

            @Override
            public void onError(String message) {
                reply.completeExceptionally(new IllegalStateException(message));
            }
        });
        return reply.get(10, TimeUnit.SECONDS);
    }

    /** Stores R001 as MainActivity's sign-in does, with the stand-in's session key. */
    protected void signIn(String saldo) throws Exception {
        String key = call("login", Map.of("userid", "R001", "password", "1234")).getString("key");
        BalanceViewModel vm = new BalanceViewModel(RuntimeEnvironment.getApplication());
        vm.saveBalanceRecord("R001", "R001", "", "", "1", saldo, "0", "0", "0", "0", "0", "0", "0", "Budi", "");
        vm.setSessionToken(key);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (server answers arrive on another thread). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
