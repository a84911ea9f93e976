/*
 * Serves three POST endpoints that query API call statistics through the remote log service. Each
 * one validates the JSON body, logs it, and wraps the body's token id and app id in a Token. It
 * then forwards the Token and the unchanged body to the matching service method and returns its
 * result as is. Validation failures never reach these methods; the global validation handler
 * answers them with code 1006.
 */
package com.belnemex.dubbo.consumer.controller;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.github.xiaoymin.knife4j.annotations.ApiSort;
import com.belnemex.dubbo.api.LogService;
import com.belnemex.dubbo.api.TokenService;
import com.belnemex.dubbo.api.pojo.params.LogParam;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.result.ApiInvokeStatisticsResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "日志接口")
@ApiSort(value = 3)
@RestController
@RequestMapping("/log")
public class LogController {

	private static final Log log = LogFactory.get();

	@Autowired
	LogService logService;

	@Autowired
	TokenService tokenService;

	@ApiOperation(value = "查询api接口调用日统计信息", position = 1, notes = "查询指定日期内接口调用统计信息")
	@PostMapping(value = "/getApiDayStatistics", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
	public ApiInvokeStatisticsResult getApiDayStatistics(@Valid @RequestBody LogParam param) {
		// The body is logged pretty-printed, with every date rendered as yyyy-MM-dd HH:mm:ss. This
		// happens before the remote call, so each accepted request shows in the log even if that
		// call fails.
		log.info("{}",
				JSON.toJSONStringWithDateFormat(param, "yyyy-MM-dd HH:mm:ss", SerializerFeature.PrettyFormat));

		// LogParam supplies the token through getTokenId, not through getToken as the vehicle
		// parameter types do.
		Token token = new Token(param.getTokenId(), param.getAppId());
		return logService.getApiDayStatistics(token, param);
	}
	
	@ApiOperation(value = "查询api接口调用日统计信息(按时段分组)", position = 2, notes = "查询api接口调用日统计信息(按时段分组)")
	@PostMapping(value = "/getApiDayHourStatistics", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
	public ApiInvokeStatisticsResult getApiDayHourStatistics(@Valid @RequestBody LogParam param) {
		log.info("{}",
				JSON.toJSONStringWithDateFormat(param, "yyyy-MM-dd HH:mm:ss", SerializerFeature.PrettyFormat));

		Token token = new Token(param.getTokenId(), param.getAppId());
		// Same flow as getApiDayStatistics; only the service method differs.
		return logService.getApiDayHourStatistics(token, param);
	}
	

	@ApiOperation(value = "查询api接口调用今日实时统计", position = 3, notes = "查询api接口调用今日实时统计")
	@PostMapping(value = "/getApiTodayHourStatistics", produces = "application/json;charset=UTF-8", consumes = "application/json;charset=UTF-8")
	public ApiInvokeStatisticsResult getApiTodayHourStatistics(@Valid @RequestBody LogParam param) {
		log.info("{}",
				JSON.toJSONStringWithDateFormat(param, "yyyy-MM-dd HH:mm:ss", SerializerFeature.PrettyFormat));

		Token token = new Token(param.getTokenId(), param.getAppId());
		// Same flow again, ending in the service's today-by-hour query.
		return logService.getApiTodayHourStatistics(token, param);
	}
}
