#!/usr/bin/env bash
# Starts the app the way a device does, under Robolectric (stubs/device/.../Device.java), with its
# remote config served by the stand-in server (stubs/ConfigServer.java) from a folder: the first
# argument, stubs/config by default. Settings alone point the app's config address at the server:
# a JVM hosts file maps configs.example to 127.0.0.1, and the server's certificate, made here, is
# the trust store. Port 443 needs root.
set -euo pipefail
cd "$(dirname "$0")/.."
folder="${1:-stubs/config}"
run=target/start
rm -rf "$run"
mkdir -p "$run"
keytool -genkeypair -keyalg RSA -alias configs -dname CN=configs.example -ext SAN=dns:configs.example \
    -validity 2 -storetype PKCS12 -keystore "$run/server.p12" -storepass changeit -keypass changeit
echo "127.0.0.1 configs.example" > "$run/hosts"
java stubs/ConfigServer.java "$folder" "$run/server.p12" changeit 443 > "$run/server.log" 2>&1 &
server=$!
trap 'kill $server 2>/dev/null; echo "== Config server"; cat "$run/server.log"' EXIT
for _ in $(seq 100); do
    grep -q serving "$run/server.log" && break
    kill -0 $server
    sleep 0.2
done
mvn -B -q test -Pstart
