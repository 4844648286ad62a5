// Stand-in for the runtime library's HTTP client (anywheresoftware.b4h.okhttp), over OkHttp: written from the app's calls.
package anywheresoftware.b4h.okhttp;

import anywheresoftware.b4a.BA;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpClientWrapper {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();
    private String eventName;

    public void Initialize(String eventName) {
        this.eventName = eventName.toLowerCase(Locale.ROOT);
    }

    public void Execute(final BA ba, OkHttpRequest req, final int taskId) {
        client.newCall(req.builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                raise(ba, OkHttpClientWrapper.this, eventName + "_responseerror", null, e.toString(), -1, taskId);
            }

            @Override
            public void onResponse(Call call, Response response) {
                OkHttpResponse r = new OkHttpResponse(response);
                if (response.isSuccessful()) {
                    raise(ba, OkHttpClientWrapper.this, eventName + "_responsesuccess", r, taskId);
                    return;
                }
                String message;
                try {
                    message = response.body().string();
                } catch (IOException e) {
                    message = response.message();
                }
                response.close();
                raise(ba, OkHttpClientWrapper.this, eventName + "_responseerror", r, message, response.code(), taskId);
            }
        });
    }

    private static void raise(BA ba, Object sender, String event, Object... params) {
        BA.handler.post(() -> ba.raiseEvent(sender, event, params));
    }

    public static class OkHttpRequest {
        private Request.Builder builder;

        public void InitializePost2(String url, byte[] body) {
            builder = new Request.Builder()
                    .url(HttpUrl.get(url))
                    .post(RequestBody.create(body, MediaType.get("application/x-www-form-urlencoded")));
        }

        public void SetHeader(String name, String value) {
            builder.header(name, value);
        }
    }

    public static class OkHttpResponse {
        private final Response response;

        OkHttpResponse(Response response) {
            this.response = response;
        }

        public void Release() {
            response.close();
        }

        public void GetAsynchronously(final BA ba, String eventName, final OutputStream out, final boolean closeOut, final int taskId) {
            final String event = eventName.toLowerCase(Locale.ROOT) + "_streamfinish";
            client.dispatcher().executorService().execute(() -> {
                boolean success;
                try (Response r = response; InputStream in = r.body().byteStream()) {
                    in.transferTo(out);
                    if (closeOut) out.close();
                    success = true;
                } catch (IOException e) {
                    success = false;
                }
                raise(ba, this, event, success, taskId);
            });
        }
    }
}
