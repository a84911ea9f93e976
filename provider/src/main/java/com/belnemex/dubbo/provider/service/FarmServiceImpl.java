/*
 * Serves farm-vehicle queries by first resolving which vehicles the caller may see and then
 * reading one of several stores. Live records come from Redis cluster keys under "farm:realtime:",
 * last values and GPS tracks come from TDengine (over HTTP or through TaosApi), gateway, GPS and
 * work history come from HBase scans, and vehicle info, statistics and work pages come from SQL
 * mappers. Most public methods come in pairs: the vin form turns vins into dids with
 * commonUtil.getDidVinMap and then calls the did form. The HBase and CAN history methods read only
 * the first did and cap pageSize at canBatch. For pageType 0 they scan in the opposite direction
 * and reverse the page afterwards.
 */
package com.belnemex.dubbo.provider.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.format.FastDateFormat;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSONObject;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.pagehelper.PageInfo;
import com.belnemex.dubbo.api.FarmService;
import com.belnemex.dubbo.api.pojo.FarmStatisticsInfo;
import com.belnemex.dubbo.api.pojo.LastWorkTime;
import com.belnemex.dubbo.api.pojo.StatisticsQueryTypeEnum;
import com.belnemex.dubbo.api.pojo.VehicleInfo;
import com.belnemex.dubbo.api.pojo.VehicleLocation;
import com.belnemex.dubbo.api.pojo.params.DidList;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.params.VinList;
import com.belnemex.dubbo.api.pojo.params.farm.FarmWorkParam;
import com.belnemex.dubbo.api.pojo.params.farm.LastWorkTimeParam;
import com.belnemex.dubbo.api.pojo.result.FarmWork;
import com.belnemex.dubbo.api.pojo.result.Result;
import com.belnemex.dubbo.api.pojo.result.VehicleInfoResult;
import com.belnemex.dubbo.api.pojo.result.VehicleLocationResult;
import com.belnemex.dubbo.api.pojo.result.farm.FarmHistoryInfoResult;
import com.belnemex.dubbo.api.pojo.result.farm.FarmHistoryInfoResultTd;
import com.belnemex.dubbo.api.pojo.result.farm.FarmVehicleRealTimeResult;
import com.belnemex.dubbo.api.pojo.result.farm.ImageResult;
import com.belnemex.dubbo.api.pojo.result.farm.LastWorkTimeResult;
import com.belnemex.dubbo.api.pojo.result.farm.OnLineStatusResult;
import com.belnemex.dubbo.api.pojo.result.farm.OnlineVehicleResult;
import com.belnemex.dubbo.api.pojo.result.farm.VehicleStatisticsResult;
import com.belnemex.dubbo.api.pojo.result.farm.VehicleTotalMileageResult;
import com.belnemex.dubbo.provider.conf.TaosApi;
import com.belnemex.dubbo.provider.mapper.bigdata.FarmSqlMapper;
import com.belnemex.dubbo.provider.mapper.farm.FarmMapper;
import com.belnemex.dubbo.provider.pojo.CoordinateUtil;
import com.belnemex.dubbo.provider.pojo.HistoryInfoParam;
import com.belnemex.dubbo.provider.pojo.tdengine.TdResult;
import com.belnemex.dubbo.provider.pojo.tdengine.TdengineParam;
import com.belnemex.dubbo.provider.util.ByteUtil;
import com.belnemex.dubbo.provider.util.CommonUtil;
import com.belnemex.dubbo.provider.util.MyDateUtil;
import com.belnemex.dubbo.provider.util.hbase.HbaseUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import cyrelin.toolkit.jts.CoordTransformTool;
import cyrelin.toolkit.redis.RedisClusterTool;
import cyrelin.toolkit.redis.RedisSingleTool;

import uml.tech.bigdata.sdkconfig.AlarmSdk;
import uml.tech.bigdata.sdkconfig.ProtocolSdk;

public class FarmServiceImpl implements FarmService {

	/**
	 * Redis cluster client that holds the per-did "farm:realtime:" and "farm:realtime:work:"
	 * records, the "farm:session" sorted set and the "p:r:v:" vin relation records read below.
	 */
	@Autowired
	RedisClusterTool redisClusterTool;

	@Autowired
	RedisSingleTool redisSingleTool;

	/**
	 * Scans the HBase tables farm_can, farm_gateway, farm_work and image, and shifts the resume
	 * row key between pages.
	 */
	@Autowired
	HbaseUtil hbaseUtil;

	/**
	 * Maps a token, or a token plus a did or vin list, to a did-to-vin map; every token filter in
	 * this class goes through it. It also turns coordinates into a place text for getLocation.
	 */
	@Autowired
	CommonUtil commonUtil;

	/**
	 * SQL mapper for vehicle info, for the statistics tables named by getTableName and for the
	 * per-day online lists.
	 */
	@Autowired
	FarmSqlMapper farmBusinessInfoMapper;

	/**
	 * Runs TDengine SQL for the GPS track and takes the HistoryInfoParam body for CAN history.
	 */
	@Autowired
	TaosApi taosApi;


	/**
	 * TDengine HTTP endpoint. The getLastWorkTime* helpers post a JSON body holding the SQL to it.
	 */
	@Value("${dapr.service.tdengine.url}")
	String tdengineUrl;

	/**
	 * Upper bound on pageSize for the HBase and CAN history reads; larger requests are lowered to
	 * this value without notice.
	 */
	@Value("${can.batch}")
	int canBatch;

	/**
	 * Looks up a display name for each alarm code in getRealTime.
	 */
	@Autowired
	AlarmSdk alarmSdk;

	/**
	 * Parses the stored protocol string of a TDengine GPS row into a key-sorted map.
	 */
	@Autowired
	ProtocolSdk protocolSdk;

	static CoordTransformTool coordTransformTool = CoordTransformTool.INSTANCT;

	/**
	 * Reads the work rows and their count for getFarmWorkPage.
	 */
	@Autowired
	FarmMapper farmMapper;


	Log log= LogFactory.get();

	/**
	 * Jackson mapper that reads TDengine responses into TdResult with typed row maps; the three
	 * posting helpers share it.
	 */
	ObjectMapper objectMapper=new ObjectMapper();

	/**
	 * Keeps only the dids the token maps to a vin and builds one "farm:realtime:" key per did; the
	 * vin value itself is not needed.
	 */
	@Override
	public VehicleLocationResult getLocation(Token token, DidList<String> didList) {
		List<String> keys = new ArrayList<String>();
		commonUtil.getDidVinMap(token, didList).forEach((did, vin) -> {
			keys.add("farm:realtime:" + did);
		});
		return getLocation(keys);
	}

	/**
	 * Same as the did form, except the token filter starts from vins; both forms end in the
	 * private getLocation.
	 */
	@Override
	public VehicleLocationResult getLocation(Token token, VinList<String> vinList) {
		List<String> keys = new ArrayList<String>();
		commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> {
			keys.add("farm:realtime:" + did);
		});
		return getLocation(keys);
	}

	/**
	 * Reads all keys in one mget and turns each non-empty JSON record into a VehicleLocation. A
	 * record that fails to parse is printed and left out, so the result can be shorter than the
	 * key list. An empty map yields an empty result, not null.
	 */
	private VehicleLocationResult getLocation(List<String> keys) {
		Map<String, String> map = redisClusterTool.mget(keys);
		List<VehicleLocation> result = new ArrayList<>();
		if (CollUtil.isNotEmpty(map)) {
			map.forEach((key, value) -> {
				if (StringUtils.isNotEmpty(value)) {
					try {
						JSONObject json = JSONObject.parseObject(value);
						VehicleLocation entity = new VehicleLocation();
						entity.setDid(json.getString("did"));
						entity.setGpsTime(json.getString("GPSDateTime"));
						entity.setLocationStatus(json.getString("GPSLocationStatus"));
						// Coordinates and the place text are set only when both GPSLat and GPSLon
						// are present; otherwise the entry still carries did, time and status.
						if (json.containsKey("GPSLat") && json.containsKey("GPSLon")) {
							entity.setLat(json.getString("GPSLat"));
							entity.setLon(json.getString("GPSLon"));
							// Longitude is passed before latitude here; the trailing 3 goes to
							// commonUtil as is.
							entity.setLocation(commonUtil.getLocation(json.getString("GPSLon"), json.getString("GPSLat"), 3));
						}
						result.add(entity);
					} catch (Exception e) {
						System.out.println("获取地理位置信息失败");
						System.out.println(key + "--" +value);
					}
				}
			});
		}
		VehicleLocationResult r = new VehicleLocationResult();
		r.setResult(result);
		return r;
	}

	/**
	 * Queries every did the token holds.
	 */
	@Override
	public LastWorkTimeResult getLastWorkTime(Token token, LastWorkTimeParam lastWorkTimeParam) {
		DidList<String> didList = new DidList<String>();
		commonUtil.getTokenDidVin(token).forEach((did, vin) -> {
			didList.add(did);
		});
		return lastWorkTime(token, didList);
	}

	/**
	 * Resolves vins to held dids, then shares the did path.
	 */
	@Override
	public LastWorkTimeResult getLastWorkTimeByVins(Token token, VinList<String> vinList) {
		DidList<String> didList = new DidList<>();
		commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> {
			didList.add(did);
		});
		return lastWorkTime(token, didList);
	}

	@Override
	public LastWorkTimeResult getLastWorkTimeByDids(Token token, DidList<String> didList) {
		return lastWorkTime(token,didList);
	}

	/**
	 * Sends one TDengine query per chunk of at most 100 dids, so 250 held dids produce three
	 * queries of 100, 100 and 50. Each query returns one row per did (partition by did) with the
	 * last values of columns 4163 and 4592, and the vin is looked up again in didVinMap. A chunk
	 * whose final attempt fails throws out of getLastWorkTimeListMap and ends the whole call.
	 */
	public LastWorkTimeResult lastWorkTime(Token token, DidList<String> keys){
		LastWorkTimeResult result = new LastWorkTimeResult();

		// did -> vin
		Map<String, String> didVinMap = commonUtil.getDidVinMap(token, keys);
		List<LastWorkTime> workList = Collections.synchronizedList(new ArrayList<>());
		List<List<String>> split = ListUtil.split(new ArrayList<>(didVinMap.keySet()),100);
		split.forEach(new Consumer<List<String>>() {
			@Override
			public void accept(List<String> dids) {
				// Each did is escaped before it is quoted, so a quote inside a did cannot close
				// the string literal in the IN list.
				List<String> escapedDids = dids.stream().map(FarmServiceImpl::escapeTaosValue).collect(Collectors.toList());
				String sql = StrUtil.format("select last(`4163`) f4163,last(`4592`) f4592, did from frequent.d_p where did in ('{}') partition by did",
						CollUtil.join(escapedDids, "','"));

				List<Map<String, String>> lastWorkTimeList = getLastWorkTimeListMap(sql);
				if (null != lastWorkTimeList){
					lastWorkTimeList.forEach(new Consumer<Map<String, String>>() {
						@Override
						public void accept(Map<String, String> lastWorkTimeMap) {

								LastWorkTime lastWorkTime = new LastWorkTime();
								lastWorkTime.setVin(didVinMap.get(lastWorkTimeMap.get("did")));
								lastWorkTime.setDid(lastWorkTimeMap.get("did"));
								String last4163 = lastWorkTimeMap.get("f4163");
								// Only numeric strings are converted, and the value is divided by
								// 3600, so "7200" becomes 2.0. A missing or non-numeric value
								// leaves the field unset.
								if(StrUtil.isNotEmpty(last4163) && NumberUtil.isNumber(last4163)){
									lastWorkTime.setF4163(Long.parseLong(last4163) / 3600d);
								}

								String last4592 = lastWorkTimeMap.get("f4592");
								if(StrUtil.isNotEmpty(last4592) && NumberUtil.isNumber(last4592)){
									// f4592 is taken as a double with no scaling.
									lastWorkTime.setF4592(Double.parseDouble(last4592));
								}
								workList.add(lastWorkTime);

						}
					});
				}
			}
		});
		result.setResult(workList);
		log.info("接口返回数据:"+JSONUtil.toJsonStr(result));
		return result;
	}

	/**
	 * Variant that queries the vin-keyed table frequent.v_c instead. The vins for the given dids
	 * go into a set, so two dids sharing a vin give one row. The did comes from last(did) in the
	 * query rather than from the token map.
	 */
	public LastWorkTimeResult lastWorkTime_bak(Token token, DidList<String> keys){
		LastWorkTimeResult result = new LastWorkTimeResult();

		// did -> vin
		Map<String, String> didVinMap = commonUtil.getDidVinMap(token, keys);
		List<LastWorkTime> workList = Collections.synchronizedList(new ArrayList<>());

		//vin格式查询
		Set<String> vinsSet=new HashSet<>();
		keys.forEach(did->vinsSet.add(didVinMap.get(did)));
		List<String> vins=vinsSet.stream().collect(Collectors.toList());

		List<List<String>> split = ListUtil.split(vins,100);
		split.forEach(new Consumer<List<String>>() {
			@Override
			public void accept(List<String> vinList) {
				List<String> escapedVins = vinList.stream().map(FarmServiceImpl::escapeTaosValue).collect(Collectors.toList());
				String sql = StrUtil.format("select last(`4163`) f4163,last(`4592`) f4592, vin, last(did) did from frequent.v_c where vin in ('{}') partition by vin",
						CollUtil.join(escapedVins, "','"));

				// Shares the retry-and-throw behaviour of getLastWorkTimeListMap, so a failed
				// chunk ends the call here too.
				List<Map<String, String>> lastWorkTimeList = getLastWorkTimeListMap(sql);
				if (null != lastWorkTimeList){
					lastWorkTimeList.forEach(new Consumer<Map<String, String>>() {
						@Override
						public void accept(Map<String, String> lastWorkTimeMap) {

								LastWorkTime lastWorkTime = new LastWorkTime();
								lastWorkTime.setVin(lastWorkTimeMap.get("vin"));
								lastWorkTime.setDid(lastWorkTimeMap.get("did"));
								String last4163 = lastWorkTimeMap.get("f4163");
								if(StrUtil.isNotEmpty(last4163) && NumberUtil.isNumber(last4163)){
									lastWorkTime.setF4163(Long.parseLong(last4163) / 3600d);
								}

								String last4592 = lastWorkTimeMap.get("f4592");
								if(StrUtil.isNotEmpty(last4592) && NumberUtil.isNumber(last4592)){
									lastWorkTime.setF4592(Double.parseDouble(last4592));
								}
								workList.add(lastWorkTime);

						}
					});
				}
			}
		});
		result.setResult(workList);
		log.info("接口返回数据:"+JSONUtil.toJsonStr(result));
		return result;
	}

	/** whether the token holds the first did of the list; an empty list holds none */
	private boolean holdsFirstDid(Token token, List<String> dids) {
		return CollUtil.isNotEmpty(dids) && commonUtil.getTokenDidVin(token).containsKey(dids.get(0));
	}

	// 转义taos字符串常量中的反斜杠和单引号
	private static String escapeTaosValue(String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped, because the other order would double
		// the backslash just added. So a'b becomes a\'b and a\b becomes a\\b; null passes through.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * Posts the SQL once and returns the named column of the first row. A non-zero status, empty
	 * data or any exception while reading the body gives null, so callers cannot tell "no row"
	 * apart from a failed call.
	 */
	public String getLastWorkTimeSql(String sql, String key) {
		TdengineParam tdengineParam = new TdengineParam();
		tdengineParam.setSql(sql);

		HttpResponse execute = HttpRequest.post(tdengineUrl).body(JSONUtil.toJsonStr(tdengineParam)).execute();
		try {
			TdResult<List<Map<String, String>>> result = objectMapper.readValue(execute.body(), new TypeReference<TdResult<List<Map<String, String>>>>() {});
			log.info("taos返回数据:{}", JSONUtil.toJsonStr(result));
			if (result == null || result.getStatus() != 0 || !CollUtil.isNotEmpty(result.getData())) {
				return null;
			}
			Map<String, String> workTimeData = result.getData().get(0);
			return workTimeData.get(key);
		} catch (Exception e) {
			log.info("查询taos服务异常");
			return null;
		}
	}

	/**
	 * Like getLastWorkTimeSql, but returns the whole first row and also prints the response with a
	 * local timestamp.
	 */
	public Map<String, String> getLastWorkTimeMap(String sql) {
		TdengineParam tdengineParam = new TdengineParam();
		tdengineParam.setSql(sql);
		HttpResponse execute = HttpRequest.post(tdengineUrl).body(JSONUtil.toJsonStr(tdengineParam)).execute();
		try {
			TdResult<List<Map<String, String>>> result = objectMapper.readValue(execute.body(), new TypeReference<TdResult<List<Map<String, String>>>>() {});
			log.info("taos返回数据:{}", JSONUtil.toJsonStr(result));
			System.out.println(DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss")+" taos返回数据:," + JSONUtil.toJsonStr(result));
			if (result == null || result.getStatus() != 0 || !CollUtil.isNotEmpty(result.getData())) {
				return null;
			}
			Map<String, String> workTimeData = result.getData().get(0);
			return workTimeData;
		} catch (Exception e) {
			log.info("查询taos服务异常");
			System.out.println("查询taos服务异常");
			return null;
		}
	}

	/**
	 * Posts the SQL up to three times with a 60 second timeout each. It returns all rows of the
	 * first answer that has status 0 and data.
	 */
	public List<Map<String, String>> getLastWorkTimeListMap(String sql){

		TdengineParam tdengineParam = new TdengineParam();
		tdengineParam.setSql(sql);

		// 最多尝试3次; the last attempt's failure is thrown, an empty answer is no rows
		String failure = null;
		// failure is overwritten on each attempt, so only the last attempt decides the outcome.
		// For example, exception, exception, empty answer returns null, while empty, empty,
		// exception throws. A non-zero status is retried at once; an exception is retried only
		// after a one-second pause.
		for(int i = 0;i< 3;i++){
			try {
				HttpResponse execute = HttpRequest.post(tdengineUrl).body(JSONUtil.toJsonStr(tdengineParam)).timeout(60*1000).execute();
				TdResult<List<Map<String, String>>> result = objectMapper.readValue(execute.body(), new TypeReference<TdResult<List<Map<String, String>>>>() {});

				log.info("taos返回数据:{}",JSONUtil.toJsonStr(result));
				System.out.println(DateUtil.format(new Date(),"yyyy-MM-dd HH:mm:ss")+" taos返回数据:,"+JSONUtil.toJsonStr(result));
				if(result==null || result.getStatus()!=0 || !CollUtil.isNotEmpty(result.getData())){
					// A status-0 empty answer or a null result clears failure, because no rows is
					// a valid answer; a non-zero status records its code.
					failure = result == null || result.getStatus() == 0 ? null : "status " + result.getStatus();
					continue;
				}
				return  result.getData();
			}catch (Exception e){
				failure = e.toString();
				log.info("查询taos服务异常");
				System.out.println("查询taos服务异常");
				ThreadUtil.safeSleep(1000L);
			}
		}
		if (failure != null) {
			throw new IllegalStateException("查询taos服务异常: " + failure);
		}
		return null;
	}

	/**
	 * 获取实时数据，若showColumns为空返回实时表所有字段，若showColumns不为空，返回showColumns包含的字段
	 * 
	 * @param token
	 * @param didList
	 * @param showColumns：需要返回的字段
	 * @return
	 */
	@Override
	public FarmVehicleRealTimeResult getRealTime(Token token, DidList<String> didList, List<String> showColumns) {
		List<String> keys = new ArrayList<>();
		if (didList.size() == 0) {
			commonUtil.getTokenDidVin(token).forEach((did, vin) -> {
				keys.add("farm:realtime:" + did);
			});
		} else {
			commonUtil.getDidVinMap(token, didList).forEach((did, vin) -> {
				keys.add("farm:realtime:" + did);
			});
		}

		return getRealTime(keys, showColumns);
	}

	@Override
	public FarmVehicleRealTimeResult getRealTime(Token token, VinList<String> vinList, List<String> showColumns) {
		List<String> keys = new ArrayList<String>();
		if (vinList.size() == 0) {
			commonUtil.getTokenDidVin(token).forEach((did, vin) -> {
				keys.add("farm:realtime:" + did);
			});
		} else {
			commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> {
				keys.add("farm:realtime:" + did);
			});
		}

		return getRealTime(keys, showColumns);
	}

	/**
	 * Returns one map per non-empty record. The map holds only the showColumns entries when they
	 * are given, and every JSON field otherwise. Converted coordinates are added whenever the raw
	 * record has GPSLat and GPSLon, even if those were not requested.
	 */
	public FarmVehicleRealTimeResult getRealTime(List<String> keys, List<String> showColumns) {
		Map<String, String> map = redisClusterTool.mget(keys);

		List<Map<String, String>> list = new ArrayList<>();

		map.forEach((k, v) -> {
			if (StringUtils.isNotEmpty(v)) {
				JSONObject json = JSONObject.parseObject(v);

				Map<String, String> sm = new HashMap<>();
				if (showColumns != null && showColumns.size() > 0) {
					for (String colum : showColumns) {
						sm.put(colum, json.getString(colum));
					}
				} else {
					sm = json.toJavaObject(Map.class);
				}

				String lat = json.getString("GPSLat");
				String lon = json.getString("GPSLon");

				if ((lat != null) && (lon != null)) {
					// Parsing throws on a non-numeric coordinate, which ends the whole read.
					convertCoordinate(sm, Double.parseDouble(lat), Double.parseDouble(lon));
				}

				// Alarm names are built only when "2810" is non-blank in the returned map, so a
				// projection without "2810" gets none. Codes are split on |, and each is replaced
				// by its alarmSdk name or kept as is when no name exists: "A|B" with only A named
				// "x" gives "x|B".
				if ((sm.containsKey("2810") || sm.containsKey("alarms")) && StringUtils.isNotBlank(sm.get("2810"))) {
					String alarmNames = "";
					String[] alarms = sm.get("2810").split("\\|");
					for (int i = 0; i < alarms.length; i++) {
						String alarmName = alarmSdk.getName(alarms[i]);
						if (StrUtil.isEmpty(alarmName)) {
							alarmName = alarms[i];
						}
						alarmNames = alarmNames + alarmName + "|";
					}
					// The trailing | added in the loop is cut whenever the text is longer than one
					// character.
					sm.put("alarmNames",
							alarmNames.length() > 1 ? alarmNames.substring(0, alarmNames.length() - 1) : alarmNames);
				}

				list.add(sm);
			}
		});

		FarmVehicleRealTimeResult frr = new FarmVehicleRealTimeResult();
		frr.setResult(list);
		return frr;
	}

	@Override
	public FarmVehicleRealTimeResult getLastWorkInfo(Token token, DidList<String> didList) {
		List<String> keys = new ArrayList<>();
		if (didList.size() == 0) {
			commonUtil.getTokenDidVin(token).forEach((did, vin) -> {
				keys.add("farm:realtime:work:" + did);
			});
		} else {
			commonUtil.getDidVinMap(token, didList).forEach((did, vin) -> {
				keys.add("farm:realtime:work:" + did);
			});
		}
		if (keys.size() < 1) {
			return null;
		}
		Map<String, String> map = redisClusterTool.mget(keys);
		List<Map<String, String>> result = new ArrayList<>();
		map.forEach((k, v) -> {
			if (StringUtils.isNotEmpty(v)) {
				JSONObject json = JSONObject.parseObject(v);
				Map<String, String> vm = json.toJavaObject(Map.class);
				result.add(vm);
			}
		});
		FarmVehicleRealTimeResult frr = new FarmVehicleRealTimeResult();
		frr.setResult(result);
		return frr;
	}

	@Override
	public FarmVehicleRealTimeResult getLastWorkInfo(Token token, VinList<String> vinList) {
		DidList<String> keys = new DidList<String>();
		if (vinList.size() == 0) {
			commonUtil.getTokenDidVin(token).forEach((did, vin) -> {
				keys.add(did);
			});
		} else {
			commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> {
				keys.add(did);
			});
		}
		return getLastWorkInfo(token, keys);
	}

	@Override
	public OnlineVehicleResult getOnline(Token token, DidList<String> didList, boolean isToday, int offset) {
		Set<String> dids = new HashSet<String>();
		if (didList.size() == 0) {
			dids = commonUtil.getTokenDidVin(token).keySet();
		} else {
			dids = new HashSet<String>(didList);
		}

		Date d = new Date();
		Date od = null;
		if (isToday) {
			// isToday starts the window at local midnight of the current day. Otherwise the window
			// starts offset minutes from now, so offset -30 covers the last half hour.
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			od = cal.getTime();
		} else {
			od = DateUtil.offsetMinute(d, offset);
		}
		// Both bounds are epoch milliseconds, matched against the set's scores.
		Collection<String> lastestinfos = redisClusterTool.zrangebyscore("farm:session", false, od.getTime(), true,
				d.getTime(), true);

		Set<String> groupDids = new HashSet<String>();

		dids.forEach(did -> {
			groupDids.add(did);
		});

		List<String> list = new ArrayList<>();

		// The result keeps the order Redis returns and drops null members and members outside the
		// did set.
		lastestinfos.forEach(did -> {
			if (did != null && groupDids.contains(did)) {
				list.add(did);
			}
		});

		OnlineVehicleResult vr = new OnlineVehicleResult();
		vr.setResult(list);

		return vr;
	}

	/**
	 * 
	 * @param token
	 * @param vinList
	 * @param isToday
	 * @param offset 单位分钟
	 * @return
	 */
	@Override
	public OnlineVehicleResult getOnline(Token token, VinList<String> vinList, boolean isToday, int offset) {

		// A null or empty vin list falls back to every held did; otherwise vins are resolved
		// first.
		if (vinList == null || vinList.size() < 1) {
			return getOnline(token, new DidList<String>(), isToday, offset);
		}

		DidList<String> keys = new DidList<String>();

		commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> {
			keys.add(did);
		});

		return getOnline(token, keys, isToday, offset);
	}

	@Override
	public VehicleInfoResult getVehicleInfo(Token token, DidList<String> didList) {
		Set<String> dids = new HashSet<String>();
		if (didList == null || didList.size() < 1) {
			dids = commonUtil.getTokenDidVin(token).keySet();
		} else {
			dids = commonUtil.getDidVinMap(token, didList).keySet();
		}
		List<VehicleInfo> res = farmBusinessInfoMapper.getVehicleInfoByGroupType(dids, null);
		VehicleInfoResult vir = new VehicleInfoResult();
		// 查询无结果时用token中的did和vin补全
		if(CollUtil.isEmpty(res)){
			res = new ArrayList<>();
			for(String did:dids){
				VehicleInfo vi = new VehicleInfo();
				String vin = commonUtil.getTokenDidVin(token).get(did);
				if(StrUtil.isNotEmpty(vin)) {
					vi.setDid(did);
					vi.setVin(commonUtil.getTokenDidVin(token).get(did));
					res.add(vi);
				}
			}

		}else{
			// hasDids lets the fill step add only dids without a row; rows already returned are
			// kept as they are.
			Set<String> hasDids = new HashSet<>();
			res.forEach(vehicleInfo -> {
				hasDids.add(vehicleInfo.getDid());
			});
			for(String did:dids){
				if(!hasDids.contains(did)){
					VehicleInfo vi = new VehicleInfo();
					String vin = commonUtil.getTokenDidVin(token).get(did);
					if(StrUtil.isNotEmpty(vin)) {
						vi.setDid(did);
						vi.setVin(commonUtil.getTokenDidVin(token).get(did));
						res.add(vi);
					}
				}
			}
		}
		vir.setResult(res);
		return vir;

	}

	@Override
	public VehicleInfoResult getVehicleInfo(Token token, DidList<String> didList, String groupType) {
		Set<String> dids = new HashSet<String>();
		if (didList == null || didList.size() < 1) {
			dids = commonUtil.getTokenDidVin(token).keySet();
		} else {
			dids = commonUtil.getDidVinMap(token, didList).keySet();
		}
		List<VehicleInfo> res = farmBusinessInfoMapper.getVehicleInfoByGroupType(dids, groupType);
		VehicleInfoResult vir = new VehicleInfoResult();

		// 查询无结果时用token中的did和vin补全
		if(CollUtil.isEmpty(res)){
			res = new ArrayList<>();
			for(String did:dids){
				VehicleInfo vi = new VehicleInfo();
				String vin = commonUtil.getTokenDidVin(token).get(did);
				if(StrUtil.isNotEmpty(vin)) {
					vi.setDid(did);
					vi.setVin(commonUtil.getTokenDidVin(token).get(did));
					res.add(vi);
				}
			}

		}else{
			Set<String> hasDids = new HashSet<>();
			res.forEach(vehicleInfo -> {
				hasDids.add(vehicleInfo.getDid());
			});
			for(String did:dids){
				if(!hasDids.contains(did)){
					VehicleInfo vi = new VehicleInfo();
					String vin = commonUtil.getTokenDidVin(token).get(did);
					if(StrUtil.isNotEmpty(vin)) {
						vi.setDid(did);
						vi.setVin(commonUtil.getTokenDidVin(token).get(did));
						res.add(vi);
					}
				}
			}
		}

		vir.setResult(res);
		return vir;
	}

	@Override
	public VehicleInfoResult getVehicleInfo(Token token, VinList<String> vinList) {
		DidList<String> dids = new DidList<String>();

		if (vinList != null && vinList.size() > 0) {
			commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> {
				dids.add(did);
			});
		}

		return getVehicleInfo(token, dids);
	}

	@Override
	public VehicleInfoResult getVehicleInfo(Token token, VinList<String> vinList, String groupType) {
		DidList<String> dids = new DidList<String>();

		if (vinList != null && vinList.size() > 0) {
			commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> {
				dids.add(did);
			});
		}

		return getVehicleInfo(token, dids, groupType);
	}

	@Override
	public FarmHistoryInfoResult getHistoryGpsInfo(Token token, VinList<String> vinList, String startTime,
			String endTime, String startRowkey, Integer pageSize, Integer pageType, Boolean reversed) {
		DidList<String> dids = new DidList<String>();

		if (vinList != null && vinList.size() > 0) {
			commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> {
				dids.add(did);
			});
		}

		return getHistoryGpsInfo(token, dids, startTime, endTime, startRowkey, pageSize, pageType, reversed);
	}

	@Override
	public FarmHistoryInfoResultTd getHistoryGpsInfoTd(Token token, DidList<String> dids, String startTime, String endTime, Integer page, Integer pageSize, Boolean reversed) {
		FarmHistoryInfoResultTd farmHistoryInfoResultTd = new FarmHistoryInfoResultTd();
		if (!holdsFirstDid(token, dids)) {
			farmHistoryInfoResultTd.setTotal(0);
			farmHistoryInfoResultTd.setPage(page);
			farmHistoryInfoResultTd.setPageSize(pageSize);
			return farmHistoryInfoResultTd;
		}
		String did = dids.get(0);

		// Times arrive as yyyyMMddHHmmss and are rewritten as yyyy-MM-dd HH:mm:ss for the `3014`
		// range; a malformed time throws while parsing.
		String startTimeFormat = DateUtil.format(DateUtil.parse(startTime, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss");
		String endTimeFormat = DateUtil.format(DateUtil.parse(endTime, "yyyyMMddHHmmss"), "yyyy-MM-dd HH:mm:ss");
		// Both queries carry the same `2601`=0 condition, so total counts exactly the rows the
		// pages draw from.
		String countSql = StrUtil.format("select count(*) as pcount from frequent.d_p where did = '{}' and `3014` between '{}' and '{}' and `2601`=0",
				escapeTaosValue(did), startTimeFormat,endTimeFormat);
		log.info("taos sql:{}",countSql);
		System.out.println(countSql);
		List<Map<String, String>> taosCount = taosApi.getTaosData(countSql);
		List<Map<String, Object>> pointList = CollUtil.newArrayList();
		Integer count = 0;
		//默认值
		farmHistoryInfoResultTd.setTotal(0);
		farmHistoryInfoResultTd.setPage(page);
		farmHistoryInfoResultTd.setPageSize(pageSize);
		if (CollUtil.isNotEmpty(taosCount)){
			count = Integer.parseInt(taosCount.get(0).get("pcount"));
			farmHistoryInfoResultTd.setTotal(count);
			if (count > 0){
				String sql = "select `protocol` from frequent.d_p where did = '{}' and `3014` between '{}' and '{}' and `2601`=0 order by `3014` {} limit {},{}";
				// The offset is (page-1)*pageSize, with pages below 1 treated as 1. Page 3 with
				// pageSize 20 gives limit 40,20, and page 0 gives limit 0,20.
				String formatSql = StrUtil.format(sql, escapeTaosValue(did), startTimeFormat, endTimeFormat, reversed ? "desc" : "asc", (page-1 < 0 ? 0 : page-1)* pageSize, pageSize);
				log.info("taos sql:{}",formatSql);
				System.out.println(formatSql);
				List<Map<String, String>> taosData = taosApi.getTaosData(formatSql);

				if (CollUtil.isNotEmpty(taosData)) {
					log.info("taos data-size:{}",taosData.size());
					taosData.forEach(data -> {
						String protocol = data.get("protocol");
						if (StrUtil.isNotEmpty(protocol)) {
							TreeMap<String, String> m = protocolSdk.parseProtocolStringIncludeEnKey(protocol);
							if (MapUtil.isNotEmpty(m)) {
								Map<String, Object> lineMap = new HashMap<>();
								String f2602 = m.get("2602");
								String f2603 = m.get("2603");
								String f3014 = m.get("3014");
								String f2957 = m.get("2957");
								String f2958 = m.get("2958");
								// A point needs both "2602" and "2603"; rows without them are
								// dropped. A page can therefore hold fewer points than pageSize
								// while total still counts those rows.
								if (StrUtil.isNotEmpty(f2602) && StrUtil.isNotEmpty(f2603)) {
									// When "2958" is "1", the "2602" value is negated, so "31.5"
									// becomes "-31.5"; "2957" does the same for "2603". A flipped
									// value is a double's string form, so "30" becomes "-30.0",
									// while an unflipped value keeps its text.
									if (StrUtil.isNotEmpty(f2958) && "1".equals(f2958)) {
										lineMap.put("2602", String.valueOf(NumberUtil.parseNumber(f2602).doubleValue() * -1));
									} else {
										lineMap.put("2602", f2602);
									}
									if (StrUtil.isNotEmpty(f2957) && "1".equals(f2957)) {
										lineMap.put("2603", String.valueOf(NumberUtil.parseNumber(f2603).doubleValue() * -1));
									} else {
										lineMap.put("2603", f2603);
									}
									lineMap.put("3014", f3014);
									pointList.add(lineMap);
								}
							}
						}
					});
				}
			}
		}
		farmHistoryInfoResultTd.setResult(pointList);
		return farmHistoryInfoResultTd;
	}

	@Override
	public FarmHistoryInfoResultTd getHistoryGpsInfoTd(Token token, VinList<String> vinList, String startTime, String endTime, Integer page, Integer pageSize, Boolean reversed) {
		DidList<String> dids = new DidList<String>();

		if (vinList != null && vinList.size() > 0) {
			commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> {
				dids.add(did);
			});
		}

		return getHistoryGpsInfoTd(token, dids, startTime, endTime, page, pageSize, reversed);
	}


	@Override
	public FarmHistoryInfoResult getHistoryGpsInfo(Token token, DidList<String> dids, String startTime, String endTime,
			String startRowkey, Integer pageSize, Integer pageType, Boolean reversed) {
		if (!holdsFirstDid(token, dids)) {
			return new FarmHistoryInfoResult();
		}
		String did = dids.get(0);

		if (pageSize > canBatch) {
			pageSize = canBatch;
		}

		List<String[]> filterList = new ArrayList<String[]>();

		String showColumns = "GPSLat,GPSLon";

		boolean convert=false;

		String startRow;
		String stopRow;

		// pageType 0 flips the scan direction and sets convert, so the page is reversed after the
		// scan. Take rows t1 to t10, pageSize 3 and reversed true: pageType 0 scans forward, gets
		// t1, t2, t3 and returns t3, t2, t1, while any other pageType scans backward from the end
		// and returns t10, t9, t8. Backward scans use the end-time key as the start row.
		if(reversed){
			if(null!=pageType && 0==pageType){
				convert=true;
				startRow = did + "_" + startTime;
				stopRow = did + "_" + endTime;
				reversed=false;
			}else {
				stopRow = did + "_" + startTime;
				startRow = did + "_" + endTime;
			}
		}else{
			if(null!=pageType && 0==pageType){
				startRow = did + "_" + endTime;
				stopRow = did + "_" + startTime;
				convert=true;
				reversed=true;
			}else {
				startRow = did + "_" + startTime;
				stopRow = did + "_" + endTime;
			}
		}

		// The resume key is shifted only after the direction is final, because the shift must
		// follow the direction actually scanned: lastCharAsciiSubOne for backward scans and
		// lastCharAsciiAddOne for forward ones.
		if (StringUtils.isNotBlank(startRowkey)) {
			if (reversed) {
				startRowkey = hbaseUtil.lastCharAsciiSubOne(startRowkey);
			} else {
				startRowkey = hbaseUtil.lastCharAsciiAddOne(startRowkey);
			}
		}

		// Each shown column gets the filter row {column, ">", "0", "1"}. In the gateway and work
		// scans the last element is the filterIfMissing flag; here it is fixed at "1".
		for (String col : showColumns.split(",")) {
			String[] columnfilter = { col, ">", "0", "1" };
			filterList.add(columnfilter);
		}

		List<Map<String, Object>> cans = hbaseUtil.scan("farm_can", "can", startRow, stopRow, startRowkey, reversed,
				pageSize, Arrays.asList(showColumns.split(",")), filterList);

		FarmHistoryInfoResult fhgr = new FarmHistoryInfoResult();
		if(convert){
			Collections.reverse(cans);
		}

		fhgr.setResult(cans);

		return fhgr;
	}

	@Override
	public FarmHistoryInfoResult getHistoryCanInfo(Token token, VinList<String> vinList, String startTime,
												   String endTime, String startRowkey, boolean reversed, Integer pageSize, List<String> showColumns,
												   boolean filterIfMissing, List<String> reqColumns, Integer pageType) {
		DidList<String> dids = new DidList<String>();
		FarmHistoryInfoResult result = new FarmHistoryInfoResult();
		List<Map<String, Object>> canList = new ArrayList<>();
		if (vinList != null && vinList.size() > 0) {

			Map<String, String> didVinMap = commonUtil.getDidVinMap(token, vinList);
			String vin = vinList.get(0);
			Date queryStartTime = DateUtil.parse(startTime, "yyyyMMddHHmmss");
			Date queryEndTime = DateUtil.parse(endTime, "yyyyMMddHHmmss");
			if (didVinMap.containsValue(vin)) {
				String s = redisClusterTool.get("p:r:v:" + vin);
				System.out.println("reids关系列表:" + s);
				if (StrUtil.isNotEmpty(s)) {
					cn.hutool.json.JSONObject entries = JSONUtil.parseObj(s);
					JSONArray relations = entries.getJSONArray("relations");
					if (relations != null && !relations.isEmpty()) {
						relations.forEach(relation -> {
							cn.hutool.json.JSONObject bindInfo = JSONUtil.parseObj(relation);
							String didStartTime = bindInfo.getStr("startTime");
							String didEndTime = bindInfo.getStr("endTime");
							String did = bindInfo.getStr("did");
							// A relation counts only when it has a did, a start and an end, and
							// when the query start or the query end falls inside its range as
							// judged by MyDateUtil.isDateBetween. Each matching relation adds up
							// to pageSize rows, so two matches can give twice pageSize.
							if (StrUtil.isAllNotEmpty(didStartTime, didEndTime, did)) {
								DateTime didStartTimeDate = DateUtil.parse(didStartTime, "yyyyMMddHHmmss");
								DateTime didEndTimeDate = DateUtil.parse(didEndTime, "yyyyMMddHHmmss");
								if (MyDateUtil.isDateBetween(queryStartTime, didStartTimeDate, didEndTimeDate)
										|| MyDateUtil.isDateBetween(queryEndTime, didStartTimeDate, didEndTimeDate)) {
									// The did goes to the front because the did form reads only
									// dids.get(0); earlier dids stay behind it as the list grows.
									dids.add(0,did);
									FarmHistoryInfoResult historyCanInfo = getHistoryCanInfo(token, dids, startTime, endTime, startRowkey, reversed, pageSize,
											showColumns, filterIfMissing, reqColumns, pageType);
									if (historyCanInfo != null && CollectionUtil.isNotEmpty(historyCanInfo.getResult())) {
										canList.addAll(historyCanInfo.getResult());
									}
								} else {
									System.out.println("时间范围不匹配," + vin + ":" + dids);
								}
							}
						});
					}
				}
			}
		}
		result.setResult(canList);
		return result;
	}

	/**
	 * Delegates with every argument unchanged to getHistoryCanInfoTd.
	 */
	@Override
	public FarmHistoryInfoResult getHistoryCanInfo(Token token, DidList<String> dids, String startTime, String endTime,
			String startRowkey, boolean reversed, Integer pageSize, List<String> showColumns, boolean filterIfMissing,
			List<String> reqColumns, Integer pageType) {
		return getHistoryCanInfoTd(token,dids,startTime,  endTime,  startRowkey,  reversed,  pageSize,  showColumns,  filterIfMissing,  reqColumns,  pageType);
	}

	/**
	 * Builds a HistoryInfoParam for TaosApi from the first did. Times are parsed from
	 * yyyyMMddHHmmss, pageSize is capped at canBatch, and pageNum is fixed at 1, with startRowkey
	 * passed through unchanged as the page cursor. Column lists are joined with commas.
	 */
	public FarmHistoryInfoResult getHistoryCanInfoTd(Token token, DidList<String> dids, String startTime, String endTime,
										  String startRowkey, boolean reversed, Integer pageSize, List<String> showColumns, boolean filterIfMissing,
										  List<String> reqColumns, Integer pageType) {
		HistoryInfoParam body = new HistoryInfoParam();
		body.setStartTime(DateUtil.parse(startTime, "yyyyMMddHHmmss"));
		body.setEndTime(DateUtil.parse(endTime, "yyyyMMddHHmmss"));

		if (pageSize > canBatch) {
			pageSize = canBatch;
		}
		body.setPageSize(pageSize);
		body.setPageNum(1);
		if (CollUtil.isNotEmpty(showColumns)){
			body.setShowColumns(String.join(",", showColumns));
		}
		if (CollUtil.isNotEmpty(reqColumns)){
			body.setReqColumns(String.join(",", reqColumns));
		}
		body.setFilterIfMissing(filterIfMissing);
		body.setDid(dids.get(0));
		boolean convert= false;
		// pageType 0 inverts reversed and marks the returned page for reversal, the same rule the
		// HBase scans use.
		if (reversed) {
			if (null != pageType && 0 == pageType) {
				convert = true;
				reversed = false;
			}
		} else {
			if (null != pageType && 0 == pageType) {
				convert = true;
				reversed = true;
			}
		}
		body.setReversed(reversed);
		body.setStartRowkey(startRowkey);

		log.info("taos查询:{}",JSONUtil.toJsonStr(body));
		System.out.println("taos查询:"+JSONUtil.toJsonStr(body));
		FarmHistoryInfoResult taosData = taosApi.getTaosData(body);

		//taos查询结果需要调过来
		if (CollUtil.isNotEmpty(taosData.getResult()) && convert){
			Collections.reverse(taosData.getResult());
		}
		return taosData;
	}

	@Override
	public FarmHistoryInfoResult getHistoryGateWayInfo(Token token, VinList<String> vinList, String startTime,
			String endTime, String startRowkey, boolean reversed, Integer pageSize, List<String> showColumns,
			boolean filterIfMissing, Integer pageType) {
		DidList<String> dids = new DidList<String>();

		if (vinList != null && vinList.size() > 0) {
			commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> {
				dids.add(did);
			});
		}

		return getHistoryGateWayInfo(token, dids, startTime, endTime, startRowkey, reversed, pageSize, showColumns,
				filterIfMissing, pageType);
	}

	@Override
	public FarmHistoryInfoResult getHistoryGateWayInfo(Token token, DidList<String> dids, String startTime,
			String endTime, String startRowkey, boolean reversed, Integer pageSize, List<String> showColumns,
			boolean filterIfMissing, Integer pageType) {

		if (pageSize > canBatch) {
			pageSize = canBatch;
		}

		if (!holdsFirstDid(token, dids)) {
			return new FarmHistoryInfoResult();
		}
		String did = dids.get(0);

		// Hashing must come before the row keys are built, since every key below joins the hashed
		// did with a time.
		did = Md5_Str(did);

		String startRow;
		String stopRow;

		boolean convert = false;

		if (reversed) {
			if (null != pageType && 0 == pageType) {
				convert = true;
				startRow = did + "_" + startTime;
				stopRow = did + "_" + endTime;

				reversed = false;
			} else {
				stopRow = did + "_" + startTime;
				startRow = did + "_" + endTime;
			}
		} else {
			if (null != pageType && 0 == pageType) {
				startRow = did + "_" + endTime;
				stopRow = did + "_" + startTime;
				convert = true;
				reversed = true;
			} else {
				startRow = did + "_" + startTime;
				stopRow = did + "_" + endTime;
			}
		}

		if (StringUtils.isNotBlank(startRowkey)) {
			if (reversed) {
				startRowkey = hbaseUtil.lastCharAsciiSubOne(startRowkey);
			} else {
				startRowkey = hbaseUtil.lastCharAsciiAddOne(startRowkey);
			}
		}

		List<String[]> filterList = new ArrayList<String[]>();
		List<String> columns = new ArrayList<>();
		if (showColumns != null && showColumns.size() > 0) {
			for (String col : showColumns) {
				// An entry such as "a>10" filters column a with threshold 10, while a plain name
				// uses "!" as the value. The fourth element is "1" when filterIfMissing is set and
				// "0" otherwise. The entry is added to columns as written, condition included.
				if (col.contains(">")) {
					String[] colVal = col.split(">");
					String[] columnfilter = { colVal[0].trim(), ">", colVal[1].trim(), filterIfMissing ? "1" : "0" };
					filterList.add(columnfilter);
				} else {
					String[] columnfilter = { col, ">", "!", filterIfMissing ? "1" : "0" };
					filterList.add(columnfilter);
				}
				columns.add(col);
			}
		}

		// With no shown columns, null is passed instead of an empty list.
		List<Map<String, Object>> cans = hbaseUtil.scan("farm_gateway", "log", startRow, stopRow, startRowkey, reversed,
				pageSize, columns.size() > 0 ? columns : null, filterList);

		FarmHistoryInfoResult result = new FarmHistoryInfoResult();
		if (convert) {
			Collections.reverse(cans);
		}
		result.setResult(cans);

		return result;
	}

	@Override
	public VehicleTotalMileageResult getTotalMileage(Token token, DidList<String> didList) {
		List<String> dids = new ArrayList<>();
		commonUtil.getDidVinMap(token, didList).forEach((did, vin) -> {
			dids.add(did);
		});
		if (dids.size() < 1) {
			return null;
		}
		Map<String, String> realtimekv = redisClusterTool.mget(this.toRedisKeys("farm:realtime:", dids));
		List<Map<String, Double>> result = new ArrayList<>();
		realtimekv.forEach((k, v) -> {
			if (StringUtils.isNotBlank(v)) {
				JSONObject json = JSONObject.parseObject(v);
				Map<String, Double> didTotalMileage = new HashMap<>();
				if (json.containsKey("did") && json.containsKey("totalMileage")) {
					didTotalMileage.put(json.getString("did"), json.getDouble("totalMileage"));
					result.add(didTotalMileage);
				}
			}
		});
		VehicleTotalMileageResult vtr = new VehicleTotalMileageResult();
		vtr.setResult(result);
		return vtr;
	}

	@Override
	public VehicleTotalMileageResult getTotalMileage(Token token, VinList<String> vinList) {
		DidList<String> dids = new DidList<String>();
		if (vinList != null && vinList.size() > 0) {
			commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> {
				dids.add(did);
			});
		}
		return getTotalMileage(token, dids);
	}

	@Override
	public VehicleStatisticsResult getStatistics(Token token, DidList<String> didList, Date day,
			StatisticsQueryTypeEnum typeEnum) {
		List<String> dids = new ArrayList<>();
		if (didList.size() == 0) {
			commonUtil.getTokenDidVin(token).forEach((did, vin) -> {
				dids.add(did);
			});
		} else {
			commonUtil.getDidVinMap(token, didList).forEach((did, vin) -> {
				dids.add(did);
			});
		}
		if (dids.size() < 1) {
			return null;
		}
		String tableName = getTableName(day, typeEnum);
		List<FarmStatisticsInfo> result = farmBusinessInfoMapper.getStatisticsInfo(tableName, dids);
		VehicleStatisticsResult vsr = new VehicleStatisticsResult();
		vsr.setResult(result);
		return vsr;
	}

	@Override
	public VehicleStatisticsResult getStatistics(Token token, VinList<String> vinList, Date day,
			StatisticsQueryTypeEnum typeEnum) {
		DidList<String> didList = new DidList<String>();
		if (CollUtil.isNotEmpty(vinList)) {
			commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> {
				didList.add(did);
			});
		}
		return getStatistics(token, didList, day, typeEnum);
	}

	/**
	 * Prefixes each element, so "farm:realtime:" with ["d1","d2"] gives
	 * ["farm:realtime:d1","farm:realtime:d2"].
	 */
	public List<String> toRedisKeys(String prefix, List<String> list) {
		List<String> keys = new ArrayList<>();
		list.forEach(s -> {
			keys.add(prefix + s);
		});
		return keys;
	}

	/**
	 * Adds gcjLat/gcjLon from CoordinateUtil.gcj_encrypt and bdLat/bdLon from bd_encrypt, both as
	 * strings. Index 0 of each returned array is stored as latitude and index 1 as longitude, and
	 * latitude is passed first.
	 */
	public void convertCoordinate(Map<String, String> map, Double lat, Double lon) {
		double[] gc = CoordinateUtil.gcj_encrypt(lat, lon);
		double[] bd = CoordinateUtil.bd_encrypt(lat, lon);
		map.put("gcjLat", gc[0]+"");
		map.put("gcjLon", gc[1]+"");
		map.put("bdLat", bd[0]+"");
		map.put("bdLon", bd[1]+"");
	}

	/**
	 * MD5 of the did's bytes in the platform default charset, as lowercase hex. It returns an
	 * empty string if the MD5 algorithm is unavailable.
	 */
	public String Md5_Str(String did) {
		String md5 = "";
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(did.getBytes());
			md5 = ByteUtil.getHexByteString(bytes).toLowerCase();
		} catch (NoSuchAlgorithmException ex) {

		}
		return md5;
	}

	/**
	 * 根据 日期和 统计类型 获取表名称
	 * 
	 * @param d
	 * @param typeEnum
	 * @return
	 */
	public String getTableName(Date d, StatisticsQueryTypeEnum typeEnum) {
		// the day is optional: the all-time table needs none
		String day = d == null ? null : FastDateFormat.getInstance("yyyyMMdd").format(d);
		// The enum constant's name() is compared with lowercase strings. day gives farm_day_ plus
		// yyyyMMdd, and week gives farm_week_ plus the yyyyMMdd of that week's Monday per
		// MyDateUtil. month keeps the first six characters (yyyyMM) and year the first four. Any
		// other type gives farm_statistics, the only name that needs no day.
		String type = typeEnum.name();
		if (type.equals("day")) {
			return "farm_day_" + day;
		} else if (type.equals("week")) {
			try {
				// The day string is parsed back to a Date only to find the Monday; a parse failure
				// returns null.
				Date moday = MyDateUtil.getMondayDayOfWeek(FastDateFormat.getInstance("yyyyMMdd").parse(day));
				return "farm_week_" + FastDateFormat.getInstance("yyyyMMdd").format(moday);
			} catch (ParseException e) {
				return null;
			}
		} else if (type.equals("month")) {
			return "farm_month_" + day.substring(0, 6);
		} else if (type.equals("year")) {
			return "farm_year_" + day.substring(0, 4);
		}
		return "farm_statistics";
	}

	@Override
	public FarmHistoryInfoResult getHistoryWorkInfo(Token token, VinList<String> vinList, String startTime,
			String endTime, String startRowkey, boolean reversed, Integer pageSize, List<String> showColumns,
			boolean filterIfMissing, List<String> reqColumns, Integer pageType) {
		DidList<String> dids = new DidList<String>();

		if (vinList != null && vinList.size() > 0) {
			commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> {
				dids.add(did);
			});
		}

		return getHistoryWorkInfo(token, dids, startTime, endTime, startRowkey, reversed, pageSize, showColumns,
				filterIfMissing, reqColumns, pageType);
	}

	/**
	 * Pages the work table through farmMapper with page and pageSize taken as given.
	 */
	public Result<PageInfo<FarmWork>> getHistoryWorkInfoDb(Token token, DidList<String> did, Date startTime, Date endTime,
			Integer page, Integer pageSize) {
		FarmWorkParam p = new FarmWorkParam();
		// a did the token does not hold matches no row
		p.setDid(holdsFirstDid(token, did) ? did.get(0) : null);
		p.setJobStartTime(startTime);
		p.setJobEndTime(endTime);
		p.setPageNum(page);
		p.setPageSize(pageSize);
		return getFarmWorkPage(p);
	}

	/**
	 * Fetches the page rows and the total count with the same parameters and fills a PageInfo by
	 * hand. Any failure, including division by a zero pageSize or a null count, is printed and
	 * rethrown wrapped in IllegalStateException.
	 */
	public Result<PageInfo<FarmWork>> getFarmWorkPage(FarmWorkParam p) {
		Result result = new Result();
		try {
			List<FarmWork> list = farmMapper.getFarmWork(p);

			Integer count = farmMapper.getCount(p);
			PageInfo pageInfo = new PageInfo<>(list);
			pageInfo.setTotal(count);
			pageInfo.setPageNum(p.getPageNum());
			pageInfo.setPageSize(p.getPageSize());
			// The page count is count divided by pageSize, rounded up: 45 rows at 20 per page
			// gives 2 + 1 = 3 pages, and 40 rows gives 2.
			pageInfo.setPages((count / p.getPageSize()) + ((count % p.getPageSize()) == 0 ? 0 : 1));
			pageInfo.calcByNavigatePages(pageInfo.getPages());

			result.setData(pageInfo);
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw new IllegalStateException(e);
		}
		return result;
	}

	@Override
	public Result<PageInfo<FarmWork>> getHistoryWorkInfoDb(Token token, VinList<String> vinList, Date startTime,
			Date endTime, Integer page, Integer pageSize) {
		DidList<String> dids = new DidList<String>();

		if (vinList != null && vinList.size() > 0) {
			commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> {
				dids.add(did);
			});
		}

		return getHistoryWorkInfoDb(token, dids, startTime, endTime, page, pageSize);
	}

	// 作业信息存储到hbase
	public FarmHistoryInfoResult getHistoryWorkInfo(Token token, DidList<String> dids, String startTime, String endTime,
			String startRowkey, boolean reversed, Integer pageSize, List<String> showColumns, boolean filterIfMissing,
			List<String> reqColumns, Integer pageType) {
		// Scans the HBase table farm_work, family work, for the first held did, using the same
		// row-key, direction and resume rules as getHistoryGpsInfo.
		if (!holdsFirstDid(token, dids)) {
			return new FarmHistoryInfoResult();
		}
		String did = dids.get(0);

		if (pageSize > canBatch) {
			pageSize = canBatch;
		}

		boolean convert = false;

		String startRow;
		String stopRow;

		if (reversed) {
			if (null != pageType && 0 == pageType) {
				convert = true;
				startRow = did + "_" + startTime;
				stopRow = did + "_" + endTime;
				reversed = false;
			} else {
				stopRow = did + "_" + startTime;
				startRow = did + "_" + endTime;
			}
		} else {
			if (null != pageType && 0 == pageType) {
				startRow = did + "_" + endTime;
				stopRow = did + "_" + startTime;
				convert = true;
				reversed = true;
			} else {
				startRow = did + "_" + startTime;
				stopRow = did + "_" + endTime;
			}
		}

		if (StringUtils.isNotBlank(startRowkey)) {
			if (reversed) {
				startRowkey = hbaseUtil.lastCharAsciiSubOne(startRowkey);
			} else {
				startRowkey = hbaseUtil.lastCharAsciiAddOne(startRowkey);
			}
		}

		List<String[]> filterList = new ArrayList<String[]>();
		List<String> columns = new ArrayList<>();
		// Required columns come first with the filter {column, "!=", "!", "0"}, and shown columns
		// then follow the gateway rules. Both kinds are added to the requested columns.
		if (reqColumns != null && reqColumns.size() > 0) {
			for (String col : reqColumns) {
				filterList.add(new String[] { col, "!=", "!", "0" });
				columns.add(col);
			}
		}
		if (showColumns != null && showColumns.size() > 0) {
			for (String col : showColumns) {
				if (col.contains(">")) {
					String[] colVal = col.split(">");
					String[] columnfilter = { colVal[0].trim(), ">", colVal[1].trim(), filterIfMissing ? "1" : "0" };
					filterList.add(columnfilter);
				} else {
					String[] columnfilter = { col, ">", "!", filterIfMissing ? "1" : "0" };
					filterList.add(columnfilter);
				}
				columns.add(col);
			}
		}

		List<Map<String, Object>> cans = hbaseUtil.scan("farm_work", "work", startRow, stopRow, startRowkey, reversed,
				pageSize, columns.size() > 0 ? columns : null, filterList);

		FarmHistoryInfoResult result = new FarmHistoryInfoResult();
		if (convert) {
			Collections.reverse(cans);
		}
		result.setResult(cans);
		return result;
	}

	/**
	 * True only when the day table farm_day_<tname> has a row for the did whose runState is "1"; a
	 * null runState throws.
	 */
	private boolean getCoodinateFlag(String tname, String did) {
		boolean flag = false;

		FarmStatisticsInfo f = farmBusinessInfoMapper.getCoodinateFlag("farm_day_" + tname, did);

		if (f != null && f.getRunState().equals("1")) {
			flag = true;
		}
		return flag;
	}

	/**
	 * Returns the dids listed as online in farm_day_<tname>, where tname is yyyyMMdd.
	 */
	private List<String> getCoodinateFlag(String tname, List<String> dids) {
		return farmBusinessInfoMapper.getOnlineByDids("farm_day_" + tname, dids);
	}

	@Override
	public OnLineStatusResult getCoodinateFlag(Token token, DidList<String> did, String date, String type) {
		LinkedHashMap<String, Object> m = new LinkedHashMap<>();
		if (StringUtils.isNotBlank(type) && type.equals("day")) {
			// Errors in the single-day query are swallowed, so a day table that cannot be read
			// simply leaves no entry.
			try {
				String dname = date.replace("-", "");
				List<String> list = getCoodinateFlag(dname, did);
				if (list.size() > 0) {
					m.put(dname, list);
				}
			} catch (Exception e) {

			}
		} else {
			FastDateFormat format = FastDateFormat.getInstance("yyyyMM");
			Calendar cal = Calendar.getInstance();
			int today = cal.get(Calendar.DATE);
			String currentMonth = format.format(cal.getTime());
			// Month mode needs yyyy-MM-dd and rejects anything else with IllegalArgumentException;
			// errors in the day loop below are not caught.
			try {
				cal.setTime(FastDateFormat.getInstance("yyyy-MM-dd").parse(date));
			} catch (Exception e) {
				throw new IllegalArgumentException("日期格式不正确[yyyy-MM-dd]: " + date, e);
			}
			// Every day of the date's month is visited (28 to 31 of them), and the LinkedHashMap
			// keeps them in day order.
			int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
			String month = format.format(cal.getTime());
			for (int i = 1; i <= daysInMonth; i++) {
				String d;
				// Days are zero-padded, so day 7 becomes the month string plus "07", matching the
				// table names.
				if (i < 10) {
					d = month + "0" + i;
				} else {
					d = month + i;
				}
				// 当月只查询今天之前的日期
				if (!currentMonth.equals(month) || i < today) {
					List<String> onlineDids = getCoodinateFlag(d, did);
					if (onlineDids.size() > 0) {
						m.put(d, onlineDids);
					}
				}
			}
		}

		// 查询日期为今天时，从实时数据中找出今天有上报数据的did
		if (date.equals(FastDateFormat.getInstance("yyyy-MM-dd").format(new Date()))) {
			List<String> todayOnlineList = new ArrayList<>();
			String currentDateStr = date.replace("-", "");
			for (int i = 0; i < did.size(); i++) {
				// One Redis get per did, so this step grows with the list.
				String realtime = redisClusterTool.get("farm:realtime:" + did.get(i));
				if (StringUtils.isNotBlank(realtime)) {
					JSONObject realTimeJson = JSONObject.parseObject(realtime);
					if (realTimeJson != null && realTimeJson.containsKey("3014")) {
						String lastGpsTime = realTimeJson.getString("3014");
						// Matching is by prefix of the "3014" string against yyyyMMdd, so only
						// values that start with a compact date can match.
						if (lastGpsTime.startsWith(currentDateStr)) {
							todayOnlineList.add(did.get(i));
						}
					}
				}
			}
			if (todayOnlineList.size() > 0) {
				m.put(currentDateStr, todayOnlineList);
			}

		}
		List l = new ArrayList();
		l.add(m);
		OnLineStatusResult result = new OnLineStatusResult();
		result.setResult(l); // 将所有的拼接 装在一个结果集中
		return result;
	}

	@Override
	public OnLineStatusResult getCoodinateFlag(Token token, VinList<String> vinList, String date, String type) {
		DidList<String> didList = new DidList<>();
		if (vinList.size() > 0) {
			commonUtil.getDidVinMap(token, vinList).forEach((did,vin)-> {
                didList.add(did);
             });

		}
		return getCoodinateFlag(token, didList, date,type);
	}

	@Override
	public OnLineStatusResult getCoodinateFlag(Token token, String date, String type) {
		DidList<String> didList = new DidList<>();
			commonUtil.getTokenDidVin(token).forEach((did,vin)-> {
                didList.add(did);
             });
		return getCoodinateFlag(token, didList, date, type);
	}

	/**
	 * 根据时间范围获取图片
	 * 
	 * @param token
	 * @param did
	 * @param startDate
	 * @param endDate
	 * @param offsetRow
	 * @param pageSize
	 * @return
	 */
	public ImageResult getImages(Token token, String did, String startDate, String endDate, String offsetRow,
			int pageSize) {
		// Scans the HBase table image, family f, forward between the row keys hbaseUtil.getRowKey
		// builds for the did and each date. It resumes at offsetRow and uses no column list or
		// filters.
		List<Map<String, Object>> scan = hbaseUtil.scan("image", "f", hbaseUtil.getRowKey(did, startDate),
				hbaseUtil.getRowKey(did, endDate), offsetRow, false, pageSize, null, null);
		ImageResult result = new ImageResult();
		result.setResult(scan);
		return result;
	}
}
