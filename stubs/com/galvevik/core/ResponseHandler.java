// Stand-in for the vendor's com.galvevik.core.ResponseHandler (terminal SDK, not served).
package com.galvevik.core;

import com.galvevik.api.result.ModuleResult;
import com.galvevik.core.command.CommandResponse;

/** Turns the answer to an asynchronous command (null: none came in time) into the result for its listener. */
public interface ResponseHandler {

    ModuleResult handle(CommandResponse response);
}
