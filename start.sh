#!/usr/bin/env bash
# Starts the program: the backend stand-in as its own process on this machine, then the app's
# launcher, LoginActivity, under Robolectric (its host here), printing what each screen shows.
# With an email and a password it signs in through the login form and prints the home screen.
# Usage: ./start.sh [email password]     (MELNEDOR_PORT picks the backend's port, default 8080)
set -e
cd "$(dirname "$0")"
port=${MELNEDOR_PORT:-8080}
mvn -q -B -Dstyle.color=never test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -cp "target/classes:$(cat target/classpath.txt)" backend.BackendServer "$port" &
backend=$!
trap 'kill $backend' EXIT
sleep 1
mvn -q -B -Dstyle.color=never surefire:test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
    -Dmelnedor.api.url="http://localhost:$port/" -Demail="$1" -Dpassword="$2"
