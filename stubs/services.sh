#!/usr/bin/env bash
# Starts on 127.0.0.1, installing what is missing, the backing services of the provider and the provider:
#   bash stubs/services.sh start     Redis 6379, MariaDB 3306, HBase (ZooKeeper 2181), Kafka 9092,
#                                    TDengine REST stand-in 6041, address lookup stand-in 6042
#   bash stubs/services.sh provider  the Dubbo provider on 20880 (builds it when its jar is missing)
#   bash stubs/services.sh stop      stops what this script started, by pid
# A service that already answers on its port is left alone. Data, logs and pids live in run/.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
RUN=$ROOT/run
STUBS=$ROOT/stubs
RES=$ROOT/provider/src/main/resources
OPENS="--add-opens java.base/java.lang=ALL-UNNAMED --add-opens java.base/java.math=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED"
mkdir -p "$RUN"

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

wait_for() {  # name seconds command...: stops early when run/NAME.pid names a process that ended
  local name=$1 seconds=$2; shift 2
  for _ in $(seq "$seconds"); do
    if "$@"; then echo "$name: ready"; return 0; fi
    if [ -f "$RUN/$name.pid" ] && ! kill -0 "$(cat "$RUN/$name.pid")" 2>/dev/null; then
      echo "$name: ended, see its log in $RUN" >&2; return 1
    fi
    sleep 1
  done
  echo "$name: not ready after ${seconds}s" >&2; return 1
}

apt_updated=
install_pkg() {  # package
  dpkg -s "$1" 2>/dev/null | grep -q "^Status: install ok installed" && return 0
  [ -n "$apt_updated" ] || { apt-get update -qq; apt_updated=1; }
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "$1" >/dev/null
}

classpath() {  # dir of a pom: prints its dependency classpath
  local out="$RUN/$(basename "$1").cp"
  [ -s "$out" ] || mvn -q -B -f "$1/pom.xml" dependency:build-classpath -Dmdep.outputFile="$out" >&2
  cat "$out"
}

start_redis() {
  if port_open 6379; then echo "redis: already running"; return; fi
  install_pkg redis-server
  redis-server --bind 127.0.0.1 --port 6379 --daemonize yes --save "" --appendonly no \
    --dir "$RUN" --pidfile "$RUN/redis.pid" --logfile "$RUN/redis.log"
  wait_for redis 30 port_open 6379
}

start_mariadb() {
  local sql=(mariadb -uroot)
  if port_open 3306; then
    echo "mariadb: already running"
  else
    install_pkg mariadb-server
    if [ ! -d "$RUN/mysql/mysql" ]; then
      mariadb-install-db --user=root --datadir="$RUN/mysql" >"$RUN/mysql-install.log" 2>&1
    fi
    nohup mariadbd --user=root --datadir="$RUN/mysql" --socket="$RUN/mysql.sock" --port=3306 \
      --bind-address=127.0.0.1 --pid-file="$RUN/mariadb.pid" --log-error="$RUN/mariadb.err" < /dev/null > /dev/null 2>&1 &
    wait_for mariadb 60 port_open 3306
  fi
  [ -S "$RUN/mysql.sock" ] && sql+=(--socket="$RUN/mysql.sock")
  "${sql[@]}" -e "CREATE DATABASE IF NOT EXISTS bigdata;
    CREATE USER IF NOT EXISTS 'bigdata'@'127.0.0.1' IDENTIFIED BY 'bigdata';
    CREATE USER IF NOT EXISTS 'bigdata'@'localhost' IDENTIFIED BY 'bigdata';
    GRANT ALL ON bigdata.* TO 'bigdata'@'127.0.0.1';
    GRANT ALL ON bigdata.* TO 'bigdata'@'localhost';"
  "${sql[@]}" bigdata < "$RES/db/schema.sql"
}

hbase_site() {
  cat <<XML
<?xml version="1.0"?>
<configuration>
  <property><name>hbase.cluster.distributed</name><value>false</value></property>
  <property><name>hbase.rootdir</name><value>file://$RUN/hbase/root</value></property>
  <property><name>hbase.tmp.dir</name><value>$RUN/hbase/tmp</value></property>
  <property><name>hbase.zookeeper.quorum</name><value>127.0.0.1</value></property>
  <property><name>hbase.zookeeper.property.clientPort</name><value>2181</value></property>
  <property><name>hbase.zookeeper.property.clientPortAddress</name><value>127.0.0.1</value></property>
  <property><name>hbase.zookeeper.property.dataDir</name><value>$RUN/hbase/zookeeper</value></property>
  <property><name>zookeeper.znode.parent</name><value>/hbase</value></property>
  <property><name>hbase.unsafe.stream.capability.enforce</name><value>false</value></property>
  <property><name>hbase.master.info.port</name><value>-1</value></property>
  <property><name>hbase.regionserver.info.port</name><value>-1</value></property>
  <property><name>hbase.master.ipc.address</name><value>127.0.0.1</value></property>
  <property><name>hbase.regionserver.ipc.address</name><value>127.0.0.1</value></property>
  <property><name>hbase.master.wait.on.regionservers.maxtostart</name><value>1</value></property>
  <property><name>hbase.master.wait.on.regionservers.timeout</name><value>1000</value></property>
</configuration>
XML
}

start_hbase() {
  local cp
  cp=$(classpath "$STUBS/hbase")
  if port_open 2181; then
    echo "hbase: already running"
  else
    mkdir -p "$RUN/hbase/conf"
    hbase_site > "$RUN/hbase/conf/hbase-site.xml"
    cp "$STUBS/log4j.properties" "$RUN/hbase/conf/"
    nohup java -Xmx1g -cp "$RUN/hbase/conf:$cp" org.apache.hadoop.hbase.master.HMaster start \
      < /dev/null > "$RUN/hbase/hbase.out" 2>&1 &
    echo $! > "$RUN/hbase.pid"
    wait_for hbase 240 grep -q "Master has completed initialization" "$RUN/hbase/hbase.out"
  fi
  java -cp "$cp" "$STUBS/hbase/CreateTables.java" 127.0.0.1:2181 < "$RES/hbase-tables.txt"
}

start_kafka() {
  if port_open 9092; then echo "kafka: already running"; return; fi
  local cp dir=$RUN/kafka
  cp=$(classpath "$STUBS/kafka")
  mkdir -p "$dir"
  cat > "$dir/server.properties" <<PROPS
process.roles=broker,controller
node.id=1
controller.quorum.voters=1@127.0.0.1:9093
listeners=PLAINTEXT://127.0.0.1:9092,CONTROLLER://127.0.0.1:9093
advertised.listeners=PLAINTEXT://127.0.0.1:9092
controller.listener.names=CONTROLLER
inter.broker.listener.name=PLAINTEXT
listener.security.protocol.map=PLAINTEXT:PLAINTEXT,CONTROLLER:PLAINTEXT
log.dirs=$dir/data
offsets.topic.replication.factor=1
transaction.state.log.replication.factor=1
transaction.state.log.min.isr=1
auto.create.topics.enable=true
PROPS
  local log4j="-Dlog4j.configuration=file:$STUBS/log4j.properties"
  if [ ! -f "$dir/data/meta.properties" ]; then
    local id
    id=$(java "$log4j" -cp "$cp" kafka.tools.StorageTool random-uuid 2>/dev/null)
    java "$log4j" -cp "$cp" kafka.tools.StorageTool format -t "$id" -c "$dir/server.properties" > "$dir/format.out" 2>&1
  fi
  nohup java -Xmx512m "$log4j" -cp "$cp" kafka.Kafka "$dir/server.properties" < /dev/null > "$dir/kafka.out" 2>&1 &
  echo $! > "$RUN/kafka.pid"
  wait_for kafka 120 grep -q "Kafka Server started" "$dir/kafka.out"
}

start_stand_in() {  # name port main-class
  if port_open "$2"; then echo "$1: already running"; return; fi
  [ -d "$STUBS/target/classes/stubs" ] || mvn -q -B -f "$ROOT/pom.xml" -pl stubs -am install -DskipTests >&2
  local cp
  cp="$STUBS/target/classes:$(classpath "$STUBS")"
  nohup java -Xmx256m -cp "$cp" "$3" "$2" < /dev/null > "$RUN/$1.out" 2>&1 &
  echo $! > "$RUN/$1.pid"
  wait_for "$1" 30 port_open "$2"
}

start_provider() {
  if port_open 20880; then echo "provider: already running"; return; fi
  local jar=$ROOT/provider/target/dubbo-provider-1.0.0-exec.jar
  [ -f "$jar" ] || mvn -q -B -f "$ROOT/pom.xml" install -DskipTests >&2
  nohup java $OPENS -jar "$jar" < /dev/null > "$RUN/provider.out" 2>&1 &
  echo $! > "$RUN/provider.pid"
  wait_for provider 180 port_open 20880
}

stop_all() {
  local f pid
  for f in "$RUN"/*.pid; do
    [ -f "$f" ] || continue
    pid=$(cat "$f")
    if kill "$pid" 2>/dev/null; then
      for _ in $(seq 30); do kill -0 "$pid" 2>/dev/null || break; sleep 1; done
      kill -9 "$pid" 2>/dev/null || true
      echo "stopped $(basename "$f" .pid)"
    fi
    rm -f "$f"
  done
}

case "${1:-}" in
  start)
    start_redis
    start_mariadb
    start_hbase
    start_kafka
    start_stand_in tdengine 6041 stubs.tdengine.TdengineRestServer
    start_stand_in address 6042 stubs.address.AddressLookupServer
    ;;
  provider) start_provider ;;
  stop) stop_all ;;
  *) echo "usage: $0 start|provider|stop" >&2; exit 2 ;;
esac
