/*
 * Serves an open platform's queries for vehicle location, realtime data, alarms, vehicle records,
 * mileage, CAN data and gateway logs, and sends lock and unlock commands. Each public method first
 * turns the caller's did or vin list into device ids through commonUtil.getDidVinMap with the
 * token, then hands them to a private worker. Snapshots come from Redis keys "ne:realtime:<did>",
 * alarms and vehicle records from NeMapper, and CAN and gateway rows from paged HBase scans keyed
 * by the MD5 of the did. Lock and unlock check a heartbeat time in Redis and build a SUBMIT$
 * command with a per-device serial number. They store the command through saveCommon, then publish
 * it to every topic in topics through Kafka.
 */
package com.belnemex.dubbo.provider.service;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.belnemex.dubbo.api.NeService;
import com.belnemex.dubbo.api.pojo.Alarm;
import com.belnemex.dubbo.api.pojo.VehicleInfo;
import com.belnemex.dubbo.api.pojo.VehicleLocation;
import com.belnemex.dubbo.api.pojo.params.DidList;
import com.belnemex.dubbo.api.pojo.params.HbaseParams;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.params.VinList;
import com.belnemex.dubbo.api.pojo.result.AlarmResult;
import com.belnemex.dubbo.api.pojo.result.BaseResult;
import com.belnemex.dubbo.api.pojo.result.HbasePageResult;
import com.belnemex.dubbo.api.pojo.result.VehicleInfoResult;
import com.belnemex.dubbo.api.pojo.result.VehicleLocationResult;
import com.belnemex.dubbo.api.pojo.result.VehicleLockUnlockResult;
import com.belnemex.dubbo.api.pojo.result.VehicleRealtimeResult;
import com.belnemex.dubbo.provider.mapper.bigdata.NeMapper;
import com.belnemex.dubbo.provider.pojo.ErrorCode;
import com.belnemex.dubbo.provider.util.ByteUtil;
import com.belnemex.dubbo.provider.util.CommonUtil;
import com.belnemex.dubbo.provider.util.hbase.HbaseUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kafka.producer.org.springframework.kafka.support.SendResult;
import kafka.producer.org.springframework.util.concurrent.ListenableFutureCallback;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import cyrelin.toolkit.kafka.producer.KafkaProducerTool;
import cyrelin.toolkit.redis.RedisClusterTool;
import cyrelin.toolkit.redis.RedisSingleTool;

/**
 * Holds no per-request state; the injected clients, topics and the config values are shared by all
 * calls, and each call builds its own result object.
 */
public class NeServiceImpl implements NeService {

    Log log = LogFactory.get();

    @Autowired
    KafkaProducerTool kafkaProducerTool;

    /**
     * Cluster Redis holds the realtime snapshots, heartbeats, per-device serial counters, cached
     * command payloads and the per-user command counter used below.
     */
    @Autowired
    RedisClusterTool redisClusterTool;

    @Autowired
    RedisSingleTool redisSingleTool;

    @Autowired
    HbaseUtil hbaseUtil;

    @Autowired
    CommonUtil commonUtil;

    @Autowired
    NeMapper neMapper;

    //指令同时发送到这三个topic
    List<String> topics = Lists.newArrayList("DS_REQUEST","DS_REQUEST_FB","DS_REQUEST_FB_TEMP");

    /**
     * Prefix of the per-device Redis counter that getSerialNoXny increments; the full key is this
     * prefix plus the did.
     */
    public static final String NE_SERIAL_PREFIX = "ne:serial:";
    /**
     * Goes into the fourth $-separated field of every command built by conCmdStr.
     */
    public static final String marked = "CONTROL";

    //时间格式
    private static final String FORMAT = "yyyyMMddHHmmss";

    //实时数据总里程
    private static final String TOTAL_MILEAGE = "2205";

    //实时数据 位置信息状态
    private static final String LOCATION_STATUS = "2601";

    //实时数据 经度
    private static final String GPS_LON = "2602";

    //实时数据 纬度
    private static final String GPS_LAT = "2603";

    //实时数据 设备时间
    private static final String GPS_TIME = "3014";

    //can表名
    private static final String CAN_TABLE_NAME = "can_ne";

    //can表列族
    private static final String CAN_TABLE_FAMILY_NAME = "can";

    //网关表名
    private static final String GATEWAY_TABLE_NAME = "gateway";

    //网关表列族
    private static final String GATEWAY_TABLE_FAMILY_NAME = "log";


    //hbase写入时rowKey所在的键
    private static final String HBASE_ROWKEY = "rowKey";

    /**
     * Upper bound for a CAN page: a missing pageSize or one larger than this is replaced by it.
     */
    @Value("${can.batch}")
    int canBatch;

    /**
     * Longest heartbeat age, in seconds, for which a device counts as online; lock and unlock
     * multiply it by 1000 to compare with a millisecond gap.
     */
    @Value("${online.seconds}")
    int onlineSeconds;

    @Override
    public VehicleLocationResult getLocation(Token token, DidList<String> didList){
        List<String> keys = new ArrayList<>();
        // Only the dids present in the map returned for this token become keys, so ids that do not
        // resolve simply drop out of the result.
        commonUtil.getDidVinMap(token, didList).forEach((did, vin) -> keys.add("ne:realtime:" + did));
        return getLocation(keys);
    }

    @Override
    public VehicleLocationResult getLocation(Token token, VinList<String> vinList){
        List<String> keys = new ArrayList<>();
        // The vin list is mapped back to dids, so the Redis keys are did-based in both variants.
        commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> keys.add("ne:realtime:" + did));
        return getLocation(keys);
    }

    /**
     * Reads all snapshots in one mget and builds one VehicleLocation per non-blank value. A key
     * with no snapshot adds nothing, so the result can be shorter than the key list. Did and vin
     * are taken from fields inside the JSON, not from the Redis key.
     */
    private VehicleLocationResult getLocation(List<String> keys){
        VehicleLocationResult r = new VehicleLocationResult();
        Map<String, String> realtimeMap = redisClusterTool.mget(keys);
        if (MapUtil.isNotEmpty(realtimeMap)) {
            realtimeMap.forEach((key, realtime) -> {
                if (StrUtil.isNotBlank(realtime)) {
                    JSONObject o = JSON.parseObject(realtime);
                    String locationStatus = o.getString(LOCATION_STATUS);
                    String lon = o.getString(GPS_LON);
                    String lat = o.getString(GPS_LAT);
                    String gpsTime = o.getString(GPS_TIME);
                    String location = null;
                    // Reverse geocoding runs only when both coordinates are present; otherwise
                    // location stays null while the raw fields are still copied.
                    if (StrUtil.isNotBlank(lon) && StrUtil.isNotBlank(lat)) {
                        location = commonUtil.getLocation(lon, lat);
                    }
                    VehicleLocation v = new VehicleLocation();
                    v.setDid(o.getString("did"));
                    v.setVin(o.getString("vin"));
                    v.setLocationStatus(locationStatus);
                    v.setLon(lon);
                    v.setLat(lat);
                    v.setGpsTime(gpsTime);
                    v.setLocation(location);
                    r.getResult().add(v);
                }
            });
        }
        return r;
    }

    @Override
    public VehicleRealtimeResult getRealtime(Token token, DidList<String> didList, List<String> showColumns) {
        List<String> keys = new ArrayList<>();
        // Same key building as getLocation; showColumns is passed through untouched.
        commonUtil.getDidVinMap(token, didList).forEach((did, vin) -> keys.add("ne:realtime:" + did));
        return getRealtime(keys, showColumns);
    }

    @Override
    public VehicleRealtimeResult getRealtime(Token token, VinList<String> vinList, List<String> showColumns) {
        List<String> keys = new ArrayList<>();
        commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> keys.add("ne:realtime:" + did));
        return getRealtime(keys, showColumns);
    }

    /**
     * Returns one entry per value from mget_list. A missing snapshot is kept as a null entry, so
     * positions match the values returned. If the list is empty, setResult is never called.
     */
    private VehicleRealtimeResult getRealtime(List<String> keys, List<String> showColumns){
        VehicleRealtimeResult r = new VehicleRealtimeResult();
        List<String> vs = redisClusterTool.mget_list(keys);
        List<Map> l = new ArrayList<>(keys.size());
        if (CollectionUtil.isNotEmpty(vs)) {
            vs.forEach(v -> {
                if (v == null) {
                    l.add(null);
                } else {
                    Map map = JSON.parseObject(v, Map.class);
                    // Filtering only happens when showColumns is non-empty; a null or empty list
                    // returns the whole snapshot. Example: showColumns ["2602","2603"] on
                    // {"did":…, "2602":…, "2603":…, "2205":…} keeps only 2602 and 2603, so did is
                    // removed too.
                    if (CollectionUtil.isNotEmpty(map) && CollectionUtil.isNotEmpty(showColumns)) {
                        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, String> entry = it.next();
                            if (!showColumns.contains(entry.getKey())) {
                                it.remove();
                            }
                        }
                    }
                    l.add(map);
                }
            });
            r.setResult(l);
        }
        return r;
    }

    @Override
    public AlarmResult getAlarmDetail(Token token, DidList<String> didList, int thresholdTime){
        List<String> dids = new ArrayList<>();
        // Only device ids are needed here; the vin values of the map are ignored.
        commonUtil.getDidVinMap(token, didList).forEach((did, vin) -> dids.add(did));
        return getAlarmDetail(dids, thresholdTime);
    }

    @Override
    public AlarmResult getAlarmDetail(Token token, VinList<String> vinList, int thresholdTime){
        List<String> dids = new ArrayList<>();
        commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> dids.add(did));
        return getAlarmDetail(dids, thresholdTime);
    }

    /**
     * Lists alarm occurrences for the given devices whose end time falls within the last
     * thresholdTime minutes, newest first, with both end and start positions geocoded.
     */
    private AlarmResult getAlarmDetail(List<String> dids, int thresholdTime){
        AlarmResult r = new AlarmResult();
        List<Alarm> l = new ArrayList<>();
        String tableName = "alarm";
        Date d = new Date();
        // The cutoff is now minus thresholdTime minutes. It is both sent to the mapper as a string
        // and reused below to filter single occurrences.
        Date od = DateUtil.offsetMinute(d, -thresholdTime);
        List<Alarm> alarmList = neMapper.selectAlarmDetail(tableName, od.toString(), dids);
        if (CollectionUtil.isNotEmpty(alarmList)) {
            alarmList.forEach(alarm -> {
                // Each row's alarmList is a JSON array of occurrences with startTime, endTime,
                // startLon, startLat, endLon and endLat. Every occurrence that passes the filter
                // becomes its own Alarm carrying the row's code, name and level.
                List<Map> lm = JSON.parseArray(alarm.getAlarmList(), Map.class);
                lm.forEach(map -> {
                    // Times are parsed with FORMAT (yyyyMMddHHmmss). A missing key makes toString
                    // throw a NullPointerException, which leaves the method.
                    Date endTime = DateUtil.parse(map.get("endTime").toString(), FORMAT);
                    // Example: thresholdTime 10 at 12:00:00 gives a cutoff of 11:50:00; an
                    // occurrence ending at 11:49:59 is dropped and one ending at 11:50:00 is kept.
                    if (endTime.getTime() >= od.getTime()) {  //过滤一个周期没有上报的报警
                        Alarm a = new Alarm();
                        a.setAlarmCode(alarm.getAlarmCode());
                        a.setName(alarm.getName());
                        a.setLevel(alarm.getLevel());
                        a.setLastTime(endTime);
                        a.setLastLon(new Double(map.get("endLon").toString()));
                        a.setLastLat(new Double(map.get("endLat").toString()));
                        // Two geocoding calls run per kept occurrence, one for the end point and
                        // one for the start point; a blank answer leaves the address unset.
                        String address = commonUtil.getLocation(a.getLastLon().toString(), a.getLastLat().toString());
                        if (StrUtil.isNotBlank(address)) {
                            a.setLastAddress(address.trim());
                        }
                        a.setAlarmStartTime(DateUtil.parse(map.get("startTime").toString(), FORMAT));
                        a.setStartLon(new Double(map.get("startLon").toString()));
                        a.setStartLat(new Double(map.get("startLat").toString()));
                        String startAddress = commonUtil.getLocation(a.getStartLon().toString(), a.getStartLat().toString());
                        if (StrUtil.isNotBlank(startAddress)) {
                            a.setStartAddress(startAddress.trim());
                        }
                        l.add(a);
                    }
                });
            });
            // Orders by lastTime descending; equal times keep their relative order because
            // Collections.sort is stable.
            Collections.sort(l, (o1, o2) -> {
                if (o1.getLastTime().getTime() > o2.getLastTime().getTime()) {
                    return -1;
                } else if (o1.getLastTime().getTime() < o2.getLastTime().getTime()) {
                    return 1;
                } else {
                    return 0;
                }
            });
        }
        // The result is set even when no alarm matched, so callers get an empty list rather than
        // no list.
        r.setResult(l);
        return r;
    }

    @Override
    public VehicleInfoResult getVehicleInfo(Token token, DidList<String> didList) {
        List<String> dids = new ArrayList<>();
        commonUtil.getDidVinMap(token, didList).forEach((did, vin) -> dids.add(did));
        return getVehicleInfo(dids);
    }

    @Override
    public VehicleInfoResult getVehicleInfo(Token token, VinList<String> vinList) {
        List<String> dids = new ArrayList<>();
        commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> dids.add(did));
        return getVehicleInfo(dids);
    }

    /**
     * The mapper result is stored only when non-empty; otherwise setResult is never called.
     */
    private VehicleInfoResult getVehicleInfo(List<String> dids){
        VehicleInfoResult r = new VehicleInfoResult();
        List<VehicleInfo> vehicleList = neMapper.selectVehicleInfo(dids);
        if (CollectionUtil.isNotEmpty(vehicleList)) {
            r.setResult(vehicleList);
        }
        return r;
    }

    @Override
    public BaseResult<Double> getTotalMileage(Token token, DidList<String> didList){
        List<String> keys = new ArrayList<>();
        commonUtil.getDidVinMap(token, didList).forEach((did, vin) -> keys.add("ne:realtime:" + did));
        return getTotalMileage(keys);
    }

    @Override
    public BaseResult<Double> getTotalMileage(Token token, VinList<String> vinList){
        List<String> keys = new ArrayList<>();
        commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> keys.add("ne:realtime:" + did));
        return getTotalMileage(keys);
    }

    /**
     * Adds up field 2205 over every non-blank snapshot. The one-element array lets the lambda
     * update the running total, since a captured local must be effectively final.
     */
    private BaseResult<Double> getTotalMileage(List<String> keys){
        BaseResult<Double> result = new BaseResult<>();
        Double[] mileage = {0.0};
        Map<String, String> realtimeMap = redisClusterTool.mget(keys);
        if (MapUtil.isNotEmpty(realtimeMap)) {
            realtimeMap.forEach((key, realtime) -> {
                if (StrUtil.isNotBlank(realtime)) {
                    JSONObject o = JSON.parseObject(realtime);
                    Double totalMileage = o.getDouble(TOTAL_MILEAGE);
                    // Example: snapshots with 1200.5 and 300.25 give 1500.75. The result is set
                    // whenever mget returned a non-empty map, so all-blank values yield 0.0.
                    mileage[0] = NumberUtil.add(mileage[0], totalMileage);
                }
            });
            result.setResult(mileage[0]);
        }
        return result;
    }

    @Override
    public HbasePageResult getCan(Token token, DidList<String> didList, HbaseParams hbaseParams){
        // did is cleared first so a token that resolves nothing leaves it null and the scan is
        // skipped. With several dids each one overwrites the last, so only the last one iterated
        // is queried.
        hbaseParams.setDid(null);
        commonUtil.getDidVinMap(token, didList).forEach((did, vin) -> hbaseParams.setDid(getMd5(did)));
        return getCan(hbaseParams);
    }

    @Override
    public HbasePageResult getCan(Token token, VinList<String> vinList, HbaseParams hbaseParams){
        hbaseParams.setDid(null);
        commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> hbaseParams.setDid(getMd5(did)));
        return getCan(hbaseParams);
    }

    /**
     * Pages through CAN rows whose keys are "<md5(did)>_<time>" between the two GPS times. reverse
     * picks ascending or descending order. pageType "1" asks for the next page and "0" for the
     * previous page from startRowKey.
     */
    private HbasePageResult getCan(HbaseParams hbaseParams){
        HbasePageResult result = new HbasePageResult();
        String did = hbaseParams.getDid();
        Boolean reverse = hbaseParams.getReverse();
        String startTime = hbaseParams.getGpsStartTime();
        String endTime = hbaseParams.getGpsEndTime();
        Integer pageSize = hbaseParams.getPageSize();
        List<String> showColumns = hbaseParams.getShowColumns();
        String startRowKey = hbaseParams.getStartRowKey();
        String pageType = hbaseParams.getPageType();
        if (StrUtil.isNotBlank(did)) {
            // Example: with canBatch 500, a pageSize of null or 800 becomes 500, while 200 stays
            // 200.
            if (pageSize == null || pageSize > canBatch) {
                pageSize = canBatch;
            }
            boolean reversed = false;
            if (reverse != null) {
                reversed = reverse;
            }
            String startRow, stopRow, offsetRow = null;
            boolean convert = false;
            if (reversed) {
                // For a previous page ("0") while descending, the scan runs ascending from the
                // start time instead. The rows come back in the wrong order, so convert marks them
                // to be reversed after the scan.
                if (pageType != null && pageType.equals("0")) {
                    startRow = did + "_" + startTime;
                    stopRow = did + "_" + endTime;
                    reversed = false;
                    convert = true;
                } else {
                    startRow = did + "_" + endTime;
                    stopRow = did + "_" + startTime;
                }
                // offsetRow is derived from the cursor only when both the cursor and pageType are
                // given. Descending uses SubOne for the next page and AddOne for the previous
                // page, which matches the direction the scan actually runs.
                if (StringUtils.isNotBlank(startRowKey) && StringUtils.isNotBlank(pageType)) {
                    if (pageType.equals("1")) {
                        offsetRow = hbaseUtil.lastCharAsciiSubOne(startRowKey);
                    } else {
                        offsetRow = hbaseUtil.lastCharAsciiAddOne(startRowKey);
                    }
                }
            } else {
                // Mirror case: a previous page while ascending scans descending from the end time
                // and is reversed afterwards, so the caller still sees ascending rows.
                if (pageType != null && pageType.equals("0")) {
                    startRow = did + "_" + endTime;
                    stopRow = did + "_" + startTime;
                    reversed = true;
                    convert = true;
                } else {
                    startRow = did + "_" + startTime;
                    stopRow = did + "_" + endTime;
                }
                if (StringUtils.isNotBlank(startRowKey) && StringUtils.isNotBlank(pageType)) {
                    if (pageType.equals("1")) {
                        offsetRow = hbaseUtil.lastCharAsciiAddOne(startRowKey);
                    } else {
                        offsetRow = hbaseUtil.lastCharAsciiSubOne(startRowKey);
                    }
                }
            }
            List<String[]> filterList = hbaseParams.getFilters();
            // This filter is appended to the caller's own list, so getFilters() must not be null.
            // The HbaseParams object also keeps the extra entry after the call.
            String[] gpsFilter = new String[]{LOCATION_STATUS, ">=", "0", "1"};  //位置信息状态 >= 0
            filterList.add(gpsFilter);
            List<Map<String, Object>> cans = hbaseUtil.scan(CAN_TABLE_NAME, CAN_TABLE_FAMILY_NAME, startRow, stopRow, offsetRow, reversed, pageSize, showColumns, filterList);
            // Undoes the direction flip made for a previous page: the scan ran the other way, and
            // the page is returned in the order the caller asked for.
            if (convert) {
                Collections.reverse(cans);
            }
            result.setResult(cans);
        }
        return result;
    }

    @Override
    public HbasePageResult getGatewayLogs(Token token, DidList<String> didList, HbaseParams hbaseParams){
        hbaseParams.setDid(null);
        // Same did handling as getCan: reset, then the MD5 of the last resolved did wins.
        commonUtil.getDidVinMap(token, didList).forEach((did, vin) -> hbaseParams.setDid(getMd5(did)));
        return getGatewayLogs(hbaseParams);
    }

    @Override
    public HbasePageResult getGatewayLogs(Token token, VinList<String> vinList, HbaseParams hbaseParams){
        hbaseParams.setDid(null);
        commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> hbaseParams.setDid(getMd5(did)));
        return getGatewayLogs(hbaseParams);
    }

    /**
     * Same row-key and paging scheme as getCan, on the gateway table. It adds optional filters for
     * frame prefix, data type and converted data. Unlike getCan, pageSize has no upper bound.
     */
    private HbasePageResult getGatewayLogs(HbaseParams hbaseParams){
        HbasePageResult result = new HbasePageResult();
        String did = hbaseParams.getDid();
        Boolean reverse = hbaseParams.getReverse();
        String startTime = hbaseParams.getGpsStartTime();
        String endTime = hbaseParams.getGpsEndTime();
        Integer pageSize = hbaseParams.getPageSize();
        boolean isgb = hbaseParams.isGb();
        String dataType = hbaseParams.getDataType();
        String prefix = hbaseParams.getPrefix();
        String startRowKey = hbaseParams.getStartRowKey();
        List<String> showColumns = hbaseParams.getShowColumns();
        String pageType = hbaseParams.getPageType();
        if (StrUtil.isNotBlank(did)) {
            boolean reversed = false;
            if (reverse != null) {
                reversed = reverse;
            }
            String startRow, stopRow, offsetRow = null;
            boolean convert = false;
            // Direction and offset choice is identical to getCan: a previous page scans the
            // opposite way and sets convert so the list is reversed after the scan.
            if (reversed) {
                if (pageType != null && pageType.equals("0")) {
                    startRow = did + "_" + startTime;
                    stopRow = did + "_" + endTime;
                    reversed = false;
                    convert = true;
                } else {
                    startRow = did + "_" + endTime;
                    stopRow = did + "_" + startTime;
                }
                if (StringUtils.isNotBlank(startRowKey) && StringUtils.isNotBlank(pageType)) {
                    if (pageType.equals("1")) {
                        offsetRow = hbaseUtil.lastCharAsciiSubOne(startRowKey);
                    } else {
                        offsetRow = hbaseUtil.lastCharAsciiAddOne(startRowKey);
                    }
                }
            } else {
                if (pageType != null && pageType.equals("0")) {
                    startRow = did + "_" + endTime;
                    stopRow = did + "_" + startTime;
                    reversed = true;
                    convert = true;
                } else {
                    startRow = did + "_" + startTime;
                    stopRow = did + "_" + endTime;
                }
                if (StringUtils.isNotBlank(startRowKey) && StringUtils.isNotBlank(pageType)) {
                    if (pageType.equals("1")) {
                        offsetRow = hbaseUtil.lastCharAsciiAddOne(startRowKey);
                    } else {
                        offsetRow = hbaseUtil.lastCharAsciiSubOne(startRowKey);
                    }
                }
            }
            // Every optional filter below is appended to the caller's list, which must not be null
            // and keeps these entries afterwards.
            List<String[]> filterList = hbaseParams.getFilters();
            if (StringUtils.isNotEmpty(prefix)) {
                String[] filter = new String[]{"params0", "=", prefix, "1"};  //帧头类型
                filterList.add(filter);
            }
            if (StringUtils.isNotEmpty(dataType)) {
                String[] filter = new String[]{"params3", "=", dataType, "1"};  //指令类型
                filterList.add(filter);
            }
            if (isgb) {  //只要国标转换过的数据
                String[] filter = new String[]{"transform", "contains", "KEY:1", "1"};
                filterList.add(filter);
            }
            // Only a missing pageSize is defaulted; any value the caller passes, however large,
            // goes to the scan unchanged.
            if (pageSize == null) {
                pageSize = 1000;
            }
            List<Map<String, Object>> logs = hbaseUtil.scan(GATEWAY_TABLE_NAME, GATEWAY_TABLE_FAMILY_NAME, startRow, stopRow, offsetRow, reversed, pageSize, showColumns, filterList);
            if (convert) {
                Collections.reverse(logs);
            }
            result.setResult(logs);
        }
        return result;
    }

    /**
     * Hashes the did's bytes in the platform default charset with MD5 and returns lower-case hex,
     * which is the row-key prefix of both scan tables. If MD5 is not available it returns "", and
     * the callers then skip the scan because the did is blank.
     */
    private String getMd5(String did) {
        String md5 = "";
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(did.getBytes());
            md5 = ByteUtil.getHexByteString(bytes).toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }


    /**
     * Builds SUBMIT$serial$did$marked$val. saveCommon splits on $ and reads field 1 as the serial
     * and field 4 as the payload, so the field order must stay as it is.
     */
    public String conCmdStr(String marked, String did, String val, String serialNo) {
        return new StringBuffer("SUBMIT$").append(serialNo).append("$").append(did).
                append("$").append(marked).append("$").append(val).toString();
    }

    //每个设备自增的序号，超出32768~65535时重置为32768
    public String getSerialNoXny(String did, String tableNamePrefix) {
        // Example: a fresh counter increments to 1, which is below 32768, so it is set to 32768
        // and returned. The next call returns 32769, and the call after 65535 gets 65536 and
        // resets to 32768.
        Long sn = redisClusterTool.incr(tableNamePrefix + did);
        if (sn > 65535 || sn < 32768) {
            sn = 32768L;
            redisClusterTool.set(tableNamePrefix + did, sn + "");
        }
        return sn + "";
    }

    /**
     * Returns a did → "0"/"1" map plus an overall code. A did gets "1" only when it resolved for
     * the token, has a heartbeat no older than onlineSeconds, and its command was stored and
     * handed to Kafka.
     */
    @Override
    public VehicleLockUnlockResult lock(Token token, DidList<String> didList){
        VehicleLockUnlockResult result = new VehicleLockUnlockResult();
        Map<String,String> sendStatus =  new HashMap<>();
        List<String> dids = new ArrayList<>();
        commonUtil.getDidVinMap(token, didList).forEach((did, vin) -> dids.add(did));

        // The loop runs over the caller's list, not the resolved ids, so unresolved dids still
        // appear with "0". Duplicates share one map entry but are each processed, so the command
        // is sent once per occurrence.
        didList.forEach(did->{
            if(!dids.contains(did)){
                sendStatus.put(did,"0");
                return;
            }
            // The heartbeat value is a time in FORMAT; a missing key means "0" without spending a
            // serial number.
            String heatbeat = redisClusterTool.get("ne:heartbeat:"+did);
            if(heatbeat == null){
                sendStatus.put(did,"0");
                return;
            }
            StringBuffer sendinfo = new StringBuffer();
            sendinfo.append("TIME:").append(FastDateFormat.getInstance(FORMAT).format(new Date()));
            sendinfo.append(",B003:1,B001:1");
            // The serial number is taken before the online check, so a device later found offline
            // still advances its counter.
            String serialNo = this.getSerialNoXny(did, NE_SERIAL_PREFIX);
            String msg = this.conCmdStr(marked, did, sendinfo.toString(), serialNo);

            try {
                // A heartbeat that does not parse throws here, and the catch below records "0".
                Long offlineTime = DateUtil.betweenMs(FastDateFormat.getInstance(FORMAT).parse(heatbeat), (new Date()));

                // Example: onlineSeconds 300 gives a 300000 ms limit; a heartbeat 240000 ms old
                // passes, and one 301000 ms old gets "0".
                if(offlineTime<=onlineSeconds*1000){
                    // The command is stored before any Kafka send, so the HBase row and the Redis
                    // payload cache exist even if a send later fails.
                    saveCommon("command", "1", msg, did, "openPlatform", "openPlatform");

                    // Each topic gets the same message keyed by did. The callbacks only log, so
                    // "1" below is recorded as soon as the send calls return and does not wait for
                    // broker acknowledgement.
                    topics.forEach(topic->
                            kafkaProducerTool.send(topic, did, msg, new ListenableFutureCallback<SendResult<String, String>>() {
                                @Override
                                public void onSuccess(SendResult<String, String> stringStringSendResult) {
                                    log.info("消息发送成功 {}",stringStringSendResult.getProducerRecord());
                                }
                                @Override
                                public void onFailure(Throwable throwable) {
                                    log.error(throwable);
                                }
                            }));
                    sendStatus.put(did,"1");
                }else{
                    sendStatus.put(did,"0");
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendStatus.put(did,"0");
            }

        });

        result.setResult(sendStatus);
        //按各did的发送结果设置返回码
        if((sendStatus.values().contains("1")&&sendStatus.values().contains("0"))){
            result.setCode(ErrorCode.COMMAND_FAIED_PART.errorCode);
        }
        else if(!sendStatus.values().contains("1")){
            result.setCode(ErrorCode.COMMAND_FAILED_ALL.errorCode);
        }
        else if(!sendStatus.values().contains("0")){
            result.setCode(ErrorCode.COMMAND_SUCCESS.errorCode);
        }

        return result;
    }

    @Override
    public VehicleLockUnlockResult lock(Token token, VinList<String> vinList){
        DidList<String> dids = new DidList<>();
        commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> dids.add(did));
        // The vins are resolved to dids here, so the status map returned is keyed by did, not by
        // the vin the caller sent. The did variant resolves them again with the same token.
        return lock(token, dids);
    }

    /**
     * Same flow and result codes as lock; only the payload flags differ (B003:0,B001:0 instead of
     * 1).
     */
    @Override
    public VehicleLockUnlockResult unlock(Token token, DidList<String> didList){
        VehicleLockUnlockResult result = new VehicleLockUnlockResult();
        Map<String,String> sendStatus =  new HashMap<>();
        List<String> dids = new ArrayList<>();
        commonUtil.getDidVinMap(token, didList).forEach((did, vin) -> dids.add(did));
        didList.forEach(did->{
            if(!dids.contains(did)){
                sendStatus.put(did,"0");
                return;
            }
            String heatbeat = redisClusterTool.get("ne:heartbeat:"+did);
            if(heatbeat == null){
                sendStatus.put(did,"0");
                return;
            }
            StringBuffer sendinfo = new StringBuffer();
            sendinfo.append("TIME:").append(FastDateFormat.getInstance(FORMAT).format(new Date()));
            // Apart from these flag values, the command is built exactly as in lock, so saveCommon
            // caches "B003:0,B001:0" as the payload.
            sendinfo.append(",B003:0,B001:0");
            String serialNo = this.getSerialNoXny(did, NE_SERIAL_PREFIX);
            String msg = this.conCmdStr(marked, did, sendinfo.toString(), serialNo);
            try {

                Long offlineTime = DateUtil.betweenMs(FastDateFormat.getInstance(FORMAT).parse(heatbeat), (new Date()));

                // Same online rule as lock: the heartbeat age in ms must not exceed onlineSeconds
                // × 1000.
                if(offlineTime<=onlineSeconds*1000){
                    saveCommon("command", "1", msg, did, "openPlatform", "openPlatform");

                    topics.forEach(topic->
                            kafkaProducerTool.send(topic, did, msg, new ListenableFutureCallback<SendResult<String, String>>() {
                                @Override
                                public void onSuccess(SendResult<String, String> stringStringSendResult) {
                                    log.info("消息发送成功 {}",stringStringSendResult.getProducerRecord());
                                }
                                @Override
                                public void onFailure(Throwable throwable) {
                                    log.error(throwable);
                                }
                            }));
                    sendStatus.put(did,"1");
                }else{
                    sendStatus.put(did,"0");
                }
            } catch (Exception e) {
                e.printStackTrace();
                sendStatus.put(did,"0");
            }

        });
        result.setResult(sendStatus);
        // Result codes follow the same three cases as lock.
        if((sendStatus.values().contains("1")&&sendStatus.values().contains("0"))){
            result.setCode(ErrorCode.COMMAND_FAIED_PART.errorCode);
        }
        else if(!sendStatus.values().contains("1")){
            result.setCode(ErrorCode.COMMAND_FAILED_ALL.errorCode);
        }
        else if(!sendStatus.values().contains("0")){
            result.setCode(ErrorCode.COMMAND_SUCCESS.errorCode);
        }

        return result;
    }

    @Override
    public VehicleLockUnlockResult unlock(Token token, VinList<String> vinList){
        // Resolves vins to dids and reuses the did variant, so its status keys are dids.
        DidList<String> dids = new DidList<>();
        commonUtil.getDidVinMap(token, vinList).forEach((did, vin) -> dids.add(did));
        return unlock(token, dids);
    }

    /**
     * @param tablename,表名
     * @param commontype，命令类型，下发命令 1 表示；取数据命令 2 表示
     * @param cmd 具体的命令，格式：SUBMIT$序列号$did$标识$命令内容
     * @param did
     * @param user,用户子账号
     * @param evn，环境：比如 app
     * @return
     */
    public String saveCommon(String tablename, String commontype, String cmd, String did, String user, String evn) {
        // 下发命令： 表名：命令 列族:command 列 其它key:did_当前时间戳_命令类型或者did_当前系统时间_命令类型
        // 取数据命令： 表名：命令 列族:command 列 其它key:did_当前系统时间_命令类型
        String issueTime = FastDateFormat.getInstance(FORMAT).format(new Date());
        // The row key is did, issue time and command type joined by "_", e.g.
        // "D1_<yyyyMMddHHmmss>_1". Two stores for the same did and type within the same second get
        // the same row key.
        StringBuffer rk = new StringBuffer(did).append("_").append(issueTime).append("_").append(commontype);

        if (commontype.equals("1")) {//命令类型，1-下发；2-取参；
            // Example: cmd "SUBMIT$32768$D1$CONTROL$TIME:t,B003:1,B001:1" gives the key
            // "ne:command:D1:32768" and the stored value "B003:1,B001:1", which is the payload
            // without its TIME part. A cmd with fewer than five $ fields or no comma in the
            // payload throws an ArrayIndexOutOfBoundsException.
            StringBuffer rkey = new StringBuffer().append("ne:command:").append(did).append(":").append(cmd.split("\\$")[1]);
            redisClusterTool.set(rkey.toString(), cmd.split("\\$")[4].split(",", 2)[1], 1800L, TimeUnit.SECONDS);//半个小时
        }

        //统计app环境下各用户的指令次数
        if (evn != null && evn.equalsIgnoreCase("app") && user != null && !user.equals("")) {
            // Counts only calls whose environment is "app" (case-insensitive) and that have a
            // non-empty user; lock and unlock pass "openPlatform", so they are not counted.
            redisClusterTool.hincrby("ne:command:incr", user, 1);
        }
        Map<String, String> columnsMap = new HashMap();
        columnsMap.put("command", cmd);
        // The row key is carried inside the column map under HBASE_ROWKEY, next to the command
        // column.
        columnsMap.put(HBASE_ROWKEY, rk.toString());
        if (StringUtils.isNotEmpty(user)) {
            columnsMap.put("user", user);
        }
        if (StringUtils.isNotEmpty(evn)) {
            columnsMap.put("environment", evn);
        }
        List<Map<String, String>> list = new ArrayList();
        list.add(columnsMap);
        // Writes one row into family "command" of the given table; the fixed return string carries
        // no status, and a failure shows up only as an exception.
        hbaseUtil.put(tablename, "command", list);
        return "保存完毕";
    }

}
