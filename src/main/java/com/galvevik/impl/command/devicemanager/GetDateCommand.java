/*
 * Empty command type; it carries no data, so its class alone identifies the request.
 */
package com.galvevik.impl.command.devicemanager;

public class GetDateCommand {
}
