#!/usr/bin/env bash
# Starts the stand-ins of stubs/ (MongoDB, ESB) on 127.0.0.1, then the web application in Jetty
# (exploded war, http://127.0.0.1:8080/). Ctrl-C stops all three.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/stubs.classpath
java -cp "$(cat target/stubs.classpath)" -Dlogback.configurationFile=src/main/resources/logback.xml stubs/mongo/MongoStub.java &
java stubs/esb/EsbStub.java &
trap 'kill $(jobs -p) 2>/dev/null' EXIT
mvn -B -Dmaven.test.skip=true jetty:run-exploded
