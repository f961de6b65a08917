#!/usr/bin/env bash
# Starts the stand-ins (backend on 127.0.0.1:${BACKEND_PORT:-8090}, log server on 127.0.0.1:443)
# and then the app in its host, the Robolectric host runner, which reads commands from standard
# input (see README.md). Run from anywhere; needs root for port 443.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${BACKEND_PORT:-8090}
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/host-classpath.txt < /dev/null >&2
cp="target/test-classes:target/classes:$(cat target/host-classpath.txt)"
mkdir -p target/stand-ins
java -cp "$cp" stubs.host.BackendServer "$port" stubs/data/backend.json target/stand-ins/backend < /dev/null > target/stand-ins/backend.log 2>&1 &
backend=$!
java -cp "$cp" stubs.host.LogServer target/stand-ins/log < /dev/null > target/stand-ins/log.log 2>&1 &
logserver=$!
trap 'kill $backend $logserver 2>/dev/null' EXIT
for _ in $(seq 100); do [ -f target/stand-ins/log/jvm.flags ] && break; sleep 0.2; done
echo "backend stand-in: http://127.0.0.1:$port/  (type it into the server-address screen)" >&2
PATH="$PWD/stubs/bin:$PATH" REBOOT_LOG="$PWD/target/stand-ins/reboot.log" \
  java $(cat target/stand-ins/log/jvm.flags) -Drobolectric.usePreinstrumentedJars=false -cp "$cp" stubs.host.HostRunner
