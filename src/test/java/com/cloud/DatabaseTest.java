/*
 * Checks the per-user database: importing the serial-list asset, updateAll, the seven tables of a
 * new file, and the upgrade of a version-one file.
 */
package com.cloud;

import android.database.sqlite.SQLiteDatabase;

import com.cloud.buss.task.LocalBindChanelTask;
import com.cloud.db.DatabaseHelper;
import com.cloud.db.dao.LocalChanelDao;
import com.cloud.db.entity.LocalChanelEntity;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DatabaseTest extends RobolectricCase {
    /**
     * Leaves out Android's metadata table and sqlite_sequence, which AUTOINCREMENT tables create.
     */
    private static final String TABLES = "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE '%metadata' AND name != 'sqlite_sequence' ORDER BY name";

    @Test
    public void importsEveryCrlfLineOfTheAssetAndCallsTheListenerOnlyThen() throws Exception {
        LocalChanelDao dao = LocalChanelDao.getInstance(context, "user");
        AtomicInteger calls = new AtomicInteger();
        // Counts listener calls; an asset that does not exist must give no call.
        LocalBindChanelTask missing = new LocalBindChanelTask(context, "missing.csv", dao, calls::incrementAndGet);
        missing.execute();
        idleMainLooper();
        // get returns the background result, which is FALSE for the missing asset.
        assertEquals(Boolean.FALSE, missing.get());
        // An empty table gives null, not an empty list.
        assertNull(dao.getChannelList());
        assertEquals(0, calls.get());

        new LocalBindChanelTask(context, "serials.csv", dao, calls::incrementAndGet).execute();
        idleMainLooper();
        // Three CRLF-separated lines of serials.csv give three rows in file order.
        assertEquals(Arrays.asList("4G0001", "4G0002", "4G0003"), rows("SELECT deviceSn FROM LocalChanels ORDER BY id"));
        assertEquals(1, calls.get());
    }

    @Test
    public void updateAllUpdatesAStoredSerialInPlaceAndAddsANewOne() {
        LocalChanelDao dao = LocalChanelDao.getInstance(context, "user");
        dao.add(serial("4G0001"));
        dao.updateAll(Arrays.asList(serial("4G0001"), serial("4G0002")));
        // 4G0001 keeps id 1 and the new serial gets id 2, so no row is duplicated.
        assertEquals(Arrays.asList("1|4G0001", "2|4G0002"), rows("SELECT id, deviceSn FROM LocalChanels ORDER BY id"));
        assertEquals(2, dao.getChannelBySN("4G0002").getId());
    }

    @Test
    public void aNewDatabaseHoldsAllSevenTables() {
        // Names are as ORMLite creates them; LocalChanels sorts first because upper case sorts
        // before lower case.
        assertEquals(Arrays.asList("LocalChanels", "apalarmmessage", "channelalarmmessage", "channellatestmessage", "channels", "devices", "memorypreviewentity"),
                rows(TABLES));
    }

    @Test
    public void aVersionOneFileGainsTheFourNewerTablesAndKeepsItsRows() {
        // Writes by hand a version-1 file with three of the tables and one device row.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("user.db"), null);
        old.execSQL("CREATE TABLE devices (id INTEGER PRIMARY KEY AUTOINCREMENT, SN VARCHAR)");
        old.execSQL("INSERT INTO devices (SN) VALUES ('4G0001')");
        old.execSQL("CREATE TABLE channels (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        old.execSQL("CREATE TABLE memorypreviewentity (id INTEGER PRIMARY KEY AUTOINCREMENT)");
        // The next open of user.db sees version 1 and must upgrade it.
        old.setVersion(1);
        old.close();
        assertEquals(Arrays.asList("LocalChanels", "apalarmmessage", "channelalarmmessage", "channellatestmessage", "channels", "devices", "memorypreviewentity"),
                rows(TABLES));
        // The upgrade adds tables without recreating devices.
        assertEquals(Arrays.asList("4G0001"), rows("SELECT SN FROM devices"));
    }

    private static LocalChanelEntity serial(String sn) {
        LocalChanelEntity entity = new LocalChanelEntity();
        entity.setDeviceSN(sn);
        return entity;
    }
}
