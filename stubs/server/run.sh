#!/bin/sh
# Starts the server stand-in: run.sh [port] [state-dir]. Needs target/server-classes from the Maven build.
cd "$(dirname "$0")/../.." || exit 1
exec java -Dserver.seed=stubs/server/seed.json \
  -cp "target/server-classes:$HOME/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar" \
  stubs.server.FastingServer "${1:-8088}" "${2:-target/server-state}"
