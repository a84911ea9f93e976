/*
 * Holds Redis key names shared by the authentication, NE and farm code. A name ending in a colon
 * is a prefix, and the caller appends an id to it. For example, interfaceTokenPre plus a token id
 * names that token's did-to-vin hash. Names without a trailing colon are complete keys.
 */
package com.belnemex.dubbo.provider.pojo;

public class RedisKey {

    //authentication
    public static final String interfaceTokenPre = "interface:token:";
    /**
     * One hash per token: each field is an interface method, and its value is calls and concurrent
     * joined by a comma, for example 1000,10.
     */
    public static final String interfaceTokenQuotaPre = "interface:quota:";
    /**
     * TokenServiceImpl.getAmount appends a yyyyMMdd date, a colon and the token id, so each day
     * gets its own hash of per-method call counts.
     */
    public static final String interfaceCallPre = "interface:call:";
    public static final String interfaceConcurrentPre = "interface:concurrent:";

    public static final String interfaceLog = "interface:log";

    //NE
    public static final String neRule = "rule";
    public static final String neRealtimePre = "ne:realtime:";
    public static final String neAlarmPre = "ne:alarm:";
    public static final String neHeartbeatPre = "ne:heartbeat:";
    public static final String neRoutePre = "ne:route:";
    public static final String neChargePre = "ne:charge:";
    public static final String neRunPre = "ne:run:";
    public static final String neCommandPre = "ne:command:";
    public static final String neSerialPre = "ne:serial:";
    public static final String neFence = "ne:fence";
    public static final String neSession = "ne:session";

    //FARM
    public static final String farmRealtimePre = "farm:realtime:";
    /**
     * Starts with the farmRealtimePre string, so every key under this prefix also matches
     * farmRealtimePre.
     */
    public static final String farmWorkInfoPre = "farm:realtime:work:";
    public static final String farmCommandPre = "farm:command:";
    public static final String farmSerialPre = "farm:serial:";
    public static final String farmSession = "farm:session";
    public static final String farmFix = "farm:fix";
    public static final String farmFence = "farm:fence";
}
