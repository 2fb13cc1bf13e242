// Stand-in for the vendor's com.galvevik.api.result.ModuleResult (terminal SDK, not served).
package com.galvevik.api.result;

public interface ModuleResult {
}
