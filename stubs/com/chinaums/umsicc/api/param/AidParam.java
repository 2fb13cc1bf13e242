// Stand-in for ChinaUMS's com.chinaums.umsicc AidParam (card-reader API, not served).
package com.chinaums.umsicc.api.param;

import java.util.HashMap;
import java.util.Map;

/** An AID to load: its TLV under "aidContent". */
public class AidParam {
	private final Map<String, Object> aidParam = new HashMap<String, Object>();

	public Map<String, Object> getAidParam() {
		return aidParam;
	}
}
