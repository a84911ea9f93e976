/*
 * Wraps each provider call with token checks, quota counting and call logging. For services listed
 * under need.auth it finds the Token argument, refuses disabled or unknown tokens, checks VinList
 * and DidList arguments against the batch limit and the token's granted did-to-vin map, then
 * counts concurrent and daily calls in Redis hashes against the quota CommonUtil returns. A
 * refusal skips the real call and answers with an empty result of the method's return type
 * carrying the code and message. Afterwards the concurrency slot is released, timings are stamped
 * and the call is pushed as JSON onto a Redis log list.
 */
package com.belnemex.dubbo.provider.filter;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUnit;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.setting.dialect.Props;

import com.alibaba.fastjson.JSON;
import com.belnemex.dubbo.api.pojo.params.DidList;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.params.VinList;
import com.belnemex.dubbo.api.pojo.result.BaseResult;
import com.belnemex.dubbo.provider.pojo.ErrorCode;
import com.belnemex.dubbo.provider.pojo.InvokeInfo;
import com.belnemex.dubbo.provider.util.CommonUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.dubbo.config.spring.extension.SpringExtensionFactory;
import org.apache.dubbo.rpc.AsyncRpcResult;
import org.apache.dubbo.rpc.Invocation;
import org.apache.dubbo.rpc.Invoker;
import org.apache.dubbo.rpc.ListenableFilter;
import org.apache.dubbo.rpc.Result;
import org.apache.dubbo.rpc.RpcContext;
import org.apache.dubbo.rpc.RpcException;
import org.springframework.context.ApplicationContext;

import cyrelin.toolkit.redis.RedisClusterTool;

public class MyMethodFilter extends ListenableFilter {

    /**
     * Loaded once per filter instance from application.properties on the classpath; the two values
     * below are read at construction, so a missing key fails filter creation.
     */
    Props prop = new Props("application.properties");
    /**
     * Largest VinList or DidList size accepted; with 100, a list of 101 entries is refused with
     * SEARCH_BATCH_QUOTA.
     */
    int searchBatch = prop.getInt("search.batch");
    /**
     * Comma-separated service paths; only calls whose service path is in this list go through
     * token checks and quota counting.
     */
    List<String> needAuth = Arrays.asList(prop.getStr("need.auth").split(","));

    //spring上下文, 注意考虑空指针bug
    ApplicationContext context = null;

    /**
     * Looked up from the Spring context by init on the first call instead of being injected.
     */
    CommonUtil commonUtil;
    RedisClusterTool redisClusterTool;

    @Override
    public Result invoke(Invoker<?> invoker, Invocation invocation) throws RpcException {
        // Must run before any check, since the Redis client and CommonUtil are null until init
        // fills them.
        init();
        // Stays null unless a concurrency slot was counted, so only a call that incremented the
        // counter decrements it at the end.
        String concurrentKey = null;
        InvokeInfo invokeInfo = new InvokeInfo();
        Integer errCode = null;
        String errMsg = null;

        //获取rpc context
        RpcContext context = RpcContext.getContext();

        invokeInfo.setRemoteHost(context.getRemoteHost());
        invokeInfo.setService(invoker.getUrl().getPath());
        invokeInfo.setMethodName(invocation.getMethodName());

        Object[] args = invocation.getArguments();
        Token token = null;
        // Field name used in every Redis counter hash, such as "a.b.Svc#query".
        String interfaceMethod = invokeInfo.getService() + "#" + invokeInfo.getMethodName();

        invokeInfo.setArgs(args);
        //获取参数类型
        Class<?>[] argTypes = invocation.getParameterTypes();
        invokeInfo.setArgTypes(argTypes);

        //判断是否需要鉴权
        if (needAuth.contains(invokeInfo.getService())) {
            if (args.length > 0) {
                //先提取Token, 保证后续vin/did校验与参数顺序无关
                for (int i = 0; i < args.length; i++) {
                    // Matches on the declared parameter type, not the runtime class, so a null
                    // Token argument is still found and later refused.
                    if (argTypes[i].getTypeName().equals("com.belnemex.dubbo.api.pojo.params.Token")) {
                        token = (Token) args[i];
                        break;
                    }
                }
                //取出token和vin列表
                out:
                for (int i = 0; i < args.length; i++) {
                    //提取Token
                    if (argTypes[i].getTypeName().equals("com.belnemex.dubbo.api.pojo.params.Token")) {
                        token = (Token) args[i];
                        // A Token parameter that is present but passed as null counts as an
                        // unknown token.
                        if (token == null) {
                            errCode = ErrorCode.TOKEN_ID_NOT_EXISTS.errorCode;
                            errMsg = ErrorCode.TOKEN_ID_NOT_EXISTS.errorMessage;
                            break out;
                        }

                        //判断接口权限是否禁用
                        if (redisClusterTool.hexists("interface:disabled", token.getTokenId())) {
                            errCode = ErrorCode.TOKEN_DISABLED.errorCode;
                            errMsg = ErrorCode.TOKEN_DISABLED.errorMessage;
                            break out;
                        }

                        Map<String, String> tokenDidVinMap = commonUtil.getTokenDidVin(token);

                        // An empty or null map means the token grants nothing and is treated as
                        // not existing.
                        if (MapUtil.isEmpty(tokenDidVinMap)) {
                            errCode = ErrorCode.TOKEN_ID_NOT_EXISTS.errorCode;
                            errMsg = ErrorCode.TOKEN_ID_NOT_EXISTS.errorMessage;
                            break out;
                        }
                        //提取VinList
                    } else if (argTypes[i].getTypeName().equals("com.belnemex.dubbo.api.pojo.params.VinList")) {
                        VinList vinList = (VinList) args[i];
                        // A VinList is refused when no Token parameter was found in the first
                        // scan.
                        if (token == null) {
                            errCode = ErrorCode.TOKEN_ID_NOT_EXISTS.errorCode;
                            errMsg = ErrorCode.TOKEN_ID_NOT_EXISTS.errorMessage;
                            break out;
                        }
                        if (vinList.size() <= searchBatch) {
                            //获取dubbo接口调用的传参vin在授权Vin范围内
                            Map<String, String> tokenDidVinMap = commonUtil.getDidVinMap(token, vinList);

                            for (Object vin : vinList) {
                                // Vins are checked against the map's values; the DidList branch
                                // checks dids against its keys, so keys are dids and values are
                                // vins.
                                if (!tokenDidVinMap.containsValue(vin)) {
                                    //TODO limit
                                    errCode = ErrorCode.NO_PERMISSION_QUERY.errorCode;
                                    errMsg = String.format(ErrorCode.NO_PERMISSION_QUERY.errorMessage, vin);
                                    // Leaves only the loop over vins; the outer scan goes on with
                                    // the remaining arguments.
                                    break;
                                }
                            }
                        } else {
                            errCode = ErrorCode.SEARCH_BATCH_QUOTA.errorCode;
                            errMsg = String.format(ErrorCode.SEARCH_BATCH_QUOTA.errorMessage, searchBatch);
                        }
                        //提取DidList
                    } else if (argTypes[i].getTypeName().equals("com.belnemex.dubbo.api.pojo.params.DidList")) {
                        DidList didList = (DidList) args[i];
                        if (token == null) {
                            errCode = ErrorCode.TOKEN_ID_NOT_EXISTS.errorCode;
                            errMsg = ErrorCode.TOKEN_ID_NOT_EXISTS.errorMessage;
                            break out;
                        }
                        if (didList.size() <= searchBatch) {
                            //获取dubbo接口调用的传参did在授权did范围内
                            Map<String, String> tokenDidVinMap = commonUtil.getDidVinMap(token, didList);
                            for (Object did : didList) {
                                // A did is granted only if it is a key of the map returned for
                                // this token and list.
                                if (!tokenDidVinMap.containsKey(did)) {
                                    //TODO limit
                                    errCode = ErrorCode.NO_PERMISSION_QUERY.errorCode;
                                    errMsg = String.format(ErrorCode.NO_PERMISSION_QUERY.errorMessage, did);
                                    break;
                                }
                            }
                        } else {
                            errCode = ErrorCode.SEARCH_BATCH_QUOTA.errorCode;
                            errMsg = String.format(ErrorCode.SEARCH_BATCH_QUOTA.errorMessage, searchBatch);
                        }
                    }
                }
            }

            //鉴权完成后，进行流量统计 [token分区，接口]
            if (errCode == null && token != null) {
                //获取日调用量和并发数配额
                Integer[] quota = commonUtil.getQuota(token, interfaceMethod);

                //判断接口授权数字是否合理
                if (quota[1] < 1) {
                    // quota[1] is the concurrency limit; a limit below one refuses the call before
                    // anything is counted.
                    errCode = ErrorCode.INTERFACE_CONCURRENT_EXCESS.errorCode;
                    errMsg = ErrorCode.INTERFACE_CONCURRENT_EXCESS.errorMessage;
                }

                //并发调用计数
                if (errCode == null) {
                    concurrentKey = "interface:concurrent:" + token.getTokenId();
                    // Increments first, then compares, so a limit of 2 lets the second overlapping
                    // call through and refuses the third at count 3.
                    Integer concurrent = redisClusterTool.hincrby(concurrentKey, interfaceMethod, 1);
                    //判断是否超过最大并发数
                    if (concurrent > quota[1]) {
                        // concurrentKey is already set here, so the refused call's increment is
                        // still undone at the end.
                        errCode = ErrorCode.INTERFACE_CONCURRENT_EXCESS.errorCode;
                        errMsg = ErrorCode.INTERFACE_CONCURRENT_EXCESS.errorMessage;
                    }
                }

                //判断接口授权数字是否合理
                if (quota[0] < 1) {
                    // quota[0] is the daily call limit; this check runs even after a concurrency
                    // refusal, but only overwrites the code and message.
                    errCode = ErrorCode.INTERFACE_QUOTA_INSUFFICIENT.errorCode;
                    errMsg = ErrorCode.INTERFACE_QUOTA_INSUFFICIENT.errorMessage;
                }

                //接口日调用量计数
                if (errCode == null) {
                    // One hash per token per day, keyed by the date in yyyyMMdd form, so each day
                    // starts counting from zero.
                    String callKey = "interface:call:" + new DateTime().toString("yyyyMMdd") + ":" + token.getTokenId();
                    Integer calls = null;
                    if (redisClusterTool.exists(callKey)) {
                        calls = redisClusterTool.hincrby(callKey, interfaceMethod, 1);
                    } else {
                        // The first increment of a new day's key also passes a span of one day to
                        // the client along with it.
                        calls = redisClusterTool.hincrby(callKey, interfaceMethod, 1, 1L, TimeUnit.DAYS);
                    }

                    //判断是否超过日调用量
                    if (calls > quota[0]) {
                        // With a daily limit of 5, the sixth call of the day reaches count 6 and
                        // is refused; the count is not rolled back.
                        errCode = ErrorCode.INTERFACE_QUOTA_INSUFFICIENT.errorCode;
                        errMsg = ErrorCode.INTERFACE_QUOTA_INSUFFICIENT.errorMessage;
                    }
                }
            }
        }

        // Timing covers only the real invocation or the building of the refusal, not the checks
        // above.
        Date startTime = new Date();
        Result result = null;

        if (errCode == null) {
            try {
                result = invoker.invoke(invocation);
            } catch (RpcException e) {
                // An RpcException becomes a normal value carrying its code and message, so the
                // caller sees no exception.
                AsyncRpcResult rpcResult = new AsyncRpcResult(invocation);
                BaseResult r = newResult(invoker, invocation);
                r.setCode(e.getCode());
                r.setMessage(e.getMessage());
                rpcResult.setValue(r);
                result = rpcResult;
            } catch (RuntimeException e) {
                // handed back to the caller as the call's exception, after the slot is released
                result = AsyncRpcResult.newDefaultAsyncResult(e, invocation);
            } finally {
                // Covers an invoker that returns null.
                if (result == null) {
                    AsyncRpcResult rpcResult = new AsyncRpcResult(invocation);
                    BaseResult r = newResult(invoker, invocation);
                    r.setCode(ErrorCode.INVOKE_ERROR.errorCode);
                    r.setMessage(ErrorCode.INVOKE_ERROR.errorMessage);
                    rpcResult.setValue(r);
                    result = rpcResult;
                }
            }
        } else {
            // Refused calls never reach the invoker; the caller receives the error code and
            // message as the method's result value.
            AsyncRpcResult rpcResult = new AsyncRpcResult(invocation);
            BaseResult r = newResult(invoker, invocation);
            r.setCode(errCode);
            r.setMessage(errMsg);
            rpcResult.setValue(r);
            result = rpcResult;
        }

        Date endTime = new Date();
        // Runs for every path that took a slot, including refusals and failed calls, so the
        // concurrency count returns to its level before this call.
        if (StrUtil.isNotBlank(concurrentKey)) {
            Integer concurrent = redisClusterTool.hincrby(concurrentKey, interfaceMethod, -1);
            invokeInfo.setConcurrent(concurrent);
        }

        // Assumes every result value is a BaseResult; any other return type fails this cast. A call
        // that threw has no value: its log gets an empty result with the exception as message, and
        // the caller gets the exception.
        BaseResult r = result.hasException() ? newResult(invoker, invocation) : (BaseResult) result.getValue();
        if (result.hasException()) {
            r.setMessage(String.valueOf(result.getException()));
        }
        // These timings are written onto the result object returned to the caller, not only onto
        // the log entry.
        r.setStartTime(startTime);
        r.setEndTime(endTime);
        r.setExecuteTime(DateUtil.between(startTime, endTime, DateUnit.MS));

        invokeInfo.setResult(r);

        // Logging runs after the slot is released, so a failure while saving the log leaves the
        // counter already decremented.
        saveLog(invokeInfo, r);

        return result;
    }


    private void saveLog(InvokeInfo invokeInfo, BaseResult res) {
        // Only the result's payload is measured; code, message and timings are not counted toward
        // the limit.
        String r = JSON.toJSONString(res.getResult());
        // Payloads over 10000 characters of JSON are swapped for a placeholder in the log copy
        // only; the caller's result is unchanged.
        if (StrUtil.isNotEmpty(r) && r.length() > 10000) {
            BaseResult<String> result = new BaseResult<>();
            result.setCode(res.getCode());
            result.setStartTime(res.getStartTime());
            result.setEndTime(res.getEndTime());
            result.setExecuteTime(res.getExecuteTime());
            result.setMessage(res.getMessage());
            result.setResult("result out of range");
            invokeInfo.setResult(result);
        }
        // Appends the entry to the tail of the interface:log list, so entries queue in call order
        // for a reader of that list.
        redisClusterTool.rpush("interface:log", JSON.toJSONString(invokeInfo));
    }

    /**
     * An empty result of the called method's own return type: the caller's proxy casts every
     * answer to that type, so a refusal must be one too to carry its code and message.
     */
    private BaseResult newResult(Invoker<?> invoker, Invocation invocation) {
        try {
            return (BaseResult) invoker.getInterface()
                    .getMethod(invocation.getMethodName(), invocation.getParameterTypes())
                    .getReturnType().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | ClassCastException e) {
            // Falls back to a plain BaseResult when the return type cannot be built without
            // arguments or is not a BaseResult.
            return new BaseResult();
        }
    }

    private void init() {
        //获取Spring上下文
        if (this.context == null) {
            // Takes the first non-null context among those registered with Dubbo's Spring
            // extension factory, and only while none is cached.
            Set<ApplicationContext> contexts = SpringExtensionFactory.getContexts();
            for (ApplicationContext c : contexts) {
                if (c != null) {
                    this.context = c;
                    break;
                }
            }
        }

        // Each bean is fetched once and then kept on the filter for later calls.
        if (commonUtil == null) {
            commonUtil = this.context.getBean(CommonUtil.class);
        }

        if (redisClusterTool == null) {
            redisClusterTool = this.context.getBean(RedisClusterTool.class);
        }
    }

}
