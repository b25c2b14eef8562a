/*
 * Shared helpers for the tests, all working on the database and local store the screens use. exec
 * and one open a fresh JDBC connection from OperateSQLUnite for each statement and bind their
 * arguments by position. clear empties whole tables, and localUser writes the on-device user
 * through MyDB. waitFor repeatedly drains the main looper, so results the screens post from their
 * threads are handled before a condition is checked.
 */
package com.example.booklassfreenovel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.booklassfreenovel.ui.MyDB;
import com.example.booklassfreenovel.ui.OperateSQLUnite;

import org.robolectric.RuntimeEnvironment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Test helper: the local MariaDB that the app's screens use, the local user, and waiting for their threads. */
public final class TestDb {
    private TestDb() {
    }

    /**
     * Condition polled by waitFor; it may throw, so it can run database queries.
     */
    public interface Check {
        boolean ok() throws Exception;
    }

    public static void exec(String sql, Object... args) throws Exception {
        try (Connection conn = OperateSQLUnite.getConn(); PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                // JDBC parameters are numbered from 1.
                ps.setObject(i + 1, args[i]);
            }
            ps.executeUpdate();
        }
    }

    /** First column of the first row, or null. */
    public static String one(String sql, Object... args) throws Exception {
        try (Connection conn = OperateSQLUnite.getConn(); PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            ResultSet rs = ps.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        }
    }

    public static void clear(String... tables) throws Exception {
        for (String table : tables) {
            // Table names cannot be bound as parameters, so they are concatenated; every caller
            // here passes a literal name.
            exec("DELETE FROM " + table);
        }
    }

    /** Makes the given user the app's current user, as a log-in does. */
    public static void localUser(String customerID, String password) {
        MyDB mydb = new MyDB(RuntimeEnvironment.getApplication());
        // Called before add, in the same order the MyDB test uses; tests then expect get(0) of
        // getAllData_LocalUser to be this user.
        mydb.onUpgradeNew();
        mydb.add(customerID, password, "tester");
    }

    /** Runs the main looper until the condition holds (the screens' threads post their results to it). */
    public static void waitFor(Check condition) throws Exception {
        // 200 rounds of a 50 ms sleep bound the wait at about 10 s; the condition is checked right
        // after each idle, so one that already holds returns without sleeping.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.ok()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("condition not met in 10 s");
    }
}
