/*
 * Stand-in for the app's backend at api.store.example (Constant.APIURL = /openapi/, APIIMGURL = /)
 * and for its SMS gateway (codes go to the log and to lastSmsCode). A small HTTP server on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1:80 (a hosts file points api.store.example there).
 * Its state starts from stubs/backend/data.json and lives in plain Java objects; nothing is stored.
 * Every JSON reply is HTTP 200 application/json; charset=utf-8 with code 0 + msg on success and a
 * positive code + a readable msg on refusal, as the app's callers expect (shared/reference/api.md).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's HTTP API from in-memory state: start binds the socket once per JVM, load reads
 * the data file and fills in derived fields (SKU ids and numbers, order numbers, times, agents and
 * prices), and the constructor maps each path to a handler. serve runs each request under the
 * class lock, so handlers share the static state st without racing; it sends a Raw result with its
 * own status and type and any other result as JSON, turning Refuse into code 1 and any other
 * exception into code 9. Handler changes (new users, orders taking stock and cancellations
 * returning it, uploaded avatars kept in files) last until reset reloads the file. An instance
 * built after the bind fails has no server and reaches the serving copy through the __backend hook
 * paths. SMS codes are random six-digit strings kept per mobile and purpose, and checkSms accepts
 * each one only once.
 */
public class BackendServer {

	static final String HOST = "http://api.store.example/";
	static final String DATA_FILE = System.getProperty("backend.data", "stubs/backend/data.json");
	static final long HOUR = 3600_000L, DAY = 24 * HOUR, SLOT = 2 * HOUR;
	/** 代理商提成比例（近7天销售图的 my_amount）。 */
	static final double COMMISSION = 0.1;
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final SecureRandom RND = new SecureRandom();

	private static BackendServer running;
	private static Data st;
	private static byte[] placeholder;

	/** null when another copy of this class (another Robolectric sandbox) already serves the port. */
	private final HttpServer http;
	private final Map<String, Handler> routes = new HashMap<String, Handler>();

	// ---------------------------------------------------------------- start, reset, test hooks

	/** Starts the server once per JVM on 127.0.0.1:80; later calls return the running one. */
	public static synchronized BackendServer start() {
		if (running == null) {
			try {
				HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
				if (st == null) st = load();
				running = new BackendServer(h);
				h.start();
			} catch (BindException e) {
				// Robolectric loads test classes once per sandbox: a copy loaded earlier serves
				// the port, so this copy forwards reset and lastSmsCode to it over HTTP.
				running = new BackendServer(null);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return running;
	}

	/** Reloads the state from the data file. */
	public static synchronized void reset() {
		if (running != null && running.http == null) {
			fetch("__backend/reset");
		} else {
			st = load();
		}
	}

	/** The last SMS code sent to this mobile (any purpose), or null. */
	public static synchronized String lastSmsCode(String mobile) {
		if (running != null && running.http == null) {
			String code = fetch("__backend/sms?mobile=" + mobile);
			return code.isEmpty() ? null : code;
		}
		return st == null ? null : st.lastSms.get(mobile);
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("[backend] listening on http://127.0.0.1:80/ (api.store.example)");
		Thread.currentThread().join();
	}

	private static String fetch(String path) {
		try (InputStream in = new URL("http://127.0.0.1/" + path).openStream()) {
			return new String(in.readAllBytes(), UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static Data load() {
		Data d;
		try {
			d = GSON.fromJson(new String(Files.readAllBytes(Paths.get(DATA_FILE)), UTF_8), Data.class);
		} catch (IOException e) {
			throw new IllegalStateException("cannot read " + DATA_FILE, e);
		}
		for (Goods g : d.goods) {
			if (g.skus == null || g.skus.isEmpty()) {
				g.skus = new ArrayList<Sku>();
				Sku s = new Sku();
				s.stock = g.stock;
				g.skus.add(s);
			}
			int n = 0;
			for (Sku s : g.skus) {
				s.id = g.id * 100 + ++n;
				s.article_id = g.id;
				s.goods_no = String.format("SP%04d-%d", g.id, n);
				if (s.price == 0) s.price = g.sell_price;
				if (s.market == 0) s.market = g.market_price;
				for (String p : s.specs.split(",")) if (!p.trim().isEmpty()) s.ids.add(Integer.parseInt(p.trim()));
			}
		}
		long now = System.currentTimeMillis();
		for (Order o : d.orders) {
			o.time = now - o.days_ago * DAY;
			o.order_no = fmt("yyyyMMddHHmmss", o.time) + String.format("%03d", o.id);
			Addr a = find(d.addresses, o.book_id);
			if (a != null) o.consignee(a);
			User u = find(d.users, o.user_id);
			o.agent_id = o.pickup_id > 0 ? o.pickup_id : u.parent_id;
			o.price(d);
		}
		return d;
	}

	// ---------------------------------------------------------------- routing and replies

	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** A refusal: code 1 and this readable message. */
	static class Refuse extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refuse(String msg) {
			super(msg);
		}
	}

	/** A non-JSON reply (HTML page, image, test hook). */
	static class Raw {
		final int status;
		final String type;
		final byte[] body;

		Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private BackendServer(HttpServer http) {
		this.http = http;
		if (http == null) return;
		http.createContext("/", this::serve);
		api("index.ashx", this::index);
		api("category.ashx", this::category);
		api("goods_app.ashx", this::goodsApp);
		api("goods_show.ashx", this::goodsShow);
		api("goods_info.ashx", this::goodsInfo);
		api("rush_batch.ashx", this::rushBatch);
		api("view.aspx", this::view);
		api("send_esms.ashx", this::sendSms);
		api("user_register_post.ashx", this::register);
		api("user_login.ashx", this::login);
		api("user_forget_password.ashx", this::forgetPassword);
		api("user_re_password.ashx", this::rePassword);
		api("user_info.ashx", this::userInfo);
		api("user_signin.ashx", this::signIn);
		api("user_info_edit.ashx", this::userInfoEdit);
		api("mcsf/user_info_edit.ashx", this::userInfoEditMcsf);
		api("user_avatar_edit.ashx", this::avatarEdit);
		api("user_address_list.ashx", this::addressList);
		api("user_address_edit.ashx", this::addressEdit);
		api("user_address_del.ashx", this::addressDel);
		api("mcsf/user_address_del.ashx", this::addressDelMcsf);
		api("user_agent_list.ashx", this::agentList);
		api("sys_area.ashx", this::sysArea);
		api("query_area.ashx", this::queryArea);
		api("cart_info.ashx", this::cartInfo);
		api("order_add.ashx", this::orderAdd);
		api("user_order_list.ashx", this::userOrderList);
		api("agent_order_list.ashx", this::agentOrderList);
		api("user_order_cancel.ashx", this::orderCancel);
		api("useragent.ashx", this::userAgent);
		api("agent_members.ashx", this::agentMembers);
		api("agent_info_edit.ashx", this::agentInfoEdit);
		routes.put("/tools/qrcode.ashx", this::qrcode);
		routes.put("/__backend/reset", this::hookReset);
		routes.put("/__backend/sms", this::hookSms);
	}

	private void api(String name, Handler h) {
		routes.put("/openapi/" + name, h);
	}

	private void serve(HttpExchange ex) throws IOException {
		Object out;
		synchronized (BackendServer.class) {
			String path = ex.getRequestURI().getPath();
			try {
				Handler h = routes.get(path);
				out = h != null ? h.handle(new Req(ex)) : file(path);
			} catch (Refuse e) {
				out = reply(1, e.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
				out = reply(9, "服务器繁忙，请稍后再试");
			}
		}
		Raw raw = out instanceof Raw ? (Raw) out
				: new Raw(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
		ex.getResponseBody().write(raw.body);
		ex.close();
	}

	/** The request: decoded query parameters and the JSON body (empty object when none). */
	static class Req {
		final Map<String, String> q = new HashMap<String, String>();
		JsonObject b = new JsonObject();

		Req(HttpExchange ex) throws IOException {
			String raw = ex.getRequestURI().getRawQuery();
			if (raw != null) {
				for (String p : raw.split("&")) {
					int i = p.indexOf('=');
					q.put(dec(i < 0 ? p : p.substring(0, i)), i < 0 ? "" : dec(p.substring(i + 1)));
				}
			}
			String body = new String(ex.getRequestBody().readAllBytes(), UTF_8).trim();
			if (body.startsWith("{")) b = JsonParser.parseString(body).getAsJsonObject();
		}

		String q(String k) {
			String v = q.get(k);
			return v == null ? "" : v;
		}

		int qi(String k) {
			return toInt(q(k));
		}

		String b(String k) {
			JsonElement e = b.get(k);
			return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
		}

		int bi(String k) {
			return toInt(b(k));
		}

		static String dec(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (Exception e) {
				return s;
			}
		}
	}

	/** A JSON object from key/value pairs. */
	static Map<String, Object> m(Object... kv) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) out.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return out;
	}

	static Map<String, Object> reply(int code, String msg) {
		return m("code", code, "msg", msg);
	}

	/** Success: code 0, msg and the given key/value pairs. */
	static Map<String, Object> ok(String msg, Object... kv) {
		Map<String, Object> out = reply(0, msg);
		out.putAll(m(kv));
		return out;
	}

	// ---------------------------------------------------------------- shared helpers

	static int toInt(String s) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String fmt(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** Absolute URL of an image path of this host. */
	static String img(String path) {
		return path.startsWith("http") ? path : HOST + path;
	}

	static String img(Goods g) {
		return img("upload/goods/" + g.id + ".png");
	}

	static boolean isMobile(String s) {
		return s.matches("1\\d{10}");
	}

	static <T extends Item> T find(List<T> list, int id) {
		for (T t : list) if (t.id == id) return t;
		return null;
	}

	/** Page `index` (1-based) of `size` items; puts PageCount into `out`. */
	static <T> List<T> page(List<T> all, int index, int size, Map<String, Object> out) {
		if (size <= 0) size = 20;
		out.put("PageCount", (all.size() + size - 1) / size);
		int from = Math.min(all.size(), (Math.max(index, 1) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	static User user(int id) {
		return find(st.users, id);
	}

	static User byMobile(String mobile) {
		for (User u : st.users) if (u.mobile.equals(mobile)) return u;
		return null;
	}

	static User auth(int id, String token) {
		User u = user(id);
		if (u == null || token.isEmpty() || !token.equals(u.token)) throw new Refuse("登录已失效，请重新登录");
		return u;
	}

	static User authQ(Req r) {
		return auth(r.qi("user_id"), r.q("user_token"));
	}

	static User authB(Req r) {
		return auth(r.bi("user_id"), r.b("user_token"));
	}

	/** For the screens that send no token: the user by id alone. */
	static User byId(int id) {
		User u = user(id);
		if (u == null) throw new Refuse("请先登录");
		return u;
	}

	static User agent(User u) {
		if (u.is_agent != 1) throw new Refuse("您还不是代理商");
		return u;
	}

	static Goods goods(int id) {
		Goods g = find(st.goods, id);
		if (g == null) throw new Refuse("商品不存在或已下架");
		return g;
	}

	static Sku sku(int id) {
		Goods g = find(st.goods, id / 100);
		return g == null ? null : find(g.skus, id);
	}

	static int stock(Goods g) {
		int n = 0;
		for (Sku s : g.skus) n += s.stock;
		return n;
	}

	static Spec spec(int id) {
		return find(st.specs, id);
	}

	static String specIds(Sku s) {
		return s.specs.trim().isEmpty() ? "" : "," + s.specs.replace(" ", "") + ",";
	}

	static String specText(Sku s) {
		StringBuilder b = new StringBuilder();
		for (int id : s.ids) b.append(b.length() == 0 ? "" : " ").append(spec(id).title);
		return b.toString();
	}

	/** The purchases of a user: paid orders that are not cancelled. */
	static double purchases(User u) {
		double sum = 0;
		for (Order o : st.orders) if (o.user_id == u.id && o.payment_status >= 2 && o.status < 4) sum += o.amount;
		return r2(sum);
	}

	static String avatar(User u) {
		return img(u.avatar.isEmpty() ? "upload/avatar/default.png" : u.avatar);
	}

	static List<Addr> addresses(User u) {
		List<Addr> out = new ArrayList<Addr>();
		for (Addr a : st.addresses) if (a.user_id == u.id) out.add(a);
		out.sort(Comparator.comparingInt((Addr a) -> -a.is_default));
		return out;
	}

	/** Keeps exactly one default address when the user has any. */
	static void fixDefault(User u) {
		List<Addr> list = addresses(u);
		if (!list.isEmpty() && list.get(0).is_default != 1) list.get(0).is_default = 1;
	}

	/** Start of the batch before the running one (two-hour slots): batch i runs from base + i*SLOT. */
	static long slotBase() {
		LocalDateTime t = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
		t = t.minusHours(t.getHour() % 2 + 2);
		return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/**
	 * Buyer tabs (action): 0 待付款, 1 待发货, 2 待收货/待取货, 3 已完成(待评价). Agent tabs: 0 待付款,
	 * 1 待配送, 2 待收货, 3 待取货 (pickup), 4 已完成. -1 for a cancelled order.
	 */
	static int stage(Order o, boolean agentSide) {
		if (o.status >= 4) return -1;
		if (o.status == 3) return agentSide ? 4 : 3;
		if (o.payment_status < 2) return 0;
		if (o.pickup_id > 0) return agentSide ? 3 : 2;
		return o.express_status < 2 ? 1 : 2;
	}

	static String statusDesc(Order o) {
		if (o.status >= 4) return "已取消";
		if (o.status == 3) return "已完成";
		if (o.payment_status < 2) return "待付款";
		if (o.pickup_id > 0) return "待取货";
		return o.express_status < 2 ? "待发货" : "已发货";
	}

	// ---------------------------------------------------------------- JSON shapes

	static Map<String, Object> indexGoods(Goods g) {
		return m("id", g.id, "title", g.title, "link_url", "", "img_url", img(g), "zhaiyao", g.summary, "click", g.click,
				"add_time", fmt("yyyy-MM-dd", System.currentTimeMillis()), "market_price", g.market_price,
				"sell_price", g.sell_price);
	}

	static Map<String, Object> categoryMap(Category c) {
		return m("channel_id", 2, "id", c.id, "parent_id", c.parent_id, "sort_id", c.sort_id, "class_layer",
				c.parent_id == 0 ? 1 : 2, "title", c.title, "img_url", img("upload/category/" + c.id + ".png"),
				"link_url", "", "content", "");
	}

	static Map<String, Object> goodsRow(Goods g) {
		return m("id", g.id, "category_id", g.category_id, "title", g.title, "link_url", "", "img_url", img(g),
				"click", g.click, "sell_price", g.sell_price, "market_price", g.market_price, "stock_quantity",
				stock(g), "goods_no", String.format("SP%04d", g.id), "goods_brand", g.brand, "sales", g.sales);
	}

	static Map<String, Object> skuMap(Sku s) {
		return m("article_id", s.article_id, "id", s.id, "stock_quantity", s.stock, "group_prices", "", "goods_no",
				s.goods_no, "spec_ids", specIds(s), "spec_text", specText(s), "market_price", s.market,
				"sell_price", s.price);
	}

	static Map<String, Object> specMap(Spec s, int articleId, List<Object> children) {
		Map<String, Object> out = m("spec_id", s.id, "article_id", articleId, "parent_id", s.parent_id, "title",
				s.title, "img_url", img("upload/spec/" + s.id + ".png"));
		if (children != null) out.put("specs", children);
		return out;
	}

	/** A user in the store and member lists (PersonAddressBll.getJSONlistUsers). */
	static Map<String, Object> person(User u, int row) {
		return m("row_number", row, "id", u.id, "user_name", u.user_name, "nick_name", u.nick_name, "avatar",
				avatar(u), "mobile", u.mobile, "area", u.area, "address", u.address, "agent_address",
				u.agent_address, "agent_tel", u.agent_tel, "agent_link_man", u.agent_link_man, "agent_name",
				u.agent_name, "agent_lat", u.agent_lat, "agent_lng", u.agent_lng, "purchase_amount", purchases(u),
				"add_time_desc", u.add_date);
	}

	static Map<String, Object> addressMap(Addr a, int row) {
		return m("row_number", row, "id", a.id, "user_id", a.user_id, "accept_name", a.accept_name, "mobile",
				a.mobile, "area", a.area, "address", a.address, "is_default", a.is_default);
	}

	static Map<String, Object> areaMap(Area a) {
		int child = 0;
		for (Area c : st.areas) if (c.parent_id == a.id) child++;
		return m("areaid", a.id, "parentid", a.parent_id, "child", child, "areaname", a.name);
	}

	static Map<String, Object> orderMap(Order o) {
		User p = user(o.pickup_id);
		Choice ex = find(st.express, o.express_id);
		List<Object> lines = new ArrayList<Object>();
		int n = 0;
		for (Line l : o.goods) {
			Sku s = sku(l.sku);
			Goods g = find(st.goods, s.article_id);
			lines.add(m("id", o.id * 100 + ++n, "article_id", g.id, "order_id", o.id, "goods_id", s.id, "goods_no",
					s.goods_no, "goods_title", g.title, "img_url", img(g), "spec_text", specText(s), "goods_price",
					l.market, "real_price", l.price, "quantity", l.quantity, "point", 0));
		}
		return m("id", o.id, "order_no", o.order_no, "trade_no", o.payment_status >= 2 ? "T" + o.order_no : "",
				"user_id", o.user_id, "order_amount", o.amount, "express_fee", o.express_fee, "status", o.status,
				"status_desc", statusDesc(o), "add_time_str", fmt("yyyy-MM-dd HH:mm", o.time), "accept_name",
				o.accept_name, "mobile", o.mobile, "area", o.area, "address", o.address, "message", o.message,
				"payment_status", o.payment_status, "express_status", o.express_status, "payment_desc",
				o.payment_status >= 2 ? "已支付" : "未支付", "express_desc", ex == null ? "" : ex.title, "agent_id",
				o.agent_id, "pickup_id", o.pickup_id, "pickup_name", p == null ? "" : p.agent_name, "pickup_tel",
				p == null ? "" : p.agent_tel, "pickup_area", p == null ? "" : p.area, "pickup_address",
				p == null ? "" : p.agent_address, "order_goods", lines);
	}

	static Map<String, Object> loginPayload(User u, String msg) {
		return ok(msg, "user_id", u.id, "user_token", u.token, "group_id", u.group_id, "mobile", u.mobile,
				"nick_name", u.nick_name, "avatar", avatar(u));
	}

	// ---------------------------------------------------------------- catalogue

	Object index(Req r) {
		List<Object> ads = new ArrayList<Object>(), hot = new ArrayList<Object>(), red = new ArrayList<Object>(),
				top = new ArrayList<Object>(), nav = new ArrayList<Object>();
		for (Ad a : st.ads) {
			ads.add(m("id", a.id, "title", a.title, "link_url", "", "img_url", img("upload/ad/" + a.id + ".png"),
					"zhaiyao", a.zhaiyao, "click", 0, "add_time", fmt("yyyy-MM-dd", System.currentTimeMillis())));
		}
		for (Goods g : st.goods) {
			if (g.hot) hot.add(indexGoods(g));
			if (g.red) red.add(indexGoods(g));
			if (g.top) top.add(indexGoods(g));
		}
		for (Category c : st.categories) {
			if (c.parent_id == 0) nav.add(m("id", c.id, "title", c.title, "img_url", img("upload/category/" + c.id + ".png")));
		}
		// The countdown runs to the start of the next batch (the one after the running one).
		Rush next = st.batches.get(2).get(0);
		Goods g = goods(next.article_id);
		return ok("加载成功", "AdWords", ads, "IsHot", hot, "IsRed", red, "IsTop", top, "QGStartTime",
				fmt("yyyy/MM/dd HH:mm:ss", slotBase() + 2 * SLOT), "QGTitle", g.title, "QGImgUrl", img(g),
				"QGGoodId", g.id, "NavList", nav);
	}

	Object category(Req r) {
		List<Object> top = new ArrayList<Object>(), sub = new ArrayList<Object>();
		for (Category c : st.categories) (c.parent_id == 0 ? top : sub).add(categoryMap(c));
		return ok("加载成功", "CategoryList", top, "SubCategoryList", sub);
	}

	Object goodsApp(Req r) {
		int cat = r.qi("category_id");
		String kw = r.q("keywords").trim().toLowerCase();
		if (kw.equals("null")) kw = "";
		List<Goods> found = new ArrayList<Goods>();
		for (Goods g : st.goods) {
			Category c = find(st.categories, g.category_id);
			boolean inCat = cat == 0 || g.category_id == cat || (c != null && c.parent_id == cat);
			if (inCat && (g.title.toLowerCase().contains(kw) || g.brand.toLowerCase().contains(kw))) found.add(g);
		}
		if (r.qi("orderby") == 1) found.sort(Comparator.comparing((Goods g) -> !g.imported)); // 进口优先
		if (r.qi("orderby") == 2) found.sort(Comparator.comparingInt((Goods g) -> -g.sales)); // 人气/销量
		Map<String, Object> out = ok("加载成功");
		List<Object> rows = new ArrayList<Object>();
		for (Goods g : page(found, r.qi("pageIndex"), r.qi("pageSize"), out)) rows.add(goodsRow(g));
		out.put("GoodsList", rows);
		return out;
	}

	Object goodsShow(Req r) {
		Goods g = goods(r.qi("id"));
		List<Object> albums = new ArrayList<Object>(), skus = new ArrayList<Object>(), specs = new ArrayList<Object>();
		for (int n = 1; n <= 3; n++) {
			String path = "upload/goods/" + g.id + "_" + n + ".png";
			albums.add(m("id", g.id * 10 + n, "article_id", g.id, "thumb_path", img(path), "original_path", img(path),
					"remark", "", "add_time", fmt("yyyy-MM-dd", System.currentTimeMillis())));
		}
		for (Sku s : g.skus) skus.add(skuMap(s));
		// One row per spec group the SKUs use, with the values the SKUs use, in data order.
		for (Spec row : st.specs) {
			if (row.parent_id != 0) continue;
			List<Object> values = new ArrayList<Object>();
			for (Spec v : st.specs) {
				boolean used = false;
				for (Sku s : g.skus) used |= s.ids.contains(v.id);
				if (v.parent_id == row.id && used) values.add(specMap(v, g.id, null));
			}
			if (!values.isEmpty()) specs.add(specMap(row, g.id, values));
		}
		return ok("加载成功", "id", g.id, "title", g.title, "img_url", img(g), "content", g.summary, "albums", albums,
				"fields", m("stock_quantity", stock(g), "market_price", money(g.market_price), "sell_price",
						money(g.sell_price)), "goods", skus, "spec_list", specs);
	}

	/** The SKU of article_id whose spec ids equal the chosen ones (ids ",a,b," with null/empty slots). */
	Object goodsInfo(Req r) {
		Goods g = goods(r.qi("article_id"));
		TreeSet<Integer> chosen = new TreeSet<Integer>();
		for (String p : r.q("ids").split(",")) {
			if (p.trim().matches("\\d+")) chosen.add(Integer.parseInt(p.trim()));
		}
		Sku hit = chosen.isEmpty() && g.skus.size() == 1 ? g.skus.get(0) : null;
		TreeSet<Integer> rows = new TreeSet<Integer>();
		for (Sku s : g.skus) {
			if (new TreeSet<Integer>(s.ids).equals(chosen)) hit = s;
			for (int id : s.ids) rows.add(spec(id).parent_id);
		}
		if (hit == null) throw new Refuse(chosen.size() < rows.size() ? "请选择完整的商品规格" : "该规格组合暂无商品");
		return ok("加载成功", "id", hit.id, "article_id", g.id, "goods_id", hit.id, "goods_no", hit.goods_no, "spec_ids",
				specIds(hit), "spec_text", specText(hit), "stock_quantity", hit.stock, "sell_price",
				money(hit.price), "market_price", money(hit.market), "title", g.title, "img_url", img(g));
	}

	/** Five two-hour batches around now: the first has ended, the second runs, three are to come. */
	Object rushBatch(Req r) {
		long base = slotBase(), now = System.currentTimeMillis();
		String[] desc = { "抢购中", "即将开始", "已结束" };
		List<Object> out = new ArrayList<Object>();
		for (int i = 0; i < st.batches.size(); i++) {
			long start = base + i * SLOT, end = start + SLOT;
			int status = now < start ? 1 : now >= end ? 2 : 0;
			List<Object> goods = new ArrayList<Object>();
			int n = 0;
			for (Rush rg : st.batches.get(i)) {
				Goods g = goods(rg.article_id);
				goods.add(m("id", (i + 1) * 10 + ++n, "batch_id", i + 1, "article_id", g.id, "point", 0, "quantity",
						rg.quantity, "status", status, "title", g.title, "start_time", fmt("yyyy/MM/dd HH:mm:ss", start),
						"end_time", fmt("yyyy/MM/dd HH:mm:ss", end), "img_url", img(g), "rush_price", rg.rush_price,
						"market_price", g.market_price, "bargain_price", g.sell_price));
			}
			out.add(m("id", i + 1, "status", status, "operator_id", 1, "start_time", fmt("yyyy/MM/dd HH:mm:ss", start),
					"end_time", fmt("yyyy/MM/dd HH:mm:ss", end), "start_time_desc", fmt("HH:mm", start),
					"end_time_desc", fmt("HH:mm", end), "status_desc", desc[status], "goods", goods));
		}
		return ok("加载成功", "RushBatch", out);
	}

	/** HTML page of an ad (ids 1001..) or of a goods (ids 1..): one id space. */
	Object view(Req r) {
		int id = r.qi("id");
		Ad a = find(st.ads, id);
		Goods g = find(st.goods, id);
		String title = "页面不存在", body = "<p>您访问的内容不存在或已下架。</p>";
		if (a != null) {
			title = a.title;
			body = "<img src=\"" + img("upload/ad/" + a.id + ".png") + "\"><p>" + a.content + "</p>";
		} else if (g != null) {
			title = g.title;
			body = "<img src=\"" + img(g) + "\"><p>品牌：" + g.brand + "</p><p>价格：￥" + money(g.sell_price)
					+ " <del>￥" + money(g.market_price) + "</del></p><p>" + g.summary + "</p>";
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
				+ "content=\"width=device-width\"><title>" + title + "</title><style>img{width:100%}</style></head>"
				+ "<body><h3>" + title + "</h3>" + body + "</body></html>";
		return new Raw(200, "text/html; charset=utf-8", html.getBytes(UTF_8));
	}

	// ---------------------------------------------------------------- account

	/** action 0 = 注册, 1 = 找回密码. The code goes to the log and to lastSmsCode. */
	Object sendSms(Req r) {
		String mobile = r.q("mobile").trim();
		int action = r.qi("action");
		if (!isMobile(mobile)) throw new Refuse("手机号码格式不正确");
		if (action == 0 && byMobile(mobile) != null) throw new Refuse("该手机号已注册，请直接登录");
		if (action == 1 && byMobile(mobile) == null) throw new Refuse("该手机号尚未注册");
		String code = String.format("%06d", RND.nextInt(1000000));
		st.sms.put(mobile + "#" + action, code);
		st.lastSms.put(mobile, code);
		System.out.println("[backend] SMS " + mobile + " (" + (action == 0 ? "注册" : "找回密码") + "): " + code);
		return ok("验证码已发送，请注意查收");
	}

	static void checkSms(String mobile, int action, String code) {
		if (code.isEmpty() || !code.equals(st.sms.get(mobile + "#" + action))) throw new Refuse("验证码错误或已失效");
		st.sms.remove(mobile + "#" + action);
	}

	static String password(Req r, String key) {
		String md5 = r.b(key).trim().toLowerCase();
		// d41d8c... is the MD5 of an empty password.
		if (md5.isEmpty() || md5.equals("d41d8cd98f00b204e9800998ecf8427e")) throw new Refuse("请输入密码");
		return md5;
	}

	Object register(Req r) {
		String mobile = r.b("mobile").trim();
		if (!isMobile(mobile)) throw new Refuse("手机号码格式不正确");
		if (byMobile(mobile) != null) throw new Refuse("该手机号已注册，请直接登录");
		String pwd = password(r, "password");
		checkSms(mobile, 0, r.b("smscode").trim());
		User u = new User();
		for (User o : st.users) u.id = Math.max(u.id, o.id + 1);
		u.mobile = u.user_name = mobile;
		u.password = pwd;
		u.token = newToken();
		u.nick_name = "用户" + mobile.substring(7);
		u.group_id = 1;
		u.add_date = fmt("yyyy-MM-dd", System.currentTimeMillis());
		User a = user(r.bi("agent_id"));
		if (a != null && a.is_agent == 1) u.parent_id = a.id;
		st.users.add(u);
		return loginPayload(u, "注册成功");
	}

	static String newToken() {
		return String.format("%016x", RND.nextLong());
	}

	Object login(Req r) {
		User u = byMobile(r.b("mobile").trim());
		if (u == null || !u.password.equalsIgnoreCase(r.b("password").trim())) throw new Refuse("手机号或密码错误");
		return loginPayload(u, "登录成功");
	}

	Object forgetPassword(Req r) {
		String mobile = r.b("mobile").trim();
		User u = byMobile(mobile);
		if (u == null) throw new Refuse("该手机号尚未注册");
		String pwd = password(r, "password");
		checkSms(mobile, 1, r.b("smscode").trim());
		u.password = pwd;
		return ok("密码已重置，请用新密码登录");
	}

	Object rePassword(Req r) {
		User u = authB(r);
		if (!u.password.equalsIgnoreCase(r.b("old_password").trim())) throw new Refuse("原密码错误");
		u.password = password(r, "new_password");
		return ok("密码修改成功");
	}

	/** Profile (every UserModel field), plus the order counts of the four buyer tabs. */
	Object userInfo(Req r) {
		User u = authQ(r);
		User parent = user(u.parent_id);
		int[] need = new int[4];
		for (Order o : st.orders) {
			int s = stage(o, false);
			if (o.user_id == u.id && s >= 0) need[s]++;
		}
		return ok("获取成功", "id", u.id, "row_number", 1, "user_name", u.user_name, "nick_name", u.nick_name,
				"sex", u.sex, "mobile", u.mobile, "avatar", avatar(u), "group_id", u.group_id, "parent_id",
				u.parent_id, "parent_name", parent == null ? "" : parent.agent_name, "is_agent", u.is_agent,
				"area", u.area, "address", u.address, "agent_name", u.agent_name, "agent_link_man",
				u.agent_link_man, "agent_tel", u.agent_tel, "agent_address", u.agent_address, "agent_lat",
				u.agent_lat, "agent_lng", u.agent_lng, "agent_province_id", u.agent_province_id, "agent_city_id",
				u.agent_city_id, "agent_district_id", u.agent_district_id, "purchase_amount", purchases(u),
				"add_time_desc", u.add_date, "user_token", u.token, "point", u.point, "need_pay", need[0],
				"need_express", need[1], "need_take", need[2], "need_reviews", need[3]);
	}

	Object signIn(Req r) {
		User u = authQ(r);
		String today = fmt("yyyy-MM-dd", System.currentTimeMillis());
		if (today.equals(u.signed)) throw new Refuse("今天已经签到过了，明天再来吧");
		u.signed = today;
		u.point += 10;
		return ok("签到成功，积分+10，当前积分" + u.point);
	}

	/** MyInfoEditActivity: nick name, sex and mobile, with the real token. */
	Object userInfoEdit(Req r) {
		User u = authB(r);
		String nick = r.b("nick_name").trim(), mobile = r.b("mobile").trim();
		if (nick.isEmpty()) throw new Refuse("昵称不能为空");
		if (!mobile.isEmpty()) {
			if (!isMobile(mobile)) throw new Refuse("手机号码格式不正确");
			User o = byMobile(mobile);
			if (o != null && o != u) throw new Refuse("该手机号已被其他账号使用");
			u.mobile = mobile;
		}
		u.nick_name = nick;
		u.sex = r.b("sex").trim();
		return ok("资料修改成功");
	}

	/** PersonalInfoActivity: nick name and sex, with the real token. */
	Object userInfoEditMcsf(Req r) {
		User u = authB(r);
		String nick = r.b("nick_name").trim();
		if (nick.isEmpty()) throw new Refuse("昵称不能为空");
		u.nick_name = nick;
		if (r.b.has("sex")) u.sex = r.b("sex").trim();
		return ok("资料修改成功");
	}

	/** avatar = base64 of JPEG or PNG bytes; stored in memory and served back at an upload URL. */
	Object avatarEdit(Req r) {
		User u = authB(r);
		byte[] b;
		try {
			b = Base64.getMimeDecoder().decode(r.b("avatar"));
		} catch (IllegalArgumentException e) {
			b = new byte[0];
		}
		boolean png = b.length > 8 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
		boolean jpg = b.length > 3 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8;
		if (!png && !jpg) throw new Refuse("头像图片格式不正确");
		String path = "upload/avatar/u" + u.id + "_" + (++st.uploads) + (png ? ".png" : ".jpg");
		st.files.put("/" + path, b);
		u.avatar = path;
		return ok("头像修改成功", "avatar", img(path));
	}

	// ---------------------------------------------------------------- addresses, stores, areas

	Object addressList(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Addr a : addresses(authQ(r))) out.add(addressMap(a, out.size() + 1));
		return ok("加载成功", "AddressList", out);
	}

	/** book_id 0 adds, otherwise updates; is_default 1 clears the user's other defaults. */
	Object addressEdit(Req r) {
		User u = authB(r);
		int id = r.bi("book_id");
		String name = r.b("accept_name").trim(), mobile = r.b("mobile").trim(), area = r.b("area").trim(),
				address = r.b("address").trim();
		if (name.isEmpty() || mobile.isEmpty() || area.isEmpty() || address.isEmpty()) {
			throw new Refuse("请填写完整的收货人、电话、所在地区和详细地址");
		}
		Addr a = find(st.addresses, id);
		if (id == 0) {
			a = new Addr();
			for (Addr o : st.addresses) a.id = Math.max(a.id, o.id + 1);
			a.user_id = u.id;
			st.addresses.add(a);
		} else if (a == null || a.user_id != u.id) {
			throw new Refuse("收货地址不存在");
		}
		a.accept_name = name;
		a.mobile = mobile;
		a.area = area;
		a.address = address;
		a.is_default = r.bi("is_default") == 1 ? 1 : 0;
		if (a.is_default == 1) for (Addr o : addresses(u)) if (o != a) o.is_default = 0;
		fixDefault(u);
		return ok(id == 0 ? "收货地址已添加" : "收货地址已保存", "book_id", a.id);
	}

	static Object deleteAddress(User u, int id) {
		Addr a = find(st.addresses, id);
		if (a == null || a.user_id != u.id) throw new Refuse("收货地址不存在");
		st.addresses.remove(a);
		fixDefault(u);
		return ok("删除成功");
	}

	Object addressDel(Req r) {
		return deleteAddress(authQ(r), r.qi("book_id"));
	}

	Object addressDelMcsf(Req r) {
		return deleteAddress(authB(r), r.bi("id"));
	}

	/** All stores (agent users); the optional user_id/user_token are not needed. */
	Object agentList(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (User u : st.users) if (u.is_agent == 1) out.add(person(u, out.size() + 1));
		return ok("加载成功", "AgentList", out);
	}

	Object sysArea(Req r) {
		List<Object> out = new ArrayList<Object>();
		for (Area a : st.areas) if (a.parent_id == r.qi("parent_id")) out.add(areaMap(a));
		return ok("加载成功", "AreaList", out);
	}

	/**
	 * The city list: parent_id=1 (the only value sent) means the second level, i.e. every city, in
	 * pinyin order for the A-Z index (GB2312 codes its common hanzi in that order).
	 */
	Object queryArea(Req r) {
		List<Area> cities = new ArrayList<Area>();
		for (Area a : st.areas) {
			Area p = find(st.areas, a.parent_id);
			if (p != null && p.parent_id == 0) cities.add(a);
		}
		Charset gb = Charset.forName("GB2312");
		cities.sort((a, b) -> Arrays.compareUnsigned(a.name.getBytes(gb), b.name.getBytes(gb)));
		List<Object> out = new ArrayList<Object>();
		for (Area a : cities) out.add(areaMap(a));
		return ok("加载成功", "AreaList", out);
	}

	// ---------------------------------------------------------------- checkout and orders

	/** Delivery and payment modes; the consignee is the default address of user_id (the app sends 0). */
	Object cartInfo(Req r) {
		List<Object> ex = new ArrayList<Object>(), pay = new ArrayList<Object>();
		for (Choice c : st.express) ex.add(c.map("express"));
		for (Choice c : st.payments) pay.add(c.map("payment"));
		User u = user(r.qi("user_id"));
		Addr a = u == null || addresses(u).isEmpty() ? new Addr() : addresses(u).get(0);
		return ok("加载成功", "ExpressList", ex, "PaymentList", pay, "accept_name", a.accept_name, "mobile", a.mobile, "area",
				a.area, "address", a.address, "user_address_id", a.id);
	}

	/** Prices come from the server's SKUs plus the delivery fee; stock is taken. No token is sent. */
	Object orderAdd(Req r) {
		User u = byId(r.bi("user_id"));
		Choice ex = find(st.express, r.bi("express_id"));
		if (ex == null) throw new Refuse("请选择配送方式");
		Order o = new Order();
		o.user_id = u.id;
		o.express_id = ex.id;
		if (ex.type == 0) {
			Addr a = find(st.addresses, r.bi("book_id"));
			if (a == null || a.user_id != u.id) throw new Refuse("请选择收货地址");
			o.book_id = a.id;
			o.consignee(a);
		} else {
			User p = user(r.bi("pickup_id"));
			if (p == null || p.is_agent != 1) throw new Refuse("请选择自提门店");
			o.pickup_id = p.id;
		}
		JsonArray items = r.b.has("goods") && r.b.get("goods").isJsonArray() ? r.b.getAsJsonArray("goods") : new JsonArray();
		Map<Sku, Integer> need = new LinkedHashMap<Sku, Integer>();
		for (JsonElement e : items) {
			JsonObject it = e.getAsJsonObject();
			Sku s = sku(it.get("good_id").getAsInt());
			int qty = it.get("quantity").getAsInt();
			if (s == null || s.article_id != it.get("article_id").getAsInt()) throw new Refuse("商品不存在或已下架");
			if (qty <= 0) throw new Refuse("购买数量不正确");
			need.merge(s, qty, Integer::sum);
			Line l = new Line();
			l.sku = s.id;
			l.quantity = qty;
			o.goods.add(l);
		}
		if (o.goods.isEmpty()) throw new Refuse("请选择要购买的商品");
		for (Map.Entry<Sku, Integer> e : need.entrySet()) {
			Sku s = e.getKey();
			if (s.stock < e.getValue()) throw new Refuse(goods(s.article_id).title + " " + specText(s) + " 库存不足");
		}
		for (Map.Entry<Sku, Integer> e : need.entrySet()) e.getKey().stock -= e.getValue();
		for (Order x : st.orders) o.id = Math.max(o.id, x.id + 1);
		o.status = o.payment_status = o.express_status = 1;
		o.message = r.b("message");
		o.time = System.currentTimeMillis();
		o.order_no = fmt("yyyyMMddHHmmss", o.time) + String.format("%03d", o.id);
		o.agent_id = o.pickup_id > 0 ? o.pickup_id : u.parent_id;
		o.price(st);
		st.orders.add(o);
		return ok("订单提交成功", "order_id", o.id, "order_no", o.order_no, "order_amount", o.amount);
	}

	Object orderList(Req r, boolean agentSide) {
		User u = authQ(r);
		if (agentSide) agent(u);
		List<Order> found = new ArrayList<Order>();
		for (Order o : st.orders) {
			boolean mine = agentSide ? o.agent_id == u.id || o.pickup_id == u.id : o.user_id == u.id;
			if (mine && (r.q("action").isEmpty() || stage(o, agentSide) == r.qi("action"))) found.add(o);
		}
		found.sort(Comparator.comparingLong((Order o) -> -o.time).thenComparingInt(o -> -o.id));
		Map<String, Object> out = ok("加载成功");
		List<Object> rows = new ArrayList<Object>();
		for (Order o : page(found, r.qi("page_index"), r.qi("page_size"), out)) rows.add(orderMap(o));
		out.put("Orders", rows);
		return out;
	}

	Object userOrderList(Req r) {
		return orderList(r, false);
	}

	Object agentOrderList(Req r) {
		return orderList(r, true);
	}

	/** The buyer (or the order's agent) cancels an unpaid order; its stock comes back. */
	Object orderCancel(Req r) {
		User u = authQ(r);
		Order o = find(st.orders, r.qi("order_id"));
		if (o == null || (o.user_id != u.id && o.agent_id != u.id)) throw new Refuse("订单不存在");
		if (o.status >= 4) throw new Refuse("订单已取消，无需重复操作");
		if (o.status >= 2 || o.payment_status >= 2) throw new Refuse("订单已付款或已处理，不能取消");
		o.status = 4;
		for (Line l : o.goods) sku(l.sku).stock += l.quantity;
		return ok("订单已取消");
	}

	// ---------------------------------------------------------------- agent centre

	/** Seven days of the agent's paid orders: turnover and commission per day. */
	Object userAgent(Req r) {
		User u = agent(authQ(r));
		List<Object> days = new ArrayList<Object>();
		double total = 0;
		for (int i = 6; i >= 0; i--) {
			String day = fmt("yyyy-MM-dd", System.currentTimeMillis() - i * DAY);
			double sum = 0;
			for (Order o : st.orders) {
				boolean mine = o.agent_id == u.id || o.pickup_id == u.id;
				if (mine && o.payment_status >= 2 && o.status < 4 && fmt("yyyy-MM-dd", o.time).equals(day)) sum += o.amount;
			}
			total += sum;
			days.add(m("add_time_desc", day.substring(5), "my_amount", r2(sum * COMMISSION), "order_amount", r2(sum)));
		}
		return ok("近7天销售额￥" + money(total), "QList", days);
	}

	Object agentMembers(Req r) {
		User u = agent(authQ(r));
		List<Object> out = new ArrayList<Object>();
		for (User x : st.users) if (x.parent_id == u.id) out.add(person(x, out.size() + 1));
		return ok("加载成功", "TotalCount", out.size(), "MembersList", out);
	}

	/** AgentSettingActivity: the shop info, with the real token. */
	Object agentInfoEdit(Req r) {
		User u = agent(authB(r));
		String name = r.b("agent_name").trim();
		if (name.isEmpty()) throw new Refuse("店铺名称不能为空");
		u.agent_name = name;
		u.agent_link_man = r.b("agent_link_man").trim();
		u.agent_tel = r.b("agent_tel").trim();
		u.area = r.b("area").trim();
		u.agent_address = r.b("agent_address").trim();
		return ok("店铺信息已保存");
	}

	/** QR code PNG of {"agent_id":…,"agent_name":…}, which RegisterActivity's scanner reads. */
	Object qrcode(Req r) throws Exception {
		User u = user(r.qi("id"));
		if (u == null) return new Raw(404, "text/plain; charset=utf-8", "no such agent".getBytes(UTF_8));
		JsonObject j = new JsonObject();
		j.addProperty("agent_id", u.id);
		j.addProperty("agent_name", u.agent_name.isEmpty() ? u.nick_name : u.agent_name);
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 2);
		BitMatrix bits = new QRCodeWriter().encode(j.toString(), BarcodeFormat.QR_CODE, 400, 400, hints);
		BufferedImage im = new BufferedImage(bits.getWidth(), bits.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < bits.getHeight(); y++) {
			for (int x = 0; x < bits.getWidth(); x++) im.setRGB(x, y, bits.get(x, y) ? 0x000000 : 0xFFFFFF);
		}
		return new Raw(200, "image/png", png(im));
	}

	// ---------------------------------------------------------------- images and test hooks

	static byte[] png(BufferedImage im) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(im, "png", out);
		return out.toByteArray();
	}

	/** Uploaded files as stored; any other /upload/ path gets the one placeholder PNG. */
	static Object file(String path) throws IOException {
		byte[] b = st.files.get(path);
		if (b != null) return new Raw(200, path.endsWith(".png") ? "image/png" : "image/jpeg", b);
		if (!path.startsWith("/upload/")) return new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(UTF_8));
		if (placeholder == null) {
			BufferedImage im = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) im.setRGB(x, y, 0xF0A040);
			placeholder = png(im);
		}
		return new Raw(200, "image/png", placeholder);
	}

	Object hookReset(Req r) {
		st = load();
		return new Raw(200, "text/plain; charset=utf-8", "ok".getBytes(UTF_8));
	}

	Object hookSms(Req r) {
		String code = st.lastSms.get(r.q("mobile"));
		return new Raw(200, "text/plain; charset=utf-8", (code == null ? "" : code).getBytes(UTF_8));
	}

	// ---------------------------------------------------------------- state (mapped from data.json)

	static class Item {
		int id;
	}

	static class Data {
		List<Spec> specs;
		List<Category> categories;
		List<Goods> goods;
		List<Ad> ads;
		List<List<Rush>> batches;
		List<Area> areas;
		List<User> users;
		List<Addr> addresses;
		List<Choice> express, payments;
		List<Order> orders;
		/** SMS codes by "mobile#action", and the last code per mobile. */
		Map<String, String> sms = new HashMap<String, String>(), lastSms = new HashMap<String, String>();
		/** Uploaded files by path. */
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		int uploads;
	}

	static class Spec extends Item {
		int parent_id;
		String title = "";
	}

	static class Category extends Item {
		int parent_id, sort_id;
		String title = "";
	}

	static class Goods extends Item {
		int category_id, click, sales, stock;
		String title = "", brand = "", summary = "";
		double sell_price, market_price;
		boolean hot, red, top, imported;
		List<Sku> skus;
	}

	/** id = goods id*100+n; specs = spec value ids "101,201". */
	static class Sku extends Item {
		int article_id, stock;
		String specs = "", goods_no = "";
		double price, market;
		transient List<Integer> ids = new ArrayList<Integer>();
	}

	static class Ad extends Item {
		String title = "", zhaiyao = "", content = "";
	}

	static class Rush {
		int article_id, quantity;
		double rush_price;
	}

	static class Area extends Item {
		int parent_id;
		String name = "";
	}

	static class User extends Item {
		int parent_id, group_id, is_agent, agent_province_id, agent_city_id, agent_district_id, point;
		String mobile = "", user_name = "", password = "", token = "", nick_name = "", sex = "", avatar = "",
				add_date = "", area = "", address = "", agent_name = "", agent_link_man = "", agent_tel = "",
				agent_address = "", agent_lat = "", agent_lng = "", signed = "";
	}

	static class Addr extends Item {
		int user_id, is_default;
		String accept_name = "", mobile = "", area = "", address = "";
	}

	static class Choice extends Item {
		int type;
		String title = "";
		double express_fee, poundage_amount;

		Map<String, Object> map(String kind) {
			return m("id", id, "title", title, "type", type, "express_fee", express_fee, "poundage_amount",
					poundage_amount, "img_url", img("upload/" + kind + "/" + id + ".png"));
		}
	}

	static class Line {
		int sku, quantity;
		double price, market;
	}

	static class Order extends Item {
		int user_id, status, payment_status, express_status, express_id, book_id, pickup_id, agent_id, days_ago;
		String order_no = "", message = "", accept_name = "", mobile = "", area = "", address = "";
		long time;
		double express_fee, amount;
		List<Line> goods = new ArrayList<Line>();

		void consignee(Addr a) {
			accept_name = a.accept_name;
			mobile = a.mobile;
			area = a.area;
			address = a.address;
		}

		/** Line prices from the SKUs, plus the delivery fee. */
		void price(Data d) {
			Choice ex = find(d.express, express_id);
			express_fee = ex == null ? 0 : ex.express_fee;
			amount = express_fee;
			for (Line l : goods) {
				Goods g = find(d.goods, l.sku / 100);
				Sku s = find(g.skus, l.sku);
				l.price = s.price;
				l.market = s.market;
				amount += s.price * l.quantity;
			}
			amount = r2(amount);
		}
	}
}
