/*
 * Declares MyBatis queries over API call statistics, with the SQL defined outside this interface.
 * The today queries take only a LogParam. The day queries also take a table name, which
 * LogServiceImpl builds as interface_log_day_ plus a yyyyMMdd date.
 */
package com.belnemex.dubbo.provider.mapper.bigdata;

import com.belnemex.dubbo.api.pojo.ApiInvokeStatistics;
import com.belnemex.dubbo.api.pojo.params.LogParam;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface LogMapper {

    List<ApiInvokeStatistics> selectApiTodayHourStatistics(LogParam logParam);

    ApiInvokeStatistics selectApiTodayStatistics(LogParam logParam);

    List<ApiInvokeStatistics> selectApiDayHourStatistics(@Param("tableName") String tableName, @Param("logParam") LogParam logParam);

    ApiInvokeStatistics selectApiDayStatistics(@Param("tableName") String tableName, @Param("logParam") LogParam logParam);
}
