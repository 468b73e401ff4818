#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied and, for the main build, makes R with aapt.
# Usage: android-build.sh main|test <project dir> <build dir>
set -eu
mode=$1; base=$2; target=$3
if [ "$mode" = main ]; then aars=$target/aars; out=$target/classes; else aars=$target/test-aars; out=$target/test-classes; fi
mkdir -p "$out" "$target/aar-unpacked"
res=(); pkgs=()
for aar in "$aars"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar-unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*'
        done
    fi
    [ "$mode" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res+=(-S "$dir/res"); fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # The project keeps its own androidx.cardview.R.
    if [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ]; then pkgs+=("$pkg"); fi
done
[ "$mode" = main ] || exit 0
gen=$target/generated-sources/r
mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
if ! aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
        -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
        --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_" 2> "$target/aapt.log"; then
    cat "$target/aapt.log" >&2
    exit 1
fi
