#!/bin/bash
# usage: aapt.sh BASEDIR TARGETDIR  -- R.java for the app + every AAR with resources, and a resource apk for Robolectric
set -euo pipefail
B=$1; T=$2
FW=/usr/share/android-framework-res/framework-res.apk
# 1. unpack each AAR to target/aars/NAME, and its classes.jar + libs/*.jar into target/classes
#    (target/classes is on both the compile and the test class path)
mkdir -p "$T/aars" "$T/classes"
for d in "$T"/aars/*/; do [ -d "$d" ] && [ ! -f "$T/aar-files/$(basename "$d").aar" ] && rm -rf "$d"; done
for f in "$T"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$T/aars/$n"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  fi
done
# 2. aapt
# the cross-promotion stand-in (stubs/) brings its own res and R
RES=(-S "$B/src/main/res" -S "$B/stubs/res"); PKGS=(com.phoneutils.crosspromotion)
for d in "$T"/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    pk="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    # androidx res duplicate support-lib attrs with other formats: keep their R class, not their res
    case "$pk" in androidx.*) ;; *) RES+=(-S "${d}res");; esac
    PKGS+=("$pk")
  fi
done
mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
EXTRA=$(IFS=:; echo "${PKGS[*]}")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" -I "$FW" \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"
set +x
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.theory.address.route.finder.navigation
P
