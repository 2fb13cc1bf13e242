// Stand-in for the vendor's com.galvevik.api.result.ResultListener (terminal SDK, not served).
package com.galvevik.api.result;

public interface ResultListener {

    void onResult(ModuleResult result);
}
