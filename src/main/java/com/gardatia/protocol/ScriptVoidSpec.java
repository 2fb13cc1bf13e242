/*
 * Presets the field name ScriptVoid with a maximum length of 1024.
 */
package com.gardatia.protocol;

public class ScriptVoidSpec extends FieldSpec {
	public ScriptVoidSpec() {
		name = "ScriptVoid";
		maxLength = 1024;
	}
}
