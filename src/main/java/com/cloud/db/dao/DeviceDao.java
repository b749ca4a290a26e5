/*
 * Finds, adds and deletes rows of one user's devices table through ORMLite, with each method
 * synchronized and SQL errors only logged.
 */
package com.cloud.db.dao;

import android.content.Context;

import com.cloud.db.DatabaseHelper;
import com.cloud.db.entity.DeviceEntity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class DeviceDao {
	private Dao<DeviceEntity, Integer> deviceDao;
	private DatabaseHelper helper;

	public DeviceDao(Context context, String userName) {
		helper = DatabaseHelper.getHelper(context, userName);
		try {
			deviceDao = helper.getDao(DeviceEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static DeviceDao getInstance(Context context, String userName) {
		// A new instance on each call, like ChannelDao.
		return new DeviceDao(context, userName);
	}

	/**
	 * Returns the first device with this SN, or null.
	 */
	public synchronized DeviceEntity getDeviceBySN(String sn) {
		try {
			// A one-entry map gives a single equality condition on the SN column.
			List<DeviceEntity> list = deviceDao.queryForFieldValuesArgs(Collections.<String, Object>singletonMap(DeviceEntity.COL_SN, sn));
			if (list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public synchronized void deleteById(int id) {
		try {
			// An id with no row changes nothing.
			deviceDao.deleteById(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public synchronized void add(DeviceEntity device) {
		try {
			// Inserts a new row even when the SN is already stored; ORMLite writes the generated
			// id back into the entity.
			deviceDao.create(device);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
