#!/usr/bin/env bash
# Build step (run by the pom in generate-sources): unpacks the AARs that maven-dependency-plugin copied,
# puts their classes on the class path (target/classes, test-only ones in target/test-classes; of those in
# target/aars-classes only the classes) and runs
# Debian's aapt over the app's res and the AARs' res to make R (com.pos.mpos.R, and each library's R)
# and the resource package that Robolectric loads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/classes" "$t/test-classes" "$t/aar" "$t/generated-sources/r" "$t/aar-ids/res/values"
framework=/usr/share/android-framework-res/framework-res.apk
res_args=()
packages=()
ids="$t/aar-ids/res/values/ids.xml"
echo '<?xml version="1.0" encoding="utf-8"?><resources>' > "$ids.tmp"
unpack() { # $1 aar, $2 where its classes go
    local name dir
    name=$(basename "$1" .aar)
    dir="$t/aar/$name"
    if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
        # aapt v1 knows no <id> tag (newer AARs write their ids so)
        grep -rl '<id name=' "$dir/res" 2>/dev/null | xargs -r sed -i 's/<id name=/<item type="id" name=/' || true
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qq -o "$jar" -d "$2"
    done
    if [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        awk '$2=="id"{print "<item type=\"id\" name=\"" $3 "\"/>"}' "$dir/R.txt" >> "$ids.tmp"
    fi
}
for aar in "$t"/aars/*.aar; do unpack "$aar" "$t/classes"; done
for aar in "$t"/aars-test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$t/test-classes"; done
# the old support library: only its classes (its res would clash with AndroidX's in aapt)
for lib in "$t"/aars-classes/*; do
    case "$lib" in
        *.aar) unzip -p "$lib" classes.jar > "$t/aars-classes.jar" && unzip -qq -o "$t/aars-classes.jar" -d "$t/classes" ;;
        *.jar) unzip -qq -o "$lib" -d "$t/classes" ;;
    esac
done
sort -u "$ids.tmp" | grep -v '^<?xml\|^<resources' > "$ids.body" || true
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat "$ids.body"; echo '</resources>'; } > "$ids"
rm -f "$ids.tmp" "$ids.body"
extra=$(printf '%s\n' "${packages[@]}" com.priohub.mpos com.daldelin.ypos.usdk | sort -u | grep -v '^com.pos.mpos$' | paste -sd: -)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" -S "$t/aar-ids/res" "${res_args[@]}" "${assets[@]}" \
    -I "$framework" \
    -J "$t/generated-sources/r" \
    --extra-packages "$extra" \
    -F "$t/resources.ap_"
