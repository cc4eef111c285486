#!/usr/bin/env bash
# Builds the JNI library lib<name>.so from SRC_DIR/<name>.c with the host gcc (or $CC); the
# cjson stand-in reads the profile.json beside it.
# Usage: build-native.sh SRC_DIR OUT_DIR JAVA_HOME
set -euo pipefail
src=$1 out=$2 jh=$3
mkdir -p "$out"
profile=$(cd "$src" && pwd)/profile.json
for c in "$src"/*.c; do
  name=$(basename "$c" .c)
  so="$out/lib$name.so"
  if [ ! -f "$so" ] || [ "$c" -nt "$so" ]; then
    "${CC:-gcc}" -shared -fPIC -O2 -Wall -pthread -DCJSON_PROFILE="\"$profile\"" -I"$jh/include" -I"$jh/include/linux" -o "$so" "$c"
    echo "build-native: built $so"
  fi
done
