/*
 * Wraps an Apache HttpClient ResponseHandler so that a request's metrics are filled in from the
 * response before the wrapped handler sees it. The metrics are the completion value, the status
 * code, and the content length and type when NetworkUtils finds them.
 */
package network.metrics;

import metrics.NetworkRequestMetricBuilder;

import com.google.firebase.perf.util.l_2;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

public class MetricsResponseHandler<T> implements ResponseHandler<T> {

    private final ResponseHandler<? extends T> delegate;
    private final l_2 timer;
    private final NetworkRequestMetricBuilder builder;

    public MetricsResponseHandler(
            ResponseHandler<? extends T> delegate,
            l_2 timer,
            NetworkRequestMetricBuilder builder) {
        this.delegate = delegate;
        this.timer = timer;
        this.builder = builder;
    }

    @Override
    public T handleResponse(HttpResponse response)
            throws IOException {
        builder.setTimeToResponseCompleted(timer.c());
        builder.setHttpResponseCode(response.getStatusLine().getStatusCode());

        Long bytesReceived = NetworkUtils.getContentLength(response);
        if (bytesReceived != null) {
            builder.setResponsePayloadBytes(bytesReceived);
        }

        String contentType = NetworkUtils.getContentType(response);
        if (contentType != null) {
            builder.setResponseContentType(contentType);
        }

        // The builder stops before the delegate runs, so neither the time spent in the delegate
        // nor any exception it throws is part of these metrics.
        builder.stop();
        return delegate.handleResponse(response);
    }
}
