#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes, res/ kept for
# aapt), then links the app's resources with Debian's aapt into R.java and target/resources.ap_,
# and tells Robolectric where they are.
set -e
T="$PWD/target"
MANIFEST="$PWD/src/main/AndroidManifest.xml"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar-res"
RES_ARGS=()
PACKAGES=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-res/$name"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$T/classes"
    fi
    if [ -d "$dir/res" ]; then
        # aapt v1 does not know <id name="x"/> in values files
        find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
# the tests' own data files are packed beside the app's assets; Robolectric alone reads this package
ASSETS=(-A "$PWD/src/main/assets")
[ -d "$PWD/src/test/assets" ] && ASSETS+=(-A "$PWD/src/test/assets")
aapt package -f -m --auto-add-overlay \
    -J "$T/generated-sources/r" \
    -M "$MANIFEST" \
    -S "$PWD/src/main/res" "${RES_ARGS[@]}" \
    --extra-packages "$EXTRA" \
    "${ASSETS[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$MANIFEST
android_custom_package=com.valdevik.therocktriadrs
PROPS
