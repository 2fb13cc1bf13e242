// Stand-in for the ChinaUMS connect API's OnDataTransListener (not served): the answer of ConnectManager.send.
package com.chinaums.connectapi;

public interface OnDataTransListener {

    /**
     * @param resultCode 0 when an answer came back
     * @param message    what happened
     * @param data       the answer with its 2-byte length in front (TPDU + header + message), or null
     */
    void onResult(int resultCode, String message, byte[] data);
}
