package com.solvario.doloer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.core.util.SPUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared by the screen tests: the backend stand-in on a free port, waiting for replies, signing in. */
public final class TestSupport {
    private static StubServer server;

    /** Starts the backend stand-in once per run and points Constant.web.base at it before Constant loads. */
    public static synchronized StubServer server() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("doloer.server", server.baseUrl());
        }
        return server;
    }

    /** Runs the main looper until done holds (Volley answers on it), failing after 10 s. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /** Posts to the stand-in as the app does (JSON body) and returns resultData; for setting up state. */
    public static JsonArray post(String path, String... keyValues) {
        Map<String, Object> body = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) body.put(keyValues[i], keyValues[i + 1]);
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/services/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            JsonObject reply = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
            return reply.getAsJsonArray("resultData");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static int phones = (int) (System.nanoTime() % 1000000);

    /** A fresh phone number that no account has yet. */
    public static synchronized String newPhone() {
        return String.format("138%08d", ++phones % 100000000);
    }

    /** Registers an account in school 1 through the stand-in and returns its cust_id. */
    public static String register(String phone, String nick) {
        server();
        post("message/validatecode", "phone_number", phone, "sms_type", "10");
        return post("custom/v1.0.1/register", "phone_number", phone, "password", com.core.util.StringUtil.md5("123456"),
                "school_id", "1", "cust_icon", "", "nick_nm", nick, "cust_sex", "10", "big_cust_icon", "", "recom_code", "")
                .get(0).getAsJsonObject().get("cust_id").getAsString();
    }

    /** Stores what LoginActivity stores after a successful login, so screens run as that user. */
    public static void signIn(String custId, String phone) {
        Context ctx = RuntimeEnvironment.getApplication();
        SPUtil.put(ctx, "cust_id", custId);
        SPUtil.put(ctx, "ry_token", "rytoken-" + custId);
        SPUtil.put(ctx, "phone_number", phone);
        SPUtil.put(ctx, "school_id", "1");
        SPUtil.put(ctx, "isFirstLogin", false);
        SPUtil.put(ctx, "isFirstRun", false);
        SPUtil.put(ctx, "app_version", "1.0.1"); // the server's current version: no update prompt over the screens
    }

    /** Starts the activity that the given one asked for, as the system would. */
    public static <A extends Activity> A follow(Activity from, Class<A> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
