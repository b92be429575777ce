#!/bin/bash
# Android side of the build: puts each unpacked AAR's classes on the class path (in the
# output folder), runs Debian's aapt over the app's res/ and the AARs' res/ to make R and
# the packaged resources, and writes the test_config.properties that Robolectric reads.
set -e
B="$1"; ROOT="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$B/classes" "$B/generated-sources/r" "$B/android/com/android/tools"
RES=(); PKGS=()
for f in "$B"/aar-files/*.aar; do
  n=$(basename "$f" .aar); d="$B/aar/$n"
  if [ ! -e "$B/aar/.$n.done" ] || [ "$f" -nt "$B/aar/.$n.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$B/classes" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$B/classes" -x 'META-INF/*'; done
    touch "$B/aar/.$n.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
done
# the code also reads ids through com.facebook.R, the Facebook SDK's R class
PKGS+=("com.facebook")
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=()
[ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$B/generated-sources/r" \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$B/android/resources.ap_"
cat > "$B/android/com/android/tools/test_config.properties" <<P
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_resources=$ROOT/src/main/res
android_merged_assets=$ROOT/src/main/assets
android_resource_apk=$B/android/resources.ap_
android_custom_package=com.boiseriders
P
