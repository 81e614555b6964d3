#!/bin/bash
# Starts the task server from <home>/taskserver/bin (home = target/home, laid out by `mvn package`), after making sure
# PostgreSQL (with the mtstar user and database) and ActiveMQ (Debian's package, tcp://localhost:61616) run.
set -e
cd "$(dirname "$0")"
MTSTAR_HOME="${MTSTAR_HOME:-$PWD/target/home}"
[ -f "$MTSTAR_HOME/taskserver/lib/mtstar-task.jar" ] || mvn -q -B package -DskipTests

if ! pg_isready -h 127.0.0.1 -p 5432 -q; then
	pg_ctlcluster --skip-systemctl-redirect "$(ls /etc/postgresql)" main start
	for i in $(seq 30); do pg_isready -h 127.0.0.1 -p 5432 -q && break; sleep 1; done
fi
psql -h 127.0.0.1 -U postgres -tAc "SELECT 1 FROM pg_roles WHERE rolname='mtstar'" | grep -q 1 \
	|| psql -h 127.0.0.1 -U postgres -c "CREATE USER mtstar SUPERUSER PASSWORD 'mtstar'"
psql -h 127.0.0.1 -U postgres -tAc "SELECT 1 FROM pg_database WHERE datname='mtstar'" | grep -q 1 \
	|| psql -h 127.0.0.1 -U postgres -c "CREATE DATABASE mtstar OWNER mtstar"

if ! (exec 3<>/dev/tcp/127.0.0.1/61616) 2>/dev/null; then
	dpkg -s activemq >/dev/null 2>&1 || apt-get install -y activemq
	ln -sf /etc/activemq/instances-available/main /etc/activemq/instances-enabled/main
	service activemq start
	for i in $(seq 60); do (exec 3<>/dev/tcp/127.0.0.1/61616) 2>/dev/null && break; sleep 1; done
fi

cd "$MTSTAR_HOME/taskserver/bin"
exec java -Djna.library.path="$MTSTAR_HOME/lib/native" -Ddb.path="$MTSTAR_HOME/db" -cp "../lib/mtstar-task.jar:$MTSTAR_HOME/lib/*" \
	"$@" com.mt.mtstar.task.Bootstrap
