/*
 * Wraps a response InputStream, forwarding every call and feeding a NetworkRequestMetricBuilder as
 * data is consumed. Reads, skips and close share three fields: the running byte count, the
 * timer.c() value at end of stream, and the first-read value. The first-read value starts as
 * builder.getStartTime() and is replaced only when that is -1. The first end-of-stream read
 * records completion and stops the builder; close records size, first-read value and completion
 * and stops it again. An IOException from the wrapped stream records completion, goes to
 * NetworkUtils.reportError and is rethrown.
 */
package network.metrics;

import metrics.NetworkRequestMetricBuilder;

import com.google.firebase.perf.util.l_2;

import java.io.IOException;
import java.io.InputStream;

public final class MetricsInputStream extends InputStream {

    private final InputStream inputStream;
    private final NetworkRequestMetricBuilder builder;
    private final l_2 timer;
    // -1 means "not recorded yet" for the counters and timestamps below.
    private long bytesRead = -1L;
    private long endTime = -1L;
    private long firstReadTime;

    public MetricsInputStream(
            InputStream inputStream, NetworkRequestMetricBuilder builder, l_2 timer) {
        this.timer = timer;
        this.inputStream = inputStream;
        this.builder = builder;
        this.firstReadTime = builder.getStartTime();
    }

    /**
     * The first call replaces the -1 marker instead of adding to it. Starting from -1, adding 512
     * gives 512, and a later 100 gives 612.
     */
    private void addBytesRead(long bytes) {
        if ( bytesRead == -1L ) bytesRead = bytes;
        else bytesRead = bytesRead + bytes;
    }

    @Override
    public int available() throws IOException {
        try {
            return inputStream.available();
        } catch (IOException ioe) {
            builder.setTimeToResponseCompleted(timer.c());
            NetworkUtils.reportError(builder);
            throw ioe;
        }
    }

    @Override
    public void close() throws IOException {
        long endTime = timer.c();
        // An end already seen while reading is kept, so completion reflects when the data ran out
        // rather than when the stream was closed.
        if (this.endTime == -1L) this.endTime = endTime;
        try {
            inputStream.close();
            // The payload size is sent only once something has been counted. A stream closed
            // before any read still holds the -1 marker and sends no size.
            if (bytesRead != -1) {
                builder.setResponsePayloadBytes(bytesRead);
            }
            if (firstReadTime != -1) {
                builder.setTimeToResponseInitiated(firstReadTime);
            }
            builder.setTimeToResponseCompleted(this.endTime);
            builder.stop();
        } catch (IOException e) {
            builder.setTimeToResponseCompleted(timer.c());
            NetworkUtils.reportError(builder);
            throw e;
        }
    }

    /**
     * mark and markSupported pass straight through with no metrics. reset reports errors but
     * leaves bytesRead alone, so bytes read again after a reset add to the total again.
     */
    @Override
    public void mark(int readlimit) {
        this.inputStream.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return this.inputStream.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            int value = inputStream.read();
            long currentTime = timer.c();
            if (firstReadTime == -1) {
                firstReadTime = currentTime;
            }
            // Only the first -1 marks the end; any other result counts one byte.
            if (value == -1 && endTime == -1) {
                endTime = currentTime;
                builder.setTimeToResponseCompleted(endTime);
                builder.stop();
            } else {
                addBytesRead(1);
                builder.setResponsePayloadBytes(bytesRead);
            }
            return value;
        } catch (IOException e) {
            builder.setTimeToResponseCompleted(timer.c());
            NetworkUtils.reportError(builder);
            throw e;
        }
    }

    @Override
    public void reset() throws IOException {
        try {
            this.inputStream.reset();
        } catch (IOException e) {
            builder.setTimeToResponseCompleted(timer.c());
            NetworkUtils.reportError(builder);
            throw e;
        }
    }

    @Override
    public long skip(long chunk) throws IOException {
        try {
            long value = this.inputStream.skip(chunk);
            long currentTime = timer.c();
            if (firstReadTime == -1L) {
                firstReadTime = currentTime;
            }
            // A skip of 0 for a nonzero request is taken as the end of the data. Only completion
            // is recorded here, and close stops the builder later.
            if (value == 0 && chunk != 0 && endTime == -1) {
                endTime = currentTime;
                builder.setTimeToResponseCompleted(endTime);
            } else {
                addBytesRead(value);
                builder.setResponsePayloadBytes(bytesRead);
            }
            return value;
        } catch (IOException e) {
            builder.setTimeToResponseCompleted(timer.c());
            NetworkUtils.reportError(builder);
            throw e;
        }
    }

    @Override
    public int read (byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            int numberOfBytes = inputStream.read(buffer, byteOffset, byteCount);
            long currentTime = timer.c();
            if (firstReadTime == -1) {
                firstReadTime = currentTime;
            }
            // When byteCount is 0, numberOfBytes can be 0, which adds nothing to the count.
            if (numberOfBytes == -1 && endTime == -1) {
                endTime = currentTime;
                builder.setTimeToResponseCompleted(endTime);
                builder.stop();
            } else {
                addBytesRead(numberOfBytes);
                builder.setResponsePayloadBytes(bytesRead);
            }
            return numberOfBytes;
        } catch (IOException e) {
            builder.setTimeToResponseCompleted(timer.c());
            NetworkUtils.reportError(builder);
            throw e;
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        try {
            int numberOfBytes = inputStream.read(b);
            long currentTime = timer.c();
            if (firstReadTime == -1) {
                firstReadTime = currentTime;
            }
            if (numberOfBytes == -1 && endTime == -1) {
                endTime = currentTime;
                builder.setTimeToResponseCompleted(endTime);
                builder.stop();
            } else {
                addBytesRead(numberOfBytes);
                builder.setResponsePayloadBytes(bytesRead);
            }
            return numberOfBytes;
        } catch (IOException e) {
            builder.setTimeToResponseCompleted(timer.c());
            NetworkUtils.reportError(builder);
            throw e;
        }
    }
}
