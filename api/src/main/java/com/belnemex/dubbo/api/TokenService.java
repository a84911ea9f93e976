package com.belnemex.dubbo.api;

import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.result.BaseResult;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @Description：Token接口
 */
public interface TokenService {

    /**
     * 添加Did和Vin关系
     * @param token
     * @param did   设备编号
     * @param vin   车架号
     * @return
     */
    BaseResult addDidVin(Token token, String did, String vin);


    /**
     * 添加Did和Vin关系
     * @param token
     * @param map  设备编号:车架号
     * @return
     */
    BaseResult addDidVin(Token token, Map<String, String> map);


    /**
     * 删除Did和Vin关系
     * @param token
     * @param did   设备编号
     * @return
     */
    BaseResult removeDidVin(Token token, String did);


    /**
     * 删除Did和Vin关系
     * @param token
     * @param list   设备编号列表
     * @return
     */
    BaseResult removeDidVin(Token token, List<String> list);


    /**
     * 获取Did和Vin关系
     * @param token
     * @return
     */
    BaseResult<Map<String, String>> getDidVin(Token token);



    /**
     * 添加接口配额
     * @param token
     * @param method  接口
     * @param amount 总配额
     * @param avg   日配额
     * @return
     */
    BaseResult addQuota(Token token, String method, Integer amount, Integer avg);


    /**
     * 添加接口配额（批量）
     * @param token
     * @param quotaList  接口 - 总配额 - 日配额
     * @return
     */
    BaseResult addQuota(Token token, List<String[]> quotaList);


    /**
     * 删除接口配额
     * @param token
     * @param method  接口
     * @return
     */
    BaseResult removeQuota(Token token, String method);


    /**
     * 删除接口配额（批量）
     * @param token
     * @param methods  接口
     * @return
     */
    BaseResult removeQuota(Token token, List<String> methods);


    /**
     * 获取接口配额
     * @param token
     * @return
     */
    BaseResult<Map<String, Integer[]>> getQuota(Token token);


    /**
     * 获取配额使用情况
     * @param token
     * @return
     */
    BaseResult<Map<String, Integer>> getAmount(Token token);


    /**
     * 获取所有接口方法
     * @return
     */
    BaseResult<Set<String>> getAllInterfaceMethod();


    /**
     * 禁用Token
     * @param token 密钥
     * @return
     */
    BaseResult<Boolean> tokenDisable(Token token);


    /**
     * 启用Token
     * @param token 密钥
     * @return
     */
    BaseResult<Boolean> tokenEnable(Token token);


    /**
     * Token 平台开关
     * @param token tokenId
     * @param platform 平台
     * @return
     */
    BaseResult<Boolean> tokenPlatform(Token token, String platform);
}
