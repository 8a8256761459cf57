package com.quatelix.ihealth.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application context for the whole app: static access to the context and its resources, a
 * main-thread Handler, and the image loader set up once at start. The callers' static
 * getString(int)/getColor(int)/getResources()/startActivity(Intent) would clash with Context's own
 * instance methods, so the Application itself is the nested {@link App}, the manifest's class.
 */
public class AppContext {

    private static Application instance;
    private static Handler handler;

    public static class App extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            instance = this;
            handler = new Handler(Looper.getMainLooper());
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public static Context getContext() {
        return instance;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void post(Runnable task) {
        handler.post(task);
    }

    public static Resources getResources() {
        return instance.getResources();
    }

    public static String getString(int id) {
        return instance.getString(id);
    }

    public static String[] getStringArray(int id) {
        return instance.getResources().getStringArray(id);
    }

    public static int getColor(int id) {
        return instance.getResources().getColor(id);
    }

    /** Starts from the application context, so the activity gets a task of its own. */
    public static void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.startActivity(intent);
    }

    public static void startActivity(Class<?> cls) {
        startActivity(new Intent(instance, cls));
    }
}
