#!/usr/bin/env bash
# Starts the app: the local BFF (stubs/bff-server) on a content folder (stubs/bff-server/sample, or the one
# given), then the launcher (scripts/launcher/dk/jp/android/StartApp.kt) under Robolectric, which prints the screen's texts
# and writes its PNG to target/start-screen.png.
set -e
cd "$(dirname "$0")/.."
content="${1:-stubs/bff-server/sample}"
mkdir -p target && rm -f target/bff-server.log
python3 stubs/bff-server/bff_server.py "$content" 0 > target/bff-server.log 2>&1 &
server=$!
trap 'kill $server' EXIT
until port=$(head -n1 target/bff-server.log 2>/dev/null) && [ -n "$port" ]; do sleep 0.1; done
set -o pipefail
mvn -q test -Pstart -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
    -Dbff.baseUrl="http://127.0.0.1:$port" -Dlaunch.png="$PWD/target/start-screen.png" "${@:2}" 2>&1 | grep -v "^caution: excluded filename"
