#!/usr/bin/env bash
# The start: builds, then runs the app in Robolectric and reads typed lines (see README).
set -e
cd "$(dirname "$0")"
mvn -q -B -Dstyle.color=never test-compile </dev/null
MAVEN_OPTS="-Djava.library.path=target/native -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED" \
  exec mvn -q -B -Dstyle.color=never exec:java 2> >(grep -v -e 'WARN: Android SDK' -e 'Matching wrappers' >&2)
