/*
 * Command with no fields; its type alone identifies the request.
 */
package com.galvevik.impl.command.lcd;

public class GetLcdParamCommand {
}
