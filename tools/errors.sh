#!/bin/bash
# The working gap list: compiles the whole tree (src/main/java with no exclusions, stubs/, R) and prints every error,
# Kotlin's first, then javac's, and a count. Usage: tools/errors.sh [build dir]   (default target/whole; give each
# concurrent run its own dir)
cd "$(dirname "$0")/.." || exit 1
D=${1:-$PWD/target/whole}
echo "== Kotlin =="
mvn -q -Pwhole -Dbuild.dir="$D" -Dkotlin.phase=compile compile 2>&1 | sed 's/\x1b\[[0-9;]*m//g' | grep -E '\.kt:[0-9]+' | awk '!seen[$0]++'
echo "== Java =="
mvn -q -Pwhole -Dbuild.dir="$D" -Dkotlin.phase=none -Dmaven.compiler.failOnError=false compile 2>&1 \
  | sed 's/\x1b\[[0-9;]*m//g' | grep -vE '^\[(INFO|WARNING)\] *$' | tee "$D/errors.txt" | grep -E '\.java:\[[0-9]+,[0-9]+\]' \
  > "$D/errors-short.txt"
cat "$D/errors.txt"
echo "== $(grep -c '\.java:\[' "$D/errors-short.txt") javac errors in $(sed -E 's/.*\/([^/]+\.java):.*/\1/' "$D/errors-short.txt" | sort -u | wc -l) files =="
