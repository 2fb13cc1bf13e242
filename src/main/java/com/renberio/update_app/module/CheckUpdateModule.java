/*
 * Runs a SOAP update check off the UI thread and reports to an optional Callback. The constructor
 * stores fixed endpoint settings and packs package name and version code into one string;
 * doInBackground sends it with device type and serial as arg0 to arg2 and maps the reply into a
 * CheckUpdateResult. onPreExecute and onPostExecute run on the UI thread and notify the callback,
 * so setCallback must be called before execute to see both events.
 */
package com.renberio.update_app.module;

import android.os.AsyncTask;

import com.renberio.model.Apply;
import com.renberio.model.CheckUpdateResult;
import com.renberio.utils.WebServiceTool;
import com.renberio.utils.WebServiceTool.Property;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;

public class CheckUpdateModule extends AsyncTask<Void, Void, CheckUpdateResult> {
	protected String wsdl;
	protected String soapAction;
	protected int envelopeVersion;
	protected boolean isDotNet;
	protected String namespace;
	protected String method;
	
	protected String checkUpdateInfo;
	protected String dvcType;
	protected String dvcId;
	
	protected Callback callback;

	public CheckUpdateModule(String wsdl, String packageName, int versionCode, String deviceType, String deviceSN) {
		this.wsdl = wsdl;
		this.soapAction = "";
		this.envelopeVersion = SoapEnvelope.VER11;
		this.isDotNet = false;
		this.namespace = "http://ws.sdb.com/";
		this.method = "checkUpdate";
		
		// For example package demo.app at version 12 gives "demo.app=12", sent as arg0.
		this.checkUpdateInfo = packageName + "=" + versionCode;
		this.dvcType = deviceType;
		this.dvcId = deviceSN;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (null != callback) {
			callback.onStartCheckUpdate(this);
		}
	}

	@Override
	protected CheckUpdateResult doInBackground(Void... params) {
		CheckUpdateResult result = new CheckUpdateResult();
		try {
			List<Property> properties = new ArrayList<Property>();
			
			properties.add(new Property("arg0", checkUpdateInfo));
			properties.add(new Property("arg1", dvcType));
			properties.add(new Property("arg2", dvcId));
			WebServiceTool.Result wsResult = WebServiceTool.request(wsdl, soapAction, envelopeVersion, isDotNet, namespace, method, properties);
			// A fault body is rethrown so the catch below records it as an exception result
			// instead of failing on the cast that follows.
			if (wsResult.getBodyIn() instanceof SoapFault) {
				throw (SoapFault)wsResult.getBodyIn();
			}
			// The fields sit inside a "return" object; a body that is not a SoapObject throws
			// ClassCastException and is caught below.
			SoapObject soapObj = (SoapObject)((SoapObject)wsResult.getBodyIn()).getProperty("return");
			// A non-numeric retStatus throws NumberFormatException, which ends as
			// STATUS_EXCEPTION.
			result.setStatus(Integer.valueOf(soapObj.getPropertyAsString("retStatus")));
			// The safe getters keep absent error fields from aborting the parse.
			result.setFailedCode(soapObj.getPropertySafelyAsString("errCode"));
			result.setFailedInfo(soapObj.getPropertySafelyAsString("errInfo"));
			// apply is optional; without it getApply stays null.
			if (soapObj.hasProperty("apply")) {
				Apply apply = new Apply();
				apply.initBySoapObject((SoapObject)soapObj.getProperty("apply"));
				result.setApply(apply);
			}
		} catch (Exception ex) {
			// Any exception, including a rethrown SoapFault, overrides a status that may already
			// have been set above.
			result.setStatus(CheckUpdateResult.STATUS_EXCEPTION);
			result.setException(ex);
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(CheckUpdateResult result) {
		super.onPostExecute(result);
		if (null != callback) {
			callback.onFinishCheckUpdate(this, result);
		}
	}

	/**
	 * Both methods run on the UI thread and receive the task, so one listener can tell several
	 * checks apart.
	 */
	public static interface Callback {
		public void onStartCheckUpdate(CheckUpdateModule module);
		public void onFinishCheckUpdate(CheckUpdateModule module, CheckUpdateResult result);
	}
}
