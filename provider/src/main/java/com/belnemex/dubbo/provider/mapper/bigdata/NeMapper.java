/*
 * Declares MyBatis queries for alarm details and vehicle info. Alarm details come from a table the
 * caller names, filtered by alarm time and a list of dids.
 */
package com.belnemex.dubbo.provider.mapper.bigdata;

import com.belnemex.dubbo.api.pojo.Alarm;
import com.belnemex.dubbo.api.pojo.VehicleInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface NeMapper {

    List<Alarm> selectAlarmDetail(@Param("tableName")String tableName, @Param("alarmTime")String alarmTime, @Param("didList")List<String> didList);

    List<VehicleInfo> selectVehicleInfo(@Param("didList")List<String> didList);
}
