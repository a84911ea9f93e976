/*
 * Serves API call statistics and pages of call logs for one token. The statistics methods copy the
 * token's id and app id into the LogParam before each MyBatis query. Day data lives in per-day
 * tables named interface_log_day_ plus yyyyMMdd, and such a table is queried only after its count
 * is positive. Call logs come from HBase scans on table interface, family log, where the row range
 * is bounded by tokenId_millis keys.
 */
package com.belnemex.dubbo.provider.service;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.format.FastDateFormat;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.belnemex.dubbo.api.LogService;
import com.belnemex.dubbo.api.pojo.ApiInvokeStatistics;
import com.belnemex.dubbo.api.pojo.params.HbaseParams;
import com.belnemex.dubbo.api.pojo.params.LogParam;
import com.belnemex.dubbo.api.pojo.params.Token;
import com.belnemex.dubbo.api.pojo.result.ApiInvokeInfoResult;
import com.belnemex.dubbo.api.pojo.result.ApiInvokeStatisticsResult;
import com.belnemex.dubbo.api.pojo.result.BaseResult;
import com.belnemex.dubbo.provider.mapper.bigdata.LogMapper;
import com.belnemex.dubbo.provider.mapper.bigdata.SqlMapper;
import com.belnemex.dubbo.provider.util.hbase.HbaseUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

public class LogServiceImpl implements LogService {

    /**
     * Prefix of the per-day log table; a yyyyMMdd date is appended to it.
     */
    static final String TABLE_NAME_PRE = "interface_log_day_";

    private static final Log log = LogFactory.get();

    private static final String INTERFACE_TABLE_NAME = "interface";
    private static final String INTERFACE_TABLE_FAMILY_NAME = "log";

    @Autowired
    SqlMapper sqlMapper;
    @Autowired
    LogMapper logMapper;

    @Autowired
    HbaseUtil hbaseUtil;

    /**
     * Largest page size a log scan may return; larger requests are cut down to it.
     */
    @Value("${can.batch}")
    int canBatch;

    @Override
    public ApiInvokeStatisticsResult getApiTodayHourStatistics(Token token, LogParam logParam) {

        ApiInvokeStatisticsResult result = new ApiInvokeStatisticsResult();

        // Any ids already in logParam are overwritten by the token's, so the caller cannot query
        // another token.
        logParam.setTokenId(token.getTokenId());
        logParam.setAppId(token.getAppId());

        List<ApiInvokeStatistics> list = logMapper.selectApiTodayHourStatistics(logParam);

        result.setResult(list);

        return result;
    }

    @Override
    public ApiInvokeStatisticsResult getApiDayHourStatistics(Token token, LogParam logParam) {

        ApiInvokeStatisticsResult result = new ApiInvokeStatisticsResult();

        // Only an exact eight-digit date becomes part of the table name; any other date returns
        // the empty result without querying.
        if (!isDaySuffix(logParam.getDate())) {
            return result;
        }

        String tableName = TABLE_NAME_PRE + logParam.getDate();

        try {
            logParam.setTokenId(token.getTokenId());
            logParam.setAppId(token.getAppId());
            // A count that is not positive skips the hour query and leaves the result empty; any
            // exception is logged and also gives an empty result.
            Long count = sqlMapper.selectCountTable(tableName);

            if (count > 0) {
                List<ApiInvokeStatistics> list = logMapper.selectApiDayHourStatistics(tableName, logParam);
                result.setResult(list);
            }
        } catch (Exception e) {
            log.error(e);
        }

        return result;
    }

    @Override
    public ApiInvokeStatisticsResult getApiDayStatistics(Token token, LogParam logParam) {

        ApiInvokeStatisticsResult result = new ApiInvokeStatisticsResult();

        List<ApiInvokeStatistics> list = new ArrayList<>();

        logParam.setTokenId(token.getTokenId());
        logParam.setAppId(token.getAppId());

        // Counts back from today; a negative value skips the loop and returns an empty list.
        int days = logParam.getDays();

        FastDateFormat format = FastDateFormat.getInstance("yyyyMMdd");

        // Counting i down from days to zero yields days plus one entries, oldest first: with days
        // 2, the list is two days ago, yesterday, today.
        for (int i = days; i >= 0; i--) {

            Calendar cal = Calendar.getInstance();
            // Calendar is lenient, so going below the first of the month rolls into the previous
            // month: day 1 minus 1 becomes that month's last day.
            cal.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH) - i);

            String day = format.format(cal.getTime());

            ApiInvokeStatistics statistics = null;

            try {
                // For today, the today query runs with the date set on logParam. Earlier days read
                // their day table, but only when its count is positive.
                if (i == 0) {

                    logParam.setDate(day);

                    statistics = logMapper.selectApiTodayStatistics(logParam);
                } else {

                    Long count = sqlMapper.selectCountTable(TABLE_NAME_PRE + day);
                    if (count > 0) {
                        statistics = logMapper.selectApiDayStatistics(TABLE_NAME_PRE + day, logParam);
                    }
                }
                // A day without data still gets an entry, with its date and a zero total, so empty
                // days are not dropped from the list.
                if (statistics == null) {
                    statistics = new ApiInvokeStatistics();
                    statistics.setDate(day);
                    statistics.setTotalNum(0);
                }
                list.add(statistics);
            } catch (Exception e) {
                log.error(e);
            }
        }

        result.setResult(list);

        return result;
    }

    @Override
    public ApiInvokeInfoResult getApiInvokeInfoPage(Token token, HbaseParams hbaseParams) {

        ApiInvokeInfoResult result = new ApiInvokeInfoResult();

        String tokenId = token.getTokenId();

        String startRowKey = hbaseParams.getStartRowKey();
        Boolean reverse = hbaseParams.getReverse();

        String startTime = hbaseParams.getGpsStartTime();
        String endTime = hbaseParams.getGpsEndTime();

        Integer pageSize = hbaseParams.getPageSize();

        List<String> showColumns = hbaseParams.getShowColumns();

        String interfaceName = hbaseParams.getInterfaceName();
        String code = hbaseParams.getStatusCode();

        String pageType  = hbaseParams.getPageType();


        // Times arrive as yyyyMMddHHmmss and become epoch milliseconds, the time part of the
        // tokenId_millis row keys.
        Long startTimeUtc = DateUtil.parse(startTime, "yyyyMMddHHmmss").getTime();
        Long endTimeUtc = DateUtil.parse(endTime, "yyyyMMddHHmmss").getTime();

        // For example, a page size of 500 with canBatch 200 scans 200 rows.
        if (pageSize > canBatch) {
            pageSize = canBatch;
        }

        boolean reversed = false;
        if (reverse != null) {
            reversed = reverse;
        }

        String startRow;
        String stopRow;

        boolean convert = false;
        String offsetRow = null;
        // Unless pageType is 0, a reversed scan runs from the end-time key down to the start-time
        // key, and a forward scan runs from start up to end.
        if (reversed) {
            // pageType 0 flips the scan direction and sets convert, so rows are read the other way
            // and the list is then reversed back into the requested order.
            if (pageType != null && pageType.equals("0")) {
                startRow = tokenId + "_" + startTimeUtc;
                stopRow = tokenId + "_" + endTimeUtc;
                convert = true;
                reversed = false;
            } else {
                startRow = tokenId + "_" + endTimeUtc;
                stopRow = tokenId + "_" + startTimeUtc;
            }

            // Given both a start row key and a page type, an offset row is derived from the key:
            // in this reversed branch, pageType 1 uses lastCharAsciiSubOne and any other type uses
            // lastCharAsciiAddOne.
            if (StringUtils.isNotBlank(startRowKey) && StringUtils.isNotBlank(pageType)) {
                if (pageType.equals("1")) {
                    offsetRow = hbaseUtil.lastCharAsciiSubOne(startRowKey);
                } else {
                    offsetRow = hbaseUtil.lastCharAsciiAddOne(startRowKey);
                }
            }
        } else {
            // This is the same flip as the reversed case: the scan reads backwards from end to
            // start and sets convert, so the list is reversed afterwards.
            if (pageType != null && pageType.equals("0")) {
                startRow = tokenId + "_" + endTimeUtc;
                stopRow = tokenId + "_" + startTimeUtc;
                reversed = true;
                convert = true;
            } else {
                startRow = tokenId + "_" + startTimeUtc;
                stopRow = tokenId + "_" + endTimeUtc;
            }

            // The forward branch swaps the helpers: pageType 1 takes lastCharAsciiAddOne, and
            // other types take lastCharAsciiSubOne.
            if (StringUtils.isNotBlank(startRowKey) && StringUtils.isNotBlank(pageType)) {
                if (pageType.equals("1")) {
                    offsetRow = hbaseUtil.lastCharAsciiAddOne(startRowKey);
                } else {
                    offsetRow = hbaseUtil.lastCharAsciiSubOne(startRowKey);
                }
            }
        }

        // The caller's filter list is extended in place with the service, method and code filters
        // below.
        List<String[]> filterList = hbaseParams.getFilters();

        // interfaceName is split on '#', the className#methodName form built by
        // TokenServiceImpl.getAllInterfaceMethod. The first part filters service, and a second
        // part, if present, filters methodName.
        if (StringUtils.isNotEmpty(interfaceName)) {
            filterList.add(new String[]{"service", "=", interfaceName.split("\\#")[0], "1"});
            if (interfaceName.split("\\#").length > 1) {
                filterList.add(new String[]{"methodName", "=", interfaceName.split("\\#")[1], "1"});
            }
        } else {
            // With no interface name given, the filter asks for rows whose service contains dubbo.
            filterList.add(new String[]{"service", "contains", "dubbo", "1"});
        }

        if (StringUtils.isNotEmpty(code)) {
            String[] filter = {"code", "=", code, "1"};
            filterList.add(filter);
        }

        List<Map<String, Object>> logs = hbaseUtil.scan(INTERFACE_TABLE_NAME, INTERFACE_TABLE_FAMILY_NAME, startRow, stopRow, offsetRow, reversed, pageSize, showColumns, filterList);

        if (convert) {
            Collections.reverse(logs);
        }

        result.setResult(logs);

        return result;
    }

    @Override
    public BaseResult<String> getApiContent(Token token, String rowKey) {

        BaseResult<String> result = new BaseResult<>();
        // row keys are tokenId_time: a token reads only its own calls
        if (!rowKey.startsWith(token.getTokenId() + "_")) {
            return result;
        }

        Map<String, Object> row = hbaseUtil.get(INTERFACE_TABLE_NAME, rowKey);

        // The row maps each family name to its column map; a row without the log family gives a
        // null result.
        Map<String, String> logMap = (Map<String, String>) row.get(INTERFACE_TABLE_FAMILY_NAME);

        result.setResult(logMap == null ? null : logMap.get("result"));

        return result;
    }

    /**
     * True only for a string of exactly eight digits; null, letters and any other length give
     * false.
     */
    private static boolean isDaySuffix(String date) {
        return date != null && date.matches("\\d{8}");
    }

}
