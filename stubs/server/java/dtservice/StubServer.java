/*
 * Stand-in backend for tests and runs (stubs/server): replaces the app's "DTService" server with a
 * plain JDK HTTP server on 127.0.0.1, port -Ddtserver.port (default 18080). It answers every path the
 * app calls from the data files in data/dtservice, and keeps what the app sends in memory:
 *   POST /DTService/FindData   a Hessian call (read as Hessian 1, answered as Hessian 2, see
 *                              HessianService) or a JSON body {"Info":[{"MethodName":...}]} (BusData)
 *   /DTService/FindData/getNotice.action?page=N, getPublicPlant.action, uploadImg.action?name=ID,
 *   saveComplaints.action?phone=&content=&img1..3=&video1=
 *   /haianservice/uploadImage?guid=ID, /fileroot/NAME, /h5, /h5/qrcode.html, /h5/dtJson.json, /h5/dtapp.apk
 * The version that /h5/dtJson.json announces is -Ddtserver.version (default 1, the app's own, so no update).
 * Buses are placed for the time -Ddtserver.bustime (ms) when it is set, else for now.
 * Tests call start() and setAnnouncedVersion(int); main starts it alone (see README).
 */
package dtservice;

import com.caucho.hessian.io.Hessian2Output;
import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.SerializerFactory;
import com.caucho.hessian.server.HessianSkeleton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zendetro.traffic.dt.domain.NoticeDetailDomain;
import com.zendetro.traffic.dt.domain.NoticeListDomain;
import com.zendetro.traffic.dt.domain.PoiDetailDomain;
import com.zendetro.traffic.dt.domain.PoiListDomain;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;
import com.zendetro.xnyl.hessian.domain.TUserDomain;
import com.zendetro.xnyl.hessian.entity.Attachfiles;
import com.zendetro.xnyl.hessian.entity.TLostproperty;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer implements HttpHandler {

	public static final String PORT = "dtserver.port";
	public static final String VERSION = "dtserver.version";
	public static final String BUS_TIME = "dtserver.bustime";
	static final int NOTICE_PAGE_SIZE = 5;
	/** A "key":"text" pair; the app's bodies are read this way, trailing commas and all. */
	private static final Pattern PAIR = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
	private static StubServer running;

	private final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	private final SerializerFactory serializers = new SerializerFactory(StubServer.class.getClassLoader());
	private final BusData bus;
	private final HessianService service;
	private final HessianSkeleton skeleton;
	private final List<NoticeDetailDomain> notices;
	private final List<PoiDetailDomain> places;
	/** Uploaded pictures by file name. */
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	final List<Map<String, String>> complaints = new CopyOnWriteArrayList<Map<String, String>>();
	private HttpServer http;

	private StubServer() throws IOException {
		bus = new BusData(this.<BusData.Line>load("lines.json", new TypeToken<List<BusData.Line>>() {}.getType()));
		notices = load("notices.json", new TypeToken<List<NoticeDetailDomain>>() {}.getType());
		for (int i = 0; i < notices.size(); i++) {
			notices.get(i).setRN(String.valueOf(i + 1));
		}
		places = load("places.json", new TypeToken<List<PoiDetailDomain>>() {}.getType());
		service = new HessianService(bus, notices,
				this.<TUserDomain>load("users.json", new TypeToken<List<TUserDomain>>() {}.getType()),
				this.<TTaxiTradeDomain>load("trades.json", new TypeToken<List<TTaxiTradeDomain>>() {}.getType()),
				this.<TLostproperty>load("lostproperty.json", new TypeToken<List<TLostproperty>>() {}.getType()),
				new ConcurrentHashMap<String, List<Attachfiles>>());
		skeleton = new HessianSkeleton(service, RemoteHessianService.class);
	}

	/** Starts the server once; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (running != null) {
			return;
		}
		StubServer server = new StubServer();
		int port = Integer.getInteger(PORT, 18080);
		try {
			server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (BindException e) {
			// A copy of this class from another class loader (another Robolectric sandbox) serves it.
			System.out.println("stubs/server: port " + port + " is already served");
			running = server;
			return;
		}
		server.http.createContext("/", server);
		server.http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				t.setContextClassLoader(StubServer.class.getClassLoader());
				return t;
			}
		}));
		server.http.start();
		running = server;
	}

	public static synchronized void stop() {
		if (running != null && running.http != null) {
			running.http.stop(0);
		}
		running = null;
	}

	/** The versionCode that /h5/dtJson.json announces from now on. */
	public static void setAnnouncedVersion(int versionCode) {
		System.setProperty(VERSION, String.valueOf(versionCode));
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stubs/server: http://127.0.0.1:" + Integer.getInteger(PORT, 18080) + "/DTService/FindData");
		Thread.currentThread().join();
	}

	private <T> List<T> load(String name, Type type) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream(name);
		try {
			return gson.fromJson(new InputStreamReader(in, "UTF-8"), type);
		} finally {
			in.close();
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			byte[] body = read(ex.getRequestBody());
			String text = "text/plain;charset=UTF-8", json = "application/json;charset=UTF-8";
			if (path.equals("/DTService/FindData") && body.length > 3 && body[0] == 'c') {
				reply(ex, 200, "application/x-hessian", hessian(body));
			} else if (path.equals("/DTService/FindData")) {
				reply(ex, 200, json, utf8(findData(new String(body, "UTF-8"))));
			} else if (path.equals("/DTService/FindData/getNotice.action")) {
				NoticeListDomain list = new NoticeListDomain();
				list.setResultCode("success");
				list.setResultList(HessianService.page(notices, number(query.get("page")), NOTICE_PAGE_SIZE));
				reply(ex, 200, json, utf8(gson.toJson(list)));
			} else if (path.equals("/DTService/FindData/getPublicPlant.action")) {
				PoiListDomain list = new PoiListDomain();
				list.setResultCode("success");
				list.setResultList(places);
				reply(ex, 200, json, utf8(gson.toJson(list)));
			} else if (path.equals("/DTService/FindData/uploadImg.action")) {
				String name = query.get("name");
				if (name != null && !name.isEmpty() && body.length > 0) {
					files.put(name, Base64.getMimeDecoder().decode(body));
				}
				reply(ex, 200, text, utf8(files.containsKey(name) ? "success" : "error"));
			} else if (path.equals("/DTService/FindData/saveComplaints.action")) {
				reply(ex, 200, json, utf8("{\"resultCode\":\"" + saveComplaint(query) + "\"}"));
			} else if (path.equals("/haianservice/uploadImage")) {
				reply(ex, 200, text, utf8(uploadLostPicture(query.get("guid"), body)));
			} else if (path.startsWith("/fileroot/")) {
				String name = path.substring("/fileroot/".length());
				byte[] file = files.containsKey(name) ? files.get(name) : resource("fileroot/" + name);
				reply(ex, file == null ? 404 : 200, name.endsWith(".png") ? "image/png" : "image/jpeg", file);
			} else if (path.equals("/h5") || path.equals("/h5/")) {
				reply(ex, 200, "text/html;charset=UTF-8", resource("h5/index.html"));
			} else if (path.equals("/h5/qrcode.html")) {
				reply(ex, 200, "text/html;charset=UTF-8", resource("h5/qrcode.html"));
			} else if (path.equals("/h5/dtJson.json")) {
				int version = Integer.parseInt(System.getProperty(VERSION, "1"));
				String name = "1." + (version - 1);
				reply(ex, 200, json, utf8("{\"verCode\":" + version + ",\"verName\":\"" + name
						+ "\",\"updateInfo\":\"" + name + "版：更新了线路和站点数据。\"}"));
			} else if (path.equals("/h5/dtapp.apk")) {
				reply(ex, 200, "application/vnd.android.package-archive", apk());
			} else {
				reply(ex, 404, text, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain;charset=UTF-8", utf8(String.valueOf(e)));
		}
	}

	/** The call's three header bytes ('c', major, minor) are skipped; the reply is Hessian 2. */
	private byte[] hessian(byte[] body) throws Exception {
		HessianInput in = new HessianInput(new ByteArrayInputStream(body, 3, body.length - 3));
		in.setSerializerFactory(serializers);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		Hessian2Output out = new Hessian2Output(bytes);
		out.setSerializerFactory(serializers);
		skeleton.invoke(in, out);
		out.flush();
		return bytes.toByteArray();
	}

	/** Answers the first request of the Info array: {"resultCode":"100","dataList":[...]}. */
	private String findData(String body) {
		Map<String, String> req = new HashMap<String, String>();
		Matcher m = PAIR.matcher(body);
		while (m.find()) {
			req.put(m.group(1), gson.fromJson("\"" + m.group(2) + "\"", String.class));
		}
		List<?> data = bus.call(req);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("resultCode", data == null ? "404" : "100");
		reply.put("dataList", data == null ? new ArrayList<Object>() : data);
		return gson.toJson(reply);
	}

	/** "0" when kept; "1" without content, "2" when a named picture was not uploaded. */
	private String saveComplaint(Map<String, String> query) {
		if (query.get("content") == null || query.get("content").trim().isEmpty()) {
			return "1";
		}
		for (String img : new String[] { "img1", "img2", "img3" }) {
			String name = query.get(img);
			if (name != null && !name.isEmpty() && !files.containsKey(name)) {
				return "2";
			}
		}
		complaints.add(query);
		return "0";
	}

	/** Stores the picture as the next Attachfiles of the record with this guid. */
	private String uploadLostPicture(String guid, byte[] body) {
		if (guid == null || guid.isEmpty() || body.length == 0) {
			return "error";
		}
		List<Attachfiles> list = service.pictures.get(guid);
		if (list == null) {
			list = new CopyOnWriteArrayList<Attachfiles>();
			service.pictures.put(guid, list);
		}
		String name = guid + "_" + (list.size() + 1) + ".jpg";
		files.put(name, Base64.getMimeDecoder().decode(body));
		Attachfiles file = new Attachfiles();
		file.setAttachname(name);
		list.add(file);
		return "success";
	}

	/** A stand-in package: a zip that names the version it stands for. */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(utf8("stubs/server stand-in package, verCode " + System.getProperty(VERSION, "1")));
		zip.close();
		return bytes.toByteArray();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return map;
	}

	private static int number(String s) {
		return s == null || s.isEmpty() ? 1 : Integer.parseInt(s);
	}

	private static byte[] resource(String name) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream(name);
		return in == null ? null : read(in);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static byte[] utf8(String s) throws IOException {
		return s.getBytes("UTF-8");
	}

	private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}
}
