// Stand-in for the promo ("more apps") web service: a loopback HTTP server answering GET
// photovideo_splash/409/1 and /2 and the icons and privacy page those answers name, from the
// files in stubs/promo/ (a path is a file there, or that file + ".json"; "{base}" in the text
// files becomes this server's base URL). JDK only.
package stubs.promo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PromoServer {
	static HttpServer server;

	/** Serves dir on 127.0.0.1:port (0 = a free port) and returns the base URL, "http://127.0.0.1:PORT/". */
	public static synchronized String start(final File dir, int port) throws IOException {
		stop();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath().substring(1);
			File file = new File(dir, path);
			if (!file.isFile())
				file = new File(dir, path + ".json");
			String name = file.getName();
			byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
			if (file.isFile()) {
				body = Files.readAllBytes(file.toPath());
				if (!name.endsWith(".png"))
					body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png"
						: name.endsWith(".html") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
			}
			exchange.sendResponseHeaders(file.isFile() ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return base;
	}

	/** start(new File("stubs/promo"), 0): the data beside this file, from the project directory. */
	public static String start() throws IOException {
		return start(new File("stubs/promo"), 0);
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}
}
