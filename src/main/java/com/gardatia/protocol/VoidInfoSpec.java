/*
 * Presets the field name VoidInfo with a maximum length of 1024.
 */
package com.gardatia.protocol;

public class VoidInfoSpec extends FieldSpec {
	public VoidInfoSpec(){
		name = "VoidInfo";
		maxLength = 1024;
	}
}
