/*
 * Declares the full set of service calls the client makes: paged news and POI listings; line,
 * station and live-bus lookups; transfer plans from a coordinate or between named places; user
 * login, registration and profile update; and image upload as a stream or as Base64 text. It also
 * covers complaints with attachments, lost property, and taxi call, reply and history. Results
 * come back as domain or entity objects, such as LineInfoList, which pairs a result list with an
 * error string.
 */
package com.zendetro.xnyl.hessian.api;

import com.zendetro.xnyl.hessian.domain.LineInfoList;
import com.zendetro.xnyl.hessian.domain.SolutionList;
import com.zendetro.xnyl.hessian.domain.TTaxiDomain;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;
import com.zendetro.xnyl.hessian.domain.TUserDomain;
import com.zendetro.xnyl.hessian.domain.VCarStationListDomain;
import com.zendetro.xnyl.hessian.domain.VStationLatLngListDomain;
import com.zendetro.xnyl.hessian.domain.VStationnameListDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtLineListDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtStationListDomain;
import com.zendetro.xnyl.hessian.entity.Attachfiles;
import com.zendetro.xnyl.hessian.entity.TAppPoi;
import com.zendetro.xnyl.hessian.entity.TComplaint;
import com.zendetro.xnyl.hessian.entity.TLostproperty;
import com.zendetro.xnyl.hessian.entity.TNews;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface RemoteHessianService {
	public List<TNews> getNewsByPage(int pageIndex, int pageSize, Map<String, String> param);
	
	public ZsjtLineListDomain getLineByName(String lineName);
	
	public LineInfoList getLinelistInfoByLineName(String lineName);
	
	public LineInfoList getLinelistInfoByStationName(String stationName);
	
	/**
	 * Takes a single longitude and latitude pair, whereas getChangeLnByPoi below takes a city name
	 * and a POI name for each end plus a coordinate.
	 */
	public SolutionList getChangeLnBySE(String slon, String slat);
	
	/**
	 * 输入起终点城市和POI名称查询换乘方案
	 */
	public SolutionList getChangeLnByPoi(String sCname, String sPoi, String dCname, String dPoi, String sLon, String sLat);
	
	/**
	 * 根据城市代码    获取服务下所有公交站点地理信息
	 */
	public VStationLatLngListDomain getAllStations(String city_no);
	
	public ZsjtStationListDomain getStationsByLineid(String lineid, int direction);
	
	/**
	 * The stop number is an int and direction is a String here, unlike getStationsByLineid, which
	 * takes direction as an int.
	 */
	public VCarStationListDomain getNearBusInfoByLineId(String lineid, String direction, int stopNo);
	
	public VStationnameListDomain getStationNameByName(String stationName);
	
	public TUserDomain login(String userName, String password);
	
	public TUserDomain register(TUserDomain user);
	
	public boolean updateUserInfo(TUserDomain user);
	
	public String uploadImage(String remark, InputStream ios);
	
	/**
	 * 上传 Base64 编码的图片
	 */
	public String uploadImageBase64(String remark, String base64Data);
	
	public List<TAppPoi> getPoisByPage(int cpage, int numout, Map<String,String> param);
	
	/**
	 * Returns nothing, so a failure can reach the caller only as an exception thrown by the call.
	 */
	public void addTComplaint(TComplaint complaint);
	
	public List<Attachfiles> getAttachfiles(String id);
	
	public String addLostproperty(TLostproperty lostproperty);

	public List<TLostproperty> getLostproperty(int pageIndex, int pageSize, Map<String,String> param);
	
	public void deleteLostproperty(String id);
	
	public String callTaxi(TTaxiTradeDomain ttd);
	
	public List<TTaxiDomain> getTaxiList(TTaxiDomain taxi);
	
	public String replyTaxi(TTaxiTradeDomain ttd);
	
	public List<TTaxiTradeDomain> getTaxiTradeList(int pageIndex, int pageSize, TTaxiTradeDomain param);

}
