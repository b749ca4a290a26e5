/*
 * Maps one cloud device to a row of the devices table, found by its SN. channelCount tells
 * JsonUtil how many channel numbers to look up, while the names themselves live in the channels
 * table.
 */
package com.cloud.db.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * 云设备实体类
 */
@DatabaseTable(tableName = DeviceEntity.TAB_NAME)
public class DeviceEntity implements Serializable {
	public static final String TAB_NAME = "devices";//表名
	/**
	 * The column that DeviceDao.getDeviceBySN queries.
	 */
	public static final String COL_SN = "SN";

	@DatabaseField(generatedId = true)
	private int id;//主键
	@DatabaseField(columnName = COL_SN)
	private String SN;//sn码
	@DatabaseField
	private String userName;
	/**
	 * Kept in the AES-256 form that AesDecrypt256 reads.
	 */
	@DatabaseField
	private String passWord;
	/**
	 * Kept as text; LoginSAASModuleTest stores "" here and expects a default port to be used
	 * instead.
	 */
	@DatabaseField
	private String port;
	@DatabaseField
	private int rtspPort;
	/**
	 * BindDeviceTaskTest expects 2 or 0 here. LoginSAASModuleTest shows platform 2 logging in as
	 * type 0 on port 554, and platform 0 as type 1 on port 37777.
	 */
	@DatabaseField
	private int devPlatform;
	@DatabaseField
	private String isOnline;
	/**
	 * A kind code as CommonHelper.getDevTypeCodeBySerial returns it; an NVR serial stores 1 in the
	 * tests.
	 */
	@DatabaseField
	private int deviceType;
	@DatabaseField
	private int channelCount;
	/**
	 * A comma-separated list, for example "PTZ,Talk".
	 */
	@DatabaseField
	private String ability;
	/**
	 * In memory only; ChannelDao stores the names.
	 */
	private List<String> channelNames;

	public DeviceEntity() {
	}

	/**
	 * 0 until the row is stored.
	 */
	public int getId() {
		return id;
	}

	public String getSN() {
		return SN;
	}

	public void setSN(String SN) {
		this.SN = SN;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public int getRtspPort() {
		return rtspPort;
	}

	public void setRtspPort(int rtspPort) {
		this.rtspPort = rtspPort;
	}

	public int getDevPlatform() {
		return devPlatform;
	}

	public void setDevPlatform(int devPlatform) {
		this.devPlatform = devPlatform;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public String getAbility() {
		return ability;
	}

	public void setAbility(String ability) {
		this.ability = ability;
	}

	public void setChannelNames(List<String> channelNames) {
		this.channelNames = channelNames;
	}
}
