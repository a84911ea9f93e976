/*
 * Manages per-token settings kept in Redis hashes: the did-to-vin map, the per-method quotas,
 * today's per-method call counts, and the disabled and platform hashes. Each did-vin or quota
 * write is followed by a commonUtil call that refreshes that token's cache. Reads convert the hash
 * entries to strings or integers. A read leaves the result unset when the hash is empty. Callable
 * interface methods are listed by scanning the API package.
 */
package com.belnemex.dubbo.provider.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ClassUtil;

import com.belnemex.dubbo.api.TokenService;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.result.BaseResult;
import com.belnemex.dubbo.provider.pojo.RedisKey;
import com.belnemex.dubbo.provider.util.CommonUtil;
import com.belnemex.dubbo.provider.util.hbase.HbaseUtil;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

import cyrelin.toolkit.redis.RedisClusterTool;
import cyrelin.toolkit.redis.RedisSingleTool;

public class TokenServiceImpl implements TokenService {

    @Autowired
    RedisClusterTool redisClusterTool;
    @Autowired
    RedisSingleTool redisSingleTool;

    @Autowired
    HbaseUtil hbaseUtil;

    @Autowired
    CommonUtil commonUtil;

    @Override
    public BaseResult addDidVin(Token token, String did, String vin) {

        BaseResult r = new BaseResult();

        // A null vin is stored as an empty string, so the did field still exists with an empty
        // value.
        if (vin == null) {
            vin = "";
        }
        redisClusterTool.hset(RedisKey.interfaceTokenPre + token.getTokenId(), did, vin);

        commonUtil.refreshTokenDidVinCache(token);

        return r;
    }

    @Override
    public BaseResult addDidVin(Token token, Map<String, String> didVinMap) {

        BaseResult r = new BaseResult();

        // Null values are replaced in the caller's own map; keys are only updated, never added or
        // removed.
        didVinMap.forEach((did, vin) -> {
            if (vin == null) {
                didVinMap.put(did, "");
            }
        });

        redisClusterTool.hmset(RedisKey.interfaceTokenPre + token.getTokenId(), didVinMap);

        commonUtil.refreshTokenDidVinCache(token);

        return r;
    }

    @Override
    public BaseResult removeDidVin(Token token, String did) {

        BaseResult r = new BaseResult();

        redisClusterTool.hdel(RedisKey.interfaceTokenPre + token.getTokenId(), Arrays.asList(did));

        commonUtil.refreshTokenDidVinCache(token);

        return r;
    }

    @Override
    public BaseResult removeDidVin(Token token, List<String> didList) {

        BaseResult r = new BaseResult();

        redisClusterTool.hdel(RedisKey.interfaceTokenPre + token.getTokenId(), didList);

        commonUtil.refreshTokenDidVinCache(token);

        return r;
    }

    @Override
    public BaseResult<Map<String, String>> getDidVin(Token token) {

        BaseResult r = new BaseResult();

        // An empty or missing hash leaves the result unset rather than holding an empty map.
        Map<String, String> didVinMap = redisClusterTool.hgetall(RedisKey.interfaceTokenPre + token.getTokenId());

        if (MapUtil.isNotEmpty(didVinMap)) {
            Map<String, String> didVin = new HashMap<>();
            didVinMap.forEach((did, vin) -> {
                didVin.put(String.valueOf(did), String.valueOf(vin));
            });
            if (MapUtil.isNotEmpty(didVin)) {
                r.setResult(didVin);
            }
        }

        return r;
    }

    @Override
    public BaseResult addQuota(Token token, String interfaceMethod, Integer calls, Integer concurrent) {

        BaseResult r = new BaseResult();

        String key = RedisKey.interfaceTokenQuotaPre + token.getTokenId();

        // Stored as calls,concurrent, so 1000 and 10 become 1000,10; getQuota splits this back.
        redisClusterTool.hset(key, interfaceMethod, calls + "," + concurrent);

        commonUtil.refreshTokenQuotaCache(token);

        return r;
    }

    @Override
    public BaseResult addQuota(Token token, List<String[]> interfaceMethod_calls_concurrent_list) {

        BaseResult r = new BaseResult();

        String key = RedisKey.interfaceTokenQuotaPre + token.getTokenId();

        Map<String, String> fieldValueMap = new HashMap<>();
        // Each array is read as interfaceMethod, calls, concurrent; when a method repeats, its
        // last entry wins.
        interfaceMethod_calls_concurrent_list.forEach(interfaceMethod_calls_concurrent -> {
            fieldValueMap.put(interfaceMethod_calls_concurrent[0], interfaceMethod_calls_concurrent[1] + "," + interfaceMethod_calls_concurrent[2]);
        });

        redisClusterTool.hmset(key, fieldValueMap);

        commonUtil.refreshTokenQuotaCache(token);

        return r;
    }

    @Override
    public BaseResult removeQuota(Token token, String interfaceMethod) {

        BaseResult r = new BaseResult();

        String key = RedisKey.interfaceTokenQuotaPre + token.getTokenId();

        redisClusterTool.hdel(key, Arrays.asList(interfaceMethod));

        commonUtil.refreshTokenQuotaCache(token);

        return r;
    }

    @Override
    public BaseResult removeQuota(Token token, List<String> interfaceMethod_list) {

        BaseResult r = new BaseResult();

        String key = RedisKey.interfaceTokenQuotaPre + token.getTokenId();

        redisClusterTool.hdel(key, interfaceMethod_list);

        commonUtil.refreshTokenQuotaCache(token);

        return r;
    }

    @Override
    public BaseResult<Map<String, Integer[]>> getQuota(Token token) {

        BaseResult r = new BaseResult();

        String key = RedisKey.interfaceTokenQuotaPre + token.getTokenId();

        Map<String, String> quotaMap = redisClusterTool.hgetall(key);

        if (MapUtil.isNotEmpty(quotaMap)) {
            Map<String, Integer[]> quota = new HashMap<>();
            quotaMap.forEach((interfaceMethod, callsAndConcurrent) -> {
                // Splits 1000,10 into {1000, 10}; a value without a comma, or with a part that is
                // not a number, makes this throw.
                String[] cc = String.valueOf(callsAndConcurrent).split(",");
                quota.put(String.valueOf(interfaceMethod), new Integer[]{Integer.parseInt(cc[0]), Integer.parseInt(cc[1])});
            });
            if (MapUtil.isNotEmpty(quota)) {
                r.setResult(quota);
            }
        }

        return r;
    }

    @Override
    public BaseResult<Map<String, Integer>> getAmount(Token token) {

        BaseResult r = new BaseResult();

        // The key is interface:call:, then today's date as yyyyMMdd, a colon and the token id, so
        // only today's counts are read.
        String key = RedisKey.interfaceCallPre + new DateTime().toString("yyyyMMdd") + ":" + token.getTokenId();

        Map<String, String> amountMap = redisClusterTool.hgetall(key);

        if (MapUtil.isNotEmpty(amountMap)) {
            Map<String, Integer> amount = new HashMap<>();
            amountMap.forEach((interfaceMethod, incr) -> {
                // Each counter value must parse as an integer, or the call throws.
                amount.put(String.valueOf(interfaceMethod), Integer.parseInt(String.valueOf(incr)));
            });
            if (MapUtil.isNotEmpty(amount)) {
                r.setResult(amount);
            }
        }

        return r;
    }

    @Override
    public BaseResult<Set<String>> getAllInterfaceMethod() {

        BaseResult r = new BaseResult();

        Set<String> methods = new HashSet<>();

        // Each class in the API package whose name ends in Service, except TokenService and
        // BaseService, adds className#methodName for every public method. The callback returns
        // true for every class and fills the set as it runs.
        ClassUtil.scanPackage("com.belnemex.dubbo.api.", (clazz) -> {
            if (clazz.getName().endsWith("Service") && !clazz.getName().equals("com.belnemex.dubbo.api.TokenService") && !clazz.getName().equals("com.belnemex.dubbo.api.BaseService")) {
                String className = clazz.getName();

                for (Method publicMethod : ClassUtil.getPublicMethods(clazz)) {
                    String methodName = publicMethod.getName();
                    methods.add(className + "#" + methodName);
                }

            }
            return true;
        });

        if (CollUtil.isNotEmpty(methods)) {
            r.setResult(methods);
        }

        return r;
    }

    @Override
    public BaseResult<Boolean> tokenDisable(Token token) {

        BaseResult r = new BaseResult();

        // The field's value is the time the token was disabled, as yyyy-MM-dd HH:mm:ss;
        // tokenEnable deletes this field.
        redisClusterTool.hset("interface:disabled", token.getTokenId(), new DateTime().toString("yyyy-MM-dd HH:mm:ss"));

        r.setResult(true);

        return r;
    }

    @Override
    public BaseResult<Boolean> tokenEnable(Token token) {

        BaseResult r = new BaseResult();

        redisClusterTool.hdel("interface:disabled", Arrays.asList(token.getTokenId()));

        r.setResult(true);

        return r;
    }

    @Override
    public BaseResult<Boolean> tokenPlatform(Token token, String platformNum) {

        BaseResult r = new BaseResult();

        Map<String, String> tokenPlatform = new HashMap<>();

        tokenPlatform.put(token.getTokenId(), platformNum);

        // Writes one field, token id to platform number, into a shared hash, replacing any earlier
        // number for that token.
        redisClusterTool.hmset("interface:token:platform", tokenPlatform);

        r.setResult(true);

        return r;
    }

}
