#!/usr/bin/env bash
# Starts the backend replacement (stubs/server) on the port of the app's localServerUrl setting.
# Usage: bash stubs/start.sh
set -euo pipefail
cd "$(dirname "$0")/.."
url=$(sed -n 's:.*<string name="localServerUrl">\(.*\)</string>.*:\1:p' src/main/res/values/strings.xml)
port=$(echo "$url" | sed 's#.*:\([0-9]*\)/.*#\1#')
mvn -q -B test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
exec java -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" localserver.LocalServer "$port"
