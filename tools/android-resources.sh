#!/usr/bin/env bash
# The Android steps that Maven has no plugin for; pom.xml runs this in generate-sources.
# 1. Unpacks each AAR's classes.jar and libs/*.jar into <out>/aar-classes (the AARs of the runtime
#    class path) or <out>/aar-test-classes (those of the tests alone); the pom puts both on the class path.
# 2. Links the app's res (first, so that it overrides) and every AAR's res with Debian's aapt against
#    the framework: R.java for the app's package and every AAR's package in <out>/r, and the
#    resources apk <out>/resources.ap_. AAR res is fixed for aapt 1 on the way (see BUILD-NOTES).
# 3. Writes Robolectric's com/android/tools/test_config.properties into the test classes.
# Usage: android-resources.sh OUT AAR_LIST TEST_AAR_LIST MANIFEST APP_RES FRAMEWORK_APK TEST_CLASSES
# (the AAR lists are files of ':'-separated paths, as maven-dependency-plugin:build-classpath writes them)
set -euo pipefail
out=$1 aar_list=$2 test_aar_list=$3 manifest=$4 app_res=$5 framework=$6 test_classes=$7

package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -n 1)
mkdir -p "$test_classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$manifest" "$out/resources.ap_" "$package" >"$test_classes/com/android/tools/test_config.properties"

# Nothing to do when the AARs are the same and neither the manifest, the res nor this script changed.
state="$(cat "$aar_list" "$test_aar_list")"
if [[ -f $out/state && -f $out/resources.ap_ && $(cat "$out/state") == "$state" ]] &&
   [[ -z $(find "$manifest" "$0" $([[ -d $app_res ]] && echo "$app_res") -newer "$out/state" | head -n 1) ]]; then
  echo "android resources up to date"
  exit 0
fi

extract() { # zip file, destination directory
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else mkdir -p "$2" && (cd "$2" && jar xf "$1"); fi
}
unpack_classes() { # unpacked AAR directory, classes directory
  local jar
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    if [[ -f $jar ]]; then extract "$jar" "$2"; fi
  done
}

rm -rf "$out/aar" "$out/aar-classes" "$out/aar-test-classes" "$out/ids" "$out/r" "$out/resources.ap_" "$out/state"
mkdir -p "$out/aar" "$out/aar-classes" "$out/aar-test-classes" "$out/ids/values" "$out/r"
IFS=: read -r -a aars <"$aar_list" || true
IFS=: read -r -a test_aars <"$test_aar_list" || true

res_dirs=() packages=()
for aar in "${aars[@]}"; do
  dir=$out/aar/$(basename "$aar" .aar)
  extract "$aar" "$dir"
  unpack_classes "$dir" "$out/aar-classes"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [[ -n $pkg && $pkg != "$package" && " ${packages[*]} " != *" $pkg "* ]]; then packages+=("$pkg"); fi
  if [[ -d $dir/res ]]; then
    # aapt 1 rejects <id name="x"/> and a format on an android: attr inside a declare-styleable.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr [^>]*name="android:/ s# format="[^"]*"##' {} +
    res_dirs+=(-S "$dir/res")
  fi
done
for aar in "${test_aars[@]}"; do
  if [[ " ${aars[*]} " != *" $aar "* ]]; then
    dir=$out/aar/test-$(basename "$aar" .aar)
    extract "$aar" "$dir"
    unpack_classes "$dir" "$out/aar-test-classes"
  fi
done

# aapt 1 wants an id declared before a layout uses it as @id/x: declare every @+id in an overlay.
app=() searched=("$out/aar")
if [[ -d $app_res ]]; then app=(-S "$app_res") searched+=("$app_res"); fi
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  { grep -rhoE --include='*.xml' '@\+id/[A-Za-z0-9_]+' "${searched[@]}" || true; } | sort -u |
    sed -E 's#@\+id/(.*)#    <item type="id" name="\1"/>#'
  echo '</resources>'
} >"$out/ids/values/ids.xml"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$manifest" -I "$framework" \
  "${app[@]}" "${res_dirs[@]}" -S "$out/ids" ${extra:+--extra-packages "$extra"} \
  -J "$out/r" -F "$out/resources.ap_"
printf '%s' "$state" >"$out/state"
