package host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the publisher's ticket/API server (application info and download, settlement,
 * game-data package, update info, c2dm status, referrer). It is not that server: it answers
 * GET and POST on 127.0.0.1 with the bytes of the file at root + path (query left off), 200,
 * else 404, and records each request ("METHOD path?query", and for a POST "\n" + body).
 * Runs and tests lay out its answers as files under root.
 */
public class StandInServer {
	private final File root;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;

	public StandInServer(File root) {
		this.root = root;
	}

	/**
	 * Binds 127.0.0.1 on a free port: the port of the current ggee.server setting when that one is
	 * free (so URLs the app built from the setting at class load still reach this server), else any.
	 */
	public int start() throws IOException {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", settingPort()), 0);
		} catch (IOException e) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		}
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				answer(ex);
			}
		});
		server.start();
		return server.getAddress().getPort();
	}

	private static int settingPort() {
		String setting = System.getProperty("ggee.server", "");
		String prefix = "http://127.0.0.1:";
		try {
			return setting.startsWith(prefix) ? Integer.parseInt(setting.substring(prefix.length())) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	public List<String> getRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	private void answer(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		String query = ex.getRequestURI().getRawQuery();
		String line = ex.getRequestMethod() + " " + path + (query != null ? "?" + query : "");
		byte[] body = readAll(ex.getRequestBody());
		if ("POST".equals(ex.getRequestMethod())) {
			line += "\n" + new String(body, "UTF-8");
		}
		requests.add(line);

		File file = new File(root, java.net.URLDecoder.decode(path, "UTF-8"));
		byte[] out = null;
		if (file.isFile()) {
			FileInputStream in = new FileInputStream(file);
			try {
				out = readAll(in);
			} finally {
				in.close();
			}
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
