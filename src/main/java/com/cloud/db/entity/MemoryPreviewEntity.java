/*
 * ORMLite names its table after the class in lower case: memorypreviewentity.
 */
package com.cloud.db.entity;

import com.j256.ormlite.field.DatabaseField;

/**
 * Table of the per-user database; no column beyond its id is used here.
 */
public class MemoryPreviewEntity {
	@DatabaseField(generatedId = true)
	private int id;
}
