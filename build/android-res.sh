#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied into target/aar/{main,test}
# into something plain Maven + Robolectric can use:
#   - every AAR's classes.jar (and libs/*.jar) unpacked into target/classes (main)
#     or target/test-classes (test-scope AARs, e.g. androidx.test:monitor)
#   - one aapt run over src/main/res + every AAR's res/  ->  R.java for com.mellania
#     and for each library package, plus target/resources.ap_ (binary resources apk)
#   - target/test-classes/com/android/tools/test_config.properties for Robolectric
set -euo pipefail

BASEDIR=$1          # ${project.basedir}
TARGET=$2           # ${project.build.directory}
APP_PACKAGE=$3      # com.mellania
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

extract() { # zipfile destdir  (unzip if installed, else the JDK's jar tool)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
  rm -f "$2/META-INF/MANIFEST.MF"
}

# Up to date? (same AAR list, nothing newer in res/manifest/assets/this script)
STAMP=$TARGET/aar-exploded.stamp
STATE=$(find "$TARGET/aar" -name '*.aar' 2>/dev/null | LC_ALL=C sort || true)
if [ -f "$STAMP" ] && [ -f "$TARGET/resources.ap_" ] && [ "$(cat "$STAMP")" = "$STATE" ] &&
   [ -z "$(find "$BASEDIR/src/main/AndroidManifest.xml" "$BASEDIR/src/main/res" "$BASEDIR/src/main/assets" "$0" \
            -newer "$TARGET/resources.ap_" 2>/dev/null | head -n1)" ]; then
  UP_TO_DATE=1
fi

if [ -z "${UP_TO_DATE:-}" ]; then
EXPLODED=$TARGET/aar-exploded
rm -rf "$EXPLODED" "$STAMP"
RES_ARGS=()
PACKAGES=()
for scope in main test; do
  [ -d "$TARGET/aar/$scope" ] || continue
  if [ $scope = main ]; then CLASSES=$TARGET/classes; else CLASSES=$TARGET/test-classes; fi
  mkdir -p "$CLASSES"
  # sorted => deterministic; no two libraries define the same resource differently
  while IFS= read -r aar; do
    rel=${aar#$TARGET/aar/}
    dir=$EXPLODED/${rel%.aar}
    extract "$aar" "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && extract "$jar" "$CLASSES"
    done
    if [ $scope = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
      [ -n "$pkg" ] && PACKAGES+=("$pkg")
    fi
  done < <(find "$TARGET/aar/$scope" -name '*.aar' | LC_ALL=C sort)
done

EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | LC_ALL=C sort -u | grep -vx "$APP_PACKAGE" | paste -sd: -)
GEN=$TARGET/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
APP_RES=()
[ -d "$BASEDIR/src/main/res" ] && APP_RES=(-S "$BASEDIR/src/main/res")
ASSETS=()
[ -d "$BASEDIR/src/main/assets" ] && ASSETS=(-A "$BASEDIR/src/main/assets")

# app res first: with several -S the first one wins, later ones are overlays
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  "${APP_RES[@]}" "${RES_ARGS[@]}" "${ASSETS[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"

printf '%s\n' "$STATE" > "$STAMP"

CFG=$TARGET/test-classes/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_resource_apk=$TARGET/resources.ap_
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_custom_package=$APP_PACKAGE
PROPS
fi

# the native BIM renderer stand-in (stubs/native/modelView.c) -> target/native/libmodelView.so
NATIVE_SRC=$BASEDIR/stubs/native/modelView.c
if [ -f "$NATIVE_SRC" ]; then
  JH=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
  mkdir -p "$TARGET/native"
  if [ ! -f "$TARGET/native/libmodelView.so" ] || [ "$NATIVE_SRC" -nt "$TARGET/native/libmodelView.so" ]; then
    gcc -shared -fPIC -O1 -I"$JH/include" -I"$JH/include/linux" -o "$TARGET/native/libmodelView.so" "$NATIVE_SRC"
  fi
fi
