/*
 * Reads and writes the channel rows of one user's database through ORMLite. Each channel is found
 * by its device serial plus its 0-based number, and updateChannelNames builds on that lookup to
 * insert or rename channels in order. Every method is synchronized on the DAO object and logs a
 * SQLException instead of throwing it.
 */
package com.cloud.db.dao;

import android.content.Context;

import com.cloud.db.DatabaseHelper;
import com.cloud.db.entity.ChannelEntity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelDao {
	private Dao<ChannelEntity, Integer> channelDao;
	private DatabaseHelper helper;

	public ChannelDao(Context context, String userName) {
		helper = DatabaseHelper.getHelper(context, userName);
		try {
			channelDao = helper.getDao(ChannelEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static ChannelDao getInstance(Context context, String userName) {
		// Builds a new DAO on each call, so two instances do not share a lock.
		return new ChannelDao(context, userName);
	}

	/**
	 * Returns the first channel of this device with this 0-based number, or null.
	 */
	public synchronized ChannelEntity getChannelBySNAndNum(String sn, int num) {
		Map<String, Object> values = new HashMap<>();
		values.put(ChannelEntity.COL_DSN, sn);
		values.put(ChannelEntity.COL_NUM, num);
		try {
			// Matches rows where both columns equal the given values; with duplicates the first
			// one returned wins.
			List<ChannelEntity> list = channelDao.queryForFieldValuesArgs(values);
			if (list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Channel i gets names[i]; a channel that is not stored yet is created.
	 */
	public synchronized void updateChannelNames(String sn, String[] names) {
		for (int i = 0; i < names.length; i++) {
			// The monitor is re-entrant, so this synchronized lookup does not block here. For
			// names {"A", "B"}, channels 0 and 1 are looked up and renamed.
			ChannelEntity channel = getChannelBySNAndNum(sn, i);
			if (channel == null) {
				channel = new ChannelEntity();
				channel.setDeviceSN(sn);
				channel.setNum(i);
			}
			channel.setName(names[i]);
			try {
				// A new entity still has id 0 and is inserted, getting its generated id; a found
				// one is updated. A failure is logged and the loop goes on to the next channel.
				channelDao.createOrUpdate(channel);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void updateChannelAbility(List<ChannelEntity> channels) {
		for (ChannelEntity channel : channels) {
			try {
				// Matches rows by id, so each entity must have come from the database.
				channelDao.update(channel);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
