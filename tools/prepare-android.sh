#!/bin/sh
# Puts the AndroidX AARs on the class path and builds the resource table with Debian's aapt.
# Run by the pom in phase initialize: sh tools/prepare-android.sh <target dir> <framework-res.apk>
set -e
target="$1"
framework="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"

# Unpacks each AAR of a set once, and its classes.jar into the given classes directory.
unpack() {
    set_name="$1"; classes="$2"
    mkdir -p "$target/aar/$set_name" "$classes"
    for aar in "$target/aars/$set_name"/*.aar; do
        name="$(basename "$aar" .aar)"
        dir="$target/aar/$set_name/$name"
        if [ ! -f "$dir/.done" ]; then
            rm -rf "$dir"
            unzip -q -o "$aar" -d "$dir"
            # aapt v1 reads no aapt2-only syntax.
            for values in "$dir"/res/values*/*.xml; do
                [ -f "$values" ] || continue
                sed -i -e 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' \
                    -e '/name="android:lStar"/d' "$values"
            done
            touch "$dir/.done"
        fi
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d "$classes"
        fi
    done
}

unpack main "$target/classes"
unpack test "$target/test-classes"

# One aapt call: the R classes of the app's libraries and the resource table Robolectric loads.
resdirs=""
packages=""
for dir in "$target"/aar/main/*; do
    if [ -d "$dir/res" ]; then
        resdirs="$resdirs -S $dir/res"
    fi
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    if [ -n "$pkg" ]; then
        packages="${packages:+$packages:}$pkg"
    fi
done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $resdirs --auto-add-overlay --extra-packages "$packages" \
    -I "$framework" -F "$target/resources.ap_"
# The project's own R.java stays; aapt's copy of it is dropped.
rm -f "$target/generated-sources/r/com/example/R.java"
