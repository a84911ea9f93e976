package com.belnemex.dubbo.provider.conf;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.stereotype.Component;

import uml.tech.bigdata.sdkconfig.AlarmSdk;

/**
 * @Description: 告警配置文件
 **/
@Component
public class ReadAlarmCodeXml {

	/**
	 * Needs alarm.code.url in the environment; there is no default value.
	 */
	@Value("${alarm.code.url}")
    public  String alarmUrl;

    /**
     * Exposed under the bean name alarmSdk; the constructor may throw IOException, which aborts
     * context startup.
     */
    @Bean("alarmSdk")
    public AlarmSdk getalarms() throws IOException {
        AlarmSdk alarmSdk = new AlarmSdk(alarmUrl);
        return alarmSdk;
    }
	public String getAlarmUrl() {
		return alarmUrl;
	}
	public void setAlarmUrl(String alarmUrl) {
		this.alarmUrl = alarmUrl;
	}
}
