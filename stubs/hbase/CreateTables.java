/*
 * Reads "table family" lines from standard input, skips blank and "#" lines, and creates each
 * missing table with that single column family through the HBase Admin API.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.hbase.TableName;
import org.apache.hadoop.hbase.client.Admin;
import org.apache.hadoop.hbase.client.ColumnFamilyDescriptorBuilder;
import org.apache.hadoop.hbase.client.Connection;
import org.apache.hadoop.hbase.client.ConnectionFactory;
import org.apache.hadoop.hbase.client.TableDescriptorBuilder;

/**
 * Creates the HBase tables the provider names, read from standard input as "table family" lines
 * (provider/src/main/resources/hbase-tables.txt); tables that exist are left alone.
 * Run by services.sh: java -cp HBASE_CLASSPATH stubs/hbase/CreateTables.java QUORUM < hbase-tables.txt
 */
public class CreateTables {
    public static void main(String[] args) throws Exception {
        Configuration config = HBaseConfiguration.create();
        config.set("hbase.zookeeper.quorum", args[0]);
        try (Connection connection = ConnectionFactory.createConnection(config);
             Admin admin = connection.getAdmin();
             BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] tableFamily = line.split("\\s+");
                TableName table = TableName.valueOf(tableFamily[0]);
                if (!admin.tableExists(table)) {
                    admin.createTable(TableDescriptorBuilder.newBuilder(table)
                            .setColumnFamily(ColumnFamilyDescriptorBuilder.of(tableFamily[1])).build());
                    System.out.println("created " + line);
                }
            }
        }
    }
}
