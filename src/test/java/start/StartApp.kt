package start

import backend.StandInBackend
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command (not part of the test suite: run it with -Dtest=StartApp). Starts the
 * stand-in backend on this machine, then the app pointed at it; prints what the screen shows and
 * where it went. -Dstart.seconds=N (default 15) bounds the wait; -Dstart.picture=FILE saves a
 * picture of the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun run() {
        val backend = StandInBackend().start()
        try {
            println("Stand-in backend: ${backend.baseUrl}")
            val run = AppStart(backend.baseUrl).start().launch()
                .runFor(System.getProperty("start.seconds")?.toDoubleOrNull() ?: 15.0)
            println(run.report())
            System.getProperty("start.picture")?.takeIf { it.isNotBlank() }?.let { path ->
                if (run.savePicture(File(path))) println("Picture: ${File(path).absolutePath}")
            }
        } finally {
            backend.stop()
        }
    }
}
