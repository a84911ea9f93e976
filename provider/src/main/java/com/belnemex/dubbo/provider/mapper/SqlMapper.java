package com.belnemex.dubbo.provider.mapper;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Component;

@Component
public interface SqlMapper {

    Long selectCountTable(@Param("tableName") String tableName);


}
