#!/usr/bin/env bash
# Stand-in for the app's Parse backend: `backend.sh start|stop` runs parse-server (port 1337) on a local PostgreSQL (port 5433) and seeds it.
set -euo pipefail

DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
DATA="$DIR/.data"                 # logs, pid file, uploaded files
PGDIR=/tmp/skins-backend-pg       # PostgreSQL cluster (in /tmp so the postgres user can always reach it)
PGPORT=5433
PARSE_PORT=1337
HEALTH_URL="http://127.0.0.1:$PARSE_PORT/parse/health"
export PARSE_MASTER_KEY=skins-master PARSE_MAINTENANCE_KEY=skins-maintenance
export PGPASSWORD=skins
export DATABASE_URI="postgres://skins:skins@127.0.0.1:$PGPORT/skins"

pg_bin() { ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -n 1; }
as_pg() { (cd /tmp && runuser -u postgres -- "$@"); }
parse_up() { node -e "fetch('$HEALTH_URL').then(r => process.exit(r.ok ? 0 : 1), () => process.exit(1))"; }
pid_alive() { [ -f "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; }

install_missing() {
  command -v node >/dev/null || { echo "backend: node is missing (Node 20 is needed)" >&2; exit 1; }
  if [ -z "$(pg_bin)" ] || [ ! -x "$(pg_bin)/initdb" ]; then
    echo "backend: installing postgresql (apt-get)"
    export DEBIAN_FRONTEND=noninteractive
    apt-get update -q >"$DATA/apt.log" 2>&1
    apt-get install -y -q postgresql >>"$DATA/apt.log" 2>&1
  fi
  if [ ! -d "$DIR/node_modules/parse-server" ]; then
    echo "backend: installing npm packages (npm ci)"
    (cd "$DIR" && npm ci --no-audit --no-fund) >"$DATA/npm.log" 2>&1
  fi
}

start_postgres() {
  local bin; bin="$(pg_bin)"
  if "$bin/pg_isready" -q -h 127.0.0.1 -p "$PGPORT" -U skins -d postgres; then return; fi
  echo "backend: starting PostgreSQL on 127.0.0.1:$PGPORT"
  rm -rf "$PGDIR"
  mkdir -p "$PGDIR"
  echo skins >"$PGDIR.pw"
  chown postgres: "$PGDIR" "$PGDIR.pw"
  chmod 700 "$PGDIR"
  as_pg "$bin/initdb" -D "$PGDIR" -U skins --pwfile="$PGDIR.pw" -A scram-sha-256 -E UTF8 >"$DATA/initdb.log" 2>&1
  rm -f "$PGDIR.pw"
  (cd /tmp && exec setsid runuser -u postgres -- "$bin/postgres" -D "$PGDIR" -p "$PGPORT" \
    -c listen_addresses=127.0.0.1 -c unix_socket_directories="$PGDIR" >>"$DATA/postgres.log" 2>&1 </dev/null) &
  for _ in $(seq 60); do
    "$bin/pg_isready" -q -h 127.0.0.1 -p "$PGPORT" -U skins -d postgres && return
    sleep 0.5
  done
  echo "backend: PostgreSQL did not start, see $DATA/postgres.log" >&2; exit 1
}

start_parse() {
  # Fresh database and files for every start of parse-server.
  "$(pg_bin)/psql" -q -h 127.0.0.1 -p "$PGPORT" -U skins -d postgres -v ON_ERROR_STOP=1 \
    -c 'DROP DATABASE IF EXISTS skins' -c 'CREATE DATABASE skins' >>"$DATA/postgres.log" 2>&1 \
    || { echo "backend: could not reset the database, see $DATA/postgres.log" >&2; exit 1; }
  rm -rf "$DATA/files"
  echo "backend: starting parse-server on http://localhost:$PARSE_PORT/parse"
  (
    cd "$DATA"
    PARSE_PORT=$PARSE_PORT setsid node "$DIR/server.js" >>"$DATA/parse-server.log" 2>&1 </dev/null &
    echo $! >"$DATA/parse-server.pid"
  )
  for _ in $(seq 120); do
    parse_up && return
    pid_alive "$DATA/parse-server.pid" || break
    sleep 0.5
  done
  echo "backend: parse-server did not start, see $DATA/parse-server.log" >&2; exit 1
}

seed() {
  node "$DIR/seed.js" 2>>"$DATA/seed.log" | sed 's/^/backend: /' || { echo "backend: seed failed, see $DATA/seed.log" >&2; exit 1; }
}

cmd_start() {
  mkdir -p "$DATA"
  install_missing
  if parse_up; then
    echo "backend: already running; resetting the seeded data"
    seed
    return
  fi
  start_postgres
  start_parse
  seed
  echo "backend: ready at http://localhost:$PARSE_PORT/parse/ (logs in $DATA)"
}

cmd_stop() {
  if pid_alive "$DATA/parse-server.pid"; then
    local pid; pid="$(cat "$DATA/parse-server.pid")"
    echo "backend: stopping parse-server (pid $pid)"
    kill "$pid"
    for _ in $(seq 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.5; done
    kill -9 "$pid" 2>/dev/null || true
  fi
  rm -f "$DATA/parse-server.pid"
  if [ -f "$PGDIR/postmaster.pid" ] && [ -n "$(pg_bin)" ]; then
    echo "backend: stopping PostgreSQL"
    as_pg "$(pg_bin)/pg_ctl" stop -D "$PGDIR" -m fast -w >/dev/null 2>&1 || true
  fi
  echo "backend: stopped"
}

case "${1:-}" in
  start) cmd_start ;;
  stop) cmd_stop ;;
  *) echo "usage: $0 start|stop" >&2; exit 2 ;;
esac
