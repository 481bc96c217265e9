#!/usr/bin/env bash
# Android build steps that Maven lacks: unpack the AARs' classes onto the class paths, make R and
# the resource APK with Debian's aapt, and tell Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/aar/x" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

res_dirs=() packages=()
for scope in main test; do
    dest="$T/classes"; [ "$scope" = test ] && dest="$T/test-classes"
    for aar in "$T/aar/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        x="$T/aar/x/$(basename "$aar" .aar)"
        unzip -qo "$aar" -d "$x"
        [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$dest"
        for jar in "$x"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"; done
        [ "$scope" = main ] || continue
        if [ -d "$x/res" ]; then
            # aapt 1 reads neither the short <id name=".."/> form nor a second format for the
            # app's styleable attr "font".
            find "$x/res" -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="reference" name="font"/>#<attr name="font"/>#g' {} +
            res_dirs+=(-S "$x/res")
        fi
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    done
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_dirs[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=oron3.hamilton
EOF
