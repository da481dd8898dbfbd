/*
 * Stand-in for the app's server, which can't be had: a small working replacement on the JDK's own
 * HTTP server, listening on this machine. It answers the app's UserNameEdit and NewCheck posts
 * with JSON and serves the .png files of its data folder. Accounts load from accounts.txt (name,
 * password, login string; tab-separated) and are renamed in memory; content items are read from
 * content.txt (id, type, item id, text; tab-separated) again for each check.
 * Run on its own: java stubs/server/stubserver/StubServer.java [port] [data folder]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
	private final HttpServer server;
	private final File dir;
	/** Each account as { name, password, login string }. */
	private final List<String[]> accounts = new ArrayList<>();

	public StubServer(int port, File dir) throws IOException {
		this.dir = dir;
		for (String line : Files.readAllLines(new File(dir, "accounts.txt").toPath(), UTF_8))
			if (!line.isEmpty())
				accounts.add(line.split("\t"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/UserNameEdit", e -> answer(e, 200, userNameEdit(form(e)).getBytes(UTF_8)));
		server.createContext("/NewCheck", e -> answer(e, 200, newCheck(form(e)).getBytes(UTF_8)));
		server.createContext("/", e -> {
			File file = new File(dir, new File(e.getRequestURI().getPath()).getName());
			boolean found = file.getName().endsWith(".png") && file.isFile();
			answer(e, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0]);
		});
		server.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8087;
		new StubServer(port, new File(args.length > 1 ? args[1] : "stubs/data"));
		System.out.println("Stub server on http://127.0.0.1:" + port + "/");
	}

	public void stop() {
		server.stop(0);
	}

	/** The account with this name, null when there is none. */
	public synchronized String[] byName(String name) {
		for (String[] account : accounts)
			if (account[0].equals(name))
				return account;
		return null;
	}

	private synchronized String[] byLogin(String loginStr) {
		for (String[] account : accounts)
			if (account[2].equals(loginStr))
				return account;
		return null;
	}

	/** Renames the signed-in account when the password is right and the new name is free. */
	private synchronized String userNameEdit(Map<String, String> form) {
		String[] account = byLogin(form.get("LoginStr"));
		String newName = form.getOrDefault("NewName", "");
		String[] holder = byName(newName);
		if (account == null)
			return json("Status", false, "ReturnCode", "Not signed in");
		if (!account[1].equals(form.get("Password")))
			return json("Status", false, "ReturnCode", "Wrong password");
		if (newName.isEmpty())
			return json("Status", false, "ReturnCode", "The new name is empty");
		if (holder != null && holder != account)
			return json("Status", false, "ReturnCode", "That name is taken");
		account[0] = newName;
		account[2] = UUID.randomUUID().toString();
		return json("Status", true, "ReturnCode", "Name changed to " + newName, "LoginStr", account[2]);
	}

	/** Counts the items with an id above LastID and gives the largest id and the newest item. */
	private String newCheck(Map<String, String> form) throws IOException {
		long lastID;
		try {
			lastID = Long.parseLong(form.get("LastID"));
		} catch (NumberFormatException e) {
			return json("Status", false, "ReturnCode", "LastID is not a number");
		}
		int count = 0;
		String[] newest = null;
		for (String line : Files.readAllLines(new File(dir, "content.txt").toPath(), UTF_8)) {
			String[] item = line.split("\t", 4);
			if (item.length == 4 && Long.parseLong(item[0]) > lastID) {
				count++;
				if (newest == null || Long.parseLong(item[0]) > Long.parseLong(newest[0]))
					newest = item;
			}
		}
		if (newest == null)
			return json("Status", true, "ReturnCode", "Nothing new", "NewLastID", "0", "NewCount", 0);
		return json("Status", true, "ReturnCode", "OK", "NewLastID", newest[0], "NewCount", count,
				"NewContent", newest[3], "ZhuiType", Integer.parseInt(newest[1]), "ZhuiID", Integer.parseInt(newest[2]));
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2)
				form.put(nameValue[0], URLDecoder.decode(nameValue[1], UTF_8));
		}
		return form;
	}

	/** A JSON object of the name/value pairs: strings quoted, numbers and booleans as they are. */
	private static String json(Object... pairs) {
		StringBuilder json = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2)
			json.append(i == 0 ? "" : ",").append(quote((String) pairs[i])).append(':')
					.append(pairs[i + 1] instanceof String ? quote((String) pairs[i + 1]) : pairs[i + 1]);
		return json.append('}').toString();
	}

	private static String quote(String text) {
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray())
			quoted.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		return quoted.append('"').toString();
	}

	private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
