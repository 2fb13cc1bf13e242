/*
 * Reads the IC card module's slot states and reports to the driver's main-thread listener whether
 * the IC1 slot holds a card.
 */
package com.pos.flow;

import com.pos.sdk.CommandType;
import com.pos.sdk.module.common.iccard.ICCardModule;
import com.pos.sdk.module.common.iccard.ICCardSlot;
import com.pos.sdk.module.common.iccard.ICCardState;

import java.util.Map;

class CardStatusTask implements Runnable {

	public void run() {
		try {
			Map map = ((ICCardModule) listener.cardReaderClient.getModule(CommandType.COMMON_ICCARD)).getCardStatus();
			boolean result;

			// Inserted and powered both count as present. A missing IC1 entry makes the switch
			// throw; that is only printed, so no status callback is made.
			switch ((ICCardState) map.get(ICCardSlot.IC1)) {
				case NO_CARD:
					result = false;
					break;
				case CARD_INSERTED:
				case CARD_POWERED:
					result = true;
					break;
				default:
					result = false;
					break;
			}
			listener.mainThreadListener.onGetReaderIcCardSlotStatu(Boolean.valueOf(result));
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	CardStatusTask(DeviceDriver driver) {
		listener = driver;
	}

	final DeviceDriver listener;
}
