#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied, puts their
# classes on the class path, compiles the app's and the AARs' resources with Debian's aapt (R.java
# and target/resources.ap_) and tells Robolectric where they are.
# The fonts that the code names are copies of one machine font (fonts-dejavu-core): it draws the
# digits, the Catalan text and the weather and moon glyphs that res/values/icones.xml names.
# Usage: bash aapt.sh <framework-res.apk>
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/fonts/res/font $T/fonts/assets

FONT=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf
for name in caesar_dressing bonbon kalam orbitron_medium pirata_one unifrakturmaguntia bangers amatic_sc_bold; do
    cp $FONT $T/fonts/res/font/$name.ttf
done
cp $FONT $T/fonts/assets/rellocat.ttf
cp $FONT $T/fonts/assets/weathericons.ttf

for scope in main test; do
    classes=$T/classes
    [ $scope = test ] && classes=$T/test-classes
    for aar in $T/aar-$scope/*/*.aar; do
        [ -e "$aar" ] || continue
        dir=$T/aar/$scope/$(basename "$aar" .aar)
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d $classes
        done
    done
done

# aapt v1 refuses three forms that newer tools write.
find $T/aar -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#="@id/#="@+id/#g'

res=()
packages=()
for dir in $(ls -d $T/aar/*/* | sort); do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
    -S src/main/res -S $T/fonts/res "${res[@]}" -A $T/fonts/assets --extra-packages "$extra" \
    -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.garvonia.rellotcat
EOF
