#!/usr/bin/env bash
# Starts the stand-in server (stubs/server/server.js) with a data folder (default: the sample,
# stubs/data), after PostgreSQL and the npm packages that its parse-server needs. It returns once
# the server answers; the server goes on in the background, logging to target/stand-in-server.log.
# Already running: nothing is started again.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
data=$(cd "${1:-$here/data}" && pwd)
log="$here/../target/stand-in-server.log"
mkdir -p "$here/../target"

answers() {
  curl -sfk --max-time 2 --resolve updates.example:443:127.0.0.1 https://updates.example/static/app/config.json >/dev/null &&
    curl -sfk --max-time 2 --resolve parse.example:443:127.0.0.1 https://parse.example/1/health >/dev/null
}
if answers; then exit 0; fi
pkill -f "node $here/server/server.js" || true

[ -d "$here/server/node_modules" ] || npm ci --prefix "$here/server" --no-audit --no-fund >/dev/null
pg_lsclusters -h | grep -q online || pg_ctlcluster 15 main start
su postgres -c "psql -tAc \"SELECT 1 FROM pg_roles WHERE rolname='parse'\"" | grep -q 1 ||
  su postgres -c "psql -qc \"CREATE ROLE parse LOGIN PASSWORD 'parse'\""
su postgres -c "psql -tAc \"SELECT 1 FROM pg_database WHERE datname='parse'\"" | grep -q 1 ||
  su postgres -c "createdb -O parse parse"

setsid nohup node "$here/server/server.js" "$data" >"$log" 2>&1 < /dev/null &
for _ in $(seq 1 60); do
  if answers; then exit 0; fi
  sleep 1
done
echo "stand-in server did not start, see $log" >&2
cat "$log" >&2
exit 1
