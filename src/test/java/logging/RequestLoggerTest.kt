package logging

import http.Request2
import java.io.BufferedWriter
import java.io.StringWriter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import writer.WriterHolder

/** The request log: an entry per request while a writer is held, nothing (and the request unchanged) without one. */
class RequestLoggerTest {
    private val request = Request2(Request2.Method.Get, "https://host/api", mapOf("a" to "1"), mapOf("H" to "v"), "b")

    @Test
    fun aRequestIsWrittenOnlyWhileAWriterIsHeld() = runBlocking {
        val holder = WriterHolder()
        assertSame(request, RequestLogger(holder).intercept(request))

        val out = StringWriter()
        holder.setWriter(BufferedWriter(out))
        RequestLogger(holder).intercept(request)
        holder.closeWriter()
        assertEquals(
            "Request:\u00A0\u00A0GET\u00A0https://host/api?a=1\n- Body: b\n- Headers:\n\t-H: v\n\n\n",
            out.toString(),
        )
    }
}
