/*
 * MyBatis mapper whose one method binds its string argument as "sql".
 */
package com.belnemex.dubbo.provider.mapper.td;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface TdMapper {

    public String selectSql(@Param("sql") String sql);

}
