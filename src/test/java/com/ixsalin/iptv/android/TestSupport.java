package com.ixsalin.iptv.android;

import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;

import com.ixsalin.iptv.android.database.AppDatabase;
import com.the.world.tv.R;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** Starts the stub server of stubs/ where the config_url setting points, clears the database, waits for background work. */
public final class TestSupport {
    private static StubServer stub;

    public static synchronized StubServer stub() throws IOException {
        if (stub == null) {
            stub = new StubServer(Paths.get("stubs"));
            stub.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.config_url)).getPort());
        }
        return stub;
    }

    /** Empties every table: the database is one per process, while each test gets a new application. */
    public static void clearDatabase() {
        SQLiteDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite%'"
                + " AND name <> 'android_metadata'", null)) {
            while (tables.moveToNext()) {
                db.delete(tables.getString(0), null, null);
            }
        }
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
