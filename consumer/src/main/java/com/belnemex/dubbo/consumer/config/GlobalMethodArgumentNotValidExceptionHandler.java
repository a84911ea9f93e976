/*
 * Turns request-body validation failures from any controller into an ordinary BaseResult sent with
 * HTTP 200, carrying code 1006 and the message of the first reported violation.
 */
package com.belnemex.dubbo.consumer.config;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.belnemex.dubbo.api.pojo.result.BaseResult;

import java.util.Date;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class GlobalMethodArgumentNotValidExceptionHandler {
    Log log = LogFactory.get();

    @ExceptionHandler(value = MethodArgumentNotValidException.class)
    @ResponseStatus(code = HttpStatus.OK)
    public BaseResult handler(MethodArgumentNotValidException e) {
        log.error(e);

        BaseResult result = new BaseResult();
        result.setCode(1006);
        // Only the first error's default message is kept, so when two fields fail the client sees
        // just the one the binding result lists first.
        result.setMessage(e.getBindingResult().getAllErrors().get(0).getDefaultMessage());
        result.setStartTime(new Date());
        result.setEndTime(new Date());
        result.setExecuteTime(0L);
        return result;
    }
}
