/*
 * Single-method callback receiving a ProtocolState event plus an untyped info object.
 */
package com.lordefen.bracelet_machine_sdk.Machine;

import app.serial.ProtocolState;

public interface RobotInterface {
    public void OnMsg(ProtocolState eventState, Object info);
}
