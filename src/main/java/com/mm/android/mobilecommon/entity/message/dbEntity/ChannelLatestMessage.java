/*
 * Backs the channellatestmessage table; with no table name given, ORMLite lower-cases the class
 * name.
 */
package com.mm.android.mobilecommon.entity.message.dbEntity;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table of the per-user database; no column beyond its id is used here.
 */
public class ChannelLatestMessage {
	@DatabaseField(generatedId = true)
	private int id;
}
