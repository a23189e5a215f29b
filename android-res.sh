#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the copied .aar packages (their classes into
# target/classes), then has aapt build R and one resource package from src/main/res and every
# aar's res, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
target=target
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"

packages=(io.monsterx.sdk.banner com.privevan.filemanager com.dalmetec.store)
resdirs=(-S src/main/res)
for aar in "$target"/aars/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$target/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    "${resdirs[@]}" \
    --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" \
    -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
EOF
