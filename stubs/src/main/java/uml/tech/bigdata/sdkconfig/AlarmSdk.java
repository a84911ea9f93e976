package uml.tech.bigdata.sdkconfig;

import java.io.IOException;
import java.util.Properties;

/**
 * Stand-in for the alarm code table of the private sdkconfig library: alarm code to name, read
 * once from the URL the provider's settings name (the refresh schedule is not kept).
 */
public class AlarmSdk {

    private final Properties names;

    /** the type table is read too, so a wrong URL fails at start, though no caller asks for a type */
    public AlarmSdk(String alarmUrl, String alarmCodeTypeUrl, String refreshCron) throws IOException {
        this.names = CodeTable.load(alarmUrl);
        CodeTable.load(alarmCodeTypeUrl);
    }

    /** name of the alarm code, or null when the table does not hold it */
    public String getName(String code) {
        return names.getProperty(code);
    }
}
