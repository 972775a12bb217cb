/*
 * Stand-in for the app's own server, which cannot be had: a small working replacement on the
 * JDK's HttpServer. It keeps accounts, own cards, backups and each user's cloud contacts, and
 * answers login, SMS code, register, card submit, backup upload / list / file, counts, contact
 * restore and the update check from what it is sent. Nothing is canned.
 * Start: main(port, dataFolder), or new AppServer(dataFolder).start(port) from a test.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppServer {
	private final File dataFolder;
	private final SecureRandom random = new SecureRandom();
	private HttpServer http;
	/** phone number -> account: userId, passwords, anSessionid, mphone, and the card last submitted */
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	/** userId -> bKey -> cloud contact */
	private final Map<Integer, Map<String, JSONObject>> cloudContacts = new HashMap<Integer, Map<String, JSONObject>>();
	private String version = "1.0";
	private String description = "";
	private String apkurl = "";

	public AppServer(File dataFolder) {
		this.dataFolder = dataFolder;
		dataFolder.mkdirs();
	}

	public static void main(String[] args) throws IOException {
		new AppServer(new File(args.length > 1 ? args[1] : "target/server-data")).start(
				args.length > 0 ? Integer.parseInt(args[0]) : 18080);
	}

	public AppServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/", this::handle);
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** What the update check answers. */
	public void setUpdate(String version, String description, String apkurl) {
		this.version = version;
		this.description = description;
		this.apkurl = apkurl;
	}

	/** The verification code last sent to a phone, as its owner reads it in the SMS. */
	public String smsCodeFor(String phone) {
		return smsCodes.get(phone);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Form form = Form.read(exchange);
			String path = exchange.getRequestURI().getPath();
			Object reply;
			switch (path) {
			case "/user/login": reply = login(form); break;
			case "/user/smscode": reply = smsCode(form); break;
			case "/user/register": reply = register(form); break;
			case "/user/card": reply = card(form); break;
			case "/backup/upload": reply = upload(form); break;
			case "/backup/list": reply = list(form); break;
			case "/backup/count": reply = count(form); break;
			case "/contacts/recover": reply = recoverContacts(form); break;
			case "/update": reply = update(); break;
			case "/backup/file":
				send(exchange, 200, Files.readAllBytes(backupFile(form).toPath()));
				return;
			default:
				send(exchange, 404, new byte[0]);
				return;
			}
			send(exchange, 200, JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect)
					.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject code(int code) {
		JSONObject reply = new JSONObject();
		reply.put("code", code);
		return reply;
	}

	private JSONObject userReply(JSONObject account) {
		JSONObject user = new JSONObject();
		user.put("userId", account.get("userId"));
		user.put("anSessionid", account.get("anSessionid"));
		user.put("mphone", account.get("mphone"));
		JSONObject card = account.getJSONObject("card");
		if (card == null) {
			card = new JSONObject();
			JSONObject number = new JSONObject();
			number.put("type", 1);
			number.put("typeSub", 3);
			number.put("data", account.get("mphone"));
			card.put("contacts", Collections.singletonList(number));
		}
		user.put("contactbase", card);
		return user;
	}

	private synchronized Object login(Form form) {
		JSONObject account = accounts.get(form.get("user"));
		if (account == null || !account.getString("passwords").equals(form.get("passwords"))) {
			return code(0);
		}
		JSONObject reply = code(1);
		reply.put("data", userReply(account));
		return reply;
	}

	private synchronized Object smsCode(Form form) {
		String phone = form.get("phoneNumber");
		String sms = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, sms);
		System.out.println("AppServer: SMS code for " + phone + " is " + sms);
		JSONObject reply = code(0);
		reply.put("message", "验证码已发送");
		return reply;
	}

	private synchronized Object register(Form form) {
		String phone = form.get("mphone");
		JSONObject reply;
		if (accounts.containsKey(phone)) {
			reply = code(1);
			reply.put("message", "该号码已注册");
		} else if (form.get("smsMessage") == null || !form.get("smsMessage").equals(smsCodes.get(phone))) {
			reply = code(1);
			reply.put("message", "验证码错误");
		} else {
			JSONObject account = new JSONObject();
			account.put("userId", accounts.size() + 1);
			account.put("anSessionid", UUID.randomUUID().toString());
			account.put("mphone", phone);
			account.put("passwords", form.get("passwords"));
			accounts.put(phone, account);
			smsCodes.remove(phone);
			reply = code(0);
			reply.put("data", userReply(account));
		}
		return reply;
	}

	private JSONObject accountBySession(String session) {
		for (JSONObject account : accounts.values()) {
			if (account.getString("anSessionid").equals(session)) {
				return account;
			}
		}
		return null;
	}

	private synchronized Object card(Form form) {
		JSONObject account = accountBySession(form.get("anSessionid"));
		if (account == null) {
			return code(0);
		}
		account.put("card", JSON.parseObject(form.get("contactbase")));
		return code(1);
	}

	private File folder(String id, String userCenter) {
		File dir = new File(new File(dataFolder, id), userCenter);
		dir.mkdirs();
		return dir;
	}

	private Object upload(Form form) throws IOException {
		String name = System.currentTimeMillis() + "-" + form.get("count");
		Files.write(new File(folder(form.get("id"), form.get("userCenter")), name).toPath(), form.files.get("file"));
		return code(1);
	}

	private List<String> names(String id, String userCenter) {
		List<String> names = new ArrayList<String>();
		String[] files = folder(id, userCenter).list();
		for (String file : files) {
			names.add(file);
		}
		Collections.sort(names, (a, b) -> Long.compare(Long.parseLong(b.split("-")[0]), Long.parseLong(a.split("-")[0])));
		return names;
	}

	private Object list(Form form) {
		JSONObject head = new JSONObject();
		head.put("head", names(form.get("id"), form.get("userCenter")));
		JSONObject reply = new JSONObject();
		reply.put("item", head);
		return reply;
	}

	private File backupFile(Form form) {
		String[] centers = form.get("userCenter") != null ? new String[] { form.get("userCenter") }
				: new String[] { "contacts", "sms", "callrecords" };
		for (String center : centers) {
			File file = new File(folder(form.get("id"), center), form.get("fileName"));
			if (file.exists()) {
				return file;
			}
		}
		throw new IllegalArgumentException("no backup " + form.get("fileName"));
	}

	private Object count(Form form) {
		JSONObject data = new JSONObject();
		String[][] keys = { { "contacts", "contactCount" }, { "sms", "smsCount" }, { "callrecords", "callrecordCount" } };
		for (String[] key : keys) {
			List<String> names = names(form.get("id"), key[0]);
			data.put(key[1], names.isEmpty() ? 0 : Integer.parseInt(names.get(0).split("-")[1]));
		}
		JSONObject reply = code(0);
		reply.put("data", data);
		return reply;
	}

	/** The contacts of an uploaded rjt.db, keyed by bKey, each with its numbers and addresses. */
	private static Map<String, JSONObject> readContacts(byte[] db) throws Exception {
		File file = File.createTempFile("rjt", ".db");
		Files.write(file.toPath(), db);
		Map<String, JSONObject> contacts = new LinkedHashMap<String, JSONObject>();
		try (Connection conn = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
				Statement st = conn.createStatement()) {
			ResultSet rs = st.executeQuery("SELECT bKey, Real_Name, Sur_Name, Name_Py, Name_To_Number, Last_Name_Py,"
					+ " Lastname_To_Number FROM contactbase WHERE Card = 0");
			while (rs.next()) {
				JSONObject cb = new JSONObject();
				cb.put("bKey", rs.getString(1));
				cb.put("realName", rs.getString(2));
				cb.put("surName", rs.getString(3));
				cb.put("namePy", rs.getString(4));
				cb.put("nameToNumber", rs.getString(5));
				cb.put("lastNamePy", rs.getString(6));
				cb.put("lastNameToNumber", rs.getString(7));
				cb.put("card", 0);
				cb.put("contacts", new JSONArray());
				contacts.put(rs.getString(1), cb);
			}
			rs = st.executeQuery("SELECT bKey, Type, Type_Sub, Data FROM contactc");
			while (rs.next()) {
				JSONObject cb = contacts.get(rs.getString(1));
				if (cb != null) {
					JSONObject c = new JSONObject();
					c.put("type", rs.getInt(2));
					c.put("typeSub", rs.getInt(3));
					c.put("data", rs.getString(4));
					cb.getJSONArray("contacts").add(c);
				}
			}
		}
		file.delete();
		return contacts;
	}

	private synchronized Object recoverContacts(Form form) throws Exception {
		JSONObject account = accountBySession(form.get("anSessionid"));
		if (account == null) {
			return code(0);
		}
		Map<String, JSONObject> uploaded = readContacts(form.files.get("rjt.db"));
		Map<String, JSONObject> cloud = cloudContacts.computeIfAbsent(account.getInteger("userId"),
				k -> new LinkedHashMap<String, JSONObject>());
		List<JSONObject> addData = new ArrayList<JSONObject>();
		List<JSONObject> updateData = new ArrayList<JSONObject>();
		for (JSONObject contact : cloud.values()) {
			JSONObject local = uploaded.get(contact.getString("bKey"));
			if (local == null) {
				addData.add(contact);
			} else if (!String.valueOf(contact.getString("realName")).equals(local.getString("realName"))) {
				updateData.add(contact);
			}
		}
		for (Map.Entry<String, JSONObject> entry : uploaded.entrySet()) {
			cloud.putIfAbsent(entry.getKey(), entry.getValue());
		}
		JSONObject data = new JSONObject();
		data.put("addCount", addData.size());
		data.put("updateCount", updateData.size());
		data.put("addData", addData);
		data.put("updateData", updateData);
		data.put("success", "ok");
		JSONObject reply = code(1);
		reply.put("data", data);
		return reply;
	}

	private Object update() {
		JSONObject reply = new JSONObject();
		reply.put("version", version);
		reply.put("description", description);
		reply.put("apkurl", apkurl);
		return reply;
	}
}
