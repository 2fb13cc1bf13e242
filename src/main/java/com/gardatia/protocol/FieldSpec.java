/*
 * Pairs a field name with its length limit; subclasses preset both.
 */
package com.gardatia.protocol;

public class FieldSpec{
	public String name;
	/**
	 * 最大数据长度
	 */
	public int maxLength;
}
