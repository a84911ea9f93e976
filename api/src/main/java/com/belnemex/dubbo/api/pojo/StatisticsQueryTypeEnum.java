package com.belnemex.dubbo.api.pojo;

import java.io.Serializable;

/**
 * @Description：统计类型枚举
 */
public enum StatisticsQueryTypeEnum implements Serializable {
    // 一天
    day,
    // 一周
    week,
    // 一月
    month,
    // 一年
    year,
    // 所有
    all
}
