package sv.com.wingssystems.svfe.utils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The one HTTP client of the DTE calls (MH, RICOH, SMS, WP). The caller closes each response.
 */
public class Http {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private Http() {
        throw new IllegalStateException("Utility class");
    }

    public static Response execute(Request request) throws IOException {
        return CLIENT.newCall(request).execute();
    }
}
