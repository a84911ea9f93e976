/*
 * Exposes farm-vehicle queries as JSON POST endpoints under /farm and forwards each one to
 * FarmService. Every handler follows the same path: it logs the request body, builds a Token from
 * the body's token (and usually its app id), and turns comma-separated device numbers or VINs into
 * a DidList or VinList. It then returns the service result, with two exceptions: getStatistics
 * builds its own result when the day cannot be parsed, and some handlers return null. Where an
 * endpoint accepts both kinds of id, device numbers are checked first. When neither is given, the
 * outcome varies: some handlers send an empty DidList, some call an id-less overload, and others
 * return null. The controller keeps no state besides the two injected services; TokenService is
 * used only by getImages, to map a VIN to its device number.
 */
package com.belnemex.dubbo.consumer.controller;

import cn.hutool.core.date.format.FastDateFormat;
import cn.hutool.core.util.StrUtil;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.github.xiaoymin.knife4j.annotations.ApiSort;
import com.belnemex.dubbo.api.FarmService;
import com.belnemex.dubbo.api.TokenService;
import com.belnemex.dubbo.api.pojo.params.DidList;
import com.belnemex.dubbo.api.pojo.params.LocationParam;
import com.belnemex.dubbo.api.pojo.params.OnlineStatusParams;
import com.belnemex.dubbo.api.pojo.params.RealTimeParam;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.params.VinList;
import com.belnemex.dubbo.api.pojo.params.farm.HistoryCanInfoParam;
import com.belnemex.dubbo.api.pojo.params.farm.HistoryGpsInfoParam;
import com.belnemex.dubbo.api.pojo.params.farm.ImagesParams;
import com.belnemex.dubbo.api.pojo.params.farm.LastWorkInfoParam;
import com.belnemex.dubbo.api.pojo.params.farm.LastWorkTimeDidsParam;
import com.belnemex.dubbo.api.pojo.params.farm.LastWorkTimeVinsParam;
import com.belnemex.dubbo.api.pojo.params.farm.OnlineVehicleParam;
import com.belnemex.dubbo.api.pojo.params.farm.StatisticsParam;
import com.belnemex.dubbo.api.pojo.params.farm.TotalMileageParam;
import com.belnemex.dubbo.api.pojo.params.farm.VehicleInfoParam;
import com.belnemex.dubbo.api.pojo.result.VehicleInfoResult;
import com.belnemex.dubbo.api.pojo.result.VehicleLocationResult;
import com.belnemex.dubbo.api.pojo.result.farm.FarmHistoryInfoResult;
import com.belnemex.dubbo.api.pojo.result.farm.FarmVehicleRealTimeResult;
import com.belnemex.dubbo.api.pojo.result.farm.ImageResult;
import com.belnemex.dubbo.api.pojo.result.farm.LastWorkTimeResult;
import com.belnemex.dubbo.api.pojo.result.farm.OnLineStatusResult;
import com.belnemex.dubbo.api.pojo.result.farm.OnlineVehicleResult;
import com.belnemex.dubbo.api.pojo.result.farm.VehicleStatisticsResult;
import com.belnemex.dubbo.api.pojo.result.farm.VehicleTotalMileageResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.text.ParseException;
import java.util.Arrays;

import javax.validation.Valid;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.validator.constraints.Length;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = {"农机接口"})
@ApiSort(1)
@RestController
@RequestMapping("/farm")
public class FarmController {
    // One logger for the whole class. Each handler writes its full request body at info level
    // before doing anything else, so a log line appears even when the later service call fails.
    private static final Log log = LogFactory.get();
    // Used only by getImages, to fetch the device-number-to-VIN map for the caller's token.
    @Autowired
    TokenService tokenService;
    // Target of every other handler. The controller does no querying itself; it only reshapes the
    // request into the argument lists this service expects.
    @Autowired
    FarmService farmService;

    // Accepts only VINs, as one comma-separated string. @Valid applies the bean constraints
    // declared on LastWorkTimeVinsParam before the method body runs.
    @ApiOperation(value = "根据vin查询最后工作时长", position = 1, notes = "多个vin用逗号隔开")
    @PostMapping(value = "/getLastWorkTimeVins",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public LastWorkTimeResult getLastWorkTimeVins(
            @Valid @RequestBody LastWorkTimeVinsParam param) {
        // Serializes the parameter as pretty-printed JSON, with dates rendered as year-month-day
        // hour:minute:second. The same logging block opens every handler below.
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        // Token pairs the caller's token with its app id, and the service receives this object
        // rather than two raw strings.
        Token token = new Token(param.getToken(), param.getAppId());
        VinList<String> vins = new VinList<>();
        // String.split on a comma keeps interior empty parts, drops trailing ones and does not
        // trim. So "V1,V2" gives [V1, V2], "V1,,V2" gives [V1, "", V2], "V1, V2" gives [V1, " V2"]
        // and "V1,V2," gives [V1, V2]. A null vins string throws NullPointerException at this
        // point.
        vins.addAll(Arrays.asList(param.getVins().split(StrUtil.COMMA)));
        return farmService.getLastWorkTimeByVins(token, vins);
    }

    // Mirror of getLastWorkTimeVins for device numbers. The split is the same, but the parts go
    // into a DidList and are sent to getLastWorkTimeByDids.
    @ApiOperation(value = "根据设备号查询最后工作时长", position = 1, notes = "多个设备号用逗号隔开")
    @PostMapping(value = "/getLastWorkTimeDids",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public LastWorkTimeResult getLastWorkTimeDids(
            @Valid @RequestBody LastWorkTimeDidsParam param) {
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        Token token = new Token(param.getToken(), param.getAppId());
        DidList<String> dids = new DidList<>();
        dids.addAll(Arrays.asList(param.getDids().split(StrUtil.COMMA)));
        return farmService.getLastWorkTimeByDids(token, dids);
    }

    // Form-encoded endpoint that echoes the did parameter back; content is optional and not read.
    // @Length declares a bound of one to three characters for did.
    @ApiOperation(value = "测试", position = 1, notes = "test")
    @PostMapping(value = "/test",
            produces = "application/x-www-form-urlencoded",
            consumes = "application/x-www-form-urlencoded")
    public String test(@Length(min = 1, max = 3, message = "长度不对") @RequestParam String did, @RequestParam(required = false) String content) {
        // The value is returned as the raw response body.
        return did;
    }

    // Three-way dispatch: non-blank dids first, else non-blank vins, else an empty DidList. Per
    // the operation note, the empty list asks for every vehicle under the caller's organisation.
    // The optional showColums narrows the fields returned.
    @ApiOperation(value = "最新点位信息", position = 1, notes = "根据设备号或车架号查询车辆最后上报信息,did和vin为空时查询机构下所有车辆")
    @PostMapping(value = "/getRealTime",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public FarmVehicleRealTimeResult getRealTime(
            @Valid @RequestBody RealTimeParam param) {
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        Token token = new Token(param.getToken(), param.getAppId());
        FarmVehicleRealTimeResult res = null;
        // isNotBlank is false for null, empty and whitespace-only strings. So dids of "  " falls
        // through to the vins check instead of producing a list holding one blank id.
        if (StringUtils.isNotBlank(param.getDids())) {
            DidList<String> dids = new DidList<>();
            dids.addAll(Arrays.asList(param.getDids().split(StrUtil.COMMA)));
            // showColums is checked only against null, not blank. Null is passed on as null, an
            // empty string becomes the one-element list [""], and "lat,lng" becomes [lat, lng].
            // Since DidList and VinList are distinct types, Java picks the getRealTime overload at
            // compile time from the list's static type.
            res = farmService.getRealTime(token, dids,
                    param.getShowColums() == null ? null : Arrays.asList(param.getShowColums().split(StrUtil.COMMA)));
        } else if (StringUtils.isNotBlank(param.getVins())) {
            VinList<String> vins = new VinList<>();
            vins.addAll(Arrays.asList(param.getVins().split(StrUtil.COMMA)));
            res = farmService.getRealTime(token, vins,
                    param.getShowColums() == null ? null : Arrays.asList(param.getShowColums().split(StrUtil.COMMA)));
        } else {
            // Passes an empty DidList rather than null, so the device-number overload runs and the
            // service sees zero ids instead of a missing argument.
            res = farmService.getRealTime(token, new DidList<>(),
                    param.getShowColums() == null ? null : Arrays.asList(param.getShowColums().split(StrUtil.COMMA)));
        }
        return res;
    }

    // Unlike getRealTime, there is no fallback branch. When both dids and vins are blank the
    // service is not called, null is returned, and Spring sends an empty response body.
    @ApiOperation(value = "车辆最新作业信息", position = 2, notes = "根据设备号或车架号查询最后上报作业信息")
    @PostMapping(value = "/getLastWorkInfo",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public FarmVehicleRealTimeResult getLastWorkInfo(
            @Valid @RequestBody LastWorkInfoParam param) {
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        Token token = new Token(param.getToken(), param.getAppId());
        FarmVehicleRealTimeResult res = null;
        if (StringUtils.isNotBlank(param.getDids())) {
            DidList<String> dids = new DidList<>();
            dids.addAll(Arrays.asList(param.getDids().split(StrUtil.COMMA)));
            res = farmService.getLastWorkInfo(token, dids);
        } else if (StringUtils.isNotBlank(param.getVins())) {
            VinList<String> vins = new VinList<>();
            vins.addAll(Arrays.asList(param.getVins().split(StrUtil.COMMA)));
            res = farmService.getLastWorkInfo(token, vins);
        }
        return res;
    }

    // Same dispatch as getRealTime but without column selection; when neither id list is given, an
    // empty DidList is sent.
    @ApiOperation(value = "车辆位置信息", position = 3, notes = "返回最新车辆位置信息，多少设备或车架号用逗号分隔")
    @PostMapping(value = "/getLocation",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public VehicleLocationResult getLocation(
            @Valid @RequestBody LocationParam param) {
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        Token token = new Token(param.getToken(), param.getAppId());
        VehicleLocationResult res = null;
        if (StringUtils.isNotBlank(param.getDids())) {
            DidList<String> dids = new DidList<>();
            dids.addAll(Arrays.asList(param.getDids().split(StrUtil.COMMA)));
            res = farmService.getLocation(token, dids);
        } else if (StringUtils.isNotBlank(param.getVins())) {
            VinList<String> vins = new VinList<>();
            vins.addAll(Arrays.asList(param.getVins().split(StrUtil.COMMA)));
            res = farmService.getLocation(token, vins);
        } else {
            res = farmService.getLocation(token, new DidList<>());
        }
        return res;
    }

    // isToday and onlineOffset are forwarded unchanged in every branch. This method applies no
    // default or range check to the offset.
    @ApiOperation(value = "车辆在线状态", position = 4, notes = "根据设备号或车架号查询车辆在线状态，多个设备用逗号分隔")
    @PostMapping(value = "/getOnline",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public OnlineVehicleResult getOnline(
            @Valid @RequestBody OnlineVehicleParam param) {
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        Token token = new Token(param.getToken(), param.getAppId());
        OnlineVehicleResult res = null;
        if (StringUtils.isNotBlank(param.getDids())) {
            DidList<String> dids = new DidList<>();
            dids.addAll(Arrays.asList(param.getDids().split(StrUtil.COMMA)));
            res = farmService.getOnline(token, dids, param.isToday(), param.getOnlineOffset());
        } else if (StringUtils.isNotBlank(param.getVins())) {
            VinList<String> vins = new VinList<>();
            vins.addAll(Arrays.asList(param.getVins().split(StrUtil.COMMA)));
            res = farmService.getOnline(token, vins, param.isToday(), param.getOnlineOffset());
        } else {
            // The fallback keeps the same isToday and onlineOffset values, so a query without ids
            // carries the same flags as one with ids.
            res = farmService.getOnline(token, new DidList<>(), param.isToday(), param.getOnlineOffset());
        }
        return res;
    }

    // groupType is forwarded unchanged to whichever overload runs.
    @ApiOperation(value = "车辆信息", position = 5, notes = "查询车辆基本信息")
    @PostMapping(value = "/getVehicleInfo",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public VehicleInfoResult getVehicleInfo(
            @Valid @RequestBody VehicleInfoParam param) {
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        // Builds the Token from the token alone, without the app id that every other handler adds.
        Token token = new Token(param.getToken());
        VehicleInfoResult res = null;
        // Created before the branch so the same list can serve as the empty fallback argument when
        // neither dids nor vins is given.
        DidList<String> dids = new DidList<>();
        if (StringUtils.isNotBlank(param.getDids())) {
            dids.addAll(Arrays.asList(param.getDids().split(StrUtil.COMMA)));
            res = farmService.getVehicleInfo(token, dids, param.getGroupType());
        } else if (StringUtils.isNotBlank(param.getVins())) {
            VinList<String> vins = new VinList<>();
            vins.addAll(Arrays.asList(param.getVins().split(StrUtil.COMMA)));
            res = farmService.getVehicleInfo(token, vins, param.getGroupType());
        } else {
            // dids is still empty here, because it is filled only in the first branch.
            res = farmService.getVehicleInfo(token, dids, param.getGroupType());
        }
        return res;
    }

    // Single-vehicle endpoint: did and vin are singular fields and are wrapped as one-element
    // lists without splitting, so a comma inside did stays part of one id.
    @ApiOperation(value = "车辆历史轨迹查询", position = 6,
            notes = "根据日期查询单车历史轨迹信息，支持分页、返回指定列、数据中必须包含列、数据返回顺序查询")
    @PostMapping(value = "/getHistoryGpsInfo",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public FarmHistoryInfoResult getHistoryGpsInfo(
            @Valid @RequestBody HistoryGpsInfoParam param) {
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        Token token = new Token(param.getToken(), param.getAppId());
        FarmHistoryInfoResult res = null;
        // did is checked before vin. With both blank, the service is not called and null is
        // returned.
        if (StringUtils.isNotBlank(param.getDid())) {
            DidList<String> dids=new DidList<>();
            dids.add(param.getDid());
            // Time range, startRowkey, pageSize and pageType are forwarded as received. In this
            // call reversed comes last, whereas the CAN, gateway and work-data calls put reversed
            // before pageSize.
            res = farmService.getHistoryGpsInfo(token,
                    dids,
                    param.getGpsStartTime(),
                    param.getGpsEndTime(),
                    param.getStartRowkey(),
                    param.getPageSize(),
                    param.getPageType(),
                    param.isReversed());
        } else if (StringUtils.isNotBlank(param.getVin())) {
            // The VIN branch passes the same arguments; only the list type changes which service
            // overload runs.
            VinList<String> vins=new VinList<>();
            vins.add(param.getVin());
            res = farmService.getHistoryGpsInfo(token,
                    vins,
                    param.getGpsStartTime(),
                    param.getGpsEndTime(),
                    param.getStartRowkey(),
                    param.getPageSize(),
                    param.getPageType(),
                    param.isReversed());
        }
        return res;
    }

    // Takes the same one did or one vin as the GPS history. It adds two optional column lists and
    // the filterIfMissing flag, forwarded alongside the time range and paging values.
    @ApiOperation(value = "车辆can数据查询", position = 8,
            notes = "根据日期,设备号或车架号查询一天内历史can信息，支持列值过滤，指定返回列，指定数据返回顺序.")
    @PostMapping(value = "/getHistoryCanInfo",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public FarmHistoryInfoResult getHistoryCanInfo(
            @Valid @RequestBody HistoryCanInfoParam param) {
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        Token token = new Token(param.getToken(), param.getAppId());
        FarmHistoryInfoResult res = null;
        if (StringUtils.isNotBlank(param.getDid())) {
            DidList<String> dids=new DidList<>();
            dids.add(param.getDid());
            // Both column lists use the null-only check: null stays null, "" becomes [""], and
            // "a,b" becomes [a, b]. showColumns and requestColumns are both List<String>, so
            // swapping them would still compile while changing the query.
            res = farmService.getHistoryCanInfo(token,
                    dids,
                    param.getGpsStartTime(),
                    param.getGpsEndTime(),
                    param.getStartRowkey(),
                    param.isReversed(),
                    param.getPageSize(),
                    param.getShowColumns() == null ?
                            null :
                            Arrays.asList(param.getShowColumns().split(StrUtil.COMMA)),
                    param.isFilterIfMissing(),
                    param.getRequestColumns() == null ?
                            null :
                            Arrays.asList(param.getRequestColumns().split(StrUtil.COMMA)),
                    param.getPageType()
            );
        } else if (StringUtils.isNotBlank(param.getVin())) {
            VinList<String> vins=new VinList<>();
            vins.add(param.getVin());
            res = farmService.getHistoryCanInfo(token,
                    vins,
                    param.getGpsStartTime(),
                    param.getGpsEndTime(),
                    param.getStartRowkey(),
                    param.isReversed(),
                    param.getPageSize(),
                    param.getShowColumns() == null ?
                            null :
                            Arrays.asList(param.getShowColumns().split(StrUtil.COMMA)),
                    param.isFilterIfMissing(),
                    param.getRequestColumns() == null ?
                            null :
                            Arrays.asList(param.getRequestColumns().split(StrUtil.COMMA)),
                    param.getPageType());
        }
        return res;
    }

    // Reuses HistoryCanInfoParam, but the gateway call takes no requestColumns, so any value sent
    // in that field has no effect here.
    @ApiOperation(value = "车辆原始报文查询", position = 10,
            notes = "根据日期，设备号或车架号查询原始报文，支持分页、返回指定列、列值过滤、返回结果顺序条件查询")
    @PostMapping(value = "/getHistoryGateWayInfo",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public FarmHistoryInfoResult getHistoryGateWayInfo(
            @Valid @RequestBody HistoryCanInfoParam param) {
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        Token token = new Token(param.getToken(), param.getAppId());
        FarmHistoryInfoResult res = null;
        if (StringUtils.isNotBlank(param.getDid())) {
            DidList<String> dids=new DidList<>();
            dids.add(param.getDid());
            // After filterIfMissing the call goes straight to pageType, because this signature has
            // no request-column list.
            res = farmService.getHistoryGateWayInfo(token,
                    dids,
                    param.getGpsStartTime(),
                    param.getGpsEndTime(),
                    param.getStartRowkey(),
                    param.isReversed(),
                    param.getPageSize(),
                    param.getShowColumns() == null ?
                            null :
                            Arrays.asList(param.getShowColumns().split(StrUtil.COMMA)),
                    param.isFilterIfMissing(),
                    param.getPageType()
            );
        } else if (StringUtils.isNotBlank(param.getVin())) {
            VinList<String> vins=new VinList<>();
            vins.add(param.getVin());
            res = farmService.getHistoryGateWayInfo(token,
                    vins,
                    param.getGpsStartTime(),
                    param.getGpsEndTime(),
                    param.getStartRowkey(),
                    param.isReversed(),
                    param.getPageSize(),
                    param.getShowColumns() == null ?
                            null :
                            Arrays.asList(param.getShowColumns().split(StrUtil.COMMA)),
                    param.isFilterIfMissing(),
                    param.getPageType());
        }
        return res;
    }

    // Returns null when both dids and vins are blank, since there is no fallback branch.
    @ApiOperation(value = "车辆累计里程", position = 12, notes = "根据设备号或车架号查询车辆累计行驶里程")
    @PostMapping(value = "/getTotalMileage",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public VehicleTotalMileageResult getTotalMileage(
            @Valid @RequestBody TotalMileageParam param) {
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        Token token = new Token(param.getToken(), param.getAppId());
        VehicleTotalMileageResult res = null;
        if (StringUtils.isNotBlank(param.getDids())) {
            DidList<String> dids = new DidList<>();
            dids.addAll(Arrays.asList(param.getDids().split(StrUtil.COMMA)));
            res = farmService.getTotalMileage(token, dids);
        } else if (StringUtils.isNotBlank(param.getVins())) {
            VinList<String> vins = new VinList<>();
            vins.addAll(Arrays.asList(param.getVins().split(StrUtil.COMMA)));
            res = farmService.getTotalMileage(token, vins);
        }
        return res;
    }

    // day is optional text in yyyyMMdd form; null is passed on as null. type is forwarded
    // unchanged and, per the operation note, selects day, week, month, year or total figures.
    @ApiOperation(value = "车辆作业统计", position = 13,
            notes = "车辆作业统计，支持日、周、月、年、总统计数据查询")
    @PostMapping(value = "/getStatistics",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public VehicleStatisticsResult getStatistics(
            @Valid @RequestBody StatisticsParam param) {
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        Token token = new Token(param.getToken(), param.getAppId());
        VehicleStatisticsResult res = null;
        // Only date parsing can throw ParseException inside this try. Each branch evaluates the
        // date before the service call begins, so a malformed day stops the request before the
        // service is called.
        try {
            DidList<String> dids = new DidList<>();
            if (StringUtils.isNotBlank(param.getDids())) {
                dids.addAll(Arrays.asList(param.getDids().split(StrUtil.COMMA)));
                // FastDateFormat.getInstance hands back a cached, thread-safe formatter, so
                // looking it up per request is cheap. An eight-digit string in year, month, day
                // order parses to the start of that day in the default time zone; text the pattern
                // cannot read throws ParseException.
                res = farmService.getStatistics(token, dids, param.getDay() == null ? null : FastDateFormat.getInstance("yyyyMMdd").parse(param.getDay()), param.getType());
            } else if (StringUtils.isNotBlank(param.getVins())) {
                VinList<String> vins = new VinList<>();
                vins.addAll(Arrays.asList(param.getVins().split(StrUtil.COMMA)));
                res = farmService.getStatistics(token, vins, param.getDay() == null ? null : FastDateFormat.getInstance("yyyyMMdd").parse(param.getDay()), param.getType());
            } else {
                res = farmService.getStatistics(token, dids, param.getDay() == null ? null : FastDateFormat.getInstance("yyyyMMdd").parse(param.getDay()), param.getType());
            }
        } catch (ParseException e) {
            // The fallback result carries only the message 参数有误. Every other field keeps the
            // default of a new VehicleStatisticsResult.
            res = new VehicleStatisticsResult();
            res.setMessage("参数有误");
        }
        return res;
    }

    // Same shape and argument order as getHistoryCanInfo, including both column lists, but sent to
    // the work-data query.
    @ApiOperation(value = "车辆作业数据查询", position = 14,
            notes = "根据日期,设备号或车架号查询一历史作业信息，支持列值过滤，指定返回列，指定数据返回顺序.")
    @PostMapping(value = "/getHistoryWorkInfo",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public FarmHistoryInfoResult getHistoryWorkInfo(
            @Valid @RequestBody HistoryCanInfoParam param) {
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        Token token = new Token(param.getToken(), param.getAppId());
        FarmHistoryInfoResult res = null;
        if (StringUtils.isNotBlank(param.getDid())) {
            DidList<String> dids=new DidList<>();
            dids.add(param.getDid());
            // requestColumns uses the same null-only conversion as showColumns, so an empty string
            // still becomes [""].
            res = farmService.getHistoryWorkInfo(token,
                    dids,
                    param.getGpsStartTime(),
                    param.getGpsEndTime(),
                    param.getStartRowkey(),
                    param.isReversed(),
                    param.getPageSize(),
                    param.getShowColumns() == null ?
                            null :
                            Arrays.asList(param.getShowColumns().split(StrUtil.COMMA)),
                    param.isFilterIfMissing(),
                    param.getRequestColumns()==null?null:
                            Arrays.asList(param.getRequestColumns().split(StrUtil.COMMA)),
                   param.getPageType()
            );
        } else if (StringUtils.isNotBlank(param.getVin())) {
            VinList<String> vins=new VinList<>();
            vins.add(param.getVin());
            res = farmService.getHistoryWorkInfo(token,
                    vins,
                    param.getGpsStartTime(),
                    param.getGpsEndTime(),
                    param.getStartRowkey(),
                    param.isReversed(),
                    param.getPageSize(),
                    param.getShowColumns() == null ?
                            null :
                            Arrays.asList(param.getShowColumns().split(StrUtil.COMMA)),
                    param.isFilterIfMissing(),
                    param.getRequestColumns()==null?null:
                            Arrays.asList(param.getRequestColumns().split(StrUtil.COMMA)),
                    param.getPageType()
                    );
        }
        // Returns null when both did and vin are blank, as the other single-vehicle history
        // endpoints do.
        return res;
    }


    // The branches lead to three outcomes. Non-blank dids goes to the device-number query. Blank
    // dids with non-blank vins goes to the VIN query. Both blank calls the overload that takes no
    // id list, only date and type.
    @ApiOperation(value = "根据日期查询车辆是否上报数据", position = 15,
            notes = "根据日期,设备号查询一个月内车辆每日是否上过数据")
    @PostMapping(value = "/getCoodinateFlag",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public OnLineStatusResult getCoodinateFlag(
            @Valid @RequestBody OnlineStatusParams param) {
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        DidList<String> dids=new DidList<>();
        Token token = new Token(param.getToken(), param.getAppId());
        if (StrUtil.isBlank(param.getDids())) {
            if(StrUtil.isBlank(param.getVins())){
                // Without ids, the service gets only the token, date and type; date is forwarded
                // as received, with no parsing here.
                return farmService.getCoodinateFlag(token, param.getDate(),param.getType());
            }else{
                if (StringUtils.isNotBlank(param.getDids())) {
                    dids.addAll(Arrays.asList(param.getDids().split(StrUtil.COMMA)));
                    return farmService.getCoodinateFlag(token, dids,param.getDate(),param.getType());
                } else if (StringUtils.isNotBlank(param.getVins())) {
                    VinList<String> vins = new VinList<>();
                    vins.addAll(Arrays.asList(param.getVins().split(StrUtil.COMMA)));
                    return farmService.getCoodinateFlag(token, vins,param.getDate(),param.getType());
                }
            }
        } else {
            // dids is tested first, so when both strings are non-blank the vins are not read.
            if (StringUtils.isNotBlank(param.getDids())) {
                dids.addAll(Arrays.asList(param.getDids().split(StrUtil.COMMA)));
                return farmService.getCoodinateFlag(token, dids,param.getDate(),param.getType());
            } else if (StringUtils.isNotBlank(param.getVins())) {
                VinList<String> vins = new VinList<>();
                vins.addAll(Arrays.asList(param.getVins().split(StrUtil.COMMA)));
                return farmService.getCoodinateFlag(token, vins,param.getDate(),param.getType());
            }
        }
        return null;
    }

    // Looks up images for one device within a time window, paged by startRowkey and pageSize. A
    // vin is accepted only as a way to find the did; the image query itself takes a device number.
    @ApiOperation(value = "根据作业时间段查询设备上传图片信息", position = 16,
            notes = "根据日期,设备号查询一个月内车辆每日是否上过数据")
    @PostMapping(value = "/getImages",
            produces = "application/json;charset=UTF-8",
            consumes = "application/json;charset=UTF-8")
    public ImageResult getImages(
            @Valid @RequestBody ImagesParams param) {
        log.info("{}",
                JSON.toJSONStringWithDateFormat(param,
                        "yyyy-MM-dd HH:mm:ss",
                        SerializerFeature.PrettyFormat));
        // The same Token is used both for the did lookup below and for the image query.
        Token token = new Token(param.getToken(), param.getAppId());
        // When did and vin are both blank, the method returns null without calling either service.
        if (StrUtil.isBlank(param.getDid())) {
            if(StrUtil.isBlank(param.getVin())){
                return null;
            }else{
                // look up the device id bound to the given vin
                tokenService.getDidVin(token).getResult().forEach((hdid, hvin) -> {
                    // Scans every did-to-vin entry returned for the caller's token and writes each
                    // matching did into param. If several dids map to the same vin, the last one
                    // visited wins. If none match, did stays blank and is still passed to
                    // getImages. The comparison is exact and case-sensitive.
                    if (hvin.equals(param.getVin())) {
                        param.setDid(hdid);
                    }
                });
            }
        }
        // Reads did from param, which the lookup above may have just set. The request object
        // itself is changed as part of the call.
        return farmService.getImages(token,param.getDid(),param.getGpsStartTime(),param.getGpsEndTime(),param.getStartRowkey(),param.getPageSize());
    }

}
