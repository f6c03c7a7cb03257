/*
 * Stand-in for the game's score server, which can't be had here: a small program on the JDK's own
 * HTTP server that keeps each entry's name, country and score in memory.
 *   GET /submit?name=N&country=C&score=S  keeps the entry and answers its place, 1 the best
 *   GET /scores                           answers the entries best first, one a line
 * Start: java -cp target/classes ScoreServer [port]   (8080 unless given)
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ScoreServer {

	private final List<String[]> entries = new ArrayList<>();

	private final HttpServer server;

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/scores", exchange -> answer(exchange, 200, list()));
		server.createContext("/submit", exchange -> {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			try {
				int place = submit(query.get("name"), query.get("country"), Integer.parseInt(query.get("score")));
				answer(exchange, 200, String.valueOf(place));
			} catch (NumberFormatException e) {
				answer(exchange, 400, "score must be a number");
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	synchronized int submit(String name, String country, int score) {
		int place = 0;
		while (place < entries.size() && Integer.parseInt(entries.get(place)[2]) >= score)
			place++;
		entries.add(place, new String[] { name, country, String.valueOf(score) });
		return place + 1;
	}

	synchronized String list() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < entries.size(); i++) {
			String[] entry = entries.get(i);
			text.append(i + 1).append(". ").append(entry[0]).append(" (").append(entry[1]).append(") ")
					.append(entry[2]).append('\n');
		}
		return text.length() == 0 ? "No scores yet\n" : text.toString();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> values = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0)
					values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		return values;
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new ScoreServer(port);
		System.out.println("Score server on http://localhost:" + port);
	}
}
