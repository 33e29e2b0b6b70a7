#!/usr/bin/env bash
# Run by the build (antrun, generate-sources) from the project's root. Maven puts no AAR on a
# class path, so this unpacks the AARs that copy-dependencies left in target/aar: their classes
# go to target/classes (main) or target/test-classes (test only). Debian's aapt then makes R for
# the app and for each library package, and the resources .ap_ that Robolectric loads through
# com/android/tools/test_config.properties.
set -euo pipefail
root=$(pwd)
t=$root/target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$t/aar/x/$name
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    out=$t/test-classes
    if [ -f "$t/aar/main/$name.aar" ]; then
        out=$t/classes
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && (cd "$out" && jar xf "$jar")
    done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"
echo "android_resource_apk=$t/resources.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
