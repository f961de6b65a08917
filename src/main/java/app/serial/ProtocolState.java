/*
 * Names stages and results of init, get, send and receive steps, plus busy and status-change
 * states.
 */
package app.serial;

public enum ProtocolState {
    InitSuccess,
    InitFail,
    GetSuccess,
    GetSendSuccess,
    GetSendRoll,
    GetSendFail,
    GetFail,
    ReciveWait,
    ReciveSuccess,
    ReciveSendSuccess,
    ReciveSendRoll,
    ReciveSendFail,
    ReciveFail,
    Success,
    StartSuccess,
    Fail,
    Busy,
    RobotStatusChange
}
