#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/aar-files, puts their classes on
# the class path (main AARs into target/classes, test-only AARs into target/test-classes), rewrites
# old support-library names where an AAR still uses them (scripts/Jetify.java), then runs Debian's
# aapt once to make R for the app and every AAR package and the resource apk Robolectric reads.
set -euo pipefail
base=$1
target=$2
aars=$target/aar-files
work=$target/aars
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/res-apk"

resdirs=()
packages=()

unpack() { # aar, kind (main|test), classes dir
    local aar=$1 kind=$2 out=$3 name dir pkg
    name=$(basename "$aar" .aar)
    dir=$work/$kind/$name
    if [ ! -f "$dir.done" ]; then
        rm -rf "$dir"
        mkdir -p "$dir/classes"
        (cd "$dir" && jar xf "$aar")
        for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$j" ] && (cd "$dir/classes" && jar xf "$j")
        done
        rm -rf "$dir/classes/META-INF"
        if grep -rqs 'android/support/' "$dir/classes"; then
            java -cp "$target/tools/*" "$base/scripts/Jetify.java" "$dir/classes"
        fi
        touch "$dir.done"
    fi
    cp -r "$dir/classes/." "$out/"
    [ "$kind" = main ] || return 0
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
        packages+=("$pkg")
    elif [ -n "$pkg" ] && grep -rqs "${pkg//.//}/R\\$" "$dir/classes"; then
        packages+=("$pkg")
    fi
}

main_names=" "
for aar in "$aars"/main/*.aar; do
    unpack "$aar" main "$target/classes"
    main_names="$main_names$(basename "$aar") "
done
for aar in "$aars"/test/*.aar; do
    case "$main_names" in *" $(basename "$aar") "*) continue ;; esac
    unpack "$aar" test "$target/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" \
    -J "$target/generated-sources/r" -F "$target/res-apk/resources.ap_" \
    --custom-package com.dsyl.ylyt.drugshop --extra-packages "$extra"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/res-apk/resources.ap_
android_custom_package=com.dsyl.ylyt.drugshop
PROPS
