// Stand-in for the payment server that the plug-in's BaseUrl points at (127.0.0.1:18765 by default).
// Run it with: java stubs/server/PayServer.java [port]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayServer {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
		start(port);
		System.out.println("PayServer on http://127.0.0.1:" + port + "/");
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		// 订单页面
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				Map<String, String> form = readForm(ex);
				System.out.println("POST / " + form + " User-Agent: " + ex.getRequestHeaders().getFirst("User-Agent"));
				String page = "<html><head><meta charset=\"utf-8\"><script>function onPluginStart(){}</script></head>"
						+ "<body><p id=\"order\">" + escape(form.get("orderInfo")) + "</p></body></html>";
				answer(ex, "text/html; charset=utf-8", page);
			}
		});
		// 定位上报
		server.createContext("/location", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				System.out.println("POST /location " + readForm(ex));
				answer(ex, "application/json", "{\"code\":0}");
			}
		});
		server.start();
		return server;
	}

	private static Map<String, String> readForm(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	private static void answer(HttpExchange ex, String type, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
