package com.sylanex.oxinspection;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Starts the backend replacement (stubs/backend/BackendServer.java) for the tests, once per test JVM
 * unless one already listens on the hosts file's address, and talks to it the way the app does:
 * through the hosts file and trust store that surefire's argLine sets.
 */
public final class Backend {

    private static Process process;

    private Backend() {
    }

    public static synchronized void start() throws Exception {
        androidRetrofit();
        if (process != null && process.isAlive() || listening()) {
            return;
        }
        process = new ProcessBuilder("java", "stubs/backend/BackendServer.java", System.getProperty("backend.dir"))
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.contains("backend ready")) {
        }
        if (line == null) {
            throw new IOException("the backend replacement did not start");
        }
        new Thread(() -> out.lines().forEach(l -> { }), "backend-log").start();
        Runtime.getRuntime().addShutdownHook(new Thread(Backend::stop));
    }

    /**
     * Retrofit answers on the main thread when it runs on Android, which it tells by java.vm.name;
     * the app's Retrofit callbacks touch views, so here it is set up as on a phone too.
     */
    private static void androidRetrofit() throws ClassNotFoundException {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Stops the server that start() began; its in-memory store is gone with it. */
    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }

    private static boolean listening() throws IOException {
        String address = new String(Files.readAllBytes(Paths.get(System.getProperty("jdk.net.hosts.file")))).split(" ")[0];
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, 443), 200);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Sends one request to a URL the app uses and returns the reply's body, or null when it is not 2xx. */
    public static String call(String method, String url, RequestBody body) throws IOException {
        Request request = new Request.Builder().url(url).method(method, body).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful() ? response.body().string() : null;
        }
    }

    /** Waits up to ten seconds for a condition that background work makes true; main-thread replies run meanwhile. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
