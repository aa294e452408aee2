/*
 * Runs a local wallpaper HTTP server for tests and reads from it. start first probes the host and
 * port of the base URL with a plain socket connect and returns at once if something accepts.
 * Otherwise it launches a separate JVM that runs the server source file from the project directory
 * and registers a hook that kills it. It then polls until the port answers. baseUrl takes the
 * address from an app string resource, and get fetches a body relative to it.
 */
package com.calvoro.wall;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;

/**
 * Starts the wallpaper server stand-in (stubs/server) on the port of R.string.wallpaper_base_url,
 * unless something already answers there.
 */
public class TestServer {
    public static void start() throws Exception {
        URI base = URI.create(baseUrl());
        if (answers(base)) return;
        // The basedir property falls back to the working directory; the server's log goes under
        // target/ there.
        File root = new File(System.getProperty("basedir", "."));
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/server/WallpaperServer.java", String.valueOf(base.getPort()))
                .directory(root).redirectErrorStream(true)
                .redirectOutput(new File(root, "target/wallpaper-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        // Probes every 200 ms for up to 30 s, giving up early if the child process has exited.
        for (long end = System.currentTimeMillis() + 30_000; !answers(base); Thread.sleep(200)) {
            if (!server.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("wallpaper server stand-in did not start");
            }
        }
    }

    static String baseUrl() {
        return RuntimeEnvironment.getApplication().getString(R.string.wallpaper_base_url);
    }

    /** The body of a GET of path (relative to the base url). */
    static byte[] get(String path) throws IOException {
        // The path is appended as-is with no separator added, so callers pass paths like
        // "files/missing.mp4".
        try (InputStream in = new URL(baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static boolean answers(URI base) {
        try (Socket socket = new Socket()) {
            // Connect timeout is 500 ms; refusal, timeout or an unresolvable host all count as not
            // answering.
            socket.connect(new InetSocketAddress(base.getHost(), base.getPort()), 500);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
