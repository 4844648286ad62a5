# Stand-in for the phone's screen and finger: starts the stand-in server and drives the app in Robolectric (Android's host here) from typed commands.
# Usage: bash stubs/device/run.sh [DATA_DIR]   (default DATA_DIR: src/test/resources/serverdata)
set -e
DATA=$(cd "${1:-$(dirname "$0")/../../src/test/resources/serverdata}" && pwd)
cd "$(dirname "$0")/../.."
B=${BUILD_DIR:-$PWD/target}

echo "building..." >&2
mvn -q -B -Dbuild.dir="$B" test-compile </dev/null
mvn -q -B -Dbuild.dir="$B" dependency:build-classpath -Dmdep.outputFile="$B/device-classpath.txt" -Dmdep.includeScope=test </dev/null >/dev/null

# A free port: one nobody answers on.
PORT=
for i in $(seq 1 50); do
  p=$((20000 + RANDOM % 40000))
  if ! (exec 3<>/dev/tcp/127.0.0.1/$p) 2>/dev/null; then PORT=$p; break; fi
done
[ -n "$PORT" ] || { echo "no free port found" >&2; exit 1; }

java -cp "$B/test-classes" kpk.KpkServer "$PORT" "$DATA" </dev/null >"$B/kpk-server.log" 2>&1 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT
for i in $(seq 1 100); do
  (exec 3<>/dev/tcp/127.0.0.1/$PORT) 2>/dev/null && break
  kill -0 $SERVER 2>/dev/null || { echo "the stand-in server did not start; see $B/kpk-server.log" >&2; exit 1; }
  sleep 0.1
done
echo "stand-in server on 127.0.0.1:$PORT with data from $DATA (log: $B/kpk-server.log)" >&2
echo "commands: show | tap NAME | type NAME TEXT | link URL | dialog TEXT | back | quit" >&2

java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -Drobolectric.usePreinstrumentedJars=false \
  -cp "$B/test-classes:$B/classes:$B/monitor/classes.jar:$B/aapt/config:$(cat "$B/device-classpath.txt")" \
  org.junit.runner.JUnitCore device.DeviceSession
