#!/usr/bin/env bash
# Runs in generate-sources. Unpacks the AARs that maven-dependency-plugin copied to target/aar:
# their classes go into target/classes (test-scope ones into target/test-classes), and their res,
# beside the app's, goes through Debian's aapt, which writes R.java for the app and each library
# and the resource apk that Robolectric reads through test_config.properties.
set -euo pipefail
base=$1; target=$2; framework=$3
work=$target/aar-unpacked
rm -rf "$work" "$target/generated-sources/r"
mkdir -p "$work" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=(); packages=()
for scope in compile runtime test; do
  [ -d "$target/aar/$scope" ] || continue
  out=$target/classes; [ "$scope" = test ] && out=$target/test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    name=$(basename "$aar" .aar); dir=$work/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
    done
    if [ "$scope" = test ] || [ ! -d "$dir/res" ]; then continue; fi
    # aapt 1 rejects <id name=…/> in values
    { grep -rlZ '<id name=' "$dir/res" || true; } | xargs -0r sed -i -E 's#<id name=("[^"]*") */>#<item type="id" name=\1/>#g'
    res+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  done
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$extra" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.melralia.flashtalk
PROPS
