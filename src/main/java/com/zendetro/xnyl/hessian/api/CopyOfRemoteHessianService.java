/*
 * Declares the contract of a service a client calls for news, line and station lookups, transfer
 * plans, user accounts, image upload, complaints, lost property and taxi orders. Its methods have
 * the same signatures as those in RemoteHessianService, except that getChangeLnByPoi,
 * getAllStations, uploadImageBase64 and getPoisByPage are absent. An implementation of
 * RemoteHessianService therefore offers every call declared here, but the two interfaces are not
 * related by type, so an object of one cannot be used where the other is expected.
 */
package com.zendetro.xnyl.hessian.api;

import com.zendetro.xnyl.hessian.domain.LineInfoList;
import com.zendetro.xnyl.hessian.domain.SolutionList;
import com.zendetro.xnyl.hessian.domain.TTaxiDomain;
import com.zendetro.xnyl.hessian.domain.TTaxiTradeDomain;
import com.zendetro.xnyl.hessian.domain.TUserDomain;
import com.zendetro.xnyl.hessian.domain.VCarStationListDomain;
import com.zendetro.xnyl.hessian.domain.VStationnameListDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtLineListDomain;
import com.zendetro.xnyl.hessian.domain.ZsjtStationListDomain;
import com.zendetro.xnyl.hessian.entity.Attachfiles;
import com.zendetro.xnyl.hessian.entity.TComplaint;
import com.zendetro.xnyl.hessian.entity.TLostproperty;
import com.zendetro.xnyl.hessian.entity.TNews;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public interface CopyOfRemoteHessianService {
	public List<TNews> getNewsByPage(int pageIndex, int pageSize, Map<String, String> param);
	
	public ZsjtLineListDomain getLineByName(String lineName);
	
	public LineInfoList getLinelistInfoByLineName(String lineName);
	
	public LineInfoList getLinelistInfoByStationName(String stationName);
	
	public SolutionList getChangeLnBySE(String slon, String slat);
	
	/**
	 * Direction is an int here but a String in getNearBusInfoByLineId below, so a caller holding
	 * one form must convert it before calling the other.
	 */
	public ZsjtStationListDomain getStationsByLineid(String lineid, int direction);
	
	public VCarStationListDomain getNearBusInfoByLineId(String lineid, String direction, int stopNo);
	
	public VStationnameListDomain getStationNameByName(String stationName);
	
	public TUserDomain login(String userName, String password);
	
	public TUserDomain register(TUserDomain user);
	
	public boolean updateUserInfo(TUserDomain user);
	
	public String uploadImage(String remark, InputStream ios);
	
	public void addTComplaint(TComplaint complaint);
	
	public List<Attachfiles> getAttachfiles(String id);
	
	public String addLostproperty(TLostproperty lostproperty);

	/**
	 * Pages the same way as getNewsByPage, with an index, a size and a map of string filters; the
	 * interface fixes neither whether the index starts at 0 or 1 nor which map keys are accepted.
	 */
	public List<TLostproperty> getLostproperty(int pageIndex, int pageSize, Map<String,String> param);
	
	public void deleteLostproperty(String id);
	
	public String callTaxi(TTaxiTradeDomain ttd);
	
	public List<TTaxiDomain> getTaxiList(TTaxiDomain taxi);
	
	public String replyTaxi(TTaxiTradeDomain ttd);
	
	public List<TTaxiTradeDomain> getTaxiTradeList(int pageIndex, int pageSize, TTaxiTradeDomain params);
}
