#!/usr/bin/env bash
# Builds the stand-in for the proxy core's native library (see core.c) into the folder given.
set -e
out=${1:-target/native}
mkdir -p "$out"
here=$(cd "$(dirname "$0")" && pwd)
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
[ -f "$here/core.c" ] || exit 0
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libcore.so" "$here/core.c"
