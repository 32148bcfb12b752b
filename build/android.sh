#!/usr/bin/env bash
# Android part of the Maven build (run by exec-maven-plugin at generate-sources):
# unpacks the AARs that maven-dependency-plugin copied into target/aar, puts their classes into
# target/classes, links src/main/res with their res/ through Debian's aapt (writing R for the app and
# each library package, and the resource apk), and tells Robolectric where that apk is.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

res_args=()
packages=()
for aar in $T/aar/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*'
        for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $T/classes -x 'META-INF/*'; done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        # Packages whose R the first commit holds keep it: aapt writes no second one.
        [ -f "src/main/java/${pkg//.//}/R.java" ] || packages+=("$pkg")
    fi
done

# Assets: src/main/assets and the report font assets/FreeSans.ttf, a copy of Debian's FreeSans
# (fonts-freefont-ttf). iText opens "assets/FreeSans.ttf" as a file or else a class path resource,
# so the font also goes on the class path (an APK has its assets/ folder there).
mkdir -p $T/assets $T/classes/assets
[ -d src/main/assets ] && cp -r src/main/assets/. $T/assets/
cp /usr/share/fonts/truetype/freefont/FreeSans.ttf $T/assets/FreeSans.ttf
cp $T/assets/FreeSans.ttf $T/classes/assets/FreeSans.ttf
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A $T/assets \
    -I $FRAMEWORK -J $T/generated-sources/r ${extra:+--extra-packages "$extra"} \
    -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.sylanex.oxinspection
EOF
