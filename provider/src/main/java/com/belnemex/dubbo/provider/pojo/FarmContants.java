/*
 * Holds string constants for farm machine records: field names for did, GPS time and position,
 * mileage, job time and area, time and location status, plus three farm_* names.
 */
package com.belnemex.dubbo.provider.pojo;

public class FarmContants {

    public static final String DID = "did";
    public static final String GPS_DATE_TIME = "GPSDateTime";
    public static final String LAT = "GPSLat";
    public static final String LON = "GPSLon";
    public static final String MILEAGE = "mileage";
    public static final String JOB_TIME = "jobTime";
    public static final String JOB_AREA = "jobArea";
    public static final String TIME = "TIME";
    public static final String GPS_LOCATION_STATUS = "GPSLocationStatus";

    /**
     * Each farm_* name has a matching *_COLUMN value: farm_can with can, farm_work with work,
     * farm_gateway with log.
     */
    public static final String FARM_CAN  = "farm_can";
    public static final String FARM_CAN_COLUMN = "can";
    public static final String FARM_WORK = "farm_work";
    public static final String FARM_WORK_COLUMN = "work";
    public static final String FARM_GATEWAY  = "farm_gateway";
    public static final String FARM_GATEWAY_COLUMN = "log";

}
