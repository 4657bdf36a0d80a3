#!/usr/bin/env bash
# Called by pom.xml's antrun step with the main and the test AARs (each a space-separated list).
# Puts their classes on the class paths, links the app's resources with theirs through Debian's
# aapt into R and target/resources.ap_, and tells Robolectric where that apk is.
set -euo pipefail
cd "$(dirname "$0")"
rm -rf target/aar target/generated-sources/r
mkdir -p target/aar target/generated-sources/r target/classes target/test-classes/com/android/tools
links=(-S src/main/res -A src/main/assets)
packages=()

unpack() { # unpack <aar> <class folder>
    dir=target/aar/$(basename "$1" .aar)
    unzip -qo "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qqo "$jar" -x 'META-INF/*' -d "$2"; fi
    done
}

for aar in $1; do
    unpack "$aar" target/classes
    if [ -d "$dir/res" ]; then
        # aapt 1 does not know the <id name="…"/> tag
        sed -i 's/<id name=/<item type="id" name=/g' "$dir"/res/values*/*.xml
        links+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
for aar in $2; do unpack "$aar" target/test-classes; done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${links[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J target/generated-sources/r -F target/resources.ap_
echo "android_resource_apk=$PWD/target/resources.ap_" > target/test-classes/com/android/tools/test_config.properties
