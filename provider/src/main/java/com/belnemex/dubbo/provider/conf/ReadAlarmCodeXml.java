/*
 * Binds three URL properties and builds two singleton beans from them: alarmSdk from the alarm
 * code and alarm code type URLs plus the cron expression "0 0 0/1 * * ?", which in Quartz-style
 * syntax matches second 0, minute 0 of every hour, and protocolSdk from configUrl.
 */
package com.belnemex.dubbo.provider.conf;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

import uml.tech.bigdata.sdkconfig.AlarmSdk;
import uml.tech.bigdata.sdkconfig.ProtocolSdk;

@Component
public class ReadAlarmCodeXml {

    @Value("${alarm.code.url}")
    public String alarmUrl;

    @Value("${alarm.code.type.url}")
    private String alarmCodeTypeUrl;

    @Value("${cofig.url}")
    public String configUrl;


    @Bean(name = "alarmSdk")
    public AlarmSdk getAlarmSdk() throws IOException {
        return new AlarmSdk(alarmUrl, alarmCodeTypeUrl, "0 0 0/1 * * ?");
    }

    @Bean(name = "protocolSdk")
    public ProtocolSdk getProtocolSdk() throws IOException {
        return new ProtocolSdk(configUrl);
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public void setConfigUrl(String configUrl) {
        this.configUrl = configUrl;
    }

    public String getAlarmUrl() {
        return alarmUrl;
    }

    public void setAlarmUrl(String alarmUrl) {
        this.alarmUrl = alarmUrl;
    }

    public String getAlarmCodeTypeUrl() {
        return alarmCodeTypeUrl;
    }

    public void setAlarmCodeTypeUrl(String alarmCodeTypeUrl) {
        this.alarmCodeTypeUrl = alarmCodeTypeUrl;
    }
}
