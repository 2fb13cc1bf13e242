package com.renberio.model;

import org.ksoap2.serialization.SoapObject;

/** The update package that checkUpdate offers: it downloads from getUpdURL() + getPath(). */
public class Apply {
	protected String updURL;
	protected String path;

	public void initBySoapObject(SoapObject soapObj) {
		this.updURL = soapObj.getPropertySafelyAsString("updURL");
		this.path = soapObj.getPropertySafelyAsString("path");
	}

	public String getUpdURL() {
		return updURL;
	}

	public String getPath() {
		return path;
	}
}
