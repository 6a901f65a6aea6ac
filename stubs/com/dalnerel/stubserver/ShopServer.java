/*
 * Stands in for the app's server, which can't be had: www.shop.example/apptools/*.aspx, the image host
 * img.shop.example, the avatar upload host and the APK host. It runs in the app's JVM (or alone through
 * main) and is reached through the JVM proxy setting, so the app's own URLs stay as they are. Its state
 * lives in memory, seeded from shop-data.json beside it; every reply is computed from that state and the
 * request. The SMS gateway is stood in for too: captchas are recorded (lastCaptcha) and printed, never sent.
 */
package com.dalnerel.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public final class ShopServer implements HttpHandler {
	/** UserUtils.guKey: the secret the app signs user requests with (CFun.CreateGUKey). */
	private static final String GU_KEY = "YOUR_GU_KEY";
	private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();
	private static int port;

	static final class Product {
		int id, bc, sc, sale, pFrom, baoYou, act, brand, picHeight;
		String name;
		double price, oldPrice, discount;
		LocalDateTime created;
	}

	static final class User {
		int id, gendar, score;
		String phone, pass, nick, logo, recommender;
		final Map<LocalDate, Integer> checkins = new HashMap<>();
		final List<Map<String, Object>> scores = new ArrayList<>(), exchanges = new ArrayList<>();
		final Map<Integer, Map<String, Object>> addresses = new LinkedHashMap<>();
	}

	private final JsonObject data;
	private final String img, web;
	private final LocalDateTime started = LocalDateTime.now();
	private final List<Product> products = new ArrayList<>();
	private final Map<Integer, JsonObject> brands = new LinkedHashMap<>(), exProducts = new LinkedHashMap<>();
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, Set<Integer>> collects = new HashMap<>();
	private final Map<String, Map<String, String>> installs = new HashMap<>();
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final List<Map<String, String>> pops = new ArrayList<>();
	private int nextUser = 1000, nextAddress = 1;

	ShopServer() {
		data = JsonParser.parseReader(new InputStreamReader(
				ShopServer.class.getResourceAsStream("shop-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		img = str(data, "img");
		web = str(data, "web");
		for (JsonElement e : data.getAsJsonArray("exchange"))
			exProducts.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().deepCopy());
		// Products: every style x noun of each goods entry; the rest follows from the running number k.
		JsonArray styles = data.getAsJsonArray("styles");
		int k = 0;
		for (JsonElement g : data.getAsJsonArray("goods")) {
			JsonObject go = g.getAsJsonObject();
			int lo = go.getAsJsonArray("price").get(0).getAsInt(), hi = go.getAsJsonArray("price").get(1).getAsInt();
			for (JsonElement noun : go.getAsJsonArray("nouns"))
				for (JsonElement style : styles) {
					Product p = new Product();
					p.id = 1001 + k;
					p.bc = go.get("bc").getAsInt();
					p.sc = go.get("sc").getAsInt();
					p.name = style.getAsString() + noun.getAsString();
					p.price = lo + (k * 37) % (hi - lo + 1) + 0.9;
					double d = 2 + (k * 13 % 70) / 10.0;
					p.oldPrice = Math.round(p.price * 10 / d);
					p.discount = Math.round(p.price / p.oldPrice * 100) / 10.0;
					p.sale = k * 97 % 3000;
					p.pFrom = k % 3 == 0 ? 1 : 2;
					p.baoYou = p.price < 30 || k % 2 == 0 ? 1 : 0;
					p.picHeight = 300 + k % 3 * 100;
					int days = k % 9; // 0: today (a few minutes back, not before midnight)
					LocalDateTime midnight = LocalDate.now().atStartOfDay();
					p.created = days == 0 ? later(midnight, started.minusMinutes(k % 120))
							: midnight.minusDays(days - 1).minusHours(1 + k % 20);
					for (JsonElement pr : data.getAsJsonArray("promotions"))
						if (k % 2 == 0 && pr.getAsJsonObject().getAsJsonArray("classes").contains(go.get("bc")))
							p.act = pr.getAsJsonObject().get("id").getAsInt();
					products.add(p);
					k++;
				}
		}
		// Each brand takes the next six unbranded products of its big class.
		for (JsonElement b : data.getAsJsonArray("brands")) {
			JsonObject bo = b.getAsJsonObject();
			brands.put(bo.get("id").getAsInt(), bo);
			products.stream().filter(p -> p.brand == 0 && p.bc == bo.get("bc").getAsInt()).limit(6)
					.forEach(p -> p.brand = bo.get("id").getAsInt());
		}
	}

	// ---------------------------------------------------------------- starting

	/** Starts the server once per JVM on a free loopback port and points http:// at it; returns the port. */
	public static synchronized int startForApp() {
		if (port == 0) {
			port = start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(port));
		}
		return port;
	}

	/** The last captcha the SMS stand-in "sent" to that phone, or null. */
	public static String lastCaptcha(String phone) {
		return CAPTCHAS.get(phone);
	}

	public static void main(String[] args) throws Exception {
		int p = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Shop server stand-in listening on 127.0.0.1:" + p + " (use it as the HTTP proxy)");
		Thread.currentThread().join();
	}

	private static int start(int wanted) {
		final int[] result = new int[1];
		final RuntimeException[] failure = new RuntimeException[1];
		// Started from a daemon thread so that the server's own threads do not keep the JVM alive.
		Thread t = new Thread(() -> {
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), wanted), 0);
				server.createContext("/", new ShopServer());
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread w = new Thread(r, "shop-server");
					w.setDaemon(true);
					return w;
				}));
				server.start();
				result[0] = server.getAddress().getPort();
			} catch (Exception e) {
				failure[0] = new IllegalStateException("shop server did not start", e);
			}
		});
		t.setDaemon(true);
		t.start();
		try {
			t.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if (failure[0] != null)
			throw failure[0];
		return result[0];
	}

	// ---------------------------------------------------------------- dispatch

	@Override
	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestURI().getHost() != null ? ex.getRequestURI().getHost()
					: String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
			String page = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
			Map<String, String> p = new HashMap<>();
			Map<String, byte[]> files = new HashMap<>();
			params(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data"))
				multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
			else if (body.length > 0)
				params(new String(body, StandardCharsets.UTF_8), p);
			Object reply;
			synchronized (this) {
				switch (page) {
				case "productlist.aspx": reply = productList(p); break;
				case "product.aspx": reply = collect(p); break;
				case "producttotal.aspx": reply = map("totalAll", products.size(), "totalDays",
						count(q -> q.created.toLocalDate().equals(LocalDate.now()))); break;
				case "indexad.aspx": reply = "search".equals(p.get("act"))
						? map("adList", ads(data.getAsJsonArray("searchAds")), "searchHotKey", data.get("hotWords"))
						: map("adList", ads(data.getAsJsonArray("indexAds"))); break;
				case "ad.aspx": reply = newAd(); break;
				case "app.aspx": reply = hot(); break;
				case "brandsale.aspx": reply = brandSale(p); break;
				case "exproductlist.aspx": reply = exProducts(p); break;
				case "user.aspx": reply = user(p); break;
				case "uploadlogo.aspx": reply = upload(p, files); break;
				case "az.aspx": reply = install(p); break;
				case "note.aspx": reply = map("rows", notes(p)); break;
				case "pop.aspx": reply = pop(p); break;
				case "androidv.aspx": reply = List.of(data.get("version")); break;
				default: reply = null;
				}
				if (reply == null) {
					if (path.endsWith(".apk"))
						send(ex, 200, "application/vnd.android.package-archive", emptyZip());
					else if (uploads.containsKey(path))
						send(ex, 200, "image/jpeg", uploads.get(path));
					else if (path.matches("(?i).*\\.(jpe?g|png|gif)") || host.startsWith("img."))
						send(ex, 200, "image/png", png(path.hashCode()));
					else if (page.equals("go.aspx") || page.equals("goz.aspx") || page.equals("item.aspx"))
						html(ex, productPage(p));
					else if (page.equals("sale.aspx"))
						html(ex, salePage(p));
					else
						send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	// ---------------------------------------------------------------- products

	private Object productList(Map<String, String> p) {
		String act = p.getOrDefault("act", "");
		int bc = num(p, "bc"), page = Math.max(1, num(p, "pages"));
		Predicate<Product> f = q -> bc == 0 || q.bc == bc;
		if (act.equals("getworth")) {
			int brand = num(p, "brandid");
			return map("rows", rows(page(filter(f.and(q -> brand == 0 ? q.brand > 0 : q.brand == brand), null), page), false));
		}
		if (act.equals("getnewworth"))
			return map("rows", rows(page(filter(f.and(q -> q.discount <= 5), "new"), page), true));
		if (!act.equals("getproductlist"))
			return map("rows", List.of(), "totalnew", 0);
		LocalDateTime since = date(p.get("predate"));
		return map("totalnew", since == null ? 0 : count(q -> q.created.isAfter(since)),
				"rows", rows(page(query(p), page), false));
	}

	/** The product filter of getproductlist (and of the sale web page). */
	private List<Product> query(Map<String, String> p) {
		int bc = num(p, "bc"), sc = num(p, "sc"), channel = num(p, "channel"), lp = num(p, "lprice"),
				hp = num(p, "hprice"), tb = num(p, "tbclass"), act = num(p, "actid"), brand = num(p, "brandid");
		String key = decode(p.getOrDefault("ckey", "")).trim(); // the app encodes it once before the form does
		boolean todayOnly = "1".equals(p.get("daynews"));
		return filter(q -> (bc == 0 || q.bc == bc) && (sc == 0 || q.sc == sc)
				&& (channel != 3 || q.price <= 9.9 && q.baoYou == 1) && (channel != 4 || q.price <= 20)
				&& q.price >= lp && (hp == 0 || q.price <= hp) && (tb == 0 || (tb == 1) == (q.pFrom == 1))
				&& (act == 0 || q.act == act) && (brand == 0 || q.brand == brand)
				&& (key.isEmpty() || q.name.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT)))
				&& (!todayOnly || q.created.toLocalDate().equals(LocalDate.now())), p.get("sorts"));
	}

	private List<Product> filter(Predicate<Product> f, String sorts) {
		Comparator<Product> order = Comparator.comparingInt(q -> q.id);
		if ("sale2l".equals(sorts)) order = Comparator.comparingInt((Product q) -> -q.sale);
		else if ("pl2h".equals(sorts)) order = Comparator.comparingDouble(q -> q.price);
		else if ("ph2l".equals(sorts)) order = Comparator.comparingDouble((Product q) -> -q.price);
		else if ("new".equals(sorts)) order = Comparator.comparing((Product q) -> q.created).reversed();
		return products.stream().filter(f).sorted(order).collect(Collectors.toList());
	}

	private static <T> List<T> page(List<T> all, int page) {
		return page(all, page, 40);
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.min(all.size(), (Math.max(page, 1) - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private List<Map<String, Object>> rows(List<Product> list, boolean pics) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Product q : list) {
			Map<String, Object> r = map("Id", q.id, "IsBaoYou", q.baoYou, "IsPromotion", q.act > 0 ? 1 : 0,
					"Name", q.name, "NewPrice", q.price, "OldPrice", q.oldPrice, "PFrom", q.pFrom,
					"ProductImg", img + "/p/" + q.id + ".jpg", "ProductImg1", img + "/p/" + q.id + "_1.jpg",
					"ProductImgWX", img + "/p/" + q.id + ".jpg", "ProductUrl", web + "/item.aspx?id=" + q.id,
					"SaleTotal", q.sale, "SpreadUrl", web + "/item.aspx?id=" + q.id, "Discount", q.discount);
			if (pics) {
				r.put("picWidth", 300);
				r.put("picHeight", q.picHeight);
			}
			out.add(r);
		}
		return out;
	}

	private Object collect(Map<String, String> p) {
		Set<Integer> mine = collects.computeIfAbsent(p.getOrDefault("mc", ""), m -> new LinkedHashSet<>());
		if ("collect".equals(p.get("act"))) {
			int id = num(p, "id");
			if (num(p, "sc") == 1 && products.stream().anyMatch(q -> q.id == id))
				mine.add(id);
			else
				mine.remove(id);
			return map("total", mine.size());
		}
		List<Product> list = new ArrayList<>();
		for (int id : mine)
			products.stream().filter(q -> q.id == id).forEach(q -> list.add(0, q));
		return map("rows", rows(list, true));
	}

	private Object brandSale(Map<String, String> p) {
		if ("classtotal".equals(p.get("act"))) {
			Map<Integer, Integer> totals = new TreeMap<>();
			brands.values().forEach(b -> totals.merge(b.get("bclass").getAsInt(), 1, Integer::sum));
			List<Object> out = new ArrayList<>();
			totals.forEach((c, n) -> out.add(map("bclass", c, "total", n)));
			return map("totalall", out);
		}
		int bclass = num(p, "bclass"), size = num(p, "pagesize") > 0 ? num(p, "pagesize") : 20;
		List<Map<String, Object>> out = new ArrayList<>();
		for (JsonObject b : brands.values()) {
			if (b.get("bclass").getAsInt() != bclass)
				continue;
			int id = b.get("id").getAsInt();
			List<Product> own = filter(q -> q.brand == id, null);
			List<Object> info = new ArrayList<>();
			for (Product q : own.subList(0, 3))
				info.add(map("Name", q.name, "ProductImg", img + "/p/" + q.id + ".jpg", "NewPrice", q.price, "disCount", q.discount));
			out.add(map("brandId", id, "DisCount", own.stream().mapToDouble(q -> q.discount).min().orElse(10),
					"EndDateStr", started.toLocalDate().plusDays(b.get("days").getAsInt()).atTime(10, 0).format(FULL),
					"ImgUrlSml", "/brand/" + id + ".jpg", "Name", str(b, "name"), "ProductInfo", GSON.toJson(info)));
		}
		return map("rows", page(out, num(p, "cpage"), size));
	}

	private Object exProducts(Map<String, String> p) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (JsonObject e : exProducts.values()) {
			int id = e.get("id").getAsInt();
			out.add(map("Id", id, "Name", str(e, "name"), "OldPrice", e.get("oldPrice").getAsDouble(),
					"Score", e.get("score").getAsInt(), "ProductImg", img + "/ex/" + id + ".jpg",
					"ProductImg1", img + "/ex/" + id + "_1.jpg", "ProductImgWX", img + "/ex/" + id + ".jpg",
					"SaleTotal", e.has("sold") ? e.get("sold").getAsInt() : 0, "Total", e.get("total").getAsInt(),
					"GiveClass", e.get("giveClass").getAsInt()));
		}
		return map("rows", page(out, num(p, "pages")));
	}

	// ---------------------------------------------------------------- ads

	/** Where an ad leads: a web page (UrlClass 1) or an intent URI for PromotionActivity / Product_Worth. */
	private String address(JsonObject a, String title) {
		if (a.has("url"))
			return web + str(a, "url");
		if (a.has("promotion"))
			return "intent://promotion#Intent;scheme=dalnerel;i.actid=" + a.get("promotion").getAsInt() + ";S.ctitle="
					+ uriEnc(title) + ";S.cUrl=" + uriEnc(img + "/ad/promo-" + a.get("promotion").getAsInt() + ".jpg") + ";end";
		return "intent://worth#Intent;scheme=dalnerel;i.actid=" + a.get("worth").getAsInt() + ";S.ctitle=" + uriEnc(title) + ";end";
	}

	private List<Object> ads(JsonArray list) {
		List<Object> out = new ArrayList<>();
		for (JsonElement e : list) {
			JsonObject a = e.getAsJsonObject();
			Map<String, Object> m = map("imgUrl", img + "/ad/" + str(a, "img"), "cName", str(a, "cName"),
					"address", address(a, str(a, "cName")), "UrlClass", a.get("UrlClass").getAsInt());
			if (a.has("cId"))
				m.put("cId", a.get("cId").getAsInt());
			out.add(m);
		}
		return out;
	}

	private Object newAd() {
		JsonObject n = data.getAsJsonObject("newAd");
		return map("Id", n.get("Id").getAsInt(), "StartDate", started.plusMinutes(n.get("startMinutes").getAsInt()).format(FULL),
				"adList", ads(n.getAsJsonArray("items")));
	}

	private Object hot() {
		List<Object> out = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("hot")) {
			JsonObject a = e.getAsJsonObject();
			out.add(map("AId", a.get("AId").getAsInt(), "imgUrl", img + "/ad/" + str(a, "img"), "Name", str(a, "Name"),
					"UrlAddress", address(a, str(a, "Name")), "UrlClass", a.get("UrlClass").getAsInt()));
		}
		return out;
	}

	private List<Object> notes(Map<String, String> p) {
		List<Object> out = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray("notes"))
			if (e.getAsJsonObject().get("Id").getAsInt() > num(p, "id"))
				out.add(e);
		return out;
	}

	private Object pop(Map<String, String> p) {
		String mobile = p.getOrDefault("mobi", ""), act = p.getOrDefault("acti", "");
		if ("inst".equals(p.get("act"))) {
			pops.add(Map.of("mobi", mobile, "acti", act, "guid", p.getOrDefault("guid", ""), "mcod", p.getOrDefault("mcod", "")));
			return map("status", 1);
		}
		List<Object> wins = new ArrayList<>();
		pops.stream().filter(e -> e.get("acti").equals(act)).forEach(e -> wins.add(map("mobile", e.get("mobi"), "winCls", 0)));
		boolean running = data.getAsJsonArray("lotteries").contains(new JsonPrimitive(num(p, "acti")));
		return map("winStatus", pops.stream().anyMatch(e -> e.get("acti").equals(act) && e.get("mobi").equals(mobile)) ? 1 : 0,
				"lotteStatus", running ? 1 : 0, "winArray", wins);
	}

	private Object install(Map<String, String> p) {
		String mc = p.getOrDefault("mc", "");
		if (mc.isEmpty())
			return map("errStatus", 1);
		Map<String, String> rec = installs.computeIfAbsent(mc, m -> new HashMap<>());
		if ("inst".equals(p.get("act")))
			rec.putAll(Map.of("os", p.getOrDefault("os", ""), "osv", p.getOrDefault("osv", ""), "osn", p.getOrDefault("osn", "")));
		else
			rec.merge("logins", "1", (a, b) -> String.valueOf(Integer.parseInt(a) + 1));
		return map("errStatus", 0);
	}

	// ---------------------------------------------------------------- users

	private Object user(Map<String, String> p) {
		String act = p.getOrDefault("act", ""), phone = p.getOrDefault("uname", ""), mc = p.getOrDefault("mc", "");
		switch (act) {
		case "register":
		case "initpass":
		case "login": {
			if (!signed(p, phone + GU_KEY + mc))
				return status(4, "签名错误");
			if (!phone.matches("1\\d{10}"))
				return status(2, "手机号码不正确");
			User u = users.get(phone);
			if (act.equals("login"))
				return u == null ? status(8, "该手机号尚未注册") : !u.pass.equals(p.get("upass")) ? status(9, "密码错误")
						: status(200, "登录成功", userInfo(u));
			if (act.equals("register") == (u != null))
				return act.equals("register") ? status(3, "该手机号已注册") : status(8, "该手机号尚未注册");
			String code = p.getOrDefault("ccode", "");
			if (code.isEmpty()) {
				code = String.format("%05d", new Random().nextInt(100000));
				CAPTCHAS.put(phone, code);
				System.out.println("SMS to " + phone + ": " + code);
				return status(200, "验证码已发送");
			}
			if (!code.equals(CAPTCHAS.get(phone)))
				return status(6, "验证码错误");
			CAPTCHAS.remove(phone);
			if (u == null) {
				u = new User();
				u.id = nextUser++;
				u.phone = phone;
				u.nick = "用户" + phone.substring(7);
				u.recommender = p.getOrDefault("cmobile", "");
				users.put(phone, u);
				addScore(u, score("register"), 5, "首次登录奖励");
				User rec = users.get(u.recommender);
				if (rec != null && rec != u)
					addScore(rec, score("recommend"), 2, "推荐好友" + phone.substring(0, 3) + "****" + phone.substring(7));
			}
			u.pass = p.getOrDefault("upass", "");
			return status(200, act.equals("register") ? "注册成功" : "密码已重置", userInfo(u));
		}
		}
		User u = byId(num(p, "u"));
		String sig = num(p, "u") + GU_KEY + (act.equals("chgpass") ? p.get("oldp") : act.equals("exchange") ? p.get("p") + p.get("t")
				: act.endsWith("address") && !act.equals("getaddress") ? p.get("i") : "");
		if (!signed(p, sig))
			return status(4, "签名错误");
		if (u == null)
			return status(5, "用户不存在");
		LocalDate today = LocalDate.now();
		switch (act) {
		case "chgpass":
			if (!u.pass.equals(p.get("oldp")))
				return status(9, "原密码错误");
			u.pass = p.getOrDefault("newp", "");
			return status(200, "密码已修改");
		case "chgnicename": {
			String nick = decode(p.getOrDefault("n", "")).trim();
			if (nick.isEmpty())
				return status(2, "昵称不能为空");
			u.nick = nick;
			return status(200, "昵称已修改");
		}
		case "chggendar":
			u.gendar = num(p, "s");
			return status(200, "已保存", logo(u));
		case "checkin":
			if (u.checkins.containsKey(today))
				return map("errStatus", 3, "errRemark", "今天已经签到过了");
			int gain = u.checkins.containsKey(today.minusDays(1)) ? score("checkinStreak") : score("checkin");
			u.checkins.put(today, gain);
			addScore(u, gain, 1, "签到奖励");
			return checkinInfo(u);
		case "checkininfo":
			return checkinInfo(u);
		case "exchange": {
			JsonObject e = exProducts.get(num(p, "p"));
			int n = Math.max(1, num(p, "t"));
			if (e == null)
				return status(2, "礼品不存在");
			if (e.get("total").getAsInt() < n)
				return status(17, "礼品已兑完");
			int cost = e.get("score").getAsInt() * n;
			if (u.score < cost)
				return status(16, "积分不足");
			e.addProperty("total", e.get("total").getAsInt() - n);
			e.addProperty("sold", (e.has("sold") ? e.get("sold").getAsInt() : 0) + n);
			addScore(u, -cost, 11, "兑换" + str(e, "name"));
			u.exchanges.add(0, map("ProductId", e.get("id").getAsInt(), "Name", str(e, "name"),
					"ProductImg", img + "/ex/" + e.get("id").getAsInt() + ".jpg", "OldPrice", e.get("oldPrice").getAsDouble(),
					"Score", e.get("score").getAsInt(), "Price", e.get("oldPrice").getAsDouble(), "Totals", n,
					"consumeScore", cost, "LastDate", LocalDateTime.now().format(FULL), "Status", 0,
					"Remark", p.getOrDefault("r", "")));
			return status(200, "兑换成功");
		}
		case "exchangehistory":
			return map("rows", u.exchanges);
		case "getscorehistory":
			return map("totalScore", u.score, "rows", page(u.scores, num(p, "pages"), 20));
		case "getusercmdtotal":
			return status(200, "", (int) users.values().stream().filter(o -> u.phone.equals(o.recommender)).count());
		case "getaddress":
			return map("rows", new ArrayList<>(u.addresses.values()));
		case "newaddress": {
			int id = num(p, "i");
			if (id != 0 && !u.addresses.containsKey(id))
				return status(2, "地址不存在");
			if (id == 0)
				id = nextAddress++;
			u.addresses.put(id, map("Address", decode(p.getOrDefault("a", "")), "ContactMobile", decode(p.getOrDefault("m", "")),
					"ContactName", decode(p.getOrDefault("c", "")), "PostCode", p.getOrDefault("p", ""), "Id", id));
			return status(200, "地址已保存", id);
		}
		case "deladdress":
			return u.addresses.remove(num(p, "i")) == null ? status(2, "地址不存在") : status(200, "地址已删除", num(p, "i"));
		default:
			return status(1, "未知操作");
		}
	}

	private Object upload(Map<String, String> p, Map<String, byte[]> files) {
		User u = byId(num(p, "u"));
		if (u == null || !signed(p, num(p, "u") + GU_KEY) || files.isEmpty())
			return map("headerUrl", "");
		String path = "/logo/" + u.id + "-" + (uploads.size() + 1) + ".jpg";
		uploads.put(path, files.values().iterator().next());
		u.logo = "http://img.service.example" + path;
		return map("headerUrl", u.logo);
	}

	private Map<String, Object> checkinInfo(User u) {
		LocalDate today = LocalDate.now();
		List<Object> days = new ArrayList<>();
		for (int d = 1; d <= today.lengthOfMonth(); d++)
			days.add(map("Days", d, "CheckIned", u.checkins.containsKey(today.withDayOfMonth(d)) ? 1 : d > today.getDayOfMonth() ? 2 : 0,
					"CurrentDay", d == today.getDayOfMonth() ? 1 : 0));
		return map("UId", u.id, "TotalScore", u.score, "PreScore", u.checkins.getOrDefault(today.minusDays(1), 0),
				"CurrentMonth", today.toString().substring(0, 7), "DayCheckIn", days);
	}

	private void addScore(User u, int score, int cls, String remark) {
		u.score += score;
		u.scores.add(0, map("CreateDate", LocalDateTime.now().format(FULL).substring(0, 16), "Score", score, "ScoreClass", cls, "Remark", remark));
	}

	private Map<String, Object> userInfo(User u) {
		return map("UId", u.id, "NiceName", u.nick, "LogoImg", logo(u), "ScoreAvailable", u.score, "Gendar", u.gendar);
	}

	/** The uploaded avatar, or the default head for the user's gender. */
	private String logo(User u) {
		return u.logo != null ? u.logo : img + "/head/default-" + u.gendar + ".png";
	}

	private User byId(int id) {
		return users.values().stream().filter(u -> u.id == id).findFirst().orElse(null);
	}

	private int score(String key) {
		return data.getAsJsonObject("score").get(key).getAsInt();
	}

	/** The app's CFun.CreateGUKey: MD5("B" + s) as BigInteger hex (no leading zeros). */
	private static boolean signed(Map<String, String> p, String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return new BigInteger(1, md.digest(("B" + s).getBytes(StandardCharsets.UTF_8))).toString(16).equals(p.get("g"));
		} catch (Exception e) {
			return false;
		}
	}

	private static Map<String, Object> status(int code, String remark) {
		return status(code, remark, 0);
	}

	private static Map<String, Object> status(int code, String remark, Object attch) {
		return map("errStatus", code, "errRemark", remark, "attchInfo", attch);
	}

	// ---------------------------------------------------------------- web pages

	private String productPage(Map<String, String> p) {
		int id = num(p, "id");
		Product q = products.stream().filter(x -> x.id == id).findFirst().orElse(null);
		return q == null ? "<p>商品不存在</p>" : "<h3>" + q.name + "</h3><img src='" + img + "/p/" + q.id + ".jpg'><p>￥" + q.price
				+ " <s>￥" + q.oldPrice + "</s> 已售" + q.sale + "件</p>";
	}

	private String salePage(Map<String, String> p) {
		StringBuilder s = new StringBuilder("<h3>" + (data.getAsJsonObject("classes").has(p.get("bc"))
				? str(data.getAsJsonObject("classes"), p.get("bc")) : "特卖") + "</h3><ul>");
		for (Product q : page(query(p), 1))
			s.append("<li><a href='").append(web).append("/item.aspx?id=").append(q.id).append("'>").append(q.name)
					.append("</a> ￥").append(q.price).append("</li>");
		return s.append("</ul>").toString();
	}

	// ---------------------------------------------------------------- plumbing

	private static void html(HttpExchange ex, String body) throws Exception {
		send(ex, 200, "text/html; charset=utf-8", ("<html><meta charset='utf-8'><body>" + body + "</body></html>")
				.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static void params(String raw, Map<String, String> into) {
		if (raw == null)
			return;
		for (String pair : raw.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	/** multipart/form-data: text parts go to p, file parts (those with a filename) to files. */
	private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2, headEnd = indexOf(body, "\r\n\r\n".getBytes(), start);
			int next = indexOf(body, sep, start);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename="))
				files.put(name, content);
			else
				p.put(name, new String(content, StandardCharsets.UTF_8));
			at = next;
		}
	}

	private static int indexOf(byte[] in, byte[] what, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= in.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (in[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String uriEnc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
		} catch (Exception e) {
			return s;
		}
	}

	private static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(p.getOrDefault(key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static LocalDateTime date(String s) {
		try {
			return LocalDateTime.parse(s.trim(), FULL);
		} catch (Exception e) {
			return null;
		}
	}

	private static LocalDateTime later(LocalDateTime a, LocalDateTime b) {
		return a.isAfter(b) ? a : b;
	}

	private int count(Predicate<Product> f) {
		return (int) products.stream().filter(f).count();
	}

	private static String str(JsonObject o, String key) {
		return o.get(key).getAsString();
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** A small solid PNG, its colour taken from the seed so that different images look different. */
	private static byte[] png(int seed) throws Exception {
		BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(0xA0 + (seed & 0x3F), 0xA0 + (seed >> 6 & 0x3F), 0xA0 + (seed >> 12 & 0x3F)));
		g.fillRect(0, 0, 120, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The APK stand-in: an empty zip archive (the app refuses it, its signature not matching). */
	private static byte[] emptyZip() {
		byte[] z = new byte[22];
		z[0] = 'P';
		z[1] = 'K';
		z[2] = 5;
		z[3] = 6;
		return z;
	}
}
