/*
 * Reads and writes rows of the local channel table through the ORMLite Dao from the shared
 * DatabaseHelper, matching rows by device serial number. Each method catches SQLException and
 * prints it, so callers see a failure only as a null or missing result. updateAll combines
 * getChannelBySN, add and updateChannel into an insert-or-update by serial number.
 */
package com.cloud.db.dao;

import android.content.Context;
import android.util.Log;

import com.cloud.db.DatabaseHelper;
import com.cloud.db.entity.LocalChanelEntity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class LocalChanelDao {
	private Dao<LocalChanelEntity, Integer> localChannelDao;
	private DatabaseHelper helper;
	
	public LocalChanelDao(Context context , String userName) {
		helper = DatabaseHelper.getHelper(context, userName);
		try {
			// If this throws, the field stays null.
			localChannelDao = helper.getDao(LocalChanelEntity.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建新的数据访问对象
	 * @param context
	 * @param userName
	 * @return
	 */
	public static LocalChanelDao getInstance(Context context , String userName) {
		// Builds a fresh object on each call. The synchronized methods lock only that object,
		// while the helper underneath is shared.
		return new LocalChanelDao(context , userName) ;
	}
	
	public synchronized void add(LocalChanelEntity info) {
		try {
			// On success ORMLite writes the generated id back into info.
			localChannelDao.create(info);
		} catch (SQLException e) {
			e.printStackTrace();
		Log.d("tag", "localChannelDaoe.printStackTrace()");
			
		}
	}
	
	public synchronized void addAll(List<LocalChanelEntity> channels) {
		// Each add catches its own failure, so one bad entity does not stop the rest.
		for (LocalChanelEntity channel : channels) {
			add(channel);
		}
	}
	
	public synchronized LocalChanelEntity getChannelBySN(String sn) {
		List<LocalChanelEntity> list = null;
		LocalChanelEntity entity = null;
		try {
			// Returns the first stored row with this serial number, or null when none matches or
			// the query fails.
			list = localChannelDao.queryForEq(LocalChanelEntity.COL_DSN, sn);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (list != null && list.size()>0) {
			entity = list.get(0);
		}
		return entity;
	}
	public synchronized List<LocalChanelEntity> getChannelList() {
		List<LocalChanelEntity> list = null;
		try {
			list = localChannelDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// An empty table is turned into null, so callers get either null or a non-empty list.
		if (list != null && list.size() == 0) {
			list = null;
		}
		return list;
	}
	
	public synchronized void updateAll(List<LocalChanelEntity> localChannels){
		for (LocalChanelEntity localChannel : localChannels) {
			LocalChanelEntity entity=getChannelBySN(localChannel.getDeviceSN());
			if(entity==null){
				add(localChannel);
			}else{
				// Copies the stored row's id onto the incoming entity because update matches by
				// id. For example, an incoming entity with serial S and id 0, where the stored row
				// has id 5, becomes id 5 and overwrites row 5.
				localChannel.setId(entity.getId());
				updateChannel(localChannel);
			}
		}
	}
	
	public synchronized void updateChannel(LocalChanelEntity channel){
		try {
			localChannelDao.update(channel);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
