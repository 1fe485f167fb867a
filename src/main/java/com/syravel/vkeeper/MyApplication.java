/*
 * Configures logging, toasts and an init service when the application starts. It also keeps lazily
 * created, process-wide static objects: the application context, an error-data holder, a Handler,
 * a date format and an OkHttp client with token and logging interceptors. Each getter creates its
 * object on the first call, without synchronization, and returns the same instance afterwards.
 */
package com.syravel.vkeeper;

import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.hjq.toast.ToastUtils;
import com.syravel.vkeeper.https.token.HttpLoggingInterceptor;
import com.syravel.vkeeper.https.token.TokenInterceptor;
import com.syravel.vkeeper.others.errorhelp.ErrorData;
import com.syravel.vkeeper.others.logback.LogConfigurator;
import com.syravel.vkeeper.receiver.InitService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyApplication extends MultiDexApplication {
    public static Integer Operator = 0;
    public static Integer checkState = 0;
    public static int flag = -1;
    public static int order = 0;
    public static Integer login_from_where_state = 0;
    private static ErrorData errorData;
    private static final Logger logger = LoggerFactory.getLogger(MyApplication.class);
    private static SimpleDateFormat format;
    public static Handler handler;
    private static OkHttpClient okHttpClient;
    //缓存 - 2MiB
    private static final int CACHE_SIZE_BYTES = 1024 * 1024 * 2;

    /**
     * Set in onCreate; getAppContext returns null before that.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        LogConfigurator.configure("vk");
        ToastUtils.init(this);
        InitService.startActionInit(context);
        MultiDex.install(this);
    }

    public static ErrorData getErrorData() {
        if (errorData == null) {
            errorData = new ErrorData();
        }
        return errorData;
    }

    /**
     * Concatenates lines with their line breaks dropped, so 'a\nb' becomes 'ab'. The stream is
     * closed only when reading succeeds; on IOException the stack trace is printed and the text
     * read so far is returned.
     */
    public String toString(InputStream is) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            // All three timeouts are 15 seconds. TokenInterceptor runs as an application
            // interceptor, while HttpLoggingInterceptor is added as a network interceptor.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new TokenInterceptor())
                    .addNetworkInterceptor(new HttpLoggingInterceptor())
                    .build();
        }
        return okHttpClient;
    }

    public static Handler getHandle() {
        // new Handler() binds to the looper of the thread making the first call, so that caller
        // decides which thread runs later posts.
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * getFormat, getMessageFormat and getBackMoneyFormat share the one format field, so all three
     * return the same SimpleDateFormat with pattern yyyy/MM/dd HH:mm.
     */
    public static SimpleDateFormat getFormat() {
        if (format == null) {
            format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        }
        return format;
    }
    public static SimpleDateFormat getMessageFormat() {
        if (format == null) {
            format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        }
        return format;
    }
    public static SimpleDateFormat getBackMoneyFormat() {
        if (format == null) {
            format = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
        }
        return format;
    }

    public static Context getAppContext() {
        return MyApplication.context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
