package ch.jalvivio.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Configuration;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

import java.util.ArrayList;

import ch.jalvivio.model.EnhancedLocation;
import ch.jalvivio.model.Item;
import ch.jalvivio.model.LibraryItem;
import ch.jalvivio.model.ServerInfo;
import ch.jalvivio.service.ConnectionStateListener;
import ch.jalvivio.service.LocationService;
import ch.jalvivio.ui.activity.CrashActivity;
import ch.jalvivio.util.ConnectionUtilWorker;
import ch.jalvivio.util.Repository;
import ch.jalvivio.util.SharedManager;
import io.reactivex.subjects.BehaviorSubject;

/**
 * The application: holds the app-wide services that the screens, controllers and workers read
 * (in the field and in the getter form), picks the backend server and reports crashes.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks, Configuration.Provider {

    /**
     * The setting that points the app at its backend (and at the marketplace, which the same host
     * serves): a Java system property, default this machine.
     */
    public static final String BACKEND_URL_PROPERTY = "jalvivio.backend.url";
    private static final String DEFAULT_BACKEND_URL = "http://127.0.0.1:8080/";
    /**
     * The setting that points the IP check (ConnectionUtilWorker) elsewhere: a Java system
     * property, default the public service.
     */
    public static final String CHECKIP_URL_PROPERTY = "jalvivio.checkip.url";

    public static Context context;
    public static Repository repository;
    public static LocationService locationService;
    @Nullable
    public static ConnectionStateListener connectionStateListener;
    @Nullable
    public static EnhancedLocation enhancedLocation;
    public static ArrayList<ServerInfo> serverList = new ArrayList<>();
    public static ServerInfo selectedServer;

    private static int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // A new application has no started activities (the count is static, and a host may create
        // the application again in the same process).
        startedActivities = 0;
        registerActivityLifecycleCallbacks(this);
        // Before the crash handler, as Firebase's own init provider would run: App's handler then
        // replaces the one Crashlytics installs, and CrashActivity records the exception.
        FirebaseApp.initializeApp(this);
        installCrashHandler();
        FacebookSdk.sdkInitialize(this);

        String url = getBackendUrl();
        serverList = new ArrayList<>();
        serverList.add(new ServerInfo(url, "Test 1", ServerInfo.ServerType.TEST_1));
        serverList.add(new ServerInfo(url, "Test 2", ServerInfo.ServerType.TEST_2));
        serverList.add(new ServerInfo(url, "Pre-production", ServerInfo.ServerType.PREPROD));
        serverList.add(new ServerInfo(url, "Production", ServerInfo.ServerType.PROD));
        ServerInfo.ServerType type = SharedManager.Companion.readServerType(this);
        for (ServerInfo server : serverList) {
            if (server.getServerType() == type) selectedServer = server;
        }

        repository = Repository.Companion.getInstance(BehaviorSubject.<ArrayList<Item>>create(),
                BehaviorSubject.<ArrayList<Item>>create(), BehaviorSubject.<ArrayList<LibraryItem>>create(),
                BehaviorSubject.<Throwable>create(), BehaviorSubject.<Integer>create(), BehaviorSubject.<Boolean>create());
        locationService = new LocationService(this);
        connectionStateListener = new ConnectionStateListener();
        connectionStateListener.enable(this);

        WorkManager.getInstance(this).enqueueUniqueWork(ConnectionUtilWorker.UNIQUE_WORK_NAME,
                ExistingWorkPolicy.REPLACE, OneTimeWorkRequest.from(ConnectionUtilWorker.class));
    }

    /** The backend's base URL, ending with "/". */
    public static String getBackendUrl() {
        String url = System.getProperty(BACKEND_URL_PROPERTY, DEFAULT_BACKEND_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /** Re-creates the location service, e.g. once the location permission is granted; the old one stops. */
    public static void resetLocationService() {
        locationService.release();
        locationService = new LocationService(context);
    }

    public static Repository getRepository() {
        return repository;
    }

    @Nullable
    public static ConnectionStateListener getConnectionStateListener() {
        return connectionStateListener;
    }

    public static Context getContext() {
        return context;
    }

    @Nullable
    public static EnhancedLocation getEnhancedLocation() {
        return enhancedLocation;
    }

    public static boolean isAppInForeground() {
        return startedActivities > 0;
    }

    /**
     * Lets WorkManager start on demand. Work runs in the app's own process, the one named after the
     * package (a host that leaves the process name unset would otherwise run no work at all).
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().setDefaultProcessName(getPackageName()).build();
    }

    /** An uncaught exception opens CrashActivity with the throwable as JSON. */
    private void installCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            Intent intent = new Intent(this, CrashActivity.class)
                    .putExtra(CrashActivity.EXTRA_KEY_CRASH_THROWABLE_JSON, new Gson().toJson(throwable))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            // The crashed main thread can't go on: the crash screen comes up in a new process.
            if (thread == Looper.getMainLooper().getThread()) Process.killProcess(Process.myPid());
        });
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
