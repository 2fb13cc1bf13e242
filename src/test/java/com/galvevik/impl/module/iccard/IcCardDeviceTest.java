/*
 * Checks IcCardDevice against a Terminal's simulated slot: after a card is inserted, the slot
 * reports a CPU card, power-on returns the ATR and SELECT commands are answered. Without a card,
 * or after power-off, the terminal's IllegalStateException messages reach the caller.
 */
package com.galvevik.impl.module.iccard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.galvevik.api.device.module.iccard.IcCardType;
import com.galvevik.core.Terminal;

import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class IcCardDeviceTest {

    private static final byte[] ATR = {0x3B, 0x02, 0x14, 0x50};
    private static final byte[] PSE = "1PAY.SYS.DDF01".getBytes();

    private final Terminal terminal = new Terminal();
    /**
     * Wraps the same terminal the tests insert cards into, so its slot status follows insertCard.
     */
    private final IcCardDevice card = new IcCardDevice(terminal);

    @Test
    public void theCardInTheSlotAnswersApdus() {
        terminal.insertCard(ATR, PSE);
        assertEquals(Boolean.TRUE, card.getSlotStatus().get(IcCardType.CPUCARD));
        assertArrayEquals(ATR, card.powerOn(IcCardType.CPUCARD, 0));
        byte[] answer = card.transmit(IcCardType.CPUCARD, null, select(PSE), 5, TimeUnit.SECONDS);
        assertEquals(0x6F, answer[0]);
        assertEquals((byte) 0x90, answer[answer.length - 2]);
        // A name the card does not hold gets back only a two-byte status.
        assertArrayEquals(new byte[] {0x6A, (byte) 0x82},
                card.transmit(IcCardType.CPUCARD, null, select("2PAY.SYS.DDF01".getBytes()), 5, TimeUnit.SECONDS));
    }

    @Test
    public void theTerminalsErrorsAreThrown() {
        try {
            card.powerOn(IcCardType.CPUCARD, 0);
            fail("no card");
        } catch (IllegalStateException expected) {
            assertEquals("no card in the slot", expected.getMessage());
        }
        terminal.insertCard(ATR, PSE);
        card.powerOn(IcCardType.CPUCARD, 0);
        card.powerOff(IcCardType.CPUCARD, null);
        try {
            card.transmit(IcCardType.CPUCARD, null, select(PSE), 5, TimeUnit.SECONDS);
            fail("powered off");
        } catch (IllegalStateException expected) {
            assertEquals("card not powered on", expected.getMessage());
        }
    }

    /**
     * Builds an ISO 7816 SELECT by name: four header bytes, Lc as the name length, the name and a
     * zero Le, hence length plus 6; the 14-byte name gives a 20-byte command.
     */
    private static byte[] select(byte[] name) {
        byte[] apdu = new byte[name.length + 6];
        apdu[1] = (byte) 0xA4;
        apdu[2] = 0x04;
        apdu[4] = (byte) name.length;
        System.arraycopy(name, 0, apdu, 5, name.length);
        return apdu;
    }
}
