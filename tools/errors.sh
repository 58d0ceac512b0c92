#!/bin/bash
# The working gap list: compiles the whole tree (src/main/java with no exclusions, stubs/, R) and prints every error,
# Kotlin's first, then javac's, and a count. Usage: tools/errors.sh [build dir]   (default target/whole; give each
# concurrent run its own dir)
cd "$(dirname "$0")/.." || exit 1
D=${1:-$PWD/target/whole}
whole() { mvn -q -Pwhole -Dbuild.dir="$D" -Dmaven.compiler.failOnError=false "$@" compile 2>&1 | sed 's/\x1b\[[0-9;]*m//g'; }
out=$(whole -Dkotlin.phase=compile)
kt=$(echo "$out" | grep -E '\.kt:[0-9]+' | awk '!seen[$0]++')
echo "== Kotlin =="
[ -n "$kt" ] && echo "$kt"
echo "== Java =="
# javac runs only once kotlinc passed; else again without Kotlin (Java files that use Kotlin classes then fail too)
[ -n "$kt" ] && out=$(whole -Dkotlin.phase=none)
echo "$out" | grep -vE '^\[(INFO|WARNING)\] *$' | grep -v '\.kt:[0-9]' > "$D/errors.txt"
grep -E '\.java:\[[0-9]+,[0-9]+\]' "$D/errors.txt" > "$D/errors-short.txt"
cat "$D/errors.txt"
echo "== $(grep -c '\.java:\[' "$D/errors-short.txt") javac errors in $(sed -E 's/.*\/([^/]+\.java):.*/\1/' "$D/errors-short.txt" | sort -u | wc -l) files =="
