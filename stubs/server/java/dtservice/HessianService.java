/*
 * Stand-in backend for tests and runs (stubs/server): the RemoteHessianService methods that the app
 * calls, answered from the data files and from what the app has sent (users, lost property, taxi
 * trades are kept in memory). The methods that the app never calls throw.
 */
package dtservice;

import com.zendetro.traffic.dt.domain.NoticeDetailDomain;
import com.zendetro.xnyl.hessian.api.RemoteHessianService;
import com.zendetro.xnyl.hessian.domain.LineInfo;
import com.zendetro.xnyl.hessian.domain.LineInfoList;
import com.zendetro.xnyl.hessian.domain.SolutionList;
import com.zendetro.xnyl.hessian.domain.TTaxiDomain;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;
import com.zendetro.xnyl.hessian.domain.TUserDomain;
import com.zendetro.xnyl.hessian.domain.VCarStationListDomain;
import com.zendetro.xnyl.hessian.domain.VStationLatLngListDomain;
import com.zendetro.xnyl.hessian.domain.VStationnameDomain;
import com.zendetro.xnyl.hessian.domain.VStationnameListDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtLineDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtLineListDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtStationDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtStationListDomain;
import com.zendetro.xnyl.hessian.entity.Attachfiles;
import com.zendetro.xnyl.hessian.entity.TAppPoi;
import com.zendetro.xnyl.hessian.entity.TComplaint;
import com.zendetro.xnyl.hessian.entity.TLostproperty;
import com.zendetro.xnyl.hessian.entity.TNews;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class HessianService implements RemoteHessianService {

	static final String OK = "000000";

	private final BusData bus;
	private final List<NoticeDetailDomain> notices;
	private final List<TUserDomain> users;
	private final List<TTaxiTradeDomain> trades;
	private final List<TLostproperty> losts;
	/** Pictures uploaded for a lost-property record, by the record's guid (its lostImage). */
	final Map<String, List<Attachfiles>> pictures;

	HessianService(BusData bus, List<NoticeDetailDomain> notices, List<TUserDomain> users,
			List<TTaxiTradeDomain> trades, List<TLostproperty> losts, Map<String, List<Attachfiles>> pictures) {
		this.bus = bus;
		this.notices = notices;
		this.users = users;
		this.trades = trades;
		this.losts = losts;
		this.pictures = pictures;
	}

	/** Page pageIndex (from 1) of pageSize items. */
	static <T> List<T> page(List<T> all, int pageIndex, int pageSize) {
		int from = Math.max(0, (pageIndex - 1) * pageSize);
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + pageSize, all.size())));
	}

	/** Notices newest first. */
	public List<TNews> getNewsByPage(int pageIndex, int pageSize, Map<String, String> param) {
		List<TNews> list = new ArrayList<TNews>();
		for (NoticeDetailDomain n : page(notices, pageIndex, pageSize)) {
			TNews news = new TNews();
			news.setNewsTitle(n.getTITLE());
			news.setNewsContent(n.getCONTENT());
			list.add(news);
		}
		return list;
	}

	/** Lines whose name contains lineName ("" gives all). */
	public ZsjtLineListDomain getLineByName(String lineName) {
		List<ZsjtLineDomain> list = new ArrayList<ZsjtLineDomain>();
		for (BusData.Route r : bus.routes) {
			if ("1".equals(r.direction) && r.line.lineName.contains(lineName)) {
				ZsjtLineDomain d = new ZsjtLineDomain();
				d.setLinename(r.line.lineName);
				list.add(d);
			}
		}
		ZsjtLineListDomain result = new ZsjtLineListDomain();
		result.setResultError(OK);
		result.setResultList(list);
		return result;
	}

	public LineInfoList getLinelistInfoByLineName(String lineName) {
		return lineInfos(lineName, null);
	}

	public LineInfoList getLinelistInfoByStationName(String stationName) {
		return lineInfos(null, stationName);
	}

	/**
	 * Both directions of each line whose name contains lineName, or that passes a station whose
	 * name contains stationName. mid_list is the direction's line id, dir_list "0" (up) or "1",
	 * sta_end_time_list the first and last bus times as "yyyy-MM-dd HH:mm:ss-yyyy-MM-dd HH:mm:ss".
	 */
	private LineInfoList lineInfos(String lineName, String stationName) {
		List<LineInfo> list = new ArrayList<LineInfo>();
		String today = new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
		for (BusData.Route r : bus.routes) {
			boolean match = lineName != null && r.line.lineName.contains(lineName);
			for (BusData.Stop s : r.stops) {
				match |= stationName != null && s.name.contains(stationName);
			}
			if (match) {
				LineInfo info = new LineInfo();
				info.setId(String.valueOf(list.size() + 1));
				info.setLinename_list(r.line.lineName);
				info.setMid_list(r.lineId());
				info.setDir_list("1".equals(r.direction) ? "0" : "1");
				info.setSta_end_list(r.stops.get(0).name + "-" + r.stops.get(r.stops.size() - 1).name);
				info.setSta_end_time_list(today + r.line.startTime + "-" + today + r.line.endTime);
				info.setInterval(r.line.interval);
				list.add(info);
			}
		}
		LineInfoList result = new LineInfoList();
		result.setResultError(OK);
		result.setResultList(list);
		return result;
	}

	/**
	 * The stations of one direction in travel order, with the distance in metres from the station
	 * before. The line id (mid_list, or the JSON lineId) already names the direction.
	 */
	public ZsjtStationListDomain getStationsByLineid(String lineid, int direction) {
		ZsjtStationListDomain result = new ZsjtStationListDomain();
		BusData.Route r = bus.route(lineid);
		if (r == null) {
			result.setResultError("没有该线路");
			return result;
		}
		List<ZsjtStationDomain> list = new ArrayList<ZsjtStationDomain>();
		for (int i = 0; i < r.stops.size(); i++) {
			BusData.Stop s = r.stops.get(i), before = r.stops.get(Math.max(0, i - 1));
			ZsjtStationDomain d = new ZsjtStationDomain();
			d.setStaname(s.name);
			d.setStano(String.valueOf(i + 1));
			d.setFrontbusdistance(String.valueOf(Math.round(BusData.metres(s.lat, s.lng, before.lat, before.lng))));
			list.add(d);
		}
		result.setResultError(OK);
		result.setResultList(list);
		return result;
	}

	/** Station names that contain stationName ("" gives all), each once. */
	public VStationnameListDomain getStationNameByName(String stationName) {
		List<VStationnameDomain> list = new ArrayList<VStationnameDomain>();
		for (String name : bus.stations().keySet()) {
			if (name.contains(stationName)) {
				VStationnameDomain d = new VStationnameDomain();
				d.setStaname(name);
				list.add(d);
			}
		}
		VStationnameListDomain result = new VStationnameListDomain();
		result.setResultError(OK);
		result.setResultList(list);
		return result;
	}

	/** The user with this login name and password (MD5 text); else a user without a name, saying why. */
	public synchronized TUserDomain login(String userName, String password) {
		for (TUserDomain u : users) {
			if (u.getUsername().equals(userName) && u.getPassword().equalsIgnoreCase(password)) {
				return u;
			}
		}
		TUserDomain failed = new TUserDomain();
		failed.setResultMsg("帐号或者密码不正确");
		return failed;
	}

	/** Adds the user and gives it an id; without an id the reply says why it was refused. */
	public synchronized TUserDomain register(TUserDomain user) {
		if (user.getUsername() == null || user.getUsername().isEmpty() || user.getPassword() == null) {
			user.setResultMsg("用户名或密码为空");
			return user;
		}
		for (TUserDomain u : users) {
			if (u.getUsername().equals(user.getUsername())) {
				user.setResultMsg("该用户名已注册");
				return user;
			}
		}
		user.setId(String.valueOf(users.size() + 1));
		user.setCreatetime(new Date());
		user.setCreateuserid(user.getId());
		users.add(user);
		return user;
	}

	/** Replaces the stored user of the same id; false if there is none. */
	public synchronized boolean updateUserInfo(TUserDomain user) {
		for (int i = 0; i < users.size(); i++) {
			if (users.get(i).getId().equals(user.getId())) {
				user.setUpdatetime(new Date());
				user.setUpdateuserid(user.getId());
				users.set(i, user);
				return true;
			}
		}
		return false;
	}

	/** Stores the record, newest first, with the pictures uploaded under its guid. */
	public synchronized String addLostproperty(TLostproperty lostproperty) {
		if (lostproperty.getLostName() == null || lostproperty.getLostName().trim().isEmpty()) {
			return "ERROR:物品名称为空";
		}
		lostproperty.setId(String.valueOf(losts.size() + 1));
		List<Attachfiles> files = pictures.get(lostproperty.getLostImage());
		lostproperty.setListAttachfiles(files == null ? new ArrayList<Attachfiles>() : new ArrayList<Attachfiles>(files));
		losts.add(0, lostproperty);
		return "SUCCESS:" + lostproperty.getId();
	}

	/** Records whose name contains param's lostName ("" or none gives all), newest first. */
	public synchronized List<TLostproperty> getLostproperty(int pageIndex, int pageSize, Map<String, String> param) {
		String name = param == null || param.get("lostName") == null ? "" : param.get("lostName");
		List<TLostproperty> found = new ArrayList<TLostproperty>();
		for (TLostproperty l : losts) {
			if (l.getLostName().contains(name)) {
				found.add(l);
			}
		}
		return page(found, pageIndex, pageSize);
	}

	/** The trades of param's user (none gives all), newest first. */
	public synchronized List<TTaxiTradeDomain> getTaxiTradeList(int pageIndex, int pageSize, TTaxiTradeDomain param) {
		List<TTaxiTradeDomain> found = new ArrayList<TTaxiTradeDomain>();
		for (TTaxiTradeDomain t : trades) {
			if (param == null || param.getUserid() == null || param.getUserid().equals(t.getUserid())) {
				found.add(t);
			}
		}
		return page(found, pageIndex, pageSize);
	}

	/** Records the user's answer (status, score, comment) on the stored trade of the same id. */
	public synchronized String replyTaxi(TTaxiTradeDomain ttd) {
		for (TTaxiTradeDomain t : trades) {
			if (t.getId().equals(ttd.getId())) {
				t.setStatus(ttd.getStatus());
				t.setScore(ttd.getScore());
				t.setTradecomment(ttd.getTradecomment());
				return "SUCCESS:" + t.getId();
			}
		}
		return "ERROR:没有该订单";
	}

	public SolutionList getChangeLnBySE(String slon, String slat) {
		throw new UnsupportedOperationException();
	}

	public SolutionList getChangeLnByPoi(String sCname, String sPoi, String dCname, String dPoi, String sLon, String sLat) {
		throw new UnsupportedOperationException();
	}

	public VStationLatLngListDomain getAllStations(String city_no) {
		throw new UnsupportedOperationException();
	}

	public VCarStationListDomain getNearBusInfoByLineId(String lineid, String direction, int stopNo) {
		throw new UnsupportedOperationException();
	}

	public String uploadImage(String remark, InputStream ios) {
		throw new UnsupportedOperationException();
	}

	public String uploadImageBase64(String remark, String base64Data) {
		throw new UnsupportedOperationException();
	}

	public List<TAppPoi> getPoisByPage(int cpage, int numout, Map<String, String> param) {
		throw new UnsupportedOperationException();
	}

	public void addTComplaint(TComplaint complains) {
		throw new UnsupportedOperationException();
	}

	public List<Attachfiles> getAttachfiles(String id) {
		throw new UnsupportedOperationException();
	}

	public void deleteLostproperty(String id) {
		throw new UnsupportedOperationException();
	}

	public String callTaxi(TTaxiTradeDomain ttd) {
		throw new UnsupportedOperationException();
	}

	public List<TTaxiDomain> getTaxiList(TTaxiDomain taxi) {
		throw new UnsupportedOperationException();
	}
}
