#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res/ to aapt), makes R for the app and
# for every library package with Debian's aapt, packs the resources and assets that Robolectric
# loads, and writes Robolectric's test_config.properties.
# Usage: scripts/aapt-package.sh <target dir> <framework-res.apk>
set -euo pipefail
T="$1"; FRAMEWORK="$2"; BASE="$(pwd)"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES=(); PKGS="com.kennyc.view"
for a in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$a" .aar)"
  if [ ! -d "$d" ]; then
    mkdir -p "$d"; unzip -qo "$a" -d "$d"
  fi
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/*' -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$T/classes"; done
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res \
  "${RES[@]}" -A src/main/assets -I "$FRAMEWORK" --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
PROPS
