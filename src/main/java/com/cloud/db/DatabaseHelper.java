/*
 * Opens one shared SQLite database per process through ORMLite, creates its tables and hands out
 * cached Dao objects for the entity classes. Callers take the single helper from getHelper, then
 * ask it for a Dao. clearHelper drops the shared reference, so the next getHelper builds a new
 * helper, possibly for another file name.
 */
package com.cloud.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.db.entity.LocalChanelEntity;
import com.cloud.db.entity.MemoryPreviewEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.mm.android.mobilecommon.entity.message.dbEntity.ApAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelAlarmMessage;
import com.mm.android.mobilecommon.entity.message.dbEntity.ChannelLatestMessage;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	/**
	 * Cache of Dao objects keyed by the entity class's simple name, filled lazily by getDao and
	 * read under its lock.
	 */
	private Map<String, Dao> daos = new HashMap<>();
	/**
	 * Process-wide helper; volatile so a reference written under the class lock is seen by other
	 * threads.
	 */
	private static volatile DatabaseHelper instance;
	private static final int CURRENT_DB_VERSION = 2;// 数据库版本号
	
	/**
	 * The name given on the first call fixes the file, with ".db" appended, so "user1" becomes
	 * "user1.db". Later calls return that same helper whatever name they pass, until clearHelper
	 * resets it.
	 */
	public static synchronized DatabaseHelper getHelper(Context context, String dbName) {
		if (instance == null) {
			synchronized (DatabaseHelper.class) {
				if (instance == null) {
					instance = new DatabaseHelper(context , dbName+".db", CURRENT_DB_VERSION);
				}
			}
		}
		return instance;
	}
	/**
	 * Only nulls the reference and does not close the old helper, so a caller that wants it closed
	 * must do that first.
	 */
	public static synchronized void clearHelper(){
		instance=null;
	}
	
	public DatabaseHelper(Context context, String dbName, int version) {
		super(context, dbName, null, version);
	}
	
	@Override
	public void close() {
		super.close();
		for (String key : daos.keySet()) {
			Dao dao = daos.get(key);
		}
	}
	
	/**
	 * Returns the cached Dao for the class. On a miss it asks ORMLite for one and stores it, so
	 * repeated calls for the same class get the same object.
	 */
	public synchronized Dao getDao(Class clazz) throws SQLException {
		Dao dao = null;
		String className = clazz.getSimpleName();
		
		if (daos.containsKey(className)) {
			dao = daos.get(className);
		}
		if (dao == null) {
			dao = super.getDao(clazz);
			daos.put(className, dao);
		}
		return dao;
	}
	
	/**
	 * 创建数据库表
	 * @param database
	 * @param connectionSource
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
				// Builds the version 2 schema for a new database. The first three tables are
				// created only if absent and the other four unconditionally; any exception ends
				// the sequence at that table and is dropped.
				TableUtils.createTableIfNotExists(connectionSource, DeviceEntity.class);
				TableUtils.createTableIfNotExists(connectionSource, ChannelEntity.class);
				TableUtils.createTableIfNotExists(connectionSource, MemoryPreviewEntity.class);
				TableUtils.createTable(connectionSource, ChannelAlarmMessage.class);
				TableUtils.createTable(connectionSource, ApAlarmMessage.class);
				TableUtils.createTable(connectionSource, ChannelLatestMessage.class);
				TableUtils.createTable(connectionSource, LocalChanelEntity.class);
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 数据库更新
	 * @param database
	 * @param connectionSource
	 * @param oldVersion
	 * @param newVersion
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Only a database at version 1 gets the four tables below, and any other old version
		// passes through unchanged. A failing createTable skips the rest of the list.
		if (oldVersion == 1) {
			try {
				TableUtils.createTable(connectionSource, LocalChanelEntity.class);
				TableUtils.createTable(connectionSource, ChannelAlarmMessage.class);
				TableUtils.createTable(connectionSource, ApAlarmMessage.class);
				TableUtils.createTable(connectionSource, ChannelLatestMessage.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
}
