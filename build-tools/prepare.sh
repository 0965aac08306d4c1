#!/bin/bash
# Build step run by Maven in generate-sources: unpacks the AAR dependencies (their classes onto the
# class path), compiles the app's resources with aapt (R classes and the resource table), and writes
# the file through which Robolectric finds the resources and the manifest.
set -e
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
T="$ROOT/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-test-classes" "$T/aar/x" "$T/generated-sources/r"
RES_ARGS=()
PACKAGES="com.google.android.material:com.kernal.smartvision"
for aar in "$T"/aar/all/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$T/aar/x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
  fi
  if [ -f "$T/aar/main/$name.aar" ]; then dest="$T/classes"; else dest="$T/aar-test-classes"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$dest" && jar xf "$jar")
  done
  rm -rf "$dest/META-INF"
  if [ -f "$T/aar/main/$name.aar" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    RES_ARGS+=(-S "$dir/res")
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    [ -n "$pkg" ] && PACKAGES="$PACKAGES:$pkg"
  fi
done
aapt package -f -m -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --auto-add-overlay --extra-packages "$PACKAGES"
# The first commit's own Manifest.java holds the permission names; aapt's copy would clash with it.
rm -f "$T/generated-sources/r/com/ym/ecpark/o2ostore/Manifest.java"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
PROPS
