#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the aars that copy-dependencies put in
# target/aars (and target/test-aars), puts their classes on the class path, runs aapt
# over the app's res and every aar's res (R for the app and each library package,
# plus target/resources.ap_), and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/exploded

unpack() { # $1 aar dir, $2 classes destination
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        local name; name=$(basename "$aar" .aar)
        local dir=$T/exploded/$name
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
        done
    done
}
unpack $T/aars $T/classes
unpack $T/test-aars $T/test-classes

RES_ARGS=(-S src/main/res)
PACKAGES=()
for aar in $T/aars/*.aar; do
    dir=$T/exploded/$(basename "$aar" .aar)
    if [ -d "$dir/res" ]; then RES_ARGS+=(-S "$dir/res"); fi
    PACKAGES+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | grep -vx 'br.com.pelvoria.fastpizza' | paste -sd: -)
ASSETS=()
if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi

rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I $FRAMEWORK "${RES_ARGS[@]}" "${ASSETS[@]}" \
    -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.ap_

ROOT=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$ROOT/$T/resources.ap_
android_custom_package=br.com.pelvoria.fastpizza
PROPS
