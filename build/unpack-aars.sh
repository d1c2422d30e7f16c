#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied to
# target/aars, compiles the resources with aapt into R classes and an .ap_, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
res=() pkgs=()
mkdir -p "$t/aars/unpacked" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
for aar in "$t"/aars/main/*.aar "$t"/aars/test/*.aar; do
  name=$(basename "$aar" .aar) out=$t/classes
  if [[ $aar == */test/* ]]; then [ -e "$t/aars/main/$name.aar" ] && continue; out=$t/test-classes; fi
  dir=$t/aars/unpacked/$name
  rm -rf "$dir" && unzip -q "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$out"; done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -J "$t/generated-sources/r" -F "$t/weldarix.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.weldarix\n' \
  "$PWD/src/main/AndroidManifest.xml" "$t/weldarix.ap_" > "$t/test-classes/com/android/tools/test_config.properties"
