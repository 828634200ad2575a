#!/usr/bin/env bash
# Starts the backend replacement (stubs/server) on the port of the app's localServerUrl setting, then
# the app under Robolectric (stubs/launcher): it logs in with the account given (default 13800000001
# 123456), prints the home screen's texts and writes target/home.png. The backend (log in
# target/backend.log) stops with it.
# Usage: bash stubs/start.sh [account password]
set -euo pipefail
cd "$(dirname "$0")/.."
url=$(sed -n 's:.*<string name="localServerUrl">\(.*\)</string>.*:\1:p' src/main/res/values/strings.xml)
port=$(echo "$url" | sed 's#.*:\([0-9]*\)/.*#\1#')
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
classpath="target/test-classes:target/classes:$(cat target/classpath.txt)"
java -cp "$classpath" localserver.LocalServer "$port" > target/backend.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
until grep -q "listening" target/backend.log; do
    if ! kill -0 "$server" 2>/dev/null; then
        cat target/backend.log
        exit 1
    fi
    sleep 0.1
done
java -XX:+UnlockDiagnosticVMOptions -XX:-BytecodeVerificationRemote -cp "$classpath" launcher.AppLauncher "$@"
