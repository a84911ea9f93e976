/*
 * Exposes one POST endpoint per injected remote service to check that the service answers, by
 * echoing the string "OK" through it. Each method casts its service to Dubbo's EchoService and
 * returns whatever $echo yields.
 */
package com.belnemex.dubbo.consumer.controller;

import com.alibaba.dubbo.rpc.service.EchoService;
import com.github.xiaoymin.knife4j.annotations.ApiSort;
import com.belnemex.dubbo.api.FarmService;
import com.belnemex.dubbo.api.LogService;
import com.belnemex.dubbo.api.NeService;
import com.belnemex.dubbo.api.TokenService;

import io.swagger.annotations.Api;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(tags = "回声测试接口")
@ApiSort(value = 4)
@Controller
@RequestMapping("/echo")
public class EchoController {
	
	@Autowired
    TokenService tokenService;
	
	@Autowired
	NeService neService;
	
	@Autowired
	FarmService farmService;

	@Autowired
	LogService logService;
	
	@PostMapping(value = "/ne")
    @ResponseBody
    public Object echoNeService() {
        // The cast works only because the injected bean implements EchoService, as Dubbo reference
        // proxies do; any other implementation would throw ClassCastException here.
        EchoService echoService = (EchoService) neService;
        return echoService.$echo("OK");
    }	

	@PostMapping(value = "/token")
    @ResponseBody
    public Object echoTokenService() {
        EchoService echoService = (EchoService) tokenService;
        return echoService.$echo("OK");
    }
	
	@PostMapping(value = "/farm")
    @ResponseBody
    public Object echoFarmService() {
        EchoService echoService = (EchoService) farmService;
        return echoService.$echo("OK");
    }

	@PostMapping(value = "/log")
	@ResponseBody
	public Object echoLogService() {
		EchoService echoService = (EchoService) logService;
		return echoService.$echo("OK");
	}
}
