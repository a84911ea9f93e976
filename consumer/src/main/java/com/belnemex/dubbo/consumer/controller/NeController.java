/*
 * Maps vehicle queries and lock commands from JSON POST bodies onto the remote NeService. Each
 * handler logs the validated body and wraps its token and app id in a Token. It then turns the
 * comma-separated dids or vins into a DidList or VinList and calls the service overload for that
 * list type. dids win when both are given, and a body with neither yields a null result. getCan
 * and getGatewayLogs first rewrite the body's column and filter settings, then pass the whole body
 * on.
 */
package com.belnemex.dubbo.consumer.controller;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.github.xiaoymin.knife4j.annotations.ApiSort;
import com.belnemex.dubbo.api.NeService;
import com.belnemex.dubbo.api.TokenService;
import com.belnemex.dubbo.api.pojo.params.AlarmDetailParam;
import com.belnemex.dubbo.api.pojo.params.DidList;
import com.belnemex.dubbo.api.pojo.params.HbaseParams;
import com.belnemex.dubbo.api.pojo.params.LocationParam;
import com.belnemex.dubbo.api.pojo.params.RealTimeParam;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.params.VehicleLockParams;
import com.belnemex.dubbo.api.pojo.params.VinList;
import com.belnemex.dubbo.api.pojo.params.farm.TotalMileageParam;
import com.belnemex.dubbo.api.pojo.params.farm.VehicleInfoParam;
import com.belnemex.dubbo.api.pojo.result.AlarmResult;
import com.belnemex.dubbo.api.pojo.result.BaseResult;
import com.belnemex.dubbo.api.pojo.result.HbasePageResult;
import com.belnemex.dubbo.api.pojo.result.VehicleInfoResult;
import com.belnemex.dubbo.api.pojo.result.VehicleLocationResult;
import com.belnemex.dubbo.api.pojo.result.VehicleLockUnlockResult;
import com.belnemex.dubbo.api.pojo.result.VehicleRealtimeResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "新能源接口")
@ApiSort(value = 2)
@RestController
@RequestMapping("/ne")
public class NeController {

    private static final Log log = LogFactory.get();

    @Autowired
    TokenService tokenService;

    @Autowired
    NeService neService;

    @ApiOperation(value = "车辆位置信息", position = 3, notes = "车辆最后位置信息数据查询服务")
    @PostMapping(value = "/getLocation", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    public VehicleLocationResult getLocation(@Valid @RequestBody LocationParam param) {
        // Logged before any branching, so the request still appears in the log when neither dids
        // nor vins is set and null is returned.
        log.info("{}", JSON.toJSONStringWithDateFormat(param, "yyyy-MM-dd HH:mm:ss", SerializerFeature.PrettyFormat));

        Token token = new Token(param.getToken(), param.getAppId());
        VehicleLocationResult res = null;

        // dids take precedence: a body with dids "D1,D2" and vins "V1" queries only D1 and D2.
        // String.split keeps interior empty entries, drops trailing ones and trims nothing, so
        // "D1,,D2," gives ["D1", "", "D2"], and "D1, D2" passes " D2" with its leading space.
        if (StringUtils.isNotBlank(param.getDids())) {
            DidList dids = new DidList();
            dids.addAll(Arrays.asList(param.getDids().split(",")));
            res = neService.getLocation(token, dids);
        } else if (StringUtils.isNotBlank(param.getVins())) {
            VinList vins = new VinList();
            vins.addAll(Arrays.asList(param.getVins().split(",")));
            res = neService.getLocation(token, vins);
        }
        // Null when both dids and vins are blank, meaning null, empty or whitespace only.
        return res;
    }

    @ApiOperation(value = "最新点位信息", position = 2, notes = "车辆上报最后数据查询 服务")
    @PostMapping(value = "/getRealTime", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    public VehicleRealtimeResult getRealTime(@Valid @RequestBody RealTimeParam param) {
        log.info("{}", JSON.toJSONStringWithDateFormat(param, "yyyy-MM-dd HH:mm:ss", SerializerFeature.PrettyFormat));

        Token token = new Token(param.getToken(), param.getAppId());
        VehicleRealtimeResult res = null;

        if (StringUtils.isNotBlank(param.getDids())) {
            DidList dids = new DidList();
            dids.addAll(Arrays.asList(param.getDids().split(",")));
            List<String> showColumns = new ArrayList<String>();
            // Without showColums the service receives an empty list. Any non-null value is split
            // as is, so an empty string becomes a one-element list holding an empty string.
            if (param.getShowColums() != null) {
                showColumns = Arrays.asList(param.getShowColums().split(","));
            }
            res = neService.getRealtime(token, dids, showColumns);
        } else if (StringUtils.isNotBlank(param.getVins())) {
            VinList vins = new VinList();
            List<String> showColumns = new ArrayList<String>();
            if (param.getShowColums() != null) {
                showColumns = Arrays.asList(param.getShowColums().split(","));
            }
            vins.addAll(Arrays.asList(param.getVins().split(",")));
            res = neService.getRealtime(token, vins, showColumns);
        }
        return res;
    }

    @ApiOperation(value = "报警明细", position = 3, notes = "返回指定时间段内车辆报警信息，支持设备号或车架号查询")
    @PostMapping(value = "/getAlarmDetail", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    public AlarmResult getAlarmDetail(@Valid @RequestBody AlarmDetailParam param) {
        log.info("{}", JSON.toJSONStringWithDateFormat(param, "yyyy-MM-dd HH:mm:ss", SerializerFeature.PrettyFormat));

        Token token = new Token(param.getToken(), param.getAppId());
        AlarmResult res = null;

        if (StringUtils.isNotBlank(param.getDids())) {
            DidList dids = new DidList();
            dids.addAll(Arrays.asList(param.getDids().split(",")));
            // The threshold time from the body is passed unchanged to either overload.
            res = neService.getAlarmDetail(token, dids, param.getThresholdTime());
        } else if (StringUtils.isNotBlank(param.getVins())) {
            VinList vins = new VinList();
            vins.addAll(Arrays.asList(param.getVins().split(",")));
            res = neService.getAlarmDetail(token, vins, param.getThresholdTime());
        }
        return res;
    }

    @ApiOperation(value = "车辆信息", position = 4, notes = "车辆基本信息查询服务")
    @PostMapping(value = "/getVehicleInfo", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    public VehicleInfoResult getVehicleInfo(@Valid @RequestBody VehicleInfoParam param) {
        log.info("{}", JSON.toJSONStringWithDateFormat(param, "yyyy-MM-dd HH:mm:ss", SerializerFeature.PrettyFormat));

        Token token = new Token(param.getToken(), param.getAppId());
        VehicleInfoResult res = null;

        if (StringUtils.isNotBlank(param.getDids())) {
            DidList dids = new DidList();
            dids.addAll(Arrays.asList(param.getDids().split(",")));
            res = neService.getVehicleInfo(token, dids);
        } else if (StringUtils.isNotBlank(param.getVins())) {
            VinList vins = new VinList();
            vins.addAll(Arrays.asList(param.getVins().split(",")));
            res = neService.getVehicleInfo(token, vins);
        }
        return res;
    }

    @ApiOperation(value = "车辆累计里程", position = 5, notes = "车辆累计行驶里程, 支持设备号或车架号查询")
    @PostMapping(value = "/getTotalMileage", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    public BaseResult<Double> getTotalMileage(@Valid @RequestBody TotalMileageParam param) {
        log.info("{}", JSON.toJSONStringWithDateFormat(param, "yyyy-MM-dd HH:mm:ss", SerializerFeature.PrettyFormat));

        Token token = new Token(param.getToken(), param.getAppId());
        // When neither dids nor vins is set, the response is null itself, not a BaseResult with an
        // error code.
        BaseResult<Double> res = null;

        if (StringUtils.isNotBlank(param.getDids())) {
            DidList dids = new DidList();
            dids.addAll(Arrays.asList(param.getDids().split(",")));
            res = neService.getTotalMileage(token, dids);
        } else if (StringUtils.isNotBlank(param.getVins())) {
            VinList vins = new VinList();
            vins.addAll(Arrays.asList(param.getVins().split(",")));
            res = neService.getTotalMileage(token, vins);
        }
        return res;
    }

    @ApiOperation(value = "can数据查询", position = 6, notes = "指定时间段内设备上报can数据列表查询,支持设备号或车架号,列值过滤,分页查询.")
    @PostMapping(value = "/getCan", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    public HbasePageResult getCan(@Valid @RequestBody HbaseParams param) {
        log.info("{}", JSON.toJSONStringWithDateFormat(param, "yyyy-MM-dd HH:mm:ss", SerializerFeature.PrettyFormat));
        Token token = new Token(param.getToken(), param.getAppId());
        // showColumns and filters are overwritten only when httpShowColumns is non-blank. The
        // columns then become its comma-separated parts, and the filters become exactly one fixed
        // entry. Otherwise whatever showColumns and filters the body already carried are passed on
        // untouched.
        if (StringUtils.isNotBlank(param.getHttpShowColumns())) {
            List<String> showColumns = new ArrayList<>();
            List<String[]> filters = new ArrayList<>();
            // Same four-element layout as the filters built in getGatewayLogs: a column name, an
            // operator and a value, followed by "1".
            String[] gpsFilter = {"2601", ">=", "0", "1"};
            filters.add(gpsFilter);
            for (String column : param.getHttpShowColumns().split(",")) {
                showColumns.add(column);
            }
            param.setShowColumns(showColumns);
            param.setFilters(filters);
        }
        // Here a single did or vin is read, not a comma-separated list, so the whole string goes
        // into the one-element list as given.
        if (StringUtils.isNotBlank(param.getDid())) {
            DidList<String> dids = new DidList<String>();
            dids.add(param.getDid());
            return neService.getCan(token, dids, param);
        } else if (StringUtils.isNotBlank(param.getVin())) {
            VinList<String> vins = new VinList<String>();
            vins.add(param.getVin());
            return neService.getCan(token, vins, param);
        }
        // Null when both did and vin are blank, even though the body's columns and filters may
        // already have been rewritten above.
        return null;
    }

    @ApiOperation(value = "车辆原始报文查询", position = 8, notes = "指定时间段内车辆上报原始报文查询,支持设备号或车架号、列值过滤、分页、报文类型、前缀查询")
    @PostMapping(value = "/getGatewayLogs", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    public HbasePageResult getGatewayLogs(@Valid @RequestBody HbaseParams param) {
        log.info("{}", JSON.toJSONStringWithDateFormat(param, "yyyy-MM-dd HH:mm:ss", SerializerFeature.PrettyFormat));

        // Filters are rebuilt from scratch and always replace the body's filters further down, as
        // an empty list when no option is set. With prefix "AB", dataType "02" and gb true, the
        // list holds three entries in the order prefix, data type, gb.
        List<String[]> filterList = new ArrayList<>();
        // isNotEmpty, not isNotBlank, so a prefix of a single space still adds a filter; the data
        // type check below behaves the same way.
        if (StringUtils.isNotEmpty(param.getPrefix())) {
            String[] filter = {"params0", "=", param.getPrefix(), "1"};
            filterList.add(filter);
        }
        if (StringUtils.isNotEmpty(param.getDataType())) {
            String[] filter = {"params3", "=", param.getDataType(), "1"};
            filterList.add(filter);
        }
        if (param.isGb()) {
            String[] filter = {"transform", "contains", "KEY:1", "1"};
            filterList.add(filter);
        }
        // Unlike getCan, columns are set here independently of the filters, and only when
        // httpShowColumns is non-empty.
        if (StringUtils.isNotEmpty(param.getHttpShowColumns())) {
            param.setShowColumns(Arrays.asList(param.getHttpShowColumns().split(",")));
        }
        param.setFilters(filterList);

        // The Token is built after the body has been rewritten; as in getCan, did wins over vin.
        Token token = new Token(param.getToken(), param.getAppId());
        if (StringUtils.isNotBlank(param.getDid())) {
            DidList<String> dids = new DidList<String>();
            dids.add(param.getDid());
            return neService.getGatewayLogs(token, dids, param);
        } else if (StringUtils.isNotBlank(param.getVin())) {
            VinList<String> vins = new VinList<String>();
            vins.add(param.getVin());
            return neService.getGatewayLogs(token, vins, param);
        }
        return null;
    }

    @ApiOperation(value = "锁车", position = 9, notes = "下发锁车指令")
    @PostMapping(value = "/lock", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    public VehicleLockUnlockResult lock(@Valid @RequestBody VehicleLockParams param) {
        log.info("{}", JSON.toJSONStringWithDateFormat(param, "yyyy-MM-dd HH:mm:ss", SerializerFeature.PrettyFormat));

        Token token = new Token(param.getToken(), param.getAppId());
        VehicleLockUnlockResult res = null;

        // The whole list goes to the service in one call; dids win over vins, as in the queries.
        if (StringUtils.isNotBlank(param.getDids())) {
            DidList<String> dids = new DidList<String>();
            dids.addAll(Arrays.asList(param.getDids().split(",")));
            res = neService.lock(token, dids);
        } else if (StringUtils.isNotBlank(param.getVins())) {
            VinList<String> vins = new VinList<String>();
            vins.addAll(Arrays.asList(param.getVins().split(",")));
            res = neService.lock(token, vins);
        }
        // Null when no id is given, and in that case no lock call reaches the service at all.
        return res;
    }

    @ApiOperation(value = "解锁", position = 10, notes = "下发解锁指令")
    @PostMapping(value = "/unlock", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
    public VehicleLockUnlockResult unlock(@Valid @RequestBody VehicleLockParams param) {
        log.info("{}", JSON.toJSONStringWithDateFormat(param, "yyyy-MM-dd HH:mm:ss", SerializerFeature.PrettyFormat));

        Token token = new Token(param.getToken(), param.getAppId());
        VehicleLockUnlockResult res = null;

        // Mirrors lock, calling unlock with the same id handling.
        if (StringUtils.isNotBlank(param.getDids())) {
            DidList<String> dids = new DidList<String>();
            dids.addAll(Arrays.asList(param.getDids().split(",")));
            res = neService.unlock(token, dids);
        } else if (StringUtils.isNotBlank(param.getVins())) {
            VinList<String> vins = new VinList<String>();
            vins.addAll(Arrays.asList(param.getVins().split(",")));
            res = neService.unlock(token, vins);
        }
        return res;
    }

    /**
     * Accessors for the injected services; a setter replaces the service used by every later
     * request to this controller instance.
     */
    public TokenService getTokenService() {
        return tokenService;
    }

    public void setTokenService(TokenService tokenService) {
        this.tokenService = tokenService;
    }

    public NeService getNeService() {
        return neService;
    }

    public void setNeService(NeService neService) {
        this.neService = neService;
    }

}
