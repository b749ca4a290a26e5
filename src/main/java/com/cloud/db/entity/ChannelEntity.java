/*
 * Maps one channel of a device to a row of the channels table, tied to its device by serial.
 */
package com.cloud.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 云设备通道实体类
 */
@DatabaseTable(tableName = ChannelEntity.TAB_NAME)
public class ChannelEntity implements Serializable {
	public static final String TAB_NAME = "channels";//表名
	/**
	 * COL_DSN and COL_NUM are the column names ChannelDao queries by.
	 */
	public static final String COL_DSN = "deviceSN";
	public static final String COL_NUM = "num";

	/**
	 * Stays 0 until ORMLite inserts the row, which is how createOrUpdate tells a new channel from
	 * a stored one.
	 */
	@DatabaseField(generatedId = true)
	private int id;//主键
	@DatabaseField(columnName = COL_DSN)
	private String deviceSN;
	/**
	 * 0-based channel number.
	 */
	@DatabaseField(columnName = COL_NUM)
	private int num;
	@DatabaseField
	private String name;
	/**
	 * A comma-separated list, such as "PTZ,AudioTalk" in the tests.
	 */
	@DatabaseField
	private String ability;

	public ChannelEntity() {
	}

	public void setDeviceSN(String deviceSN) {
		this.deviceSN = deviceSN;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAbility() {
		return ability;
	}

	public void setAbility(String ability) {
		this.ability = ability;
	}
}
