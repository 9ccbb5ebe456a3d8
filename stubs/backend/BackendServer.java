// 代替水电公司的后台服务器：按 assets/config.xml 的地址回答 app 的各个方法，并提供 web 下的静态文件
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class BackendServer implements HttpHandler {

	private static BackendServer running;
	private static final String PWD_REG = "[a-zA-Z0-9]{6,18}";

	private final HttpServer server;
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private final String appPath;
	private final String webPath;
	private final File webDir = new File("stubs/backend/web");
	private final File outbox = new File("target/sms-outbox.txt");

	// 内存中的状态，每次启动从种子文件重新载入
	private final JsonObject seed;
	private final List<JsonObject> users = new ArrayList<JsonObject>();
	private final Map<String, JsonObject> accounts = new HashMap<String, JsonObject>();
	private final List<JsonObject> groups = new ArrayList<JsonObject>();
	private final List<JsonObject> orders = new ArrayList<JsonObject>();
	private final List<JsonObject> feedbacks = new ArrayList<JsonObject>();
	private final Map<String, Integer> smsCount = new HashMap<String, Integer>();
	private int nextUserId, nextGroupId, seq80, seqOrder;

	public static synchronized BackendServer start() throws IOException {
		if (running == null) {
			running = new BackendServer();
		}
		return running;
	}

	public void stop() {
		synchronized (BackendServer.class) {
			server.stop(0);
			pool.shutdown();
			if (running == this) {
				running = null;
			}
		}
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("backend started: " + running.server.getAddress());
	}

	private BackendServer() throws IOException {
		URL http, web;
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("assets/config.xml"));
			http = new URL(doc.getElementsByTagName("httpUrl").item(0).getTextContent().trim());
			web = new URL(doc.getElementsByTagName("webHost").item(0).getTextContent().trim());
		} catch (Exception e) {
			throw new IOException("读取 assets/config.xml 失败", e);
		}
		appPath = http.getPath().substring(0, http.getPath().indexOf("{method}"));
		webPath = web.getPath();

		InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/backend/seed.json"), "UTF-8");
		try {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		} finally {
			in.close();
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			users.add(e.getAsJsonObject());
			nextUserId = Math.max(nextUserId, e.getAsJsonObject().get("id").getAsInt());
		}
		for (JsonElement e : seed.getAsJsonArray("accounts")) {
			accounts.put(e.getAsJsonObject().get("JFH").getAsString(), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("groups")) {
			JsonObject g = e.getAsJsonObject();
			g.addProperty("groupId", ++nextGroupId);
			groups.add(g);
		}
		for (JsonElement e : seed.getAsJsonArray("orders")) {
			orders.add(e.getAsJsonObject());
		}

		server = HttpServer.create(new InetSocketAddress(http.getHost(), http.getPort()), 0);
		server.createContext("/", this);
		server.setExecutor(pool);
		server.start();
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = null;
		String type = "text/plain; charset=GBK";
		if (path.startsWith(webPath) && !path.contains("..")) {
			File f = new File(webDir, path.substring(webPath.length()));
			if (f.isFile()) {
				body = Files.readAllBytes(f.toPath());
				type = URLConnection.guessContentTypeFromName(f.getName());
				if (type == null) {
					type = "application/octet-stream";
				}
			}
		} else if (path.startsWith(appPath)) {
			Map<String, String> p = form(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			String reply;
			synchronized (this) {
				reply = call(path.substring(appPath.length()), p);
			}
			if (reply != null) {
				body = reply.getBytes(Charset.forName("GBK"));
			}
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> form(String text) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : text.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
		return p;
	}

	/** 各方法的处理，未知方法返回 null（404） */
	private String call(String m, Map<String, String> p) throws IOException {
		if (m.equals("regUserExist")) {
			return userByPhone(p.get("phoneNumber")) != null ? "C" : sms(p.get("phoneNumber"), p.get("smsContent"));
		} else if (m.equals("LoginUserExist")) {
			JsonObject u = userByPhone(p.get("phoneNumber"));
			if (u == null || !u.get("loginPwd").getAsString().equals(p.get("pwd"))) {
				return "C";
			}
			return sms(p.get("phoneNumber"), p.get("smsContent"));
		} else if (m.equals("upUserExist")) {
			return userByPhone(p.get("phoneNumber")) == null ? "C" : sms(p.get("phoneNumber"), p.get("smsContent"));
		} else if (m.equals("registerUser")) {
			String phone = p.get("userPhone");
			if (userByPhone(phone) != null) {
				return "ERROR@0";
			}
			JsonObject u = new JsonObject();
			u.addProperty("id", ++nextUserId);
			u.addProperty("phoneNum", phone);
			u.addProperty("userPhone", phone);
			u.addProperty("loginPwd", p.get("password"));
			u.addProperty("nickName", phone);
			u.addProperty("userAddress", "");
			u.addProperty("userMail", "");
			u.addProperty("regDateTime", now("yyyy-MM-dd HH:mm:ss"));
			u.addProperty("userPhoto", "无");
			users.add(u);
			return u.toString();
		} else if (m.equals("userLogin")) {
			JsonObject u = userByPhone(p.get("loginName"));
			if (u == null) {
				return "ERROR@0";
			}
			return u.get("loginPwd").getAsString().equals(p.get("password")) ? u.toString() : "ERROR@1";
		} else if (m.equals("resetPwd")) {
			JsonObject u = userByPhone(p.get("userPhone"));
			if (u == null) {
				return "S";
			}
			return setPwd(u, p.get("loginPwd"));
		} else if (m.equals("changePwd")) {
			JsonObject u = null;
			for (JsonObject x : users) {
				if (x.get("id").getAsString().equals(p.get("userId"))) {
					u = x;
				}
			}
			return u == null ? "error" : setPwd(u, p.get("loginPwd"));
		} else if (m.equals("findAllGroup")) {
			JsonArray a = new JsonArray();
			for (JsonObject g : groups) {
				if (g.get("userId").getAsString().equals(p.get("userId"))) {
					a.add(g);
				}
			}
			return a.size() == 0 ? "null" : a.toString();
		} else if (m.equals("addSDQGroup")) {
			String type = p.get("groupType");
			JsonObject acc = accounts.get(p.get("paymentNum"));
			if (type == null && acc != null) {
				type = acc.get("SDBZ").getAsString();
			}
			if (type == null || p.get("paymentNum") == null || p.get("paymentNum").trim().equals("")) {
				return "error";
			}
			if (group(p.get("userId"), p.get("paymentNum")) != null) {
				return "S";
			}
			addGroup(p.get("userId"), p.get("paymentNum"), p.get("groupName"), type, p.get("companyName"));
			return "ok";
		} else if (m.equals("delSDQGroup")) {
			for (JsonObject g : groups) {
				if (g.get("groupId").getAsString().equals(p.get("groupId"))) {
					groups.remove(g);
					return "ok";
				}
			}
			return "error";
		} else if (m.equals("getByPayment")) {
			return byPayment(p);
		} else if (m.equals("getByPaymentFor81")) {
			return byPaymentFor81(accounts.get(p.get("paymentNum")), p.get("sdbz"));
		} else if (m.equals("addOrder")) {
			return addOrder(p);
		} else if (m.equals("getOrder")) {
			JsonArray a = new JsonArray();
			for (int i = orders.size() - 1; i >= 0; i--) {
				if (orders.get(i).get("orderUser").getAsString().equals(p.get("userId"))) {
					a.add(orders.get(i));
				}
			}
			return a.size() == 0 ? "null" : a.toString();
		} else if (m.equals("findInformationList")) {
			JsonArray a = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("information")) {
				if (p.get("infoType") == null || e.getAsJsonObject().get("infoType").getAsString().equals(p.get("infoType"))) {
					a.add(e);
				}
			}
			return a.toString();
		} else if (m.equals("getHelps")) {
			JsonArray a = new JsonArray();
			for (JsonElement e : seed.getAsJsonArray("helps")) {
				JsonObject h = new JsonObject();
				h.addProperty("helpType", e.getAsJsonObject().get("helpType").getAsString());
				// helplist 作为 JSON 字符串嵌套，调用方再解析一次
				h.addProperty("helplist", e.getAsJsonObject().get("helplist").toString());
				a.add(h);
			}
			return a.toString();
		} else if (m.equals("getRegarding")) {
			JsonObject r = new JsonObject();
			r.addProperty("regarding", seed.get("regarding").toString());
			return r.toString();
		} else if (m.equals("addFeedBack")) {
			if (isEmpty(p.get("feedbackTheme")) || isEmpty(p.get("feedbackContent"))) {
				return "error";
			}
			JsonObject f = new JsonObject();
			for (String k : p.keySet()) {
				f.addProperty(k, p.get(k));
			}
			f.addProperty("createDate", now("yyyy-MM-dd HH:mm:ss"));
			feedbacks.add(f);
			return "ok";
		}
		return null;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().equals("");
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 距本月 back 个月的年月 yyyyMM */
	private static String month(int back) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -back);
		return new SimpleDateFormat("yyyyMM").format(c.getTime());
	}

	private JsonObject userByPhone(String phone) {
		for (JsonObject u : users) {
			if (u.get("userPhone").getAsString().equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private static String setPwd(JsonObject u, String pwd) {
		if (pwd == null || !pwd.matches(PWD_REG)) {
			return "error";
		}
		u.addProperty("loginPwd", pwd);
		return "ok";
	}

	/** 发短信：追加到发件箱文件，同一号码一天最多十条 */
	private String sms(String phone, String content) throws IOException {
		String key = phone + "@" + now("yyyyMMdd");
		Integer n = smsCount.get(key);
		if (n != null && n >= 10) {
			return "E";
		}
		smsCount.put(key, n == null ? 1 : n + 1);
		outbox.getParentFile().mkdirs();
		Writer w = new OutputStreamWriter(new FileOutputStream(outbox, true), "UTF-8");
		w.write(phone + "\t" + content.replace('\n', ' ') + "\n");
		w.close();
		return "ok";
	}

	private JsonObject group(String userId, String paymentNum) {
		for (JsonObject g : groups) {
			if (g.get("userId").getAsString().equals(userId) && g.get("paymentNum").getAsString().equals(paymentNum)) {
				return g;
			}
		}
		return null;
	}

	private void addGroup(String userId, String paymentNum, String groupName, String type, String companyName) {
		JsonObject g = new JsonObject();
		g.addProperty("groupId", ++nextGroupId);
		g.addProperty("userId", userId);
		g.addProperty("paymentNum", paymentNum);
		g.addProperty("groupName", groupName == null ? "" : groupName);
		g.addProperty("groupType", type);
		g.addProperty("companyName", companyName == null ? "" : companyName);
		groups.add(g);
	}

	/** 未缴月份，旧的在前：bj 为该月电(水)费，wyj 按每过一个月加收 1%，金额单位分 */
	private static JsonArray unpaid(JsonObject a) {
		JsonArray items = new JsonArray();
		JsonArray usage = a.getAsJsonArray("usage");
		long price = a.get("price").getAsLong();
		for (int i = a.get("unpaid").getAsInt(); i >= 1; i--) {
			long dl = usage.get(i).getAsLong();
			long bj = dl * price;
			long wyj = bj * i / 100;
			JsonObject it = new JsonObject();
			it.addProperty("yf", month(i));
			it.addProperty("dl", String.valueOf(dl));
			it.addProperty("bj", String.valueOf(bj));
			it.addProperty("wyj", String.valueOf(wyj));
			it.addProperty("qfxqfje", String.valueOf(bj + wyj));
			items.add(it);
		}
		return items;
	}

	/** 余额（分）：正数为欠费，即未缴月份合计减去预存 */
	private static long balance(JsonObject a) {
		long sum = -a.get("credit").getAsLong();
		for (JsonElement e : unpaid(a)) {
			sum += e.getAsJsonObject().get("qfxqfje").getAsLong();
		}
		return sum;
	}

	private static String reply03(String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("reCode", "03");
		r.addProperty("reMsg", msg);
		return r.toString();
	}

	private String byPayment(Map<String, String> p) {
		JsonObject a = accounts.get(p.get("paymentNum"));
		if (a == null) {
			return reply03("缴费号" + p.get("paymentNum") + "不存在，请核对后重新输入");
		}
		String kind = a.get("SDBZ").getAsString();
		if (!kind.equals(p.get("sdbz"))) {
			return reply03(kind.equals("P") ? "该缴费号是电费户号，不是水费户号" : "该缴费号是水费户号，不是电费户号");
		}
		if ("OK".equals(p.get("groupState")) && group(p.get("userId"), p.get("paymentNum")) == null) {
			addGroup(p.get("userId"), p.get("paymentNum"), p.get("groupName"), kind, p.get("companyName"));
		}
		JsonObject eight = new JsonObject();
		eight.addProperty("JFH", a.get("JFH").getAsString());
		eight.addProperty("CLM", a.get("CLM").getAsString());
		eight.addProperty("QFI", a.get("QFI").getAsString());
		eight.addProperty("QFM", String.valueOf(balance(a)));
		eight.addProperty("SDBZ", kind);
		eight.addProperty("FKF", a.get("FKF").getAsInt());
		// 本月截至目前的用量
		eight.addProperty("TMP", a.getAsJsonArray("usage").get(0).getAsString());
		JsonObject r = new JsonObject();
		r.addProperty("reCode", "00");
		r.addProperty("reMsg", "查询成功");
		r.addProperty("eight", eight.toString());
		r.addProperty("item", unpaid(a).toString());
		r.addProperty("req80Id", String.valueOf(++seq80));
		r.addProperty("res80Id", String.valueOf(++seq80));
		r.addProperty("eightCreateTime", now("yyyy-MM-dd HH:mm:ss"));
		return r.toString();
	}

	/**
	 * 用量记录：每月一条"yyyyMM,缴费号,水电标志,用量,费用(元),起度,止度"，月与月之间用"|&|"分隔，旧的在前；
	 * eight1 的 w_POWER_STR 为近六个月用量，本月在前，用","分隔
	 */
	private static String byPaymentFor81(JsonObject a, String sdbz) {
		JsonObject r = new JsonObject();
		JsonObject eight1 = new JsonObject();
		String records = "", six = "";
		if (a != null && a.get("SDBZ").getAsString().equals(sdbz)) {
			JsonArray usage = a.getAsJsonArray("usage");
			long price = a.get("price").getAsLong();
			// 无 meter 的户没有抄表读数，起度、止度留空
			long zd = a.has("meter") ? a.get("meter").getAsLong() : 0;
			for (int i = 0; i < usage.size(); i++) {
				long dl = usage.get(i).getAsLong();
				String rec = month(i) + "," + a.get("JFH").getAsString() + "," + sdbz + "," + dl + ","
						+ BigDecimal.valueOf(dl * price, 2).toPlainString() + "," + (a.has("meter") ? (zd - dl) + "," + zd : ",");
				records = i == 0 ? rec : rec + "|&|" + records;
				six = i == 0 ? String.valueOf(dl) : six + "," + dl;
				zd -= dl;
			}
			r.addProperty("JFH", a.get("JFH").getAsString());
			eight1.addProperty("CLM", a.get("CLM").getAsString());
		} else {
			r.addProperty("JFH", "");
			eight1.addProperty("CLM", "");
		}
		r.addProperty("e_POWER_STR", "P".equals(sdbz) ? records : "");
		r.addProperty("w_POWER_STR", "W".equals(sdbz) ? records : "");
		eight1.addProperty("w_POWER_STR", six);
		r.addProperty("eight1", eight1.toString());
		return r.toString();
	}

	/** 下单：检查户号与金额（元，1 至 5000 之间且不低于欠费），订单待支付 */
	private String addOrder(Map<String, String> p) {
		JsonObject a = accounts.get(p.get("paymentNum"));
		if (a == null || !a.get("SDBZ").getAsString().equals(p.get("sdbz"))) {
			return "PKERROR";
		}
		BigDecimal amount;
		try {
			amount = new BigDecimal(p.get("orderAmount")).setScale(2, RoundingMode.HALF_UP);
		} catch (Exception e) {
			return "ERROR";
		}
		if (amount.compareTo(BigDecimal.ONE) < 0 || amount.compareTo(new BigDecimal(5000)) >= 0
				|| amount.movePointRight(2).longValue() < balance(a)) {
			return "ERROR";
		}
		String orderNo = now("yyyyMMddHHmmss") + String.format("%03d", ++seqOrder % 1000);
		JsonObject o = new JsonObject();
		o.addProperty("orderNo", orderNo);
		o.addProperty("orderUser", p.get("userId"));
		o.addProperty("paymentNum", a.get("JFH").getAsString());
		o.addProperty("productType", a.get("SDBZ").getAsString());
		o.addProperty("orderMasterName", a.get("CLM").getAsString());
		o.addProperty("orderDate", now("yyyy-MM-dd"));
		o.addProperty("orderTime", now("HH:mm:ss"));
		o.addProperty("orderAmount", amount.toPlainString());
		o.addProperty("orderStatus", "01");
		o.addProperty("businessType", p.get("businessType"));
		o.addProperty("orderPayPlatform", p.get("orderPayPlatform"));
		o.addProperty("requestID80", p.get("requestID80"));
		o.addProperty("responseID80", p.get("responseID80"));
		orders.add(o);
		return "OK|" + orderNo;
	}
}
