/*
 * Runs the startup sequence one step at a time, showing each step's status text, and opens
 * HomeActivity only when every step succeeds. onCreate fetches the configuration and stores it in
 * DataManager, then startInit sets the card type from that configuration and runs the machine
 * self-check. A passing self-check leads to online face licensing with the configured serial, then
 * to FaceHelper setup, whose success replaces this activity with HomeActivity. Any failure stops
 * the chain and leaves its message on screen.
 */
package com.ixbevo.bracelet.view.activity.init

import android.os.Bundle
import android.util.Log
import com.baidu.idl.main.facesdk.FaceAuth
import com.zallalia.logger.extension.startNewActivity
import com.lordefen.bracelet_machine_sdk.BraceletMachineManager
import com.lordefen.bracelet_machine_sdk.CheckSelfCallback
import com.ixbevo.bracelet.R
import com.ixbevo.bracelet.databinding.ActivityInitBinding
import com.ixbevo.bracelet.manage.DataManager
import com.ixbevo.bracelet.network.Api
import com.ixbevo.bracelet.utils.FaceHelper
import com.ixbevo.bracelet.view.activity.base.BaseFragmentActivity
import com.ixbevo.bracelet.view.activity.home.HomeActivity

class InitActivity : BaseFragmentActivity() {
    /// 启动初始化activity
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityInitBinding.inflate(layoutInflater)
        handler.postDelayed({
            binding.gifLoading.setImageResource(R.drawable.gif_loading)
        }, 300)
        setContentView(binding.root)

        binding.tvStatus.text = "正在获取配置"
        // An error shows its message and stops the sequence here; only a successful result stores
        // the configuration and goes on to startInit.
        Api.config {
            if (it.exceptionOrNull() != null) {
                binding.tvStatus.text = it.exceptionOrNull()!!.message
            }
            if (it.isSuccess) {
                DataManager.config = it.getOrThrow()
                startInit()
            }
        }
        this.binding = binding
    }

    var binding: ActivityInitBinding? = null

    /**
     * Returns without doing anything while binding is unset, since every later step reports its
     * status through it.
     */
    internal fun startInit() {
        val binding = this.binding ?: return
        binding.tvStatus.text = "手环机自检.."
        BraceletMachineManager.apply {
            // An ic_switch equal to "1" selects IC cards; any other value, including a missing
            // configuration, selects ID.
            setCardType(if (DataManager.config?.ic_switch == "1") {
                BraceletMachineManager.CardType.IC
            }else {
                BraceletMachineManager.CardType.ID
            })
        }.checkSelf(object : CheckSelfCallback {
            override fun onCheckSelfFail(msg: String) {
                binding.tvStatus.text = msg
            }

            override fun onCheckSelfSuccess() {
                binding.tvStatus.text = "人脸授权中.."
                val faceAuth = FaceAuth()
                faceAuth.initLicenseOnLine(
                    binding.root.context,
                    DataManager.config?.auth_serial
                ) { ret, msg ->
                    Log.d("initLicenseOnLine", "response: $msg")
                    // A ret of 0 means licensing passed; any other value is shown together with
                    // msg. The work in this callback is posted through handler so the view changes
                    // run on the handler's thread.
                    if (ret == 0) {
                        this@InitActivity.handler.post {
                            binding.tvStatus.text = "人脸初始化"
                            FaceHelper.initManager(binding.root.context) {
                                if (it.exceptionOrNull() != null) {
                                    this@InitActivity.handler.post {
                                        binding.tvStatus.text = "错误 : ${it.exceptionOrNull()!!.message}"
                                    }
                                }
                                if (it.isSuccess) {
                                    this@InitActivity.handler.post {
                                        // The activity finishes after starting HomeActivity so
                                        // that going back from HomeActivity does not return to
                                        // this screen.
                                        this@InitActivity.startNewActivity(HomeActivity::class.java)
                                        this@InitActivity.finish()
                                    }
                                }
                            }
                        }
                    } else {
                        this@InitActivity.handler.post {
                            binding.tvStatus.text = "错误 : $ret  $msg"
                        }
                    }
                }
            }

            override fun onCompleted() {

            }
        })
    }


}
