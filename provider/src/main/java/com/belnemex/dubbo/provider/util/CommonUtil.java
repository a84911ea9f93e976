/*
 * Resolves per-token device data for the provider. It reads a token's did-to-vin hash from the
 * Redis cluster and keeps it for one minute in an in-process timed cache keyed by token id. The
 * cached pairs can then be narrowed by a list of dids or vins. It also reads per-method quota
 * pairs from Redis and fetches a location string over HTTP from a configured URL template.
 */
package com.belnemex.dubbo.provider.util;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;
import cn.hutool.core.date.DateUnit;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpUtil;

import com.belnemex.dubbo.api.pojo.params.DidList;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.params.VinList;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import cyrelin.toolkit.redis.RedisClusterTool;
import cyrelin.toolkit.redis.RedisSingleTool;

@Component
public class CommonUtil {
    @Autowired
    RedisClusterTool redisClusterTool;
    @Autowired
    RedisSingleTool redisSingleTool;

    @Value("${parse.address.url}")
    String parseAddressUrl;

    /**
     * Entries expire one minute after they are put; refreshTokenDidVinCache evicts an entry early
     * so the next getTokenDidVin reads Redis again.
     */
    private TimedCache<String, Map<String, String>> tokenDidVinCache = CacheUtil.newTimedCache(DateUnit.MINUTE.getMillis());
    private TimedCache<String, Map<String, String[]>> tokenQuotaCache = CacheUtil.newTimedCache(DateUnit.MINUTE.getMillis());

    /** 刷新 token did vin 缓存 */
    public void refreshTokenDidVinCache(Token token){
        tokenDidVinCache.remove(token.getTokenId());
    }
    /** 刷新 token 额度 缓存 */
    public void refreshTokenQuotaCache(Token token){
        tokenQuotaCache.remove(token.getTokenId());
    }

    /** 获取省市区 */
    public String getLocation(String lon,String lat){
        // A single attempt with a 1000 ms timeout; any HTTP failure propagates to the caller.
        return HttpUtil.get(parseAddressUrl.replace("{lon}",lon).replace("{lat}",lat),1000);
    }
    /** 获取省市区 */
    public String getLocation(String lon,String lat,int repeatNum){
        String address = "";
        // Tries at most repeatNum times and stops at the first response that does not throw. If
        // every attempt throws, or repeatNum is zero or negative, the empty string is returned.
        // With repeatNum 3 and a failure followed by a success, the second response is returned
        // and no third call is made.
        for(int i = 0;i < repeatNum ;i++){
            try {
                address = HttpUtil.get(parseAddressUrl.replace("{lon}",lon).replace("{lat}",lat),1000);
            }catch (Exception e){
                continue;
            }
            break;
        }
        return address;
    }
    /** redis hash 获取token与did vin关系 */
    public Map<String,String> getTokenDidVin(Token token){
        // An empty Redis hash is never cached, so a token with no devices queries Redis on every
        // call.
        // One read of the cache, so an entry that expires meanwhile cannot turn into null.
        Map<String, String> cached = tokenDidVinCache.get(token.getTokenId());
        if(cached == null){
            Map<String, String> tokenDidVinMap = redisClusterTool.hgetall("interface:token:" + token.getTokenId());
            if(MapUtil.isEmpty(tokenDidVinMap)){
                return new HashMap<>();
            }
            Map<String,String> didVinMap = new HashMap<>();
            // Keys and values go through String.valueOf so the cached map holds plain strings.
            tokenDidVinMap.forEach((did,vin) -> {
                didVinMap.put(String.valueOf(did),String.valueOf(vin));
            });
            tokenDidVinCache.put(token.getTokenId(),didVinMap);
            cached = didVinMap;
        }
        return cached;
    }
    /** 在 redis hash 的所有did - vin 映射 通过 didlist 获取 did和vin关系 */
    public Map<String,String> getDidVinMap(Token token, DidList<String> didList){
        Map<String,String> didVinMap = new HashMap<>();
        // Only pairs whose did is in didList are kept; the result is a new map, so callers can
        // change it without touching the cached one.
        getTokenDidVin(token).forEach((did,vin) -> {
            if(didList.contains(did)){
                didVinMap.put(String.valueOf(did),String.valueOf(vin));
            }
        });
        return didVinMap;
    }
    /** 在 redis hash 的所有did - vin 映射 通过 vinlist 获取 did和vin关系 */
    public Map<String,String> getDidVinMap(Token token, VinList<String> vinList){
        Map<String,String> didVinMap = new HashMap<>();
        // Matches on the vin instead, so every did that shares a listed vin is returned.
        getTokenDidVin(token).forEach((did,vin) -> {
            if(vinList.contains(vin)){
                didVinMap.put(String.valueOf(did),String.valueOf(vin));
            }
        });
        return didVinMap;
    }
    /** 默认 redis hash 获取 接口方法额度 */
    public Integer[] getQuota(Token token,String interfaceMethod){
        String key = "interface:quota:" + token.getTokenId();

        // The field is expected to hold two comma-separated integers, e.g. "100,20" gives {100,
        // 20}. A value with one part throws ArrayIndexOutOfBoundsException and a non-number throws
        // NumberFormatException. A missing or blank field yields {0, 0}.
        String quota = redisClusterTool.hget(key, interfaceMethod);
        if(StrUtil.isNotBlank(quota)){
            String[] q = quota.split(",");
            return new Integer[]{Integer.parseInt(q[0]),Integer.parseInt(q[1])};
        }
        return new Integer[]{0,0};
    }
}
