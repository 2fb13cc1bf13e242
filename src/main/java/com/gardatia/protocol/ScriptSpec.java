/*
 * Presets the field name mScript with a maximum length of 500.
 */
package com.gardatia.protocol;

public class ScriptSpec extends FieldSpec {
	public ScriptSpec() {
		name = "mScript";
		maxLength = 500;
	}
}
