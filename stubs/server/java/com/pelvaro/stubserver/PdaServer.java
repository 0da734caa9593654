// Stand-in for the app's server (POST .../webservice/pdaServerRest/operate), for tests and tries on
// this machine. Reference data come from /pda-server-data.json; queries answer from that file and
// from what the app posted before.
package com.pelvaro.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 服务端替身：一个 HTTP 服务，按 type 处理 PDA 的请求
 */
public class PdaServer {

	private static final String APK_PATH = "/apk/app.apk";

	private final HttpServer http;
	private final ExecutorService pool;
	private final JSONObject data;
	/** 收到的每个上传元素，按顺序；ok = 服务端接受了这次请求 */
	private final List<Post> posts = new ArrayList<Post>();
	/** 差错上传时发给 PDA 的附件名 */
	private final Set<String> attachmentNames = new HashSet<String>();
	/** 已收到的附件 */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	private static class Post {
		final String type;
		final Object element;
		final boolean ok;

		Post(String type, Object element, boolean ok) {
			this.type = type;
			this.element = element;
			this.ok = ok;
		}
	}

	/** 集包：由 packageCollectionService 的上传算出 */
	private static class Bag {
		String code;
		int id;
		String despSiteId;
		String despSiteCode;
		String despSiteName;
		String packageType;
		Long siteId;
		String siteName;
		Set<String> ewbs = new LinkedHashSet<String>();
	}

	private PdaServer(int port) throws IOException {
		data = loadData();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "pda-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
	}

	/** 启动；port 为 0 时取 127.0.0.1 上的空闲端口 */
	public static PdaServer start(int port) throws IOException {
		PdaServer server = new PdaServer(port);
		server.http.start();
		return server;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** 该 type 下收到的每个上传元素（数组已展开），按顺序 */
	public synchronized List<Object> uploads(String type) {
		List<Object> list = new ArrayList<Object>();
		for (Post p : posts) {
			if (p.type.equals(type)) {
				list.add(p.element);
			}
		}
		return list;
	}

	/** 载入的数据文件，可修改 */
	public JSONObject data() {
		return data;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		PdaServer server = start(port);
		System.out.println("http://127.0.0.1:" + server.getPort() + "/webservice/pdaServerRest/operate");
		Thread.currentThread().join();
	}

	private static JSONObject loadData() throws IOException {
		InputStream in = PdaServer.class.getResourceAsStream("/pda-server-data.json");
		if (in == null) {
			throw new IOException("pda-server-data.json not on the classpath");
		}
		try {
			return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
		} finally {
			in.close();
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) {
		try {
			byte[] body = readAll(ex.getRequestBody());
			String path = ex.getRequestURI().getPath();
			if ("GET".equals(ex.getRequestMethod()) && path.endsWith(".apk")) {
				send(ex, 200, "application/vnd.android.package-archive", apk());
			} else if ("POST".equals(ex.getRequestMethod())) {
				JSONObject reply;
				try {
					reply = operate(new String(body, StandardCharsets.UTF_8), ex.getRequestHeaders().getFirst("Host"));
				} catch (Throwable e) {
					reply = reply(false, "500", null, "服务器内部错误：" + e);
				}
				send(ex, 200, "application/json;charset=utf-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String contentType, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/** 供版本更新下载的安装包（一个小 zip） */
	private static byte[] apk() throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bo);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write("<manifest package=\"com.pelvaro.expresspda\"/>".getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bo.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bo.write(buf, 0, n);
		}
		return bo.toByteArray();
	}

	// ---------------------------------------------------------------- 请求

	private synchronized JSONObject operate(String body, String host) throws IOException {
		JSONObject req;
		try {
			req = JSON.parseObject(body);
		} catch (Exception e) {
			return reply(false, "400", null, "请求格式错误");
		}
		if (req == null || req.getString("type") == null || req.getString("type").isEmpty()) {
			return reply(false, "400", null, "请求格式错误：缺少type");
		}
		String type = req.getString("type");
		long timestamp = req.getLongValue("timestamp");
		long tolerance = data.getLongValue("timestampTolerance");
		if (timestamp > 0 && tolerance > 0 && Math.abs(timestamp - now()) > tolerance) {
			// 终端时间偏差过大：回服务器时间，PDA 据此校时
			return reply(false, "401", String.valueOf(now()), "终端时间与服务器时间不一致，已校准，请重试");
		}
		String payload;
		Object parsed;
		try {
			String scanParams = req.getString("scanParams");
			if (scanParams != null && !scanParams.isEmpty()) {
				payload = gunzip(Base64.getMimeDecoder().decode(scanParams));
			} else {
				payload = req.getString("params") == null ? "" : req.getString("params");
			}
			String text = payload.trim();
			parsed = text.startsWith("{") || text.startsWith("[") ? JSON.parse(text) : payload;
		} catch (Exception e) {
			return reply(false, "400", null, "请求数据无法解析");
		}
		JSONObject reply;
		try {
			reply = dispatch(type, parsed, host);
		} catch (RuntimeException e) {
			reply = reply(false, "400", null, "请求数据格式不对：" + e.getMessage());
		}
		boolean ok = reply.getBooleanValue("result");
		if (parsed instanceof JSONArray) {
			for (Object o : (JSONArray) parsed) {
				posts.add(new Post(type, o, ok));
			}
		} else {
			posts.add(new Post(type, parsed, ok));
		}
		return reply;
	}

	private JSONObject dispatch(String type, Object p, String host) {
		switch (type) {
			case "siteListService":
				return list("sites");
			case "userListService":
				return list("users");
			case "questionListService":
				return list("questions");
			case "abnormalSignService":
				return list("abnormalSigns");
			case "billRuleService":
				return list("billRules");
			case "basicVehicleCodeListImpl":
				return list("vehicles");
			case "slipTypeService":
				return list("slipTypes");
			case "provinceListService":
				return list("provinces");
			case "cityListService":
				return list("cities");
			case "countyListService":
				return list("counties");
			case "pdaLoginServiceImpl":
				return login((JSONObject) p);
			case "packageCollectionService":
				return packageCollection(array(p));
			case "packageQueryServiceImpl":
				return packageQuery((JSONObject) p);
			case "targetSiteServiceImpl":
				return targetSite((JSONObject) p);
			case "arrivePackageScanServiceImpl":
				return arriveSiteCheck((JSONObject) p);
			case "packagePreviousStationServiceImpl":
				return previousStation(p.toString().trim());
			case "unpackListService":
				return unpackList((JSONObject) p);
			case "unloadPackageListService":
				return unloadPackageList((JSONObject) p);
			case "loadTruckService":
				return loadTruck((JSONObject) p);
			case "unloadTruckService":
			case "departVehicleServiceImpl":
				return vehicleKnown(((JSONObject) p).getString("carNum"));
			case "issueEwbServiceImpl":
				return issueEwb((JSONObject) p);
			case "packagePrintService":
				return packagePrint(array(p));
			case "packagePrintScanServiceImpl":
				return printScan(array(p));
			case "weightScanService":
			case "arrivePackageScanDataServiceImpl":
			case "unpackScanServiceImpl":
			case "problemEwbScanService":
			case "leaveStockService":
			case "sentEwbNoImpl":
			case "unpackCompareService":
			case "unloadCompareService":
			case "attendanceOriginalScan":
				return reply(true, "200", null, "");
			case "attendanceOriginalQuery":
				return attendanceQuery((JSONObject) p);
			case "slipTypeScanService":
				return slipTypeScan(array(p));
			case "uploadFileService":
				return uploadFile((JSONObject) p);
			case "dutySiteService":
				return dutySite((JSONObject) p);
			case "siteArrearsQueryService":
				return siteArrears((JSONObject) p);
			case "largeGridQueryService":
				return largeGrid(array(p));
			case "versionUpdateService":
				return version(host);
			default:
				return reply(false, "400", null, "未知的接口类型：" + type);
		}
	}

	// ---------------------------------------------------------------- 各接口

	/** 基础数据下载：整表 */
	private JSONObject list(String key) {
		JSONArray rows = data.getJSONArray(key);
		if (rows == null || rows.isEmpty()) {
			return reply(false, "400", null, "没有可下载的数据");
		}
		return reply(true, "200", rows, "");
	}

	private JSONObject login(JSONObject p) {
		JSONObject site = find("sites", "siteCode", p.getString("siteCode"));
		if (site == null) {
			return reply(false, "400", "", "网点不存在");
		}
		JSONObject user = find("users", "employeeNo", p.getString("employeeNo"));
		if (user == null || user.getIntValue("rdStatus") != 1) {
			return reply(false, "400", "", "员工不存在");
		}
		if (user.getLongValue("siteId") != site.getLongValue("siteId")) {
			return reply(false, "400", "", "员工不属于该网点");
		}
		if (!user.getString("pdaPwd").equals(p.getString("pdaPwd"))) {
			return reply(false, "400", "", "密码错误");
		}
		JSONObject info = new JSONObject(true);
		info.putAll(user);
		info.put("lastTime", now());
		return reply(true, "200", info, "");
	}

	/** 集包上传：operType 0 建包/加单，1 改包（status 1 加，0 减） */
	private JSONObject packageCollection(JSONArray pkgs) {
		Map<String, Bag> bags = bags();
		for (int i = 0; i < pkgs.size(); i++) {
			JSONObject pkg = pkgs.getJSONObject(i);
			String code = pkg.getString("packageCode");
			boolean check = pkg.getBooleanValue("checkPackage");
			JSONArray items = pkg.getJSONArray("packetItems") == null ? new JSONArray() : pkg.getJSONArray("packetItems");
			if (code == null || code.isEmpty()) {
				return packageFail(check, new ArrayList<String>(), "集包号不能为空");
			}
			Bag bag = bags.get(code);
			if (pkg.getIntValue("operType") == 1) {
				if (bag == null) {
					return reply(false, "400", "", "集包" + code + "不存在");
				}
				List<String> absent = new ArrayList<String>();
				for (int j = 0; j < items.size(); j++) {
					JSONObject item = items.getJSONObject(j);
					if (item.getIntValue("status") == 0 && !bag.ewbs.contains(item.getString("ewbNo"))) {
						absent.add(item.getString("ewbNo"));
					}
				}
				if (!absent.isEmpty()) {
					return reply(false, "400", absent, "运单不在集包" + code + "中");
				}
			} else {
				if (items.isEmpty()) {
					return packageFail(check, new ArrayList<String>(), "集包" + code + "中没有运单");
				}
				if (check) {
					List<String> billNo = new ArrayList<String>();
					List<String> reason = new ArrayList<String>();
					for (int j = 0; j < items.size(); j++) {
						JSONObject item = items.getJSONObject(j);
						String ewbNo = item.getString("ewbNo");
						String why = item.getIntValue("status") == 1 ? ewbProblem(ewbNo, pkg) : null;
						if (why != null) {
							billNo.add(ewbNo);
							reason.add(why);
						}
					}
					if (!billNo.isEmpty()) {
						JSONObject error = new JSONObject(true);
						error.put("billNo", billNo);
						error.put("reason", reason);
						return reply(false, "400", "", error.toJSONString());
					}
				}
			}
		}
		return reply(true, "200", null, "");
	}

	/** 校验失败：勾了问题件校验时 reason 为 {billNo, reason} */
	private JSONObject packageFail(boolean check, List<String> billNo, String reason) {
		if (!check) {
			return reply(false, "400", "", reason);
		}
		JSONObject error = new JSONObject(true);
		error.put("billNo", billNo);
		JSONArray reasons = new JSONArray();
		reasons.add(reason);
		error.put("reason", reasons);
		return reply(false, "400", "", error.toJSONString());
	}

	/** 运单不能进该包的原因，没有则 null */
	private String ewbProblem(String ewbNo, JSONObject pkg) {
		for (Object o : accepted("problemEwbScanService")) {
			if (ewbNo.equals(((JSONObject) o).getString("billNo"))) {
				return "运单" + ewbNo + "为问题件";
			}
		}
		for (Object o : accepted("leaveStockService")) {
			if (ewbNo.equals(((JSONObject) o).getString("billNo"))) {
				return "运单" + ewbNo + "已留仓";
			}
		}
		JSONObject target = target(ewbNo, pkg.getLongValue("scanSiteId"));
		if (target != null && pkg.getString("despSiteId") != null
				&& !pkg.getString("despSiteId").equals(target.getString("siteId"))) {
			return "运单" + ewbNo + "应发往" + target.getString("siteName") + "，与集包目的站不符";
		}
		return null;
	}

	private JSONObject packageQuery(JSONObject p) {
		Bag bag = bags().get(p.getString("packageCode"));
		if (bag == null) {
			return reply(false, "400", "", "未查询到集包数据");
		}
		JSONObject info = new JSONObject(true);
		info.put("packageCode", bag.code);
		info.put("packageId", String.valueOf(bag.id));
		info.put("despSiteId", bag.despSiteId);
		info.put("despSiteCode", bag.despSiteCode);
		info.put("despSiteName", bag.despSiteName);
		info.put("packageType", bag.packageType);
		JSONArray items = new JSONArray();
		for (String ewbNo : bag.ewbs) {
			JSONObject item = new JSONObject(true);
			item.put("ewbNo", ewbNo);
			item.put("status", 1);
			item.put("groupPackId", String.valueOf(bag.id));
			item.put("packageCode", bag.code);
			item.put("siteId", bag.siteId);
			item.put("siteName", bag.siteName);
			items.add(item);
		}
		info.put("packetItems", items);
		return reply(true, "200", info, "");
	}

	private JSONObject targetSite(JSONObject p) {
		String ewbNo = p.getString("ewbNo");
		JSONObject site = target(ewbNo, p.getLongValue("scanCenterId"));
		if (site == null) {
			return reply(false, "400", null, "未查询到运单" + ewbNo + "的目的站");
		}
		JSONObject info = new JSONObject(true);
		info.put("ewbNo", ewbNo);
		info.put("dispatchCenterId", site.getString("siteId"));
		info.put("dispatchCenterCode", site.getString("siteCode"));
		info.put("dispatchCenterName", site.getString("siteName"));
		return reply(true, "200", info, "");
	}

	/**
	 * 运单从 scanCenterId 发出时的下一站：目的站所属分拨；已在该分拨时为目的站本身
	 */
	private JSONObject target(String ewbNo, long scanCenterId) {
		JSONObject waybill = find("waybills", "ewbNo", ewbNo);
		JSONObject dest = waybill == null ? null : siteById(waybill.getLongValue("destSiteId"));
		if (dest == null) {
			return null;
		}
		JSONObject centre = siteById(dest.getLongValue("firstCenterSiteId"));
		if (centre == null || String.valueOf(dest.getString("siteType")).contains("分拨")) {
			centre = dest;
		}
		return centre.getLongValue("siteId") == scanCenterId ? dest : centre;
	}

	/** 到件/称重的上一站校验 */
	private JSONObject arriveSiteCheck(JSONObject p) {
		JSONObject site = find("sites", "siteCode", p.getString("siteCode"));
		JSONObject info = new JSONObject(true);
		if (site == null || site.getIntValue("rdStatus") != 1) {
			info.put("flag", false);
			info.put("msg", "上一站网点" + p.getString("siteCode") + "不存在或已停用");
		} else {
			info.put("flag", true);
			info.put("msg", "");
		}
		return reply(true, "200", info, "");
	}

	/** 包裹上一站：最后装车（或集包）的网点 */
	private JSONObject previousStation(String packCode) {
		Long siteId = null;
		for (Post post : posts) {
			if (!post.ok || !(post.element instanceof JSONObject)) {
				continue;
			}
			JSONObject e = (JSONObject) post.element;
			if (post.type.equals("loadTruckService")) {
				JSONArray items = e.getJSONArray("loadTruckItems");
				for (int i = 0; items != null && i < items.size(); i++) {
					if (packCode.equals(items.getJSONObject(i).getString("packBarCode"))) {
						siteId = e.getLong("scanSiteId");
					}
				}
			} else if (post.type.equals("packageCollectionService") && e.getIntValue("operType") == 0
					&& packCode.equals(e.getString("packageCode"))) {
				siteId = e.getLong("scanSiteId");
			}
		}
		JSONObject site = siteId == null ? null : siteById(siteId);
		if (site == null) {
			return reply(false, "400", null, "未查询到包裹" + packCode + "的上一站");
		}
		JSONObject info = new JSONObject(true);
		info.put("siteId", site.get("siteId"));
		info.put("siteCode", site.getString("siteCode"));
		info.put("siteName", site.getString("siteName"));
		return reply(true, "200", info, "");
	}

	/** 拆包：包里的运单 */
	private JSONObject unpackList(JSONObject p) {
		Bag bag = bags().get(p.getString("packBarCode"));
		if (bag == null || bag.ewbs.isEmpty()) {
			return reply(false, "400", null, "未查询到集包" + p.getString("packBarCode") + "的运单明细");
		}
		JSONArray items = new JSONArray();
		for (String ewbNo : bag.ewbs) {
			JSONObject item = new JSONObject(true);
			item.put("ewbNo", ewbNo);
			item.put("packBarCode", bag.code);
			item.put("splitPackId", bag.id);
			item.put("siteId", bag.siteId);
			item.put("siteName", bag.siteName);
			item.put("status", 0);
			items.add(item);
		}
		return reply(true, "200", items, "");
	}

	/** 卸车：该车装往本站、还没卸下的包 */
	private JSONObject unloadPackageList(JSONObject p) {
		String carNum = p.getString("carNum");
		long siteId = p.getLongValue("unloadSiteId");
		Map<String, JSONObject> onCar = new LinkedHashMap<String, JSONObject>();
		int loads = 0;
		for (Post post : posts) {
			if (!post.ok || !(post.element instanceof JSONObject)) {
				continue;
			}
			JSONObject e = (JSONObject) post.element;
			JSONArray items;
			if (post.type.equals("loadTruckService")) {
				loads++;
				items = e.getJSONArray("loadTruckItems");
				for (int i = 0; items != null && i < items.size(); i++) {
					JSONObject item = items.getJSONObject(i);
					String bag = item.getString("packBarCode");
					onCar.remove(bag);
					if (carNum != null && carNum.equals(e.getString("carNum")) && item.getLongValue("nextSiteId") == siteId) {
						JSONObject site = siteById(siteId);
						JSONObject row = new JSONObject(true);
						row.put("packBarCode", bag);
						row.put("carNum", carNum);
						row.put("taskNum", "T" + loads);
						row.put("groupPackId", item.getString("groupPackId"));
						row.put("unloadSiteID", siteId);
						row.put("unloadSite", site == null ? item.getString("nextSite") : site.getString("siteName"));
						row.put("status", 0);
						onCar.put(bag, row);
					}
				}
			} else if (post.type.equals("unloadTruckService")) {
				items = e.getJSONArray("unLoadCarItemList");
				for (int i = 0; items != null && i < items.size(); i++) {
					if (items.getJSONObject(i).getIntValue("status") != 0) {
						onCar.remove(items.getJSONObject(i).getString("packBarCode"));
					}
				}
			}
		}
		if (onCar.isEmpty()) {
			return reply(false, "-1", null, "未查询到该车辆到本站的装车任务");
		}
		return reply(true, "200", new ArrayList<JSONObject>(onCar.values()), "");
	}

	private JSONObject loadTruck(JSONObject p) {
		JSONObject known = vehicleKnown(p.getString("carNum"));
		if (!known.getBooleanValue("result")) {
			return known;
		}
		JSONArray items = p.getJSONArray("loadTruckItems");
		for (int i = 0; items != null && i < items.size(); i++) {
			JSONObject item = items.getJSONObject(i);
			if (siteById(item.getLongValue("nextSiteId")) == null) {
				return reply(false, "400", null, "包" + item.getString("packBarCode") + "的下一站不存在");
			}
		}
		return reply(true, "200", null, "");
	}

	private JSONObject vehicleKnown(String carNum) {
		if (find("vehicles", "vehicleCode", carNum) == null) {
			return reply(false, "400", null, "车辆码" + carNum + "不存在");
		}
		return reply(true, "200", null, "");
	}

	/** 包号校验：须合袋号规则；集包（billType 20）时不能已用过 */
	private JSONObject issueEwb(JSONObject p) {
		String code = p.getString("ewbNo");
		boolean matches = false;
		JSONArray rules = data.getJSONArray("billRules");
		for (int i = 0; rules != null && i < rules.size(); i++) {
			JSONObject rule = rules.getJSONObject(i);
			String value = rule.getString("ewbRuleValue");
			if ("袋号".equals(rule.getString("ewbTypeName")) && value != null && value.length() >= 4 && code != null
					&& code.matches(value.substring(2, value.length() - 2))) {
				matches = true;
			}
		}
		if (!matches) {
			return reply(false, "400", null, "集包号" + code + "不符合袋号规则");
		}
		if (siteById(p.getLongValue("siteId")) == null) {
			return reply(false, "400", null, "网点不存在");
		}
		if (p.getIntValue("billType") == 20 && bags().containsKey(code)) {
			return reply(false, "400", null, "集包号" + code + "已使用");
		}
		return reply(true, "200", null, "");
	}

	/** 包签：集包得来的，或手工补录的 */
	private JSONObject packagePrint(JSONArray list) {
		Map<String, Bag> bags = bags();
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			String code = list.getJSONObject(i).getString("packBarCode");
			Bag bag = bags.get(code);
			JSONObject label = null;
			if (bag != null) {
				label = new JSONObject(true);
				label.put("packBarCode", code);
				label.put("groupPackId", String.valueOf(bag.id));
				label.put("siteId", bag.siteId);
				label.put("siteName", bag.siteName);
				label.put("destSiteId", bag.despSiteId == null ? null : Long.valueOf(bag.despSiteId));
				label.put("destSite", bag.despSiteName);
				label.put("ewbNum", bag.ewbs.size());
			} else {
				for (Object o : accepted("packagePrintScanServiceImpl")) {
					if (code != null && code.equals(((JSONObject) o).getString("packBarCode"))) {
						label = (JSONObject) o;
					}
				}
			}
			if (label != null) {
				out.add(label);
			}
		}
		return reply(true, "200", out, "");
	}

	private JSONObject printScan(JSONArray list) {
		for (int i = 0; i < list.size(); i++) {
			JSONObject label = list.getJSONObject(i);
			if (siteById(label.getLongValue("siteId")) == null || siteById(label.getLongValue("destSiteId")) == null) {
				return reply(false, "400", null, "始发站或目的站不存在");
			}
		}
		return reply(true, "200", null, "");
	}

	/** 考勤：该分拨当天、还没确认的打卡 */
	private JSONObject attendanceQuery(JSONObject p) {
		long start = parseTime(p.getString("startTime"));
		long end = parseTime(p.getString("endTime"));
		String day = p.getString("startTime").substring(0, 10);
		Set<Long> verified = new HashSet<Long>();
		for (Object o : accepted("attendanceOriginalScan")) {
			verified.add(((JSONObject) o).getLong("attndRecordId"));
		}
		JSONArray out = new JSONArray();
		JSONArray rows = data.getJSONArray("attendances");
		for (int i = 0; rows != null && i < rows.size(); i++) {
			JSONObject row = rows.getJSONObject(i);
			if (row.getLongValue("punchCenterId") != p.getLongValue("punchCenterId") || verified.contains(row.getLong("attndRecordId"))) {
				continue;
			}
			JSONObject punch = new JSONObject(true);
			punch.putAll(row);
			for (String key : new String[]{"stipulateTime", "originalPunchTime", "punchTime"}) {
				Object v = row.get(key);
				if (v instanceof String) {
					String s = (String) v;
					punch.put(key, parseTime(s.length() == 8 ? day + " " + s : s));
				}
			}
			if (punch.get("punchTime") == null) {
				punch.put("punchTime", 0L);
			}
			long t = punch.getLongValue("stipulateTime");
			if (t >= start && t <= end) {
				out.add(punch);
			}
		}
		return reply(true, "200", out, "");
	}

	/** 差错上传：类型与责任网点须存在；有照片的给出附件名 */
	private JSONObject slipTypeScan(JSONArray list) {
		JSONArray success = new JSONArray();
		JSONArray fail = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject slip = list.getJSONObject(i);
			String ewbNo = slip.getString("ewbNo");
			JSONObject ewb = new JSONObject(true);
			ewb.put("ewbNo", ewbNo);
			String why = null;
			if (find("slipTypes", "slipTypeId", slip.getString("slipTypeId")) == null) {
				why = "差错类型不存在";
			} else if (siteById(slip.getLongValue("dutySiteId")) == null) {
				why = "责任网点不存在";
			}
			if (why != null) {
				ewb.put("attachmentPath", "");
				ewb.put("resultType", 0);
				ewb.put("resultReason", why);
				fail.add(ewb);
			} else {
				String path = slip.getString("attachmentPath");
				String name = "";
				if (path != null && !path.isEmpty()) {
					name = "slip/" + ewbNo + "_" + (attachmentNames.size() + 1) + ".jpg";
					attachmentNames.add(name);
				}
				ewb.put("attachmentPath", name);
				ewb.put("resultType", 1);
				ewb.put("resultReason", "上传成功");
				success.add(ewb);
			}
		}
		JSONObject info = new JSONObject(true);
		info.put("successEwb", success);
		info.put("failEwb", fail);
		return reply(true, "200", info, "");
	}

	private JSONObject uploadFile(JSONObject p) {
		String name = p.getString("imgName");
		if (!attachmentNames.contains(name)) {
			return reply(false, "400", null, "附件名" + name + "无效");
		}
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(String.valueOf(p.getString("file")));
		} catch (IllegalArgumentException e) {
			return reply(false, "400", null, "附件数据无法解析");
		}
		if (bytes.length == 0) {
			return reply(false, "400", null, "附件为空");
		}
		files.put(name, bytes);
		return reply(true, "200", null, "");
	}

	private JSONObject dutySite(JSONObject p) {
		String ewbNo = p.getString("ewbNo");
		JSONObject waybill = find("waybills", "ewbNo", ewbNo);
		JSONObject site = waybill == null ? null : siteById(waybill.getLongValue("dutySiteId"));
		if (site == null) {
			return reply(false, "400", null, "未查询到运单" + ewbNo + "的责任网点");
		}
		return reply(true, "200", site, "");
	}

	private JSONObject siteArrears(JSONObject p) {
		JSONObject row = find("arrears", "siteCode", p.getString("siteCode"));
		if (row == null) {
			return reply(false, "400", null, "未查询到网点" + p.getString("siteCode") + "的欠费信息");
		}
		return reply(true, "200", row, "");
	}

	/** 大格口：运单的目的站、目的分拨和格口号 */
	private JSONObject largeGrid(JSONArray ewbNos) {
		JSONArray out = new JSONArray();
		for (int i = 0; i < ewbNos.size(); i++) {
			String ewbNo = ewbNos.getString(i);
			JSONObject waybill = find("waybills", "ewbNo", ewbNo);
			JSONObject dest = waybill == null ? null : siteById(waybill.getLongValue("destSiteId"));
			if (dest == null) {
				continue;
			}
			JSONObject centre = siteById(dest.getLongValue("firstCenterSiteId"));
			JSONObject grid = find("grids", "siteId", dest.getString("siteId"));
			JSONObject row = new JSONObject(true);
			row.put("ewbNo", ewbNo);
			row.put("dispatchSiteName", dest.getString("siteName"));
			row.put("centerSiteName", centre == null ? dest.getString("siteName") : centre.getString("siteName"));
			row.put("slogan", grid == null ? 0L : grid.getLongValue("slogan"));
			out.add(row);
		}
		if (out.isEmpty()) {
			return reply(false, "400", null, "未查询到运单信息");
		}
		return reply(true, "200", out, "");
	}

	private JSONObject version(String host) {
		JSONObject v = data.getJSONObject("version");
		if (v == null) {
			return reply(false, "400", null, "没有版本信息");
		}
		JSONObject info = new JSONObject(true);
		info.putAll(v);
		info.put("url", "http://" + (host == null ? "127.0.0.1:" + getPort() : host) + APK_PATH);
		return reply(true, "200", info, "");
	}

	// ---------------------------------------------------------------- 工具

	private JSONObject reply(boolean result, String code, Object info, String reason) {
		JSONObject r = new JSONObject(true);
		r.put("result", result);
		r.put("resultCode", code);
		r.put("resultInfo", info == null ? "" : info instanceof String ? info : JSON.toJSONString(info));
		r.put("reason", reason);
		r.put("downloadTime", now());
		r.put("scanParams", "");
		return r;
	}

	private long now() {
		return System.currentTimeMillis() + data.getLongValue("serverClockOffset");
	}

	/** 数据文件里 key 表中 field 等于 value 的第一行（按文本比较） */
	private JSONObject find(String key, String field, String value) {
		JSONArray rows = data.getJSONArray(key);
		for (int i = 0; rows != null && value != null && i < rows.size(); i++) {
			if (value.equals(rows.getJSONObject(i).getString(field))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	private JSONObject siteById(long siteId) {
		return find("sites", "siteId", String.valueOf(siteId));
	}

	/** 该 type 下被接受的上传元素 */
	private List<Object> accepted(String type) {
		List<Object> list = new ArrayList<Object>();
		for (Post p : posts) {
			if (p.ok && p.type.equals(type)) {
				list.add(p.element);
			}
		}
		return list;
	}

	/** 按顺序重放被接受的集包上传 */
	private Map<String, Bag> bags() {
		Map<String, Bag> bags = new LinkedHashMap<String, Bag>();
		for (Object o : accepted("packageCollectionService")) {
			JSONObject pkg = (JSONObject) o;
			String code = pkg.getString("packageCode");
			Bag bag = bags.get(code);
			if (bag == null) {
				bag = new Bag();
				bag.code = code;
				bag.id = bags.size() + 1;
				bags.put(code, bag);
			}
			if (pkg.getString("despSiteId") != null) {
				bag.despSiteId = pkg.getString("despSiteId");
				bag.despSiteCode = pkg.getString("despSiteCode");
				bag.despSiteName = pkg.getString("despSiteName");
			}
			if (pkg.getString("packageType") != null) {
				bag.packageType = pkg.getString("packageType");
			}
			if (pkg.getIntValue("operType") == 0) {
				bag.siteId = pkg.getLong("scanSiteId");
				JSONObject site = bag.siteId == null ? null : siteById(bag.siteId);
				bag.siteName = site == null ? pkg.getString("scanSite") : site.getString("siteName");
			}
			JSONArray items = pkg.getJSONArray("packetItems");
			for (int i = 0; items != null && i < items.size(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (item.getIntValue("status") == 1) {
					bag.ewbs.add(item.getString("ewbNo"));
				} else {
					bag.ewbs.remove(item.getString("ewbNo"));
				}
			}
		}
		return bags;
	}

	private static JSONArray array(Object p) {
		if (p instanceof JSONArray) {
			return (JSONArray) p;
		}
		JSONArray a = new JSONArray();
		a.add(p);
		return a;
	}

	private static long parseTime(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("时间格式不对：" + s);
		}
	}

	private static String gunzip(byte[] bytes) throws IOException {
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
		try {
			return new String(readAll(in), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
