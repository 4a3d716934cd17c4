#!/usr/bin/env bash
# Prepares the Android libraries that Maven can't put on a class path, then runs Maven with the given
# arguments (default: test). Steps: copy the AAR/apklib libraries (aar/pom.xml) into target/aar, merge
# their classes into target/libs/aar-classes.jar, unpack ViewPagerIndicator's sources into target/vpi,
# run Debian's aapt on the app's and the libraries' res to make R and target/resources.ap_, and write the
# test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
TOP=$PWD
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if [ ! -f target/libs/aar-classes.jar ]; then
    rm -rf target/aar target/libs target/vpi
    mvn -q -f aar/pom.xml dependency:copy-dependencies -Dmdep.prependGroupId=true -DoutputDirectory="$TOP/target/aar"
    mkdir -p target/libs/classes target/vpi
    for f in target/aar/*.aar; do
        d=target/aar/x/$(basename "$f" .aar)
        mkdir -p "$d" && unzip -q -o "$f" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d target/libs/classes
    done
    for f in target/aar/com.android.support.*.jar target/aar/android.arch.*.jar target/aar/com.squareup.*.jar \
             target/aar/org.jetbrains.trove4j.*.jar; do
        unzip -q -o "$f" -d target/libs/classes
    done
    unzip -q -o target/aar/com.viewpagerindicator.library-2.4.1.apklib -d target/vpi
    # LinearLayout's hasDividerBeforeChildAt became public after the library was written.
    sed -i 's/private boolean hasDividerBeforeChildAt/public boolean hasDividerBeforeChildAt/' \
        target/vpi/src/com/viewpagerindicator/IcsLinearLayout.java
    rm -rf target/libs/classes/META-INF && (cd target/libs/classes && jar cf ../aar-classes.jar .)
fi
RES=(-S src/main/res -S target/vpi/res)
PKGS=com.viewpagerindicator
for d in target/aar/x/*; do
    if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
    if [ -s "$d/R.txt" ]; then
        PKGS=$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    fi
done
rm -rf target/generated-sources/r && mkdir -p target/generated-sources/r target/test-config/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I "$FRAMEWORK" \
    -J target/generated-sources/r -F target/resources.ap_ --extra-packages "$PKGS"
cat > target/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$TOP/target/resources.ap_
android_merged_manifest=$TOP/src/main/AndroidManifest.xml
android_custom_package=com.solvario.doloer
PROPS
if [ $# -eq 0 ]; then set -- test; fi
exec mvn -B "$@"
