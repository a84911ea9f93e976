/*
 * Declares a paged query for farm work records and a count of matching records, both driven by the
 * same FarmWorkParam.
 */
package com.belnemex.dubbo.provider.mapper.farm;

import com.belnemex.dubbo.api.pojo.params.farm.FarmWorkParam;
import com.belnemex.dubbo.api.pojo.result.FarmWork;

import java.util.List;

public interface FarmMapper {

    /**
     * 分页查询作业信息
     */
    List<FarmWork> getFarmWork(FarmWorkParam param);

    /**
     * 作业信息条数
     */
    Integer getCount(FarmWorkParam param);
}
