#!/usr/bin/env bash
# Build step run by Maven (maven-antrun-plugin): unpacks the AARs that copy-dependencies put in
# target/aar, puts their classes on the class path (androidx.test ones on the test class path),
# and runs Debian's aapt once for R (final ids) and target/resources.ap_, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
res=() pkgs=()
for aar in target/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir"
  unzip -q -o "$aar" -d "$dir"
  case "${aar##*/}" in androidx.test*) classes=target/test-classes ;; *) classes=target/classes ;; esac
  mkdir -p "$classes"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$classes" -x 'META-INF/*'; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(tr -s ' \n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')")
  fi
done
rm -rf target/r
mkdir -p target/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/r -F target/resources.ap_
javac -nowarn -encoding UTF-8 -d target/classes $(find target/r -name '*.java')
