package com.belnemex.dubbo.api;

import com.belnemex.dubbo.api.pojo.params.HbaseParams;
import com.belnemex.dubbo.api.pojo.params.LogParam;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.result.ApiInvokeInfoResult;
import com.belnemex.dubbo.api.pojo.result.ApiInvokeStatisticsResult;
import com.belnemex.dubbo.api.pojo.result.BaseResult;

/**
 * @Description：日志接口
 */
public interface LogService {

    /**
     * 获取今日小时统计信息
     * @param token
     * @param param 接口参数类
     * @return
     */
    ApiInvokeStatisticsResult getApiTodayHourStatistics(Token token, LogParam param);

    /**
     * 获取小时统计信息
     * @param token
     * @param param 接口参数类
     * @return
     */
    ApiInvokeStatisticsResult getApiDayHourStatistics(Token token, LogParam param);


    /**
     * 获取每天统计信息
     * @param token
     * @param param 接口参数类
     * @return
     */
    ApiInvokeStatisticsResult getApiDayStatistics(Token token, LogParam param);


    /**
     * 获取接口调用历史信息
     * @param token
     * @param params 接口参数类
     * @return
     */
    ApiInvokeInfoResult getApiInvokeInfoPage(Token token, HbaseParams params);


    /**
     * 获取接口调用历史信息详情
     * @param token
     * @param rowKey  hbase中的rowkey
     * @return
     */
    BaseResult<String> getApiContent(Token token, String rowKey);
}
