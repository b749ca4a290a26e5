/*
 * Base for Robolectric tests. Before each test, AsyncTasks are set to run inline. A test then
 * drives the code, calls idleMainLooper to run work posted to the main thread, and reads the
 * "user" database back through rows. After each test, the shared DatabaseHelper and
 * LoginSAASModule state is dropped so it does not carry into the next test.
 */
package com.cloud;

import android.content.Context;
import android.database.Cursor;

import com.cloud.buss.commonmodule.LoginSAASModule;
import com.cloud.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs AsyncTasks on the calling thread and gives each test a new per-user database "user".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RobolectricCase {
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksInline() {
        // With Runnable::run as the executor, a task's background work runs on the test thread
        // during execute().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void reset() {
        DatabaseHelper.clearHelper();
        LoginSAASModule.instance().uninit();
    }

    protected static void idleMainLooper() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The rows of a query on the "user" database, each as its columns joined by "|".
     */
    protected List<String> rows(String sql, String... args) {
        List<String> rows = new ArrayList<>();
        try (Cursor cursor = DatabaseHelper.getHelper(context, "user").getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // String.valueOf keeps a NULL first column from throwing in the StringBuilder
                // constructor, and append writes later NULLs as "null", so a row (1, NULL, "a")
                // gives "1|null|a".
                StringBuilder row = new StringBuilder(String.valueOf(cursor.getString(0)));
                for (int i = 1; i < cursor.getColumnCount(); i++) {
                    row.append('|').append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }
}
