#!/usr/bin/env bash
# Runs the app: starts the stand-in server (and parse-server) with a data folder (default: the
# sample, stubs/data), then the app in Robolectric from the manifest's launcher activity
# (com.braronex.host.AppLauncher). Screens are saved under target/screens/.
set -euo pipefail
cd "$(dirname "$0")"
data=$(cd "${1:-stubs/data}" && pwd)
pkill -f "node $(pwd)/stubs/server/server.js" || true
bash stubs/start.sh "$data"
rm -rf target/screens
mvn -B -q -ntp test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false \
  -Dsurefire.redirectTestOutputToFile=false 2>&1 | grep -E '^\[host\]|RIPTIDEV|APPDEV|ERROR' || true
ls target/screens
