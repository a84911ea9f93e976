package uml.tech.bigdata.sdkconfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Part of the stand-in for the private sdkconfig library: reads a code table ("code=name" lines)
 * from a URL; "classpath:" names a file packed with the stand-ins.
 */
class CodeTable {

    static Properties load(String url) throws IOException {
        Properties table = new Properties();
        try (InputStream in = url.startsWith("classpath:")
                ? CodeTable.class.getClassLoader().getResourceAsStream(url.substring("classpath:".length()))
                : new URL(url).openStream()) {
            if (in == null) {
                throw new IOException("code table not found: " + url);
            }
            table.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        return table;
    }
}
