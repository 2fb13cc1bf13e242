// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject (SOAP client library, not served): a named element and its properties.
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

public class SoapObject {
	final String namespace;
	final String name;
	/** Property name -> String (simple content) or SoapObject (element content). */
	final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.put(name, value);
		return this;
	}

	public boolean hasProperty(String name) {
		return properties.containsKey(name);
	}

	public Object getProperty(String name) {
		if (!hasProperty(name)) {
			throw new RuntimeException("illegal property: " + name);
		}
		return properties.get(name);
	}

	public String getPropertyAsString(String name) {
		return String.valueOf(getProperty(name));
	}

	/** As getPropertyAsString, but "" where the property is missing. */
	public String getPropertySafelyAsString(String name) {
		return hasProperty(name) ? getPropertyAsString(name) : "";
	}
}
