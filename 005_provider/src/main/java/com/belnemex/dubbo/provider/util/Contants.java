package com.belnemex.dubbo.provider.util;

public class Contants {

    public static final String NE_HEARTBEAT_PREFIX = "ne:heartbeat:";
    public static final String NE_REALTIME_PREFIX = "ne:realtime:";
    public static final String NE_SESSION = "ne:session";
    public static final String NE_LOCK = "ne:lock";
    public static final String NE_CHARGE = "ne:charge";
    public static final String NE_SERIAL_PREFIX = "ne:serial:";
    public static final String NE_COMMAND_PREFIX = "ne:command:";
    public static final String NE_COMMAND_INCR = "ne:command:incr";
    public static final String NE_ROUTE = "ne:route:";

    public static final String FARM_REALTIME_PREFIX = "farm:realtime:";
    public static final String FARM_SESSION = "farm:session";
    public static final String FARM_SERIAL_PREFIX = "farm:serial:";
    public static final String FARM_COMMAND_PREFIX = "farm:command:";

    public static final String HBASE_ROWKEY = "rowKey";
    public static final String HBASE_IMAGE = "image";
    public static final String HBASE_IMAGE_FAMLIY = "f";

    /**
     * Filled in as "{reversed did}_{time}" by HbaseUtil.getRowKey.
     */
    public static final String ROW_KEY_TEMPLATE = "{}_{}";

    /**
     * Mutable static, so any code can change the batch size at runtime.
     */
    public static int REDISBATCH = 500;
}
