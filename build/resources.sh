#!/usr/bin/env bash
# Unpacks the support library AARs onto the class path and builds R and the resource apk
# with Debian's aapt, then tells Robolectric where they are.
# Arguments: the build directory (target) and the framework-res.apk to link against.
set -euo pipefail
target=$1
framework=$2
extra_packages=$(tr -s ' \n' ':' < build/r-packages | sed 's/:$//')

mkdir -p "$target/classes" "$target/unpacked" "$target/generated-sources/r"
res_args=()
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d "$target/classes"
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    if [ -n "$package" ] && [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
        extra_packages="$extra_packages:$package"
    fi
done

for aar in "$target"/aar-test/*.aar; do
    unzip -q -o -j "$aar" classes.jar -d "$target/unpacked/$(basename "$aar" .aar)"
    unzip -q -o "$target/unpacked/$(basename "$aar" .aar)/classes.jar" -d "$target/test-classes"
done

aapt package -f -m --auto-add-overlay \
    -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -A src/main/assets \
    -I "$framework" \
    --extra-packages "$extra_packages" \
    -F "$target/resources.ap_"

config="$target/test-classes/com/android/tools"
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_merged_assets=$(pwd)/src/main/assets
android_custom_package=io.s21camera.galaxyx
PROPS
