// Stand-in for ChinaUMS's com.chinaums.umsicc PukParam (card-reader API, not served).
package com.chinaums.umsicc.api.param;

import java.util.HashMap;
import java.util.Map;

/** A CA public key: its TLV (hex) under "PukContent". */
public class PukParam {
	private final Map<String, Object> pukParam = new HashMap<String, Object>();

	public void setPukContent(String content) {
		pukParam.put("PukContent", content);
	}

	public Map<String, Object> getPukParam() {
		return pukParam;
	}
}
