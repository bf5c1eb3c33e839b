#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class paths (test-scope ones on
# the test class path) and has Debian's aapt make R.java and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
root=$PWD
rm -rf target/aar target/generated-sources/r
mkdir -p target/classes target/test-classes target/generated-sources/r
res=() packages=()
for aar in target/dependency/*/*.aar; do
    dir=$root/target/aar/$(basename "$aar" .aar)
    classes=$root/target/classes
    [[ $aar == target/dependency/test/* ]] && classes=$root/target/test-classes
    mkdir -p "$dir" && (cd "$dir" && jar xf "$root/$aar")
    [ -f "$dir/classes.jar" ] && (cd "$classes" && jar xf "$dir/classes.jar")
    if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        # aapt v1 takes ids only as <item type="id" .../>.
        sed -i 's/<id name=/<item type="id" name=/' "$dir"/res/values*/*.xml
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
    --extra-packages "$extra" -F target/resources.ap_
