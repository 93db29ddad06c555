/*
 * Wraps a request-body OutputStream, counting bytes into a NetworkRequestMetricBuilder after each
 * write the wrapped stream accepts and recording request completion on close. An IOException from
 * any delegated call records a response-completed value from timer.c(), goes to
 * NetworkUtils.reportError and is rethrown.
 */
package network.metrics;

import metrics.NetworkRequestMetricBuilder;

import com.google.firebase.perf.util.l_2;

import java.io.IOException;
import java.io.OutputStream;

public final class MetricsOutputStream extends OutputStream {

    private final OutputStream outputStream;
    private final l_2 timer;

    NetworkRequestMetricBuilder builder;
    // -1 until the first write has been counted.
    long bytesWritten = -1L;

    public MetricsOutputStream(
            OutputStream outputStream, NetworkRequestMetricBuilder builder, l_2 timer) {
        this.outputStream = outputStream;
        this.builder = builder;
        this.timer = timer;
    }

    @Override
    public void close() throws IOException {
        // Size and completion are recorded before the wrapped close, so they are set even when
        // close throws. If nothing was written, the -1 marker stays and no size is sent.
        if (bytesWritten != -1L) {
            builder.setRequestPayloadBytes(bytesWritten);
        }
        builder.setTimeToRequestCompleted(timer.c());
        try {
            outputStream.close();
        } catch (IOException e) {
            builder.setTimeToResponseCompleted(timer.c());
            NetworkUtils.reportError(builder);
            throw e;
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            outputStream.flush();
        } catch (IOException e) {
            builder.setTimeToResponseCompleted(timer.c());
            NetworkUtils.reportError(builder);
            throw e;
        }
    }

    @Override
    public void write(int oneByte) throws IOException {
        try {
            outputStream.write(oneByte);
            // The count grows only after the wrapped write returns, so a failed write is not
            // counted. Writing a 10-byte array and then one byte gives 10, then 11.
            bytesWritten = (bytesWritten == -1L ? 0L : bytesWritten) + 1L;
            builder.setRequestPayloadBytes(bytesWritten);
        } catch (IOException e) {
            builder.setTimeToResponseCompleted(timer.c());
            NetworkUtils.reportError(builder);
            throw e;
        }
    }

    @Override
    public void write(byte[] buffer) throws IOException {
        try {
            outputStream.write(buffer);
            bytesWritten = (bytesWritten == -1L ? 0L : bytesWritten) + buffer.length;
            builder.setRequestPayloadBytes(bytesWritten);
        } catch (IOException e) {
            builder.setTimeToResponseCompleted(timer.c());
            NetworkUtils.reportError(builder);
            throw e;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int byteCount) throws IOException {
        try {
            outputStream.write(buffer, offset, byteCount);
            // byteCount is added rather than buffer.length, so only the slice actually written is
            // counted.
            bytesWritten = (bytesWritten == -1L ? 0L : bytesWritten) + byteCount;
            builder.setRequestPayloadBytes(bytesWritten);
        } catch (IOException e) {
            builder.setTimeToResponseCompleted(timer.c());
            NetworkUtils.reportError(builder);
            throw e;
        }
    }
}
