#!/usr/bin/env bash
# Starts the stand-in HeyUp server (stubs/server) on the code's dev server port 8100, or on the port given:
#   bash build/heyup-server.sh [port]
# It compiles the default build first. The app reaches it with its is_dev_server setting and a
# hosts file (README, "The stand-in server").
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
gson=${M2_REPO:-$HOME/.m2/repository}/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar
(cd "$base" && mvn -q -o compile)
exec java -cp "$base/target/classes:$gson" server.HeyUpServer "$@"
