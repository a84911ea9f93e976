/*
 * Checks the statistics table name FarmServiceImpl.getTableName gives for each query type and
 * date. Also checks the WGS-84 to GCJ-02 and BD-09 conversions of CoordinateUtil against known
 * values and a round trip.
 */
package com.belnemex.dubbo.provider;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import cn.hutool.core.date.DateUtil;

import com.belnemex.dubbo.api.pojo.StatisticsQueryTypeEnum;
import com.belnemex.dubbo.provider.pojo.CoordinateUtil;
import com.belnemex.dubbo.provider.service.FarmServiceImpl;

import java.util.Date;

import org.junit.jupiter.api.Test;

class StatisticsTableAndCoordinateTest {

    @Test
    void statisticsTableOfEachQueryType() {
        FarmServiceImpl farm = new FarmServiceImpl();
        Date wednesday = DateUtil.parse("2026-12-16 10:00:00");
        Date sunday = DateUtil.parse("2026-12-20 10:00:00");

        assertEquals("farm_day_20261216", farm.getTableName(wednesday, StatisticsQueryTypeEnum.day));
        // Week tables carry the date of that week's Monday, so a Wednesday and the Sunday after it
        // share a table, which pins Sunday as the last day of the week.
        assertEquals("farm_week_20261214", farm.getTableName(wednesday, StatisticsQueryTypeEnum.week));
        assertEquals("farm_week_20261214", farm.getTableName(sunday, StatisticsQueryTypeEnum.week));
        assertEquals("farm_month_202612", farm.getTableName(wednesday, StatisticsQueryTypeEnum.month));
        assertEquals("farm_year_2026", farm.getTableName(wednesday, StatisticsQueryTypeEnum.year));
        // The all type names one fixed table and ignores the date, even a null one.
        assertEquals("farm_statistics", farm.getTableName(wednesday, StatisticsQueryTypeEnum.all));
        assertEquals("farm_statistics", farm.getTableName(null, StatisticsQueryTypeEnum.all));
    }

    @Test
    void wgs84ToGcj02AndBd09() {
        double[] gcj = CoordinateUtil.gcj_encrypt(39.915, 116.404);
        double[] bd = CoordinateUtil.bd_encrypt(39.915, 116.404);

        assertArrayEquals(new double[]{39.916404, 116.410244}, gcj, 1e-5);
        // BD-09 back to GCJ-02 gives the GCJ-02 point again
        double x = bd[1] - 0.0065, y = bd[0] - 0.006, xPi = Math.PI * 3000.0 / 180.0;
        // The BD-09 inverse only undoes the small terms approximately, because it computes them
        // from the shifted point, hence the 1e-5 degree tolerance.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        assertArrayEquals(gcj, new double[]{z * Math.sin(theta), z * Math.cos(theta)}, 1e-5);
    }
}
