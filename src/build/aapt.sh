#!/usr/bin/env bash
# Builds what Gradle's Android plugin would: puts the classes of every unpacked AAR beside the app's
# (and of the test AARs beside the tests'), compiles the app's and the AARs' resources with aapt into
# R.java and a resource apk, and writes the config Robolectric reads to find them.
set -euo pipefail
target="$1"
root="$(cd "$(dirname "$0")/../.." && pwd)"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() {
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] && unzip -o -q "$aar" -d "${aar%.aar}"
    done
    for jar in "$1"/*/classes.jar "$1"/*/libs/*.jar; do
        [ -f "$jar" ] && unzip -o -q "$jar" -d "$2"
    done
    return 0
}
unpack "$target/aars" "$target/classes"
[ -d "$target/test-aars" ] && unpack "$target/test-aars" "$target/test-classes"

res=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aars/*/; do
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
        res+=(-S "$aar/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.obvilia.easygoDriver
PROPS
