#!/usr/bin/env bash
# Starts the stand-in server (stubs/server) and then the app in its host (host/host/HeyUpHost.java), which
# takes a person's commands from the file given, or from standard input (README, "Run the app"):
#   bash build/start.sh [commands-file]
# The server's output goes to target/heyup-server.log, the app's log to target/heyup-app-log.txt and
# the host JVM's standard error to target/heyup-host-stderr.txt.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
session=${1:+$(cd "$(dirname "$1")" && pwd)/$(basename "$1")}
cd "$base"
# Offline first; on a new machine, whose Maven repository lacks a plugin yet, online.
build="test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host-classpath.txt"
if ! out=$(mvn -B -q -o $build < /dev/null 2>&1) && ! out=$(mvn -B -q $build < /dev/null 2>&1); then
    echo "$out"
    exit 1
fi
cp="target/test-classes:target/classes:$(cat target/host-classpath.txt)"
if (exec 3<>/dev/tcp/127.0.0.1/8100) 2>/dev/null; then
    echo "Port 8100 is taken: the app talks to the server already there."
else
    java -cp "$cp" server.HeyUpServer > target/heyup-server.log 2>&1 &
    server=$!
    trap 'kill $server 2>/dev/null' EXIT
    for i in $(seq 100); do (exec 3<>/dev/tcp/127.0.0.1/8100) 2>/dev/null && break; sleep 0.2; done
fi
java -cp "$cp" --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dmaven.repo.local="${M2_REPO:-$HOME/.m2/repository}" \
    -Djdk.net.hosts.file=src/test/resources/hosts host.HeyUpHost ${session:+"$session"} 2> target/heyup-host-stderr.txt
