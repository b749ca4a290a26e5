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
	private Map<String, Dao> daos = new HashMap<>();
	private static volatile DatabaseHelper instance;
	/**
	 * Raising this value makes existing files run onUpgrade with their stored version.
	 */
	private static final int CURRENT_DB_VERSION = 2;// 数据库版本号
	
	/**
	 * Returns one shared helper. The first call fixes the file name: "user" becomes "user.db".
	 * Later calls get that same helper whatever dbName they pass, until clearHelper resets it.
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
	public static synchronized void clearHelper(){
		instance=null;
	}
	
	public DatabaseHelper(Context context, String dbName, int CURRENT_DB_VERSION) {
		super(context, dbName, null, CURRENT_DB_VERSION);
	}
	
	@Override
	public void close() {
		super.close();
		for (String key : daos.keySet()) {
			Dao dao = daos.get(key);
		}
	}
	
	/**
	 * Daos are cached by simple class name. The first Dao stored under a name is returned for any
	 * class with that name.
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
	 * @param arg0
	 * @param arg1
	 */
	@Override
	public void onCreate(SQLiteDatabase arg0, ConnectionSource arg1) {
		try {
				TableUtils.createTableIfNotExists(arg1, DeviceEntity.class);
				TableUtils.createTableIfNotExists(arg1, ChannelEntity.class);
				TableUtils.createTableIfNotExists(arg1, MemoryPreviewEntity.class);
				// createTable throws if the table already exists. The first exception skips every
				// table after it in this block.
				TableUtils.createTable(arg1, ChannelAlarmMessage.class);
				TableUtils.createTable(arg1, ApAlarmMessage.class);
				TableUtils.createTable(arg1, ChannelLatestMessage.class);
				TableUtils.createTable(arg1, LocalChanelEntity.class);
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * 数据库更新
	 * @param arg0
	 * @param arg1
	 * @param oldVersion
	 * @param newVersion
	 */
	@Override
	public void onUpgrade(SQLiteDatabase arg0, ConnectionSource arg1, int oldVersion, int newVersion) {
		// Only a version-1 database gains these four tables; other old versions are left
		// unchanged. A failure skips the tables listed after it.
		if (oldVersion == 1) {
			try {
				TableUtils.createTable(arg1, LocalChanelEntity.class);
				TableUtils.createTable(arg1, ChannelAlarmMessage.class);
				TableUtils.createTable(arg1, ApAlarmMessage.class);
				TableUtils.createTable(arg1, ChannelLatestMessage.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
}
