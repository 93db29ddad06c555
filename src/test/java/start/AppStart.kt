package start

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.startup.Initializer
import androidx.test.core.app.ApplicationProvider
import app.log.DebugOptionsLogger
import debugconfig.DebugOption
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * Starts the app under Robolectric as Android does at process start: the manifest's Application
 * (Robolectric creates it) and androidx.startup's InitializationProvider with the initializers the
 * manifest registers ([start]); [launch] then opens the launcher activity. Before that the device is put on
 * line and the app's host setting (the debug manager's dev-server options of a debuggable build) is pointed
 * at [hostUrl].
 */
class AppStart(private val hostUrl: String) {

    val app: Application = ApplicationProvider.getApplicationContext()

    /** The initializers the manifest registers, each with whether it ran at start. */
    lateinit var initializers: Map<String, Boolean>

    var launcher: ActivityController<out Activity>? = null

    fun start(): AppStart {
        goOnline()
        pointHostAt(hostUrl)
        // AppInitializer keeps one instance per process (the JVM here): a new one for this
        // process start's application.
        AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        initializers = registeredInitializers().associateWith {
            AppInitializer.getInstance(app).isEagerlyInitialized(Class.forName(it).asSubclass(Initializer::class.java))
        }
        return this
    }

    /** Starts the activity answering MAIN/LAUNCHER, as the home screen does; none if the manifest has none. */
    fun launch(): AppStart {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: return this
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        launcher = Robolectric.buildActivity(cls, intent).setup()
        return this
    }

    /** The device is on line, as a phone with a working connection: its active network has validated internet. */
    private fun goOnline() {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    /** A debuggable build whose dev-server options name the host; used as given, with no ping. */
    private fun pointHostAt(url: String) {
        app.applicationInfo.flags = app.applicationInfo.flags or ApplicationInfo.FLAG_DEBUGGABLE
        app.getSharedPreferences(DebugOptionsLogger.STORE, Context.MODE_PRIVATE).edit()
            .putBoolean(DebugOption.IsDevServerEnabledOption.key, true)
            .putString(DebugOption.DevServerUrlOption.key, url)
            .putBoolean(DebugOption.IsPingForDevHostsEnabledOption.key, false)
            .commit()
    }

    private fun registeredInitializers(): List<String> {
        val info = app.packageManager.getProviderInfo(
            ComponentName(app, InitializationProvider::class.java), PackageManager.GET_META_DATA
        )
        val meta = info.metaData ?: return emptyList()
        return meta.keySet().filter { meta.getString(it) == "androidx.startup" }.sorted()
    }

    /**
     * Runs the main looper for up to [seconds] of real time (the app's network calls run on real
     * threads and post back to it), stopping once the screen has opened another activity or
     * finished.
     */
    fun runFor(seconds: Double): AppStart {
        val end = System.nanoTime() + (seconds * 1e9).toLong()
        val looper = shadowOf(Looper.getMainLooper())
        while (System.nanoTime() < end) {
            looper.idle()
            if (nextScreen() != null || launcher?.get()?.isFinishing == true) break
            Thread.sleep(50)
            looper.idleFor(java.time.Duration.ofMillis(50))
        }
        looper.idle()
        return this
    }

    private var next: Intent? = null

    /** The activity the app opened next, if any (kept once seen). */
    fun nextScreen(): Intent? {
        if (next == null) next = shadowOf(app).nextStartedActivity
        return next
    }

    /** The texts the screen shows: visible text views of the window and of any dialog shown. */
    fun screenTexts(): List<String> {
        val activity = launcher?.get() ?: return emptyList()
        val texts = ArrayList<String>()
        collectTexts(activity.window.decorView, texts)
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments
            ?.filterIsInstance<DialogFragment>()
            ?.forEach { dialog -> dialog.dialog?.window?.decorView?.let { collectTexts(it, texts) } }
        return texts
    }

    private fun collectTexts(view: View, into: MutableList<String>) {
        if (view.visibility != View.VISIBLE || view.alpha == 0f) return
        if (view is TextView && !view.text.isNullOrBlank()) into += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), into)
    }

    /** Saves a picture of the screen as PNG (needs Robolectric's native graphics); false with no screen. */
    fun savePicture(file: File): Boolean {
        val root = launcher?.get()?.window?.decorView ?: return false
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.absoluteFile.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return true
    }

    /** What the run shows, as printed by the start command. */
    fun report(): String = buildString {
        appendLine("Application: ${app.javaClass.name}")
        appendLine("Host setting: $hostUrl")
        appendLine("Initializers:")
        initializers.forEach { (name, ran) -> appendLine("  ${if (ran) "ran    " else "not run"} $name") }
        val activity = launcher?.get()
        if (activity == null) {
            appendLine("Launcher: none (no activity of the manifest answers MAIN/LAUNCHER)")
            return@buildString
        }
        appendLine("Launcher: ${activity.javaClass.name}${if (activity.isFinishing) " (finished)" else ""}")
        appendLine("Screen shows:")
        screenTexts().forEach { appendLine("  | $it") }
        val to = nextScreen()
        appendLine(
            "Went to: " + (to?.let { intent ->
                val extras = intent.extras?.keySet()?.joinToString { "$it=${intent.extras?.get(it)}" }.orEmpty()
                "${intent.component?.className ?: intent.action}${if (extras.isNotEmpty()) " [$extras]" else ""}"
            } ?: "nowhere yet")
        )
    }
}
