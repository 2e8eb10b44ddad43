/*
 * Stand-in backend, the tests' side: not the real service. Starts the stand-in Server once per JVM
 * (whichever Robolectric sandbox asks first; the others reach the same one), lets tests read and
 * change its store through /stand-in/<command>, and waits for HttpsHelper's callbacks.
 */
package foodtrace;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.function.BooleanSupplier;

public final class Backend {
    private Backend() {
    }

    public static void start() {
        synchronized (System.getProperties()) {
            if (System.getProperty("foodtrace.backend") != null) return;
            try {
                Server.start();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in backend did not start", e);
            }
            System.setProperty("foodtrace.backend", "started");
        }
    }

    /** The last code "sent" to this phone, or null. */
    public static String code(String phone) {
        String code = call("code", phone);
        return code.isEmpty() ? null : code;
    }

    /** The version that the update check offers; the seed's is the app's own, "1.3". */
    public static void version(String version) {
        set("app", null, "version", version);
    }

    /** Sets a field of a stored object (enterprises, users, products, categories by id; traces by oid); bumps its updatedOn. */
    public static void set(String list, String id, String field, String value) {
        call("set", list + "\n" + id + "\n" + field + "\n" + value);
    }

    /** The whole store (null) or one part of it ("enterprises", "users", "traces", "labels", ...) as JSON text. */
    public static String json(String part) {
        return call("get", part == null ? "" : part);
    }

    /** The next call gets a failure reply {"success":false,"errorCode":"E500",...}. */
    public static void failNext() {
        call("fail", "");
    }

    /** While on, every call gets HTTP 503, which the app takes as a network error (null result). */
    public static void offline(boolean on) {
        call("offline", String.valueOf(on));
    }

    /** The store back to the seed, with no tokens or codes. */
    public static void reset() {
        call("reset", "");
    }

    /** Idles the main looper until the condition holds (true) or 10 s pass (false). */
    public static boolean await(BooleanSupplier condition) {
        Instant end = Instant.now().plusSeconds(10);
        while (!condition.getAsBoolean()) {
            if (Instant.now().isAfter(end)) return false;
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    private static String call(String command, String arg) {
        start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://www.foodtrace.example/stand-in/" + command).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(arg.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(Server.read(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
