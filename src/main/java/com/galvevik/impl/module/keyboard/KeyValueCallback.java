/*
 * Builds the KeyboardResult for an inputValue request from the reply's getValue, after the owner
 * device's checkResponse has vetted the reply. A null from that check, or a status equal to
 * CANCEL_CODE, gives an empty result.
 */
package com.galvevik.impl.module.keyboard;

import com.galvevik.impl.command.keyboard.InputDataResponse;
import com.galvevik.api.device.module.keyboard.KeyboardResult;
import com.galvevik.api.result.ModuleResult;
import com.galvevik.core.command.CommandResponse;
import com.galvevik.core.ResponseHandler;

class KeyValueCallback implements ResponseHandler {

    final KeyboardDevice owner;

    KeyValueCallback(KeyboardDevice owner) {
        this.owner = owner;
    }

    public KeyboardResult toResult(CommandResponse resp) {
        KeyboardResult result;
        try {
            CommandResponse response = owner.checkResponse(resp);
            if (response == null) {
                result = new KeyboardResult();
            } else {
                InputDataResponse keyEntry = (InputDataResponse) response;
                if (keyEntry.getStatus() == KeyboardDevice.CANCEL_CODE) {
                    // status 6 gives an empty result
                    result = new KeyboardResult();
                } else {
                    result = new KeyboardResult(keyEntry.getValue());
                }
            }
        } catch (Exception ex) {
            // Failures are not rethrown: the exception is stored in the result, so the caller's
            // listener is reached on both success and failure.
            result = new KeyboardResult(ex);
        }
        return result;
    }

    @Override
    public ModuleResult handle(CommandResponse resp) {
        return toResult(resp);
    }

}
