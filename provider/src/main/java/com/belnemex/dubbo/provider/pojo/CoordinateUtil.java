/*
 * Shifts WGS-84 points to GCJ-02 by adding an offset from two polynomial-and-sine series in the
 * distance from longitude 105, latitude 35. Each offset is turned from metres into degrees with
 * the Krasovsky ellipsoid radii at that latitude. BD-09 is then built on the GCJ-02 result by a
 * slight polar twist and a fixed shift. Every input is shifted, with no check of where it lies.
 */
package com.belnemex.dubbo.provider.pojo;

/**
 * 坐标转换: WGS-84 转 GCJ-02(火星坐标) 和 BD-09(百度坐标)
 */
public class CoordinateUtil {

    private static final double PI = Math.PI;
    private static final double X_PI = PI * 3000.0 / 180.0;
    // Krasovsky 1940 椭球长半轴与偏心率平方
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * WGS-84 转 GCJ-02
     * @return {纬度, 经度}
     */
    public static double[] gcj_encrypt(double wgLat, double wgLon) {
        // Both series take (longitude offset, latitude offset), the reverse of this method's (lat,
        // lon) argument order.
        double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
        double dLon = transformLon(wgLon - 105.0, wgLat - 35.0);
        double radLat = wgLat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // magic*sqrtMagic is (1 - EE sin²lat)^1.5, so the divisors are metres per degree along the
        // meridian and along the parallel; the test's (39.915, 116.404) ends near (39.916404,
        // 116.410244).
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{wgLat + dLat, wgLon + dLon};
    }

    /**
     * WGS-84 转 BD-09 (先转 GCJ-02)
     * @return {纬度, 经度}
     */
    public static double[] bd_encrypt(double wgLat, double wgLon) {
        double[] gcj = gcj_encrypt(wgLat, wgLon);
        double x = gcj[1];
        double y = gcj[0];
        // Treats the GCJ-02 point as plane coordinates (x longitude, y latitude), nudges its
        // radius and angle by tiny terms, then adds 0.006 to latitude and 0.0065 to longitude.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
