#!/bin/bash
# Unpacks the aar libraries that Maven copied, makes R for the app and every library package with
# Debian's aapt, builds the resource apk Robolectric loads, and puts the aars' classes on the
# class paths. Arguments: the aars folder (main/ and test/ inside) and framework-res.apk.
set -e
AARS=$1
FRAMEWORK=$2
TARGET=target
mkdir -p "$TARGET/classes" "$TARGET/test-classes/com/android/tools" "$TARGET/generated-sources/r"

unpack() { # aar file, destination of its classes
  local dir="$AARS/x/$(basename "$1" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$1" -d "$dir"
  fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*' 2> /dev/null || [ $? -eq 11 ]; fi
  done
  echo "$dir"
}

RES=()
PACKAGES=()
for aar in "$AARS"/main/*.aar; do
  dir=$(unpack "$aar" "$TARGET/classes")
  [ -d "$dir/res" ] && RES+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$AARS"/test/*.aar; do
  [ -f "$AARS/main/$(basename "$aar")" ] || unpack "$aar" "$TARGET/test-classes" > /dev/null
done

EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay --no-crunch \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${RES[@]}" \
  --extra-packages "$EXTRA" \
  -J "$TARGET/generated-sources/r" -F "$TARGET/resources.ap_"

BASE=$(pwd)
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$BASE/$TARGET/resources.ap_
EOF
