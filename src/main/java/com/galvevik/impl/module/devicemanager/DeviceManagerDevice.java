/*
 * Exposes a terminal's device-management operations: software update, parameter setup, clock get
 * and set, and state query. Each call is wrapped in a command object and sent through the execute
 * method inherited from AbstractModule. Queries cast the result to the matching response type and
 * copy out its fields, while setters discard the result. The module reports itself as supported
 * under COMMON_DEVICEMANAGER, with a null description and nothing to release.
 */
package com.galvevik.impl.module.devicemanager;

import com.galvevik.impl.command.devicemanager.GetDateCommand;
import com.galvevik.impl.command.devicemanager.GetDateResponse;
import com.galvevik.impl.command.devicemanager.SetDateCommand;
import com.galvevik.impl.command.devicemanager.QueryStateCommand;
import com.galvevik.impl.command.devicemanager.QueryStateResponse;
import com.galvevik.impl.command.devicemanager.SetDeviceParamsCommand;
import com.galvevik.impl.command.devicemanager.UpdateSoftwareCommand;
import com.galvevik.impl.command.devicemanager.UpdateSoftwareResponse;
import com.galvevik.api.device.module.devicemanager.DeviceManager2;
import com.galvevik.api.device.module.devicemanager.UpdateResult;
import com.galvevik.api.device.module.devicemanager.DeviceSoftwareUpdateInfo;
import com.galvevik.api.CommandType;
import com.galvevik.core.AbstractModule;
import com.galvevik.core.Terminal;

import java.util.Date;

public class DeviceManagerDevice extends AbstractModule
		implements
			DeviceManager2 {

	public DeviceManagerDevice(Terminal terminal) {
		super(terminal);
	}

	@Override
	public UpdateResult updateSoftware(DeviceSoftwareUpdateInfo deviceSoftwareUpdateInfo,
			byte[] data) {
		// The cast expects execute to return an UpdateSoftwareResponse for this command; any other
		// type throws ClassCastException here.
		UpdateSoftwareResponse updateResponse = (UpdateSoftwareResponse) this
				.execute(new UpdateSoftwareCommand(deviceSoftwareUpdateInfo, data));
		return new UpdateResult(updateResponse.getStatus(),
				updateResponse.getProgress(),
				updateResponse.getDetail());
	}

	@Override
	public void setDeviceParams(int swipCardInterval, int pinInputTimeout,
			int pinInputInterval, int sleepTime) {
		// The four values go to the command in parameter order, and the result of execute is
		// ignored.
		this.execute(new SetDeviceParamsCommand(swipCardInterval,
				pinInputTimeout, pinInputInterval, sleepTime));
	}

	@Override
	public void setDate(Date date) {
		this.execute(new SetDateCommand(date));
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public CommandType getCommandType() {
		return CommandType.COMMON_DEVICEMANAGER;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public Date getDate() {
		GetDateResponse response = (GetDateResponse) this
				.execute(new GetDateCommand());
		return response.getDate();
	}

	@Override
	public int queryState() {
		QueryStateResponse response = (QueryStateResponse) this
				.execute(new QueryStateCommand());
		return response.getState();
	}

	@Override
	public void release() {
		// nothing to release
	}

}
