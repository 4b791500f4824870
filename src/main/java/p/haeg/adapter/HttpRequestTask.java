/*
 * Sends one HTTPS request described by RequestParams and wraps the outcome in an HttpResponse.
 * call rejects a body at or over the size limit with a 413 response, without connecting. Otherwise
 * executeRequest opens the connection, sets timeouts, method and headers, and gzips any body into
 * a chunked stream. It then reads the response or error stream and calls parse on a successful
 * response. Failures are reported rather than thrown, so executeRequest returns null when the
 * response was never built. Tasks compare equal by request config and response type.
 */
package p.haeg.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import kotlin.jvm.functions.Function1;

public class HttpRequestTask<T> implements AdRequestTask<HttpResponse<T>> {

    /**
     * Read once when the class loads; when the holder has no req_limit value, the limit is 400 *
     * 1024 = 409600 characters.
     */
    public static final int maxRequestSize = AHConfig.instance.getSecondaryHolder().getInt("req_limit", 400 * 1024);

    @Nullable
    public final Class<T> responseType;
    /**
     * Passed to every HttpResponse, including the 413 one built in call.
     */
    @Nullable
    public final Function1<String, T> converter;
    @NonNull
    public final RequestParams<T> requestConfig;

    public HttpRequestTask(
            @NonNull
            RequestParams<T> requestConfig,
            @Nullable
            Class<T> responseType,
            @Nullable
            Function1<String, T> converter
    ) {
        this.requestConfig = requestConfig;
        this.responseType = responseType;
        this.converter = converter;
    }

    public final @Nullable HttpResponse<T> executeRequest(String body) {
        HttpsURLConnection httpsConnection = null;
        HttpResponse<T> result = null;

        try {
            // A missing config, URL or request type throws here, so the outer catch reports it and
            // the method returns null.
            if (requestConfig == null || requestConfig.getUrl() == null || requestConfig.getRequestType() == null) {
                throw new Exception();
            }
            URL urlObj = new URL(requestConfig.getUrl());
            httpsConnection = (HttpsURLConnection) urlObj.openConnection();
            // 30 seconds each for connecting and for reading.
            httpsConnection.setConnectTimeout(30000);
            httpsConnection.setReadTimeout(30000);
            httpsConnection.setDoInput(true); // Enable input to handle the response
            httpsConnection.setUseCaches(false); // Disable caching
            // The method comes from getMethod; the request type only has to be non-null.
            httpsConnection.setRequestMethod(requestConfig.getMethod());

            if (requestConfig.getHeaders() != null) {
                for (Map.Entry<String, String> entry : requestConfig.getHeaders().entrySet()) {
                    httpsConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            if (body != null) {
                httpsConnection.setDoOutput(true);
                // Zero makes the connection pick its default chunk size. Only a request with a body
                // streams: the JVM's connection (which Robolectric keeps) refuses a GET in this mode.
                httpsConnection.setChunkedStreamingMode(0); // Enable chunked streaming

                // The resources close in reverse order, gzip stream first, and closing the gzip
                // stream writes its trailer before the data stream closes.
                try (
                        DataOutputStream wr = new DataOutputStream(httpsConnection.getOutputStream());
                        OutputStream os = new GZIPOutputStream(wr);

                ) {
                    // An override body replaces the given one, but only when a body was given;
                    // either is encoded with the platform default charset before gzip.
                    byte[] input = requestConfig.hasOverrideBody() ? requestConfig.getOverrideBody().getBytes() : body.getBytes();
                    os.write(input);
                    os.flush();
                }
            }

            // For a request with a body, getOutputStream has already connected, so this call then
            // has no further effect.
            httpsConnection.connect();

            int responseCode = httpsConnection.getResponseCode();
            // Any code of 400 or above reads the error stream; that stream can be null, and
            // readStream would then throw.
            String responseBody = responseCode < HttpsURLConnection.HTTP_BAD_REQUEST
                    ? readStream(httpsConnection.getInputStream())
                    : readStream(httpsConnection.getErrorStream());

            // A response is built for any status code, so error codes reach the caller along with
            // their body.
            result = new HttpResponse<>(
                    responseCode,
                    responseBody,
                    responseType,
                    converter,
                    requestConfig.getRequestId()
            );
            // A parse failure is reported on its own, so the unparsed response is still returned.
            try {
                if (result.isSuccessful()) {
                    result.parse();
                }
            } catch (Exception error) {
                CrashReporter.INSTANCE.reportException(error, "saved_exception", AdType.SDK_EXCEPTION, "exception", null);
            } catch (OutOfMemoryError error) {
                ErrorReporter.report(error);
            }

        } catch (Exception error) {
            // Any other failure is reported; result stays null unless the response had already
            // been built.
            CrashReporter.INSTANCE.reportException(error, "saved_exception", AdType.SDK_EXCEPTION, "exception", null);
        } catch (OutOfMemoryError error) {
            // OutOfMemoryError is not an Exception, so it needs its own catch and goes to
            // ErrorReporter instead.
            ErrorReporter.report(error);
        } finally {
            // disconnect runs on every path once a connection was opened, including after a throw.
            if (httpsConnection != null) {
                httpsConnection.disconnect();
            }
        }

        return result;
    }

    @Override
    public HttpResponse<T> call() throws Exception {
        String body = requestConfig.getBody();
        // The length counts characters, not bytes; with the default limit, a 409600-character body
        // is refused with 413 and never sent.
        if (body != null && body.length() >= maxRequestSize) {
            return new HttpResponse<>(
                    HttpsURLConnection.HTTP_ENTITY_TOO_LARGE,
                    null,
                    null,
                    converter,
                    requestConfig.getRequestId());
        }

        return executeRequest(body);
    }

    /**
     * Nothing to release: the connection is closed inside executeRequest.
     */
    @Override
    public void release() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HttpRequestTask<?> that = (HttpRequestTask<?>) o;
        // The converter is not compared, so tasks that differ only in converter are equal.
        return requestConfig.equals(that.requestConfig) &&
                Objects.equals(responseType, that.responseType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(requestConfig, responseType);
    }


    /**
     * Joins the lines with their terminators dropped, e.g. "a\nb" reads as "ab", using the default
     * charset; a read error is reported and the text read so far is returned.
     */
    public final String readStream(InputStream in) {
        StringBuffer response = new StringBuffer();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException error) {
            ErrorReporter.report(error);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException error) {
                    ErrorReporter.report(error);
                }
            }
        }
        return response.toString();
    }

}
