#!/usr/bin/env bash
# Run by Maven at generate-sources. Puts each AAR's classes on the class path that Maven copied it
# for (target/aar/main -> target/classes, target/aar/test -> target/test-classes), links the app's
# resources with the AARs' through Debian's aapt into target/resources.ap_ and the R sources, and
# tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
res=()
unpack() { # $1: folder of AARs, $2: class folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    name=$(basename "$aar" .aar)
    # The test folder holds the compile AARs as well: they are unpacked once, for main.
    [ "$1" = $t/aar/test ] && [ -e $t/aar/main/$name.aar ] && continue
    dir=$t/aar-x/$name
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$2"; done
    if [ "$1" = $t/aar/main ] && [ -d "$dir/res" ]; then
      # aapt 1 reads neither aapt2's <id name=".."/> nor android:lStar (API 31); the styleable field
      # that androidx.core reads stays as ColorStateListItem_android_lStar.
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g
        s#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' "$dir"/res/values/*.xml
      res+=(-S "$dir/res")
    fi
  done
}
unpack $t/aar/main $t/classes
unpack $t/aar/test $t/test-classes

# R classes for the app and for each library package whose code reads its R.
pkgs=$(grep -raohE 'androidx/[a-z0-9/]+/R\$' $t/classes/androidx | sed 's#/R\$##; s#/#.#g' | sort -u | paste -sd:)
mkdir -p $t/generated-sources/r $t/tmp
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -J $t/generated-sources/r -F $t/resources.ap_

mkdir -p $t/test-classes/com/android/tools
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=io.tellatro.poepoe
EOF
