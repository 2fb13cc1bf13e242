/*
 * Empty command type; it has no fields, so its class alone identifies the request.
 */
package com.galvevik.impl.command.iccard;

public class GetSlotStatusCommand {
}
