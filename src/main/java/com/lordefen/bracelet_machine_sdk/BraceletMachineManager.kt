package com.lordefen.bracelet_machine_sdk

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import app.codec.HexCodec
import app.serial.ConnectListener
import app.serial.PackUtil.RequestFrames
import app.serial.ProtocolState
import app.serial.SerialPortManager
import cn.shorr.serialport.SerialPortConfig
import cn.shorr.serialport.SerialPortService
import com.lordefen.bracelet_machine_sdk.Machine.CardDataModel
import com.lordefen.bracelet_machine_sdk.Machine.Robot
import com.lordefen.bracelet_machine_sdk.Machine.RobotInterface

/**
 * The wristband machine over the serial port. One operation waits on the machine at a time; a
 * second one is refused. Answers come back on the main thread. Counts and card type are kept in
 * prefs named after this object.
 */
object BraceletMachineManager {

    enum class CardType { IC, ID }

    private val handler = Handler(Looper.getMainLooper())
    private var sp: SharedPreferences? = null
    private var cardType = CardType.ID
    private var enableNFCFetch = true

    /** The operation waiting on the machine: the states that answer it and what it does then. */
    private var waiting: Pair<List<ProtocolState>, (ProtocolState, Any?) -> Unit>? = null
    private val timeout = Runnable { onMsg(ProtocolState.Fail, "手环机无响应") }
    private val robot = Robot(RobotInterface { state, info -> handler.post { onMsg(state, info) } })

    var braceletMachineListener: BraceletMachineListener? = null

    var maxBracelet = 120
        set(value) {
            field = value
            sp?.edit()?.putInt("maxBracelet", value)?.apply()
        }

    /** Every change is saved and reaches braceletMachineListener. */
    var currentBracelet = 0
        set(value) {
            field = value
            sp?.edit()?.putInt("currentBracelet", value)?.apply()
            braceletMachineListener?.onCurrentNumChange(value)
        }

    val isIC: Boolean
        get() = cardType == CardType.IC

    /** Restores the saved counts and card type, then connects the machine over the serial port. */
    fun loadData(context: Context) {
        val sp = context.getSharedPreferences(javaClass.simpleName, Context.MODE_PRIVATE)
        this.sp = sp
        maxBracelet = sp.getInt("maxBracelet", 120)
        currentBracelet = sp.getInt("currentBracelet", 0)
        cardType = if (sp.getBoolean("isIC", false)) CardType.IC else CardType.ID
        SerialPortManager(context.applicationContext, SerialPortConfig("/dev/ttyS4", 9600)).apply {
            listener = ConnectListener { SerialPortService.setOnDataReceiveListener(robot) }
            startService()
        }
    }

    fun setEnableNFCFetch(enable: Boolean) {
        enableNFCFetch = enable
    }

    fun setCardType(type: CardType) {
        cardType = type
        sp?.edit()?.putBoolean("isIC", isIC)?.apply()
    }

    fun checkSelf(callback: CheckSelfCallback) {
        request(RequestFrames.idenCmd, byteArrayOf(), ProtocolState.Success) { state, info ->
            if (state == ProtocolState.Success) callback.onCheckSelfSuccess() else callback.onCheckSelfFail(info as String)
            callback.onCompleted()
        }
    }

    /** Checks the machine again once bracelets were added; nothing is reported. */
    fun start() = request(RequestFrames.idenCmd, byteArrayOf(), ProtocolState.Success) { _, _ -> }

    fun fetchBracelet(callback: FetchCallback) {
        request(RequestFrames.cardCmd, byteArrayOf(typeByte), ProtocolState.GetSuccess, ProtocolState.GetFail) { state, info ->
            when (state) {
                ProtocolState.GetSuccess -> callback.onFetchSuccess(cardNo(info as ByteArray), HexCodec.toHex(info))
                ProtocolState.GetFail -> callback.onFetchFail("没有找到手环")
                else -> callback.onFetchFail(info as String)
            }
            callback.onCompleted()
        }
    }

    /** Reads the card of the bracelet lying in the recycling slot. */
    fun readRecyclingNo(callback: WRGiveBackCallback) {
        request(RequestFrames.newCardCmd, byteArrayOf(typeByte), ProtocolState.ReciveWait, ProtocolState.ReciveFail) { state, info ->
            when (state) {
                ProtocolState.ReciveWait -> callback.onSuccess(CardDataModel(cardNo(info as ByteArray)))
                ProtocolState.ReciveFail -> callback.onGiveBackFail("未检测到手环")
                else -> callback.onGiveBackFail(info as String)
            }
            callback.onCompleted()
        }
    }

    /** Takes the bracelet in the recycling slot in, unless the machine is full. */
    fun openRecycling(callback: AllowGiveBackCallback) {
        if (currentBracelet >= maxBracelet) {
            handler.post {
                callback.onFail("手环机已满")
                callback.onCompleted()
            }
            return
        }
        request(RequestFrames.openCmd, byteArrayOf(), ProtocolState.ReciveSuccess, ProtocolState.ReciveSendFail) { state, info ->
            when (state) {
                ProtocolState.ReciveSuccess -> callback.onSuccess()
                ProtocolState.ReciveSendFail -> callback.onFail("回收口没有手环")
                else -> callback.onFail(info as String)
            }
            callback.onCompleted()
        }
    }

    /** Opens the recycling slot: each bracelet put there is taken in, until sysStopPush. */
    fun sysStartPush(listener: BraceletMachineSystemListener) = push(1, listener)

    fun sysStopPush(listener: BraceletMachineSystemListener) = push(0, listener)

    /** Drops the operation waiting on the machine; its answer, if one comes, is ignored. */
    fun destoryProcessor() {
        waiting = null
        handler.removeCallbacks(timeout)
    }

    private val typeByte: Byte
        get() = if (isIC) 1 else 0

    /** The card number in ten decimal digits: an ID card's bytes read high first, an IC card's low first. */
    private fun cardNo(bytes: ByteArray) =
        "%010d".format((if (isIC) bytes.reversedArray() else bytes).fold(0L) { n, b -> n shl 8 or (b.toLong() and 0xff) })

    private fun push(on: Byte, listener: BraceletMachineSystemListener) =
        request(RequestFrames.allCmd, byteArrayOf(on), ProtocolState.Success) { state, _ ->
            if (state == ProtocolState.Success) listener.onSuccess() else listener.onFail()
        }

    private fun request(cmd: ByteArray, data: ByteArray, vararg states: ProtocolState, done: (ProtocolState, Any?) -> Unit) {
        if (waiting != null) {
            handler.post { done(ProtocolState.Busy, "手环机正忙，请稍后再试") }
            return
        }
        waiting = Pair(states.toList(), done)
        handler.postDelayed(timeout, 5000)
        robot.send(cmd, *data)
    }

    /** On the main thread. Bracelets going out or taken in change the count, whoever waits. */
    private fun onMsg(state: ProtocolState, info: Any?) {
        when (state) {
            ProtocolState.GetSuccess -> currentBracelet = maxOf(0, currentBracelet - 1)
            ProtocolState.ReciveSuccess -> currentBracelet += 1
            else -> {}
        }
        val (states, done) = waiting ?: return
        if (state != ProtocolState.Fail && state !in states) return
        destoryProcessor()
        done(state, info)
    }
}
