package com.gardatia.driver.data.model.field;

/**
 * How a protocol field is coded: its type, its length in bytes and whether that length is fixed.
 */
public class FieldConfig {
	private final int type;
	private final int length;
	private final boolean fixedLength;

	public FieldConfig(int type, int length, boolean fixedLength) {
		this.type = type;
		this.length = length;
		this.fixedLength = fixedLength;
	}

	public int getType() {
		return type;
	}

	public int getLength() {
		return length;
	}

	public boolean isFixedLength() {
		return fixedLength;
	}
}
