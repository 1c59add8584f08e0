#!/usr/bin/env bash
# Builds the sample plugin jars into OUT (default samples/target), with plugin.yml version VERSION
# (default 1.0). Needs stubs/ installed and the plugin compiled (the README's build command).
#   Alpha   a command, a join listener and a task   Beta    depends on Alpha and calls its classes
#   Gamma   soft-depends on Beta, no api-version    Locked  soft-depends on Alpha; its loademup.yml
#                                                   refuses load, unload and reload
#   Delta   uses the LoadEmUp API
#   NoDescription, Ghost, Corrupt                   a jar without plugin.yml, one whose main class
#                                                   is missing, one that is not a zip
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out=${1:-$here/target}
version=${2:-1.0}
mkdir -p "$out"
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
cp="$here/../stubs/target/paper-standin-1.0.0.jar:$here/../target/classes:$work/Alpha"
for name in Alpha Beta Gamma Locked Delta; do
  mkdir -p "$work/$name"
  sed "s/@version@/$version/" "$here/$name/plugin.yml" > "$work/$name/plugin.yml"
  if [ -f "$here/$name/loademup.yml" ]; then cp "$here/$name/loademup.yml" "$work/$name/"; fi
  javac -nowarn -d "$work/$name" -cp "$cp" "$here/$name"/*.java
  jar cf "$out/$name.jar" -C "$work/$name" .
done
echo 'not a plugin' > "$work/readme.txt"
jar cf "$out/NoDescription.jar" -C "$work" readme.txt
printf 'name: Ghost\nversion: 1.0\nmain: sample.ghost.Ghost\n' > "$work/plugin.yml"
jar cf "$out/Ghost.jar" -C "$work" plugin.yml
echo 'this is not a zip file' > "$out/Corrupt.jar"
