#!/bin/bash
# Build step run by Maven (exec-maven-plugin, generate-sources) after copy-dependencies.
# Maven puts no AAR or apklib on a class path, so this script:
#  - unzips each AAR's classes.jar and libs/*.jar into target/aar/classes and target/classes;
#  - copies the PullToRefresh apklib's sources (android.util.FloatMath, gone since API 23,
#    rewritten to Math) into target/generated-sources/pulltorefresh;
#  - runs one aapt over src/main/res plus every AAR/apklib res, making R.java
#    (target/generated-sources/r) and target/resources.ap_ for Robolectric.
set -euo pipefail
BASE="$(cd "$(dirname "$0")/.." && pwd)"
T="$BASE/target"
AAR="$T/aar"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "prepare.sh: aapt missing (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "prepare.sh: $FRAMEWORK missing (apt-get install android-framework-res)" >&2; exit 1; }

rm -rf "$AAR/unpacked" "$AAR/classes" "$AAR/res-dirs.txt" "$AAR/packages.txt" \
       "$T/generated-sources/r" "$T/generated-sources/pulltorefresh"
mkdir -p "$AAR/unpacked" "$AAR/classes" "$T/classes" "$T/generated-sources/r" \
         "$T/generated-sources/pulltorefresh" "$T/empty-sourcepath"
: > "$AAR/res-dirs.txt"; : > "$AAR/packages.txt"

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

for f in "$AAR"/files/*.aar "$AAR"/files/*.apklib; do
  [ -e "$f" ] || continue
  name="$(basename "$f")"; name="${name%.*}"
  d="$AAR/unpacked/$name"
  mkdir -p "$d"; unzip -q -o "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -q -o "$d/classes.jar" -d "$AAR/classes"; fi
  if [ -d "$d/libs" ]; then
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$AAR/classes"; done
  fi
  if [ "${f##*.}" = apklib ] && [ -d "$d/src" ]; then
    cp -r "$d/src/." "$T/generated-sources/pulltorefresh/"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [ -f "$d/AndroidManifest.xml" ]; then
    echo "$d/res" >> "$AAR/res-dirs.txt"
    manifest_package "$d/AndroidManifest.xml" >> "$AAR/packages.txt"
  fi
done
cp -r "$AAR/classes/." "$T/classes/"

# FloatMath (removed in API 23) -> Math, at build time
grep -rl 'FloatMath' "$T/generated-sources/pulltorefresh" 2>/dev/null | while read -r j; do
  sed -i -e '/import android\.util\.FloatMath;/d' -e 's/FloatMath\.\([a-z]*\)(/(float) Math.\1(/g' "$j"
done

args=(package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK"
      -J "$T/generated-sources/r" -F "$T/resources.ap_" -S "$BASE/src/main/res")
while read -r r; do args+=(-S "$r"); done < "$AAR/res-dirs.txt"
[ -d "$BASE/src/main/assets" ] && args+=(-A "$BASE/src/main/assets")
pk="$(sort -u "$AAR/packages.txt" | grep -v '^com\.lanteria\.yz$' | paste -sd: -)"
[ -n "$pk" ] && args+=(--extra-packages "$pk")
aapt "${args[@]}"
