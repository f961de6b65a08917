package com.lordefen.bracelet_machine_sdk.Machine;

import java.util.Arrays;

import app.serial.PackUtil;
import app.serial.ProtocolState;
import cn.shorr.serialport.SerialPortService;

/**
 * The machine's frames: head, command, data, CRC-16 (high byte, then low), tail. Each reply is
 * checked with PackUtil.getValidSerial and reaches robotInterface as a ProtocolState, with its
 * card bytes (or, for okCmd, its status: 0 ready, 1 empty) as info.
 */
public class Robot implements SerialPortService.OnDataReceiveListener {
    public final RobotInterface robotInterface;

    public Robot(RobotInterface robotInterface) {
        this.robotInterface = robotInterface;
    }

    public void send(byte[] cmd, byte... data) {
        int n = 4 + data.length;
        byte[] frame = new byte[n + 3];
        System.arraycopy(PackUtil.headBytes, 0, frame, 0, 2);
        System.arraycopy(cmd, 0, frame, 2, 2);
        System.arraycopy(data, 0, frame, 4, data.length);
        int crc = 0xffff;
        for (int i = 0; i < n; i++) {
            crc ^= frame[i] & 0xff;
            for (int j = 0; j < 8; j++)
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xa001 : crc >> 1;
        }
        frame[n] = (byte) (crc >> 8);
        frame[n + 1] = (byte) crc;
        frame[n + 2] = PackUtil.tailByte[0];
        SerialPortService.write(frame);
    }

    @Override
    public void onDataReceive(byte[] frame) {
        // the tail byte is not covered by the CRC
        if (!PackUtil.getValidSerial(frame, frame.length - 1)) {
            robotInterface.OnMsg(ProtocolState.Fail, "手环机数据校验失败");
            return;
        }
        byte[] cmd = Arrays.copyOfRange(frame, 2, 4);
        boolean ok = frame[4] == 0;
        byte[] card = Arrays.copyOfRange(frame, 5, frame.length - 3);
        if (PackUtil.arraysEqual(cmd, PackUtil.ResponseFrames.okCmd))
            robotInterface.OnMsg(ProtocolState.Success, frame[4]);
        else if (PackUtil.arraysEqual(cmd, PackUtil.ResponseFrames.readCmd))
            robotInterface.OnMsg(ok ? ProtocolState.GetSuccess : ProtocolState.GetFail, card);
        else if (PackUtil.arraysEqual(cmd, PackUtil.ResponseFrames.queryCmd))
            robotInterface.OnMsg(ok ? ProtocolState.ReciveWait : ProtocolState.ReciveFail, card);
        else if (PackUtil.arraysEqual(cmd, PackUtil.ResponseFrames.lockCmd))
            robotInterface.OnMsg(ok ? ProtocolState.ReciveSuccess : ProtocolState.ReciveSendFail, card);
    }
}
