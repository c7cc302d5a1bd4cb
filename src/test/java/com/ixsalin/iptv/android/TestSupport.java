package com.ixsalin.iptv.android;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.the.world.tv.R;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Starts the stub server of stubs/ where the config_url setting points, and waits for background work. */
public final class TestSupport {
    private static StubServer stub;

    public static synchronized StubServer stub() throws IOException {
        if (stub == null) {
            stub = new StubServer(Paths.get("stubs"));
            stub.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.config_url)).getPort());
        }
        return stub;
    }

    /** Runs the main looper until the condition holds, for at most 10 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            Thread.sleep(20);
        }
    }
}
