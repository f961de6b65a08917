// Stand-in for the kiosk's Android host: under Robolectric it creates the application from the
// manifest, starts the launcher activity, launches what the app starts, and lets a person drive it
// with commands read from standard input, one a line, printing the screen after each. While it runs
// the looper it also plays the system's part: the minute tick, the network's state, the settings
// screen that allows installing apps, the public storage folders.
// Started by stubs/start.sh (see README.md), not by the tests.
package stubs.host

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import com.ixbevo.bracelet.wireSerialPort
import stubs.device.BraceletDispenser
import stubs.device.CameraDevice
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.Date
import kotlin.system.exitProcess

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostRunner {

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(HostRunner::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }

    private val stack = ArrayList<ActivityController<out Activity>>()
    private var toastsSeen = 0
    private var minute = Date().time / 60000
    /** The networks while `network off` holds them back: the active one first. */
    private var heldNetworks: List<NetworkInfo>? = null

    private val top: Activity? get() = stack.lastOrNull()?.get()

    @Test
    fun run() {
        wireSerialPort()
        // A kiosk is a touch screen: no view holds key focus, so the scanner's keys reach the activity.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        // As on a device, the public folders (Download, ...) lie under the external storage root.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        launch(Intent(Intent.ACTION_MAIN).setClassName(app(), "com.ixbevo.bracelet.view.activity.splash.SplashActivity"))
        settle(1000)
        printScreen()
        val input = System.`in`.bufferedReader()
        while (true) {
            print("> ")
            System.out.flush()
            val line = input.readLine()?.trim() ?: break
            if (line.isEmpty()) continue
            val command = line.substringBefore(' ')
            val arg = line.substringAfter(' ', "")
            try {
                when (command) {
                    "quit" -> break
                    "screen" -> {}
                    "click" -> click(arg)
                    "type" -> (findView(arg.substringBefore(' ')) as EditText).setText(arg.substringAfter(' ', ""))
                    "keys" -> keys(arg.replace("\\n", "\n"))
                    "nfc" -> nfc(arg)
                    "start" -> launch(Intent().setClassName(app(), activityClass(arg)))
                    "back" -> top?.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                    "wait" -> settle((arg.toDouble() * 1000).toLong())
                    "shot" -> shot(arg)
                    "slot" -> BraceletDispenser.slot(arg)
                    "network" -> network(mapOf("on" to true, "off" to false)[arg] ?: error("network on|off"))
                    "people" -> CameraDevice.people = arg.toInt()
                    else -> println("commands: screen, click <id|text>, type <id> <text>, keys <text>, nfc <hex id>, " +
                            "start <Activity>, back, wait <seconds>, shot <file.png>, slot <card no>, network on|off, " +
                            "people <n>, quit")
                }
            } catch (e: Throwable) {
                println("! ${e.javaClass.simpleName}: ${e.message}")
            }
            settle(300)
            printScreen()
        }
        stack.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun app() = RuntimeEnvironment.getApplication()

    private fun activityClass(name: String): String {
        val info = app().packageManager.getPackageInfo(app().packageName, android.content.pm.PackageManager.GET_ACTIVITIES)
        return info.activities!!.map { it.name }.first { it.substringAfterLast('.') == name || it == name }
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent) {
        val className = intent.component!!.className
        val current = stack.lastOrNull()
        if (current != null && current.get().javaClass.name == className &&
            (intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 || className.endsWith("HomeActivity"))) {
            current.newIntent(intent)
            return
        }
        current?.pause()?.stop()
        val cls = Class.forName(className) as Class<Activity>
        stack.add(Robolectric.buildActivity(cls, intent).setup(Bundle()))
    }

    /** Runs the main looper for about this long, in steps, as the app's own timers expect. */
    private fun settle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        do {
            // The system's broadcast at each change of the wall-clock minute.
            val now = Date().time / 60000
            // ACTION_TIME_TICK goes out only while settle runs, once for each change of minute
            // seen between steps, so no tick arrives while the loop waits for input. Android sends
            // it every minute whatever the app is doing.
            if (now != minute) {
                minute = now
                app().sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            while (true) {
                val next = shadowOf(app()).nextStartedActivity ?: break
                // An intent with a component starts that activity. Of the other intents, only the
                // unknown-sources settings request for this package is acted on, and it grants
                // install permission at once with no person choosing. The rest are only printed,
                // whereas Android resolves an implicit intent to an activity whose intent filter
                // matches it.
                if (next.component != null) launch(next)
                else if (next.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES && next.data?.schemeSpecificPart == app().packageName) {
                    // The settings screen, where a person allows the app to install apps.
                    shadowOf(app().packageManager).setCanRequestPackageInstalls(true)
                    println("(settings: ${app().packageName} is now allowed to install unknown apps)")
                } else println("(intent not handled here: ${next.action} ${next.data ?: ""})")
                shadowOf(Looper.getMainLooper()).idle()
            }
            val finished = stack.filter { it.get().isFinishing || it.get().isDestroyed }
            if (finished.isNotEmpty()) {
                val wasTop = finished.contains(stack.last())
                finished.forEach { c -> runCatching { c.pause().stop().destroy() }; stack.remove(c) }
                if (wasTop) stack.lastOrNull()?.let { runCatching { it.restart().resume() } }
                continue
            }
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
    }

    /** The default network lost or back, as the callbacks the app registered and the active network tell. */
    private fun network(on: Boolean) {
        val manager = app().getSystemService(ConnectivityManager::class.java)
        val shadow = shadowOf(manager)
        if (on == (heldNetworks == null)) return
        if (on) {
            heldNetworks!!.forEach { shadow.setNetworkInfo(it.type, it) }
            shadow.setActiveNetworkInfo(heldNetworks!!.first())
            heldNetworks = null
            shadow.networkCallbacks.forEach { it.onAvailable(manager.activeNetwork!!) }
        } else {
            val lost = manager.activeNetwork ?: return
            heldNetworks = listOf(manager.activeNetworkInfo!!) + manager.allNetworkInfo.filter { it !== manager.activeNetworkInfo }
            shadow.setActiveNetworkInfo(null)
            shadow.networkCallbacks.forEach { it.onLost(lost) }
        }
    }

    /** The dialogs shown over the top activity (Robolectric lists a dialog at each show(); the last one counts). */
    private fun dialogs(): List<Dialog> =
        ShadowDialog.getShownDialogs().reversed().distinct().reversed().filter { it.isShowing && owner(it.context) === top }

    private fun owner(context: Context): Context =
        if (context is ContextWrapper && context !is Activity) owner(context.baseContext) else context

    private fun roots(): List<View> =
        dialogs().reversed().mapNotNull { it.window?.decorView } + listOfNotNull(top?.window?.decorView)

    private fun walk(view: View, out: MutableList<View>) {
        if (!view.isShown) return
        out.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), out)
    }

    private fun idName(view: View): String =
        if (view.id == View.NO_ID) "" else runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("")

    private fun findView(key: String): View {
        for (root in roots()) {
            val views = ArrayList<View>().also { walk(root, it) }
            views.firstOrNull { idName(it) == key }?.let { return it }
            views.firstOrNull { it is TextView && it.text.toString() == key && it.isClickable }?.let { return it }
            views.firstOrNull { it is TextView && it.text.toString() == key }?.let { return it }
        }
        error("no view shown with id or text \"$key\"")
    }

    private fun click(key: String) {
        findView(key).performClick()
    }

    private fun keys(text: String) {
        val map = KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
        for (c in text) {
            val events = if (c == '\n') arrayOf(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER), KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
            else map.getEvents(charArrayOf(c)) ?: error("no key for '$c'")
            events.forEach { top?.dispatchKeyEvent(it) }
        }
    }

    private fun nfc(hex: String) {
        val id = hex.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        // The mock tag carries the id but no technologies, and the intent goes straight to the top
        // activity as a single-top new intent. Android lists a real tag's technologies and
        // delivers a discovered tag through foreground dispatch or matching intent filters.
        val tag = Tag.createMockTag(id, intArrayOf(), arrayOf<Bundle>(), 0L)
        val intent = Intent(NfcAdapter.ACTION_TAG_DISCOVERED)
            .setClassName(app(), top!!.javaClass.name)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra(NfcAdapter.EXTRA_ID, id)
            .putExtra(NfcAdapter.EXTRA_TAG, tag)
        stack.last().newIntent(intent)
    }

    private fun shot(path: String) {
        val view = top!!.window.decorView
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        dialogs().forEach { d -> d.window?.decorView?.let { dv -> Canvas(bitmap).also { c ->
            c.translate(((view.width - dv.width) / 2).toFloat(), ((view.height - dv.height) / 2).toFloat()); dv.draw(c) } } }
        FileOutputStream(File(path)).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("(picture written to $path, ${bitmap.width}x${bitmap.height})")
    }

    private fun printScreen() {
        println("== ${top?.javaClass?.simpleName ?: "(no activity)"}")
        val toasts = ShadowToast.shownToastCount()
        for (t in shadowOf(app()).shownToasts.drop(toastsSeen)) {
            val text = (t.view as? TextView)?.text ?: ShadowToast.getTextOfLatestToast()
            println("  [toast] $text")
        }
        toastsSeen = toasts
        for (root in roots()) {
            if (root !== top?.window?.decorView) println("  [dialog]")
            val views = ArrayList<View>().also { walk(root, it) }
            for (v in views) {
                val id = idName(v).let { if (it.isEmpty()) "" else "#$it " }
                when (v) {
                    is EditText -> println("    [edit] $id\"${v.text}\"${if (v.text.isEmpty() && v.hint != null) " (hint: ${v.hint})" else ""}")
                    is Button -> println("    [button] $id${v.text}")
                    is TextView -> if (v.text.isNotEmpty()) println("    $id${v.text.toString().replace("\n", " / ")}")
                    else -> if (v.isClickable && id.isNotEmpty()) println("    [tap] $id")
                        else if (v is ImageView && id.isNotEmpty()) println("    [image] $id")
                }
            }
        }
        System.out.flush()
    }
}
