#!/usr/bin/env bash
# The test command: builds every module, starts the backing services and the provider
# (stubs/services.sh), runs the tests, then stops what it started.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q install -DskipTests
bash stubs/services.sh start
trap 'bash stubs/services.sh stop' EXIT
bash stubs/services.sh provider
mvn -B test
