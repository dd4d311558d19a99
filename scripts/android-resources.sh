#!/bin/bash
# Build step (generate-sources): unpacks the AARs onto the class path, writes R with aapt
# from src/main/res and every AAR's res, and writes Robolectric's test config.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
X=$T/aar-unpacked
classes() { unzip -q -o "$1" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
rm -rf "$X" "$T/generated-sources/r"
mkdir -p "$X" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res=()
pkgs=()
for a in "$T"/aar/*.aar; do
    d=$X/$(basename "$a" .aar)
    unzip -q -o "$a" -d "$d"
    [ -f "$d/classes.jar" ] && classes "$d/classes.jar"
    for j in "$d"/libs/*.jar; do
        [ -f "$j" ] && classes "$j"
    done
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
# The program keeps its own Manifest.java.
find "$T/generated-sources/r" -name Manifest.java -delete
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=com.rallatec.cartoon.mankan
PROPS
