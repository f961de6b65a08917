package com.lordefen.bracelet_machine_sdk

import com.lordefen.bracelet_machine_sdk.Machine.CardDataModel

// Every callback arrives on the main thread; each operation ends with its onCompleted.

interface FetchCallback {
    /** [no] the card number in decimal, [hexNo] its bytes as the machine read them */
    fun onFetchSuccess(no: String, hexNo: String)
    fun onFetchFail(msg: String)
    fun onCompleted()
}

interface CheckSelfCallback {
    fun onCheckSelfSuccess()
    fun onCheckSelfFail(msg: String)
    fun onCompleted()
}

interface WRGiveBackCallback {
    fun onSuccess(card: CardDataModel)
    fun onGiveBackFail(msg: String)
    fun onCompleted() {}
}

interface AllowGiveBackCallback {
    fun onSuccess()
    fun onFail(msg: String)
    fun onCompleted() {}
}

interface BraceletMachineSystemListener {
    fun onSuccess()
    fun onFail()
}

interface BraceletMachineListener {
    fun onCurrentNumChange(num: Int)
}
