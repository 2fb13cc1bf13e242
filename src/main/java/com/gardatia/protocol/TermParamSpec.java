/*
 * Presets the field name TermParam with a maximum length of 1024.
 */
package com.gardatia.protocol;

public class TermParamSpec extends FieldSpec{
	public TermParamSpec(){
		name = "TermParam";
		maxLength  = 1024;
	}
}
