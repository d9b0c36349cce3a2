#!/usr/bin/env bash
# Unpacks the aar dependencies and runs aapt: R.java for the app and each library package, and
# target/resources.ap_ (manifest, resources and assets) that Robolectric loads.
# Usage: aapt.sh AAR_DIR GEN_DIR TARGET_DIR
# AAR_DIR holds the app's aars; AAR_DIR/test all aars, of which those only the tests use
# (androidx.test's) go to AAR_DIR/test-classes.
set -euo pipefail
aars=$1 gen=$2 target=$3
mkdir -p "$gen" "$target/classes" "$aars/test-classes"
res_args=() packages=()
unpack() { # AAR INTO_CLASSES
  local dir="${1%.aar}"
  rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$1")
  [ ! -f "$dir/classes.jar" ] || (cd "$2" && jar xf "$dir/classes.jar" && rm -rf META-INF)
}
for aar in "$aars"/*.aar; do
  unpack "$aar" "$target/classes"
  dir="${aar%.aar}"
  [ ! -d "$dir/res" ] || res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for aar in "$aars"/test/*.aar; do
  [ -f "$aars/$(basename "$aar")" ] || unpack "$aar" "$aars/test-classes"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets \
  -S src/main/res "${res_args[@]}" --extra-packages "$extra" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_"
