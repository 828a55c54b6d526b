#!/usr/bin/env bash
# Build step (Maven's initialize phase, see pom.xml): explodes the AARs that Maven copied to
# target/aar/{main,test}, puts their classes into target/classes and target/test-classes, and
# packages the app's resources and assets with the libraries' resources through Debian's aapt,
# which also writes the libraries' R classes.
set -euo pipefail
base=$1
target=$2

explode() { # scope, class folder
    mkdir -p "$2"
    for aar in "$target/aar/$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/$1-exploded/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
            # API 29's aapt rejects these three things in newer libraries' resources.
            if [ -d "$dir/res" ]; then
                find "$dir/res" -name '*.xml' -exec sed -i \
                    -e 's/<id name=/<item type="id" name=/g' \
                    -e 's|<attr name="android:lStar" */>||g' {} +
                rm -rf "$dir/res/values-v31" "$dir/res/values-v34"
            fi
        fi
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -e "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
        done
    done
}
explode main "$target/classes"
explode test "$target/test-classes"

res_args=(-S "$base/src/main/res")
packages=()
for dir in "$target/aar/main-exploded"/*/; do
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
mkdir -p "$target/generated-sources/r" "$target/robolectric"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    "${res_args[@]}" -A "$base/src/main/assets" \
    -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/robolectric/resources.ap_"
# The hand-written src/main/java/app/beldano/R.java stays; res/values/public.xml pins its ids.
rm -f "$target/generated-sources/r/app/beldano/R.java"
