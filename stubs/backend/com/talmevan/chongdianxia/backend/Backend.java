/*
 * Stand-in for the app's backend (the real one commands the charging piles, so it is not rebuilt).
 * One small HTTP server on 127.0.0.1:9801. The JVM's proxy setting (http.proxyHost/http.proxyPort)
 * sends every backend host the app names here, so requests come with absolute URIs and are routed on
 * their path. It keeps accounts and the rest in memory, seeded from seed.json beside it, and computes
 * each answer from the form fields it gets and what earlier calls stored:
 * {"statusCode":800,"returnObj":...}, or 900 with returnObj.reason on refusal.
 */
package com.talmevan.chongdianxia.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Backend {
	public static final int PORT = Integer.getInteger("http.proxyPort", 9801);
	private static final String SERVER_KEY = "chongdianxia.backend.server";
	private static Backend running;

	public interface Api {
		Object answer(Call call) throws JSONException;
	}

	/** A refusal: answered as statusCode 900 (or the given one) with returnObj.reason. */
	public static class Refused extends RuntimeException {
		final int statusCode;

		public Refused(String reason) {
			this(900, reason);
		}

		public Refused(int statusCode, String reason) {
			super(reason);
			this.statusCode = statusCode;
		}
	}

	/** One request: its path and its form fields. */
	public static class Call {
		public final String path;
		public final Map<String, String> params;
		/** The port the app named (the old xUtils 2 screens name 8801). */
		public final int port;

		Call(String path, Map<String, String> params, int port) {
			this.path = path;
			this.params = params;
			this.port = port;
		}

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}
	}

	private final Map<String, Api> apis = new HashMap<String, Api>();
	private final Random random = new Random();
	/** Everything the backend keeps, as loaded from seed.json and changed by the calls since. */
	public JSONObject data;
	/** The last SMS code sent to each phone. */
	public final Map<String, String> codes = new HashMap<String, String>();

	private Backend() throws IOException {
		UserApi.register(this);
		StationApi.register(this);
		AccountApi.register(this);
		ChargeApi.register(this);
		ProfileApi.register(this);
		SignApi.register(this);
		WalletApi.register(this);
		MainApi.register(this);
		// a server left by an earlier class loader of this JVM gives up the port
		Object old = System.getProperties().get(SERVER_KEY);
		if (old instanceof HttpServer) {
			((HttpServer) old).stop(0);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", this::handle);
		server.start();
		System.getProperties().put(SERVER_KEY, server);
	}

	/** Starts the server once, and seeds the data afresh. */
	public static synchronized Backend start() {
		try {
			if (running == null) {
				running = new Backend();
			}
			running.reset();
			return running;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void reset() throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		codes.clear();
	}

	public void on(String path, Api api) {
		apis.put(path, api);
	}

	/** Sends a new 6-digit SMS code to the phone and keeps it. */
	public String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		return code;
	}

	/** The rows of a list in the data, made when missing. */
	public JSONArray list(String name) throws JSONException {
		if (!data.has(name)) {
			data.put(name, new JSONArray());
		}
		return data.getJSONArray(name);
	}

	/** The first row of the list whose field has the value, or null. */
	public JSONObject find(String list, String field, String value) throws JSONException {
		JSONArray rows = list(list);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (value != null && value.equals(row.optString(field))) {
				return row;
			}
		}
		return null;
	}

	/** The rows of the list whose field has the value (all of them when field is null). */
	public List<JSONObject> rows(String list, String field, String value) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONArray rows = list(list);
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (field == null || row.optString(field).equals(value)) {
				out.add(row);
			}
		}
		return out;
	}

	/** One page of the rows (pageNo from 1, pageSize) as {"totalCount":n,"result":[...]}. */
	public static JSONObject page(List<?> rows, Call c) throws JSONException {
		int size = Integer.parseInt(c.get("pageSize"));
		int from = (Integer.parseInt(c.get("pageNo")) - 1) * size;
		JSONArray page = new JSONArray();
		for (int i = Math.max(0, from); i < Math.min(rows.size(), from + size); i++) {
			page.put(rows.get(i));
		}
		return new JSONObject().put("totalCount", rows.size()).put("result", page);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> params = new HashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(body);
		parseForm(body.toString(StandardCharsets.UTF_8.name()), params);
		JSONObject answer = new JSONObject();
		int httpStatus = 200;
		try {
			Api api = apis.get(path);
			if (api == null) {
				httpStatus = 404;
				answer.put("statusCode", 404);
			} else {
				Object returnObj;
				synchronized (this) {
					returnObj = api.answer(new Call(path, params, ex.getRequestURI().getPort()));
				}
				if (returnObj instanceof byte[]) {
					sendFile(ex, (byte[]) returnObj);
					return;
				}
				answer.put("statusCode", 800);
				answer.put("returnObj", returnObj == null ? new JSONObject() : returnObj);
			}
		} catch (Refused r) {
			try {
				answer.put("statusCode", r.statusCode);
				answer.put("returnObj", new JSONObject().put("reason", r.getMessage()));
			} catch (JSONException e) {
				throw new IOException(e);
			}
		} catch (JSONException | RuntimeException e) {
			e.printStackTrace();
			httpStatus = 500;
			answer = new JSONObject();
		}
		byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(httpStatus, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** A file (an api answering bytes): whole, or the asked "Range: bytes=a-b" part. */
	private static void sendFile(HttpExchange ex, byte[] file) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		int start = 0;
		int end = file.length - 1;
		int status = 200;
		if (range != null && range.startsWith("bytes=")) {
			String[] ab = range.substring(6).split("-", 2);
			start = Integer.parseInt(ab[0].trim());
			if (ab.length > 1 && !ab[1].trim().isEmpty()) {
				end = Math.min(end, Integer.parseInt(ab[1].trim()));
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		int len = Math.max(0, end - start + 1);
		ex.sendResponseHeaders(status, len == 0 ? -1 : len);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(file, start, len);
		}
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
					URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}
}
