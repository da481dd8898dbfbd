package cn.ralrotra.client1287633.api;

import android.content.Context;

import cn.ralrotra.client1287633.R;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Scanner;

public class URLParam {
	/**
	 * The signed-in account's login string, "" until set.
	 */
	public static String LoginStr = "";

	/**
	 * Posts the name/value pairs and LoginStr to the action at the server's address (the ServerURL
	 * string) and returns the server's JSON answer.
	 */
	static JSONObject Post(Context context, String action, String... params) throws Exception {
		StringBuilder form = new StringBuilder("LoginStr=" + URLEncoder.encode(LoginStr, "UTF-8"));
		for (int i = 0; i < params.length; i += 2)
			form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		URLConnection conn = new URL(context.getString(R.string.ServerURL) + action).openConnection();
		conn.setDoOutput(true);
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		Scanner answer = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
		try {
			return new JSONObject(answer.next());
		} finally {
			answer.close();
		}
	}
}
