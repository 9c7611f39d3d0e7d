/*
 * Stand-in backend for tests and runs (stubs/server): the bus lines of data/dtservice/lines.json
 * and the JSON methods of DTService/FindData (findLines, findStation, findCarDetail, findAllStation,
 * findNearest, findTransferWay), each computed from the request and the lines.
 */
package dtservice;

import com.zendetro.traffic.dt.domain.LineListDetailDomain;
import com.zendetro.traffic.dt.domain.StationListDetailDomain;
import com.zendetro.traffic.dt.domain.StationNameDomain;
import com.zendetro.traffic.dt.domain.TransferResultDetailDomain;
import com.zendetro.xnyl.hessian.domain.VCarStationDomain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class BusData {

	/** A line as the data file gives it; direction "1" runs the stations in file order, "2" backwards. */
	static class Line {
		String id, lineName, startTime, endTime, interval;
		int secondsPerStop;
		List<String> buses;
		List<Stop> stations;
	}

	static class Stop {
		String name;
		double lat, lng;
	}

	/** One direction of a line; lineId is the line's id followed by the direction. */
	static class Route {
		final Line line;
		final String direction;
		final List<Stop> stops;

		Route(Line line, String direction) {
			this.line = line;
			this.direction = direction;
			stops = new ArrayList<Stop>(line.stations);
			if ("2".equals(direction)) {
				Collections.reverse(stops);
			}
		}

		String lineId() {
			return line.id + direction;
		}

		int indexOf(String station) {
			for (int i = 0; i < stops.size(); i++) {
				if (stops.get(i).name.equals(station)) {
					return i;
				}
			}
			return -1;
		}
	}

	final List<Route> routes = new ArrayList<Route>();

	BusData(List<Line> lines) {
		for (Line line : lines) {
			routes.add(new Route(line, "1"));
			routes.add(new Route(line, "2"));
		}
	}

	Route route(String lineId) {
		for (Route r : routes) {
			if (r.lineId().equals(lineId)) {
				return r;
			}
		}
		return null;
	}

	/** Distinct station names, in line order. */
	Map<String, Stop> stations() {
		Map<String, Stop> all = new LinkedHashMap<String, Stop>();
		for (Route r : routes) {
			for (Stop s : r.stops) {
				if (!all.containsKey(s.name)) {
					all.put(s.name, s);
				}
			}
		}
		return all;
	}

	/** Answers one {"MethodName":...} request: the dataList of the reply, or null for an unknown method. */
	List<?> call(Map<String, String> req) {
		String method = String.valueOf(req.get("MethodName"));
		if ("findLines".equals(method)) {
			return findLines(req.get("lineName"), req.get("direction"), req.get("stationName"));
		} else if ("findStation".equals(method)) {
			return findStation(req.get("lineName"), req.get("direction"));
		} else if ("findCarDetail".equals(method)) {
			return buses(req.get("lineId"), Long.getLong(StubServer.BUS_TIME, System.currentTimeMillis()));
		} else if ("findAllStation".equals(method)) {
			List<StationNameDomain> list = new ArrayList<StationNameDomain>();
			for (String name : stations().keySet()) {
				StationNameDomain d = new StationNameDomain();
				d.setStationName(name);
				list.add(d);
			}
			return list;
		} else if ("findNearest".equals(method)) {
			return findNearest(Double.parseDouble(req.get("lng")), Double.parseDouble(req.get("lat")));
		} else if ("findTransferWay".equals(method)) {
			return findTransferWay(station(req, "startStation", "fromlat", "fromlng"), station(req, "endStation", "tolat", "tolng"));
		}
		return null;
	}

	/** The station that the request names, else the one nearest its coordinates (as findNearest finds it), else the name. */
	private String station(Map<String, String> req, String name, String lat, String lng) {
		if (stations().containsKey(req.get(name)) || req.get(lat) == null || req.get(lng) == null) {
			return req.get(name);
		}
		List<StationListDetailDomain> near = findNearest(Double.parseDouble(req.get(lng)), Double.parseDouble(req.get(lat)));
		return near.isEmpty() ? req.get(name) : near.get(0).getStationName();
	}

	/** By station (lines passing it), or by line name: a part of the name, or the exact name when a direction is given. */
	List<LineListDetailDomain> findLines(String lineName, String direction, String stationName) {
		String today = new SimpleDateFormat("yyyy-MM-dd ").format(new Date());
		List<LineListDetailDomain> list = new ArrayList<LineListDetailDomain>();
		for (Route r : routes) {
			boolean match = stationName != null ? r.indexOf(stationName) >= 0
					: direction != null ? r.line.lineName.equals(lineName) && r.direction.equals(direction)
					: r.line.lineName.contains(lineName == null ? "" : lineName);
			if (match) {
				LineListDetailDomain d = new LineListDetailDomain();
				d.setLineId(r.lineId());
				d.setLineName(r.line.lineName);
				d.setDirection(r.direction);
				d.setStartStation(r.stops.get(0).name);
				d.setEndStation(r.stops.get(r.stops.size() - 1).name);
				d.setStartTime(today + r.line.startTime);
				d.setEndTime(today + r.line.endTime);
				list.add(d);
			}
		}
		return list;
	}

	List<StationListDetailDomain> findStation(String lineName, String direction) {
		List<StationListDetailDomain> list = new ArrayList<StationListDetailDomain>();
		for (Route r : routes) {
			if (r.line.lineName.equals(lineName) && r.direction.equals(direction)) {
				for (int i = 0; i < r.stops.size(); i++) {
					list.add(station(r.stops.get(i), String.valueOf(i + 1)));
				}
			}
		}
		return list;
	}

	private static StationListDetailDomain station(Stop s, String index) {
		StationListDetailDomain d = new StationListDetailDomain();
		d.setStationIndexId(index);
		d.setStationName(s.name);
		d.setLat(String.valueOf(s.lat));
		d.setLon(String.valueOf(s.lng));
		return d;
	}

	/** Stations within 2 km of the point, nearest first, at most 10. */
	List<StationListDetailDomain> findNearest(final double lng, final double lat) {
		List<Stop> near = new ArrayList<Stop>();
		for (Stop s : stations().values()) {
			if (metres(s.lat, s.lng, lat, lng) <= 2000) {
				near.add(s);
			}
		}
		Collections.sort(near, new Comparator<Stop>() {
			public int compare(Stop a, Stop b) {
				return Double.compare(metres(a.lat, a.lng, lat, lng), metres(b.lat, b.lng, lat, lng));
			}
		});
		List<StationListDetailDomain> list = new ArrayList<StationListDetailDomain>();
		for (Stop s : near.subList(0, Math.min(10, near.size()))) {
			list.add(station(s, null));
		}
		return list;
	}

	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double dy = (lat1 - lat2) * 111320;
		double dx = (lng1 - lng2) * 111320 * Math.cos(Math.toRadians((lat1 + lat2) / 2));
		return Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Direct lines (start before end on one direction), else one-change plans: a first line from
	 * the start to a station that a second line passes before the end, the first such station.
	 */
	List<TransferResultDetailDomain> findTransferWay(String start, String end) {
		List<TransferResultDetailDomain> list = new ArrayList<TransferResultDetailDomain>();
		for (Route r : routes) {
			int i = r.indexOf(start), j = r.indexOf(end);
			if (i >= 0 && j > i) {
				list.add(plan("0", r, null, null));
			}
		}
		if (!list.isEmpty()) {
			return list;
		}
		for (Route first : routes) {
			int i = first.indexOf(start);
			if (i < 0) {
				continue;
			}
			for (Route second : routes) {
				int j = second.indexOf(end);
				if (j < 0 || second.line == first.line) {
					continue;
				}
				for (int k = i + 1; k < first.stops.size(); k++) {
					String change = first.stops.get(k).name;
					int m = second.indexOf(change);
					if (m >= 0 && m < j) {
						list.add(plan("1", first, change, second));
						break;
					}
				}
			}
		}
		return list;
	}

	private static TransferResultDetailDomain plan(String type, Route first, String change, Route second) {
		TransferResultDetailDomain d = new TransferResultDetailDomain();
		d.setTransferType(type);
		d.setFline(first.line.lineName);
		d.setFdirection(first.direction);
		if (second != null) {
			d.setTransferStation(change);
			d.setSline(second.line.lineName);
			d.setSdirection(second.direction);
		}
		return d;
	}

	/**
	 * The buses of one direction at the given time, the one furthest along first. Each bus of a
	 * line goes round both directions without stopping, spaced evenly; a stop takes secondsPerStop,
	 * half of it in the station (inoutstatus "1") and half on the way to the next ("0").
	 */
	List<VCarStationDomain> buses(String lineId, long millis) {
		List<VCarStationDomain> list = new ArrayList<VCarStationDomain>();
		Route route = route(lineId);
		if (route == null) {
			return list;
		}
		Line line = route.line;
		int n = line.stations.size();
		int perDirection = 2 * n - 1;
		long step = millis / 1000 / (line.secondsPerStop / 2);
		for (int b = 0; b < line.buses.size(); b++) {
			int s = (int) ((step + (long) b * 2 * perDirection / line.buses.size()) % (2 * perDirection));
			String direction = s < perDirection ? "1" : "2";
			if (!direction.equals(route.direction)) {
				continue;
			}
			s %= perDirection;
			Stop at = route.stops.get(s / 2);
			Stop next = route.stops.get(Math.min(s / 2 + 1, n - 1));
			boolean in = s % 2 == 0;
			VCarStationDomain d = new VCarStationDomain();
			d.setStationindex(String.valueOf(s / 2 + 1));
			d.setStationName(at.name);
			d.setInoutstatus(in ? "1" : "0");
			d.setCarno(line.buses.get(b));
			d.setLat(String.valueOf(in ? at.lat : Math.round((at.lat + next.lat) * 5e5) / 1e6));
			d.setLng(String.valueOf(in ? at.lng : Math.round((at.lng + next.lng) * 5e5) / 1e6));
			list.add(d);
		}
		Collections.sort(list, new Comparator<VCarStationDomain>() {
			public int compare(VCarStationDomain a, VCarStationDomain b) {
				return Integer.parseInt(b.getStationindex()) - Integer.parseInt(a.getStationindex());
			}
		});
		return list;
	}
}
