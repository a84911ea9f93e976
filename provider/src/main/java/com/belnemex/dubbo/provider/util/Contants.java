/*
 * Holds shared constants: colon-separated key prefixes for platform and farm data, HBase row key,
 * table and column family names, a two-slot row key template, a Redis batch size, and one thread
 * pool shared by the whole process.
 */
package com.belnemex.dubbo.provider.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Contants {
    public final static String F3014 = "3014";
    /**
     * Built once when the class loads, with 20 worker threads and an unbounded task queue, so
     * extra tasks wait in the queue instead of being rejected.
     */
    public final static ExecutorService executorService = Executors.newFixedThreadPool(20);

    //platform
    public final static String NE_HEARTBEAT_PREFIX = "ne:heartbeat:";
    public final static String NE_REALTIME_PREFIX = "ne:realtime:";
    public final static String NE_SESSION = "ne:session";
    public final static String NE_LOCK = "ne:lock";
    public final static String NE_CHARGE = "ne:charge";
    public final static String NE_SERIAL_PREFIX = "ne:serial:";
    public final static String NE_COMMAND_PREFIX = "ne:command:";
    /**
     * Begins with NE_COMMAND_PREFIX, so a pattern scan over that prefix also matches this key.
     */
    public final static String NE_COMMAND_INCR = "ne:command:incr";
    public final static String NE_ROUTE = "ne:route:";
    //farm
    public final static String FARM_REALTIME_PREFIX = "farm:realtime:";
    public final static String FARM_SESSION = "farm:session";
    public final static String FARM_SERIAL_PREFIX = "farm:serial:";
    public final static String FARM_COMMAND_PREFIX = "farm:command:";
    //image
    public final static String HBASE_ROWKEY = "rowKey";
    public final static String HBASE_IMAGE = "image";
    public final static String HBASE_IMAGE_FAMLIY = "f";

    /**
     * Each {} is filled in order, so the values a and b give a_b.
     */
    public static final String ROW_KEY_TEMPLATE = "{}_{}";
    //redis batch size
    public static int REDISBATCH = 500;
}
