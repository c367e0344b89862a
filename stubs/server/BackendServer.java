// Stand-in for the app's backend (AppConstants.baseUrl): answers every /app/ URL the app posts to, from
// in-memory state seeded by stubs/server/seed.json. Calls and SMS to real phones can't be made here: a
// task is recorded, charged and reported, not dialled; SMS captchas are printed to this server's log.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {
	static final String DATE = "yyyy-MM-dd HH:mm:ss";
	static final Gson gson = new GsonBuilder().setDateFormat(DATE).create();

	/** A courier account; pwd is the MD5 hex the app sends and is never sent back. */
	static class User {
		String sid, mphone, pwd, uname, company, sharePhone, city, viplevelid = "";
		int bindtype;
		double balance, balanceCash;
		int balanceCall, balanceSms;
	}

	/** A recorded call (senttype 0) or SMS (senttype 1) task: dt is the record as the app reads it. */
	static class Task {
		String userId;
		JsonObject dt;
		double cost;
		int points;
	}

	/** A recharge order from alipaySign/weixinSign; credited once payNotify says it is paid. */
	static class Order {
		String no, userId, couponSid;
		double pay, credit;
		boolean paid;
		long paidAt;
	}

	private final HttpServer http;
	private final JsonObject seed;
	private final Map<String, User> users = new LinkedHashMap<String, User>(); // by mphone
	private final Map<String, String> captchas = new HashMap<String, String>(); // mphone -> code
	private final Map<String, String> sessions = new HashMap<String, String>(); // cookie -> mphone
	private final Map<String, Task> tasks = new LinkedHashMap<String, Task>(); // by sid
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	private final Map<String, List<JsonObject>> userCoupons = new HashMap<String, List<JsonObject>>(); // by user sid
	private int serial;

	private BackendServer(int port, JsonObject seed) throws IOException {
		this.seed = seed;
		for (JsonElement e : seed.getAsJsonArray("users")) {
			User u = gson.fromJson(e, User.class);
			users.put(u.mphone, u);
		}
		// Only the loopback interface is bound, so clients on other machines, such as a phone on
		// the network, cannot connect.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
		log("listening on 127.0.0.1:" + getPort());
	}

	/** Starts on port (0 = a free port), seeded from system property backend.seed or stubs/server/seed.json. */
	public static BackendServer start(int port) throws IOException {
		String path = System.getProperty("backend.seed", "stubs/server/seed.json");
		String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		return new BackendServer(port, JsonParser.parseString(text).getAsJsonObject());
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last captcha issued for a phone (what the SMS would have carried). */
	public synchronized String captcha(String mphone) {
		return captchas.get(mphone);
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8765")));
	}

	static void log(String s) {
		System.out.println("[backend] " + s);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = params(ex);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
			Object reply;
			synchronized (this) {
				reply = route(path, p, ex, base);
			}
			if (reply == null) {
				send(ex, 404, "text/plain", "not found: " + path);
			} else if (reply instanceof byte[]) {
				send(ex, 200, "application/vnd.android.package-archive", (byte[]) reply);
			} else if (path.endsWith(".html")) {
				send(ex, 200, "text/html; charset=UTF-8", (String) reply);
			} else {
				send(ex, 200, "application/json; charset=UTF-8", reply.toString());
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	private Object route(String path, Map<String, String> p, HttpExchange ex, String base) {
		if (path.equals("/zf.html"))
			return tariffPage();
		if (path.equals("/download/" + seed.getAsJsonObject("version").get("apk").getAsString()))
			return ("stand-in package of version " + seed.getAsJsonObject("version").get("versionCode")).getBytes(StandardCharsets.UTF_8);
		if (!path.startsWith("/app/"))
			return null;
		String name = path.substring(5);
		log(name + " " + p);
		switch (name) {
		case "getCaptcha": return getCaptcha(p);
		case "apply": return apply(p);
		case "apply2": return apply2(p);
		case "Login": return login(p, ex);
		case "getUserInfo": return getUserInfo(ex);
		case "newVersion": return newVersion(p, base);
		case "checkSensitiveWord": return checkSensitiveWord(p);
		case "yunService5": return yunService(p, ex);
		case "logPhoneNum": return logPhoneNum(p);
		case "taskStatus": return taskStatus(p);
		case "billList": return billList(p);
		case "payRecordList": return payRecordList(p);
		case "getWelcomeInfo": return welcomeInfo(p);
		case "getCoupon": return getCoupon(p);
		case "loadCoupon": return loadCoupon(p);
		case "useCoupon": return useCoupon(p);
		case "alipaySign": return alipaySign(p, ex, base);
		case "weixinSign": return weixinSign(p, ex);
		case "payNotify": return payNotify(p);
		default: return null;
		}
	}

	// ---- accounts ----

	private JsonObject getCaptcha(Map<String, String> p) {
		String phone = p.get("mphone");
		if (phone == null || !phone.matches("1\\d{10}"))
			return fail("手机号码格式不正确");
		boolean exists = users.containsKey(phone);
		if ("1".equals(p.get("update")) && !exists)
			return fail("该手机号尚未注册");
		if (!"1".equals(p.get("update")) && exists)
			return fail("该手机号已注册");
		String code = String.format("%06d", new Random().nextInt(1000000));
		captchas.put(phone, code);
		log("SMS to " + phone + " (not sent): 验证码 " + code);
		return ok();
	}

	private JsonObject apply(Map<String, String> p) {
		String phone = p.get("mphone"), pwd = p.get("pwd");
		String code = captchas.get(phone);
		if (code == null || !code.equals(p.get("captcha")))
			return fail("验证码不正确");
		if (pwd == null || pwd.isEmpty())
			return fail("密码不能为空");
		User u = users.get(phone);
		if ("1".equals(p.get("update"))) {
			if (u == null)
				return fail("该手机号尚未注册");
		} else {
			if (u != null)
				return fail("该手机号已注册");
			u = new User();
			u.sid = "U" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
			u.mphone = phone;
			u.balance = seed.get("registerGift").getAsDouble();
			users.put(phone, u);
		}
		captchas.remove(phone);
		u.pwd = pwd;
		if (!"1".equals(p.get("update"))) {
			u.uname = p.get("realName");
			u.company = p.get("company");
			u.sharePhone = p.get("sharePhone");
			u.city = p.get("city");
		}
		return ok();
	}

	private JsonObject apply2(Map<String, String> p) {
		User u = users.get(p.get("mphone"));
		if (u == null)
			return fail("该手机号尚未注册");
		u.uname = p.get("realName");
		u.company = p.get("company");
		u.sharePhone = p.get("sharePhone");
		if (p.get("city") != null)
			u.city = p.get("city");
		return ok();
	}

	private JsonObject login(Map<String, String> p, HttpExchange ex) {
		User u = users.get(p.get("mphone"));
		if (u == null || u.pwd == null || !u.pwd.equalsIgnoreCase(p.get("pwd")))
			return fail("账号或密码错误");
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, u.mphone);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
		JsonObject r = ok();
		r.add("user", userJson(u));
		r.addProperty("token", token);
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("login").entrySet())
			r.add(e.getKey(), e.getValue());
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("templates").entrySet())
			r.add(e.getKey(), e.getValue());
		r.add("productList", seed.get("products"));
		return r;
	}

	private JsonObject getUserInfo(HttpExchange ex) {
		User u = sessionUser(ex);
		if (u == null)
			return fail("请先登录");
		JsonObject r = ok();
		r.add("user", userJson(u));
		return r;
	}

	private JsonObject newVersion(Map<String, String> p, String base) {
		JsonObject v = seed.getAsJsonObject("version");
		JsonObject r = ok();
		long current = v.get("versionCode").getAsLong();
		if (current > num(p.get("version"))) {
			JsonObject app = new JsonObject();
			app.addProperty("versionCode", current);
			app.addProperty("url", base + "/download/" + v.get("apk").getAsString());
			app.add("updateLog", v.get("updateLog"));
			r.add("r", app);
		} else {
			r.addProperty("r", "");
		}
		return r;
	}

	// ---- calls and SMS ----

	private JsonObject checkSensitiveWord(Map<String, String> p) {
		String text = p.get("ivrParam") + "," + p.get("messageParams1") + "," + p.get("messageParams2");
		StringBuilder found = new StringBuilder();
		for (JsonElement w : seed.getAsJsonArray("sensitiveWords")) {
			if (text.contains(w.getAsString()))
				found.append(found.length() > 0 ? "," : "").append(w.getAsString());
		}
		JsonObject r = ok();
		r.addProperty("exist", found.length() > 0 ? "1" : "0");
		r.addProperty("word", found.toString());
		return r;
	}

	/** One result per sid of the (comma-joined) sid/phoneNum lists, as a JSON array of JSON strings. */
	private JsonArray yunService(Map<String, String> p, HttpExchange ex) {
		User u = sessionUser(ex);
		if (u == null)
			u = userBySid(p.get("userId"));
		String[] sids = p.get("sid") == null ? new String[0] : p.get("sid").split(",");
		String[] phones = p.get("phoneNum") == null ? new String[0] : p.get("phoneNum").split(",");
		String[] marks = p.get("numbers") == null ? new String[0] : p.get("numbers").split("[,，]");
		boolean call = "0".equals(p.get("senttype"));
		double price = seed.getAsJsonObject("prices").get(call ? "call" : "sms").getAsDouble();
		JsonArray out = new JsonArray();
		for (int i = 0; i < sids.length; i++) {
			JsonObject r;
			if (u == null) {
				r = fail("请先登录");
			} else if (i >= phones.length) {
				r = fail("号码缺失");
			} else if ((call ? u.balanceCall : u.balanceSms) <= 0 && u.balance < price) {
				r = fail("余额不足");
				log("task " + sids[i] + " refused: balance " + u.balance);
			} else {
				Task t = new Task();
				t.userId = u.sid;
				t.dt = new JsonObject();
				for (Map.Entry<String, String> e : p.entrySet())
					if (!e.getKey().equals("numbers"))
						t.dt.addProperty(e.getKey(), e.getValue());
				t.dt.addProperty("sid", sids[i]);
				t.dt.addProperty("phoneNum", phones[i]);
				t.dt.addProperty("userId", u.sid);
				t.dt.addProperty("senttype", call ? 0 : 1);
				t.dt.addProperty("redialNum", num(p.get("redialNum")));
				if (marks.length == sids.length && sids.length > 1)
					t.dt.addProperty("diyMarkText", narrow(marks[i]));
				if (!p.containsKey("insertDate"))
					t.dt.addProperty("insertDate", new SimpleDateFormat(DATE).format(new Date()));
				t.dt.addProperty("status", "1");
				if (call && u.balanceCall > 0) {
					u.balanceCall--;
					t.points = 1;
				} else if (!call && u.balanceSms > 0) {
					u.balanceSms--;
					t.points = 1;
				} else {
					t.cost = price;
					u.balance = round(u.balance - price);
					u.balanceCash = Math.min(u.balanceCash, u.balance);
				}
				tasks.put(sids[i], t);
				log((call ? "call" : "SMS") + " task " + sids[i] + " to " + phones[i] + " recorded (not dialled): "
						+ p.get("diyContent"));
				r = ok();
				r.add("dt", t.dt);
			}
			r.addProperty("sid", sids[i]);
			out.add(r.toString());
		}
		return out;
	}

	private JsonObject logPhoneNum(Map<String, String> p) {
		JsonArray data = new JsonArray();
		if (p.get("ids") != null)
			for (String sid : p.get("ids").split(","))
				if (tasks.containsKey(sid))
					data.add(tasks.get(sid).dt);
		JsonObject r = ok();
		r.add("data", data);
		return r;
	}

	/** What the call/SMS platform would report back: sets a task's status (e.g. 0, 2, 3, 4, 7). */
	private JsonObject taskStatus(Map<String, String> p) {
		Task t = tasks.get(p.get("sid"));
		if (t == null || p.get("status") == null)
			return fail("没有该任务");
		t.dt.addProperty("status", p.get("status"));
		return ok();
	}

	/** Daily totals of the user's tasks, newest day first. */
	private JsonObject billList(Map<String, String> p) {
		Map<String, JsonObject> days = new LinkedHashMap<String, JsonObject>();
		List<Task> list = new ArrayList<Task>(tasks.values());
		for (int i = list.size() - 1; i >= 0; i--) {
			Task t = list.get(i);
			if (!t.userId.equals(p.get("userId")))
				continue;
			String day = t.dt.get("insertDate").getAsString().substring(0, 10);
			JsonObject b = days.get(day);
			if (b == null) {
				b = new JsonObject();
				b.addProperty("billDate", day + " 00:00:00");
				b.addProperty("smsCount", 0);
				b.addProperty("ivrCount", 0);
				b.addProperty("cost", 0.0);
				b.addProperty("points", 0);
				days.put(day, b);
			}
			String count = t.dt.get("senttype").getAsInt() == 0 ? "ivrCount" : "smsCount";
			b.addProperty(count, b.get(count).getAsInt() + 1);
			b.addProperty("cost", round(b.get("cost").getAsDouble() + t.cost));
			b.addProperty("points", b.get("points").getAsInt() + t.points);
		}
		List<JsonObject> bills = new ArrayList<JsonObject>(days.values());
		bills.sort((a, b) -> b.get("billDate").getAsString().compareTo(a.get("billDate").getAsString()));
		return page(bills, p);
	}

	// ---- money ----

	private JsonObject payRecordList(Map<String, String> p) {
		List<JsonObject> records = new ArrayList<JsonObject>();
		List<Order> list = new ArrayList<Order>(orders.values());
		list.sort((a, b) -> Long.compare(b.paidAt, a.paidAt));
		for (Order o : list) {
			if (!o.paid || !o.userId.equals(p.get("userId")))
				continue;
			JsonObject r = new JsonObject();
			r.addProperty("sid", o.no);
			r.addProperty("pay", o.credit);
			r.addProperty("truePay", o.pay);
			r.addProperty("insertDate", o.paidAt);
			records.add(r);
		}
		return page(records, p);
	}

	/** An Order for productId (or the coupon's product) at the coupon's terms, or a failure reply. */
	private Object newOrder(Map<String, String> p, User u) {
		if (u == null)
			return fail("请先登录");
		JsonObject coupon = null;
		String productId = p.get("productId");
		if (p.get("couponSid") != null && !p.get("couponSid").isEmpty()) {
			coupon = userCoupon(u.sid, "sid", p.get("couponSid"));
			if (coupon == null || "1".equals(coupon.get("isUsed").getAsString()) || "2".equals(coupon.get("type").getAsString()))
				return fail("优惠券不可用");
			if (productId == null || productId.isEmpty())
				productId = coupon.get("productSid").getAsString();
		}
		JsonObject product = null;
		for (JsonElement e : seed.getAsJsonArray("products"))
			if (e.getAsJsonObject().get("id").getAsString().equals(productId))
				product = e.getAsJsonObject();
		if (product == null)
			return fail("没有该充值产品");
		Order o = new Order();
		o.no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++serial);
		o.userId = u.sid;
		o.pay = product.get("money").getAsDouble();
		o.credit = o.pay + product.get("sendMoney").getAsDouble();
		if (coupon != null) {
			o.couponSid = coupon.get("couponInCourierSid").getAsString();
			if ("0".equals(coupon.get("type").getAsString())) { // 充 discount 元抵 recharge 元
				o.pay = coupon.get("discount").getAsDouble();
				o.credit = coupon.get("recharge").getAsDouble();
			} else { // 充 recharge 元送 donateCash 点
				o.pay = coupon.get("recharge").getAsDouble();
				o.credit = o.pay + coupon.get("donateCash").getAsDouble();
			}
		}
		orders.put(o.no, o);
		log("order " + o.no + ": pay " + o.pay + ", credit " + o.credit + " (unpaid)");
		return o;
	}

	private JsonObject alipaySign(Map<String, String> p, HttpExchange ex, String base) {
		Object order = newOrder(p, sessionUser(ex));
		if (order instanceof JsonObject)
			return (JsonObject) order;
		Order o = (Order) order;
		String info = "partner=\"stand-in\"&out_trade_no=\"" + o.no + "\"&subject=\"充值\"&total_fee=\""
				+ String.format("%.2f", o.pay) + "\"&notify_url=\"" + base + "/app/payNotify\"";
		JsonObject r = ok();
		// The sign is an MD5 of the order text with no merchant key, and the partner is a
		// placeholder, so a real Alipay client would reject this order string; an order here is
		// credited only through payNotify.
		r.addProperty("sign", info + "&sign=\"" + md5(info) + "\"&sign_type=\"MD5\"");
		return r;
	}

	private JsonObject weixinSign(Map<String, String> p, HttpExchange ex) {
		Object order = newOrder(p, sessionUser(ex));
		if (order instanceof JsonObject)
			return (JsonObject) order;
		Order o = (Order) order;
		JsonObject r = ok();
		r.addProperty("appid", "wx-stand-in");
		r.addProperty("partnerid", "stand-in");
		r.addProperty("prepayid", "wx" + o.no);
		r.addProperty("package", "Sign=WXPay");
		r.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
		r.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// The appid and partnerid are placeholders, and the sign is an MD5 of order number plus
		// nonce rather than WeChat Pay's keyed signature over the sorted fields, so the WeChat
		// client cannot pay it; extData carries the order number that payNotify expects as
		// out_trade_no.
		r.addProperty("sign", md5(o.no + r.get("noncestr").getAsString()));
		r.addProperty("extData", o.no);
		return r;
	}

	/** The payment service's "paid" notification: credits the order once. */
	private JsonObject payNotify(Map<String, String> p) {
		// Any request that names a known out_trade_no counts as paid, and fields such as
		// trade_status and sign, which Alipay's notification carries, are not read.
		Order o = orders.get(p.get("out_trade_no"));
		if (o == null)
			return fail("没有该订单");
		if (!o.paid) {
			o.paid = true;
			o.paidAt = System.currentTimeMillis();
			User u = userBySid(o.userId);
			u.balance = round(u.balance + o.credit);
			u.balanceCash = round(u.balanceCash + o.pay);
			if (o.couponSid != null)
				userCoupon(u.sid, "couponInCourierSid", o.couponSid).addProperty("isUsed", "1");
			log("order " + o.no + " paid: balance of " + u.mphone + " now " + u.balance);
		}
		return ok();
	}

	// ---- coupons and notice ----

	private JsonObject welcomeInfo(Map<String, String> p) {
		JsonObject r = ok();
		User u = userBySid(p.get("usersid"));
		JsonArray offer = new JsonArray();
		if (u != null)
			for (JsonElement e : seed.getAsJsonArray("coupons"))
				if (userCoupon(u.sid, "sid", e.getAsJsonObject().get("sid").getAsString()) == null)
					offer.add(e);
		if (offer.size() > 0) {
			r.addProperty("type", "0");
			r.add("couponTitle", seed.getAsJsonObject("couponOffer").get("title"));
			r.add("couponContent", seed.getAsJsonObject("couponOffer").get("content"));
			r.add("couponData", offer);
		} else {
			JsonObject n = seed.getAsJsonObject("notice");
			r.addProperty("type", "1");
			r.add("notiseId", n.get("id"));
			r.add("notiseTitle", n.get("title"));
			r.add("notiseContent", n.get("content"));
			r.add("notiseUrl", n.get("url"));
			r.add("notiseImageUrl", n.get("imageUrl"));
		}
		return r;
	}

	private JsonObject getCoupon(Map<String, String> p) {
		User u = userBySid(p.get("usersid"));
		if (u == null)
			return fail("请先登录");
		if (userCoupon(u.sid, "sid", p.get("couponSid")) != null)
			return fail("已收藏该优惠券");
		for (JsonElement e : seed.getAsJsonArray("coupons")) {
			if (e.getAsJsonObject().get("sid").getAsString().equals(p.get("couponSid"))) {
				JsonObject c = e.getAsJsonObject().deepCopy();
				c.addProperty("couponInCourierSid", "CC" + (++serial));
				c.addProperty("isUsed", "0");
				if (!userCoupons.containsKey(u.sid))
					userCoupons.put(u.sid, new ArrayList<JsonObject>());
				userCoupons.get(u.sid).add(c);
				return ok();
			}
		}
		return fail("没有该优惠券");
	}

	private JsonObject loadCoupon(Map<String, String> p) {
		List<JsonObject> list = userCoupons.get(p.get("userId"));
		return page(list == null ? new ArrayList<JsonObject>() : list, p);
	}

	/** Marks the coupon used; a "2" (gift) coupon adds its cash, SMS and calls to the account. */
	private JsonObject useCoupon(Map<String, String> p) {
		User u = userBySid(p.get("userId"));
		JsonObject c = u == null ? null : userCoupon(u.sid, "couponInCourierSid", p.get("couponInCourierSid"));
		if (c == null)
			return fail("没有该优惠券");
		boolean paidWith = false;
		for (Order o : orders.values())
			paidWith |= o.paid && c.get("couponInCourierSid").getAsString().equals(o.couponSid);
		if ("1".equals(c.get("isUsed").getAsString()) && !paidWith)
			return fail("优惠券已使用");
		if (!"1".equals(c.get("isUsed").getAsString()) && "2".equals(c.get("type").getAsString())) {
			u.balance = round(u.balance + num(c, "donateCash"));
			u.balanceSms += (int) num(c, "donateSms");
			u.balanceCall += (int) num(c, "donateCall");
		}
		c.addProperty("isUsed", "1");
		JsonObject r = ok();
		r.add("user", userJson(u));
		return r;
	}

	private String tariffPage() {
		JsonObject prices = seed.getAsJsonObject("prices");
		StringBuilder s = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>资费说明</title></head><body>"
				+ "<h3>资费说明</h3><table border=\"1\"><tr><td>语音呼叫</td><td>" + prices.get("call") + " 元/通</td></tr>"
				+ "<tr><td>短信</td><td>" + prices.get("sms") + " 元/条</td></tr></table><h3>充值</h3><table border=\"1\">");
		for (JsonElement e : seed.getAsJsonArray("products")) {
			JsonObject o = e.getAsJsonObject();
			s.append("<tr><td>充 ").append(o.get("money")).append(" 元</td><td>送 ").append(o.get("sendMoney")).append(" 元</td></tr>");
		}
		return s.append("</table><p>").append(seed.getAsJsonObject("login").get("eventInfo").getAsString()).append("</p></body></html>").toString();
	}

	// ---- helpers ----

	private User sessionUser(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null)
			for (String c : cookie.split(";\\s*"))
				if (c.startsWith("JSESSIONID=") && sessions.containsKey(c.substring(11)))
					return users.get(sessions.get(c.substring(11)));
		return null;
	}

	private User userBySid(String sid) {
		for (User u : users.values())
			if (u.sid.equals(sid))
				return u;
		return null;
	}

	private JsonObject userCoupon(String userSid, String key, String value) {
		List<JsonObject> list = userCoupons.get(userSid);
		if (list != null)
			for (JsonObject c : list)
				if (c.get(key).getAsString().equals(value))
					return c;
		return null;
	}

	private static JsonObject userJson(User u) {
		JsonObject o = gson.toJsonTree(u).getAsJsonObject();
		o.remove("pwd");
		return o;
	}

	/** Page pageNumber (from 1) of pageSize rows as "data". */
	private static JsonObject page(List<JsonObject> rows, Map<String, String> p) {
		int size = p.get("pageSize") == null ? 20 : (int) num(p.get("pageSize"));
		int from = Math.max(0, ((int) num(p.get("pageNumber")) - 1) * size);
		JsonArray data = new JsonArray();
		for (int i = from; i < rows.size() && i < from + size; i++)
			data.add(rows.get(i));
		JsonObject r = ok();
		r.add("data", data);
		r.addProperty("total", rows.size());
		return r;
	}

	private static JsonObject ok() {
		JsonObject r = new JsonObject();
		r.addProperty("s", "1");
		return r;
	}

	private static JsonObject fail(String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("s", "-1");
		r.addProperty("msg", msg);
		return r;
	}

	private static long num(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static double num(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsDouble() : 0;
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	/** Full-width digits back to ASCII (the app widens the marks it sends as numbers). */
	private static String narrow(String s) {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray())
			b.append(c >= '\uFF10' && c <= '\uFF19' ? (char) (c - '\uFF10' + '0') : c);
		return b.toString();
	}

	private static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				b.append(String.format("%02x", x & 0xFF));
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Query string and form-encoded body. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;)
			body.write(buf, 0, n);
		String query = ex.getRequestURI().getRawQuery();
		for (String part : ((query == null ? "" : query) + "&" + body.toString("UTF-8")).split("&")) {
			if (part.isEmpty())
				continue;
			int i = part.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? part : part.substring(0, i), "UTF-8");
			p.put(k, i < 0 ? "" : URLDecoder.decode(part.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
		send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
