/*
 * Reports whether the inherited device type matches one of a fixed set of model names; equals is
 * case-sensitive, so each spelling is listed.
 */
package com.cydezo.pos.util;

import com.selderix.pos.utils.PdaHelper;

public class PdaHelper_DH extends PdaHelper {
    public static boolean canPrint() {
        String model = getDeviceType();
        return model.equals("SQ27") || model.equals("I9000S") || model.equals("i9000S")
                || model.equals("i9000s") || model.equals("SQ27T") || model.equals("SQ27TC") || model.equals("SQ27C")
                || model.equals("I9000s");
    }
}
