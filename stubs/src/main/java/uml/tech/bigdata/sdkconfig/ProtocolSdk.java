package uml.tech.bigdata.sdkconfig;

import java.io.IOException;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Stand-in for the protocol table of the private sdkconfig library: protocol number to English
 * key, read from the URL the provider's settings name. A protocol string is comma-separated
 * "key:value" pairs, e.g. "TIME:20261217080000,2601:0,2602:116.39".
 */
public class ProtocolSdk {

    private final Properties enKeys;

    public ProtocolSdk(String configUrl) throws IOException {
        this.enKeys = CodeTable.load(configUrl);
    }

    /** protocol number of an English key, or null */
    public String getNum(String enKey) {
        for (String num : enKeys.stringPropertyNames()) {
            if (enKeys.getProperty(num).equals(enKey)) {
                return num;
            }
        }
        return null;
    }

    /** every pair of the string by its key, and again by the English key of each known number */
    public TreeMap<String, String> parseProtocolStringIncludeEnKey(String protocol) {
        TreeMap<String, String> map = new TreeMap<>();
        if (protocol == null) {
            return map;
        }
        for (String pair : protocol.split(",")) {
            int colon = pair.indexOf(':');
            if (colon < 1) {
                continue;
            }
            String key = pair.substring(0, colon).trim();
            String value = pair.substring(colon + 1).trim();
            map.put(key, value);
            String enKey = enKeys.getProperty(key);
            if (enKey != null) {
                map.put(enKey, value);
            }
        }
        return map;
    }
}
