// Stand-in for the vendor's com.pos.driver.command.pinpad PinInputNotification (Bluetooth POS SDK, not served).
package com.pos.driver.command.pinpad;

import com.pos.channel.message.Message;

/** A progress notice of a PIN entry (keys pressed). */
public class PinInputNotification extends Message {
}
