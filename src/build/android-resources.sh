#!/usr/bin/env bash
# Unpacks the Android libraries (AARs) that Maven copied, puts their classes on the class path
# (target/classes, target/test-classes) and runs aapt once to make R for the app and every library
# package, and the resource package (.ap_) that Robolectric reads.
# Usage: android-resources.sh <basedir> <build directory>
set -euo pipefail
shopt -s nullglob
base=$1
out=$2
export LC_ALL=C
aars=("$out"/aar-files/main/*.aar)
test_aars=("$out"/aar-files/test/*.aar)
stamp="$out/android/.stamp"
list=$(printf '%s\n' "${aars[@]##*/}" "${test_aars[@]##*/}")
if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$list" ] &&
   [ -z "$(find "$base/pom.xml" "$base/src/main/res" "$base/src/main/assets" "$base/src/main/AndroidManifest.xml" \
            "$base/src/build" -newer "$stamp" 2>/dev/null | head -1)" ]; then
    echo "aapt: up to date"
    exit 0
fi
rm -rf "$out/aar" "$out/generated-sources/r" "$out/android"
mkdir -p "$out/aar" "$out/generated-sources/r" "$out/android" "$out/classes" "$out/test-classes"

res_args=(-S "$base/src/main/res")
packages=()
declare -A seen
unpack() { # <aar> <classes folder>
    local aar=$1 dest=$2 name dir
    name=$(basename "$aar" .aar)
    dir="$out/aar/$name"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    for jar in "$dir"/libs/*.jar; do unzip -q -o "$jar" -d "$dest"; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        local hash
        hash=$(cd "$dir/res" && find . -type f | sort | xargs sha1sum | sha1sum | cut -c1-40)
        if [ -z "${seen[$hash]:-}" ]; then
            seen[$hash]=1
            res_args+=(-S "$dir/res")
        fi
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
for aar in "${aars[@]}"; do unpack "$aar" "$out/classes"; done
for aar in "${test_aars[@]}"; do unpack "$aar" "$out/test-classes"; done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
    -F "$out/android/resources.ap_" --extra-packages "$extra"
echo "$list" > "$stamp"
echo "aapt: R and resources.ap_ made"
