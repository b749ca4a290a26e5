/*
 * Maps one row of the LocalChanels table: a generated integer key and a required device serial
 * number. LocalChanelDao uses it to look up and update channels by serial.
 */
package com.cloud.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 本地通道实体类
 * 
 */
@DatabaseTable(tableName = LocalChanelEntity.TAB_NAME)
public class LocalChanelEntity implements Serializable{
	public static final String TAB_NAME = "LocalChanels";//表名
	public static final int CLOUD_CHANNEL_BASE=1000000;
	public static final String COL_ID = "id";
	public static final String COL_DSN = "deviceSn";
	
	/**
	 * Assigned by the database on insert and left at 0 until then.
	 */
	@DatabaseField(columnName = COL_ID, generatedId = true)
	private int id;//主键
	/**
	 * Non-null column, so creating a row with a null serial fails in the database.
	 */
	@DatabaseField( columnName = COL_DSN,canBeNull = false)
	private String deviceSN;//sn码
			
	public LocalChanelEntity() {
	}

	public String getDeviceSN() {
		return deviceSN;
	}

	public int getId() {
		return id;
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	public void setId(int id) {
		this.id = id;
	}

}
