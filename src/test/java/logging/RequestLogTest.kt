/*
 * Checks that the transport's request log writes only while a writer is set on the shared holder.
 * The test opens a log into a StringWriter, sends one GET, closes the log, and sends the same GET
 * again. It then keeps only the lines that begin with "Request" or "Response", and exactly two
 * must remain, so the second call adds nothing.
 */
package logging

import backend.StandInBackend
import backend.provided
import backend.root
import backend.startSignedIn
import http.Request2
import http.Transport
import java.io.BufferedWriter
import java.io.StringWriter
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import writer.WriterHolder

/** The app's request log (the diagnostics' request writer): a call and its answer while a log is open, nothing after. */
@RunWith(RobolectricTestRunner::class)
class RequestLogTest {
    private val backend = StandInBackend().start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun aCallAndItsAnswerAreLoggedOnlyWhileALogIsOpen() {
        backend.startSignedIn("79990004519")
        val log = provided<WriterHolder>("requestLogWriterProvider")
        val transport = provided<Transport>("transportProvider")
        val text = StringWriter()
        val hello = Request2(Request2.Method.Get, backend.root + "Hello")

        log.setWriter(BufferedWriter(text))
        runBlocking { transport.execute(hello) }
        // The close sits between the two calls, so the second execute runs with no writer; if it
        // moved below that call, two more lines would appear and the count of 2 would fail.
        log.closeWriter()
        runBlocking { transport.execute(hello) }

        val lines = text.toString().lines().filter { it.startsWith("Request") || it.startsWith("Response") }
        assertEquals(2, lines.size)
        // The separators are non-breaking spaces (U+00A0): two after "Request:" and one after the
        // method. The URL is followed by a question mark.
        assertTrue(lines[0].startsWith("Request:\u00A0\u00A0GET\u00A0${backend.root}Hello?"))
        assertTrue(lines[1], lines[1].startsWith("Response:\u00A0200\u00A0GET\u00A0${backend.root}Hello?"))
    }
}
