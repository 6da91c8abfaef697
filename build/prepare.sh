#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries' classes onto the class
# path, links the resources with aapt (R for the app and every AAR package, target/resources.ap_)
# and writes Robolectric's config.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
cd "$base"

# 1. AARs: classes onto the class path, res collected for aapt
unpack() { # $1 aar dir, $2 classes dir
  local out=$target/aars/x
  mkdir -p "$out" "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    local name=$(basename "$aar" .aar)
    [ "$2" = "$target/test-classes" ] && [ -e "$target/aars/main/$name.aar" ] && continue
    rm -rf "$out/$name"; mkdir -p "$out/$name"
    unzip -q -o "$aar" -d "$out/$name"
    [ -f "$out/$name/classes.jar" ] && unzip -q -o "$out/$name/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$out/$name"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*'; done
    if [ "$2" = "$target/classes" ]; then
      local pkg=$(grep -o 'package="[^"]*"' "$out/$name/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      echo "$pkg" >> "$target/aars/packages.txt"
      if [ -d "$out/$name/res" ]; then
        # aapt 1 does not know <id name="x"/>
        { grep -rl '<id ' "$out/$name/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g'
        echo "-S $out/$name/res" >> "$target/aars/res.txt"
      fi
    fi
  done
}
rm -rf "$target/aars/x" "$target/aars/packages.txt" "$target/aars/res.txt"
touch "$target/aars/packages.txt" "$target/aars/res.txt"
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

# 2. Resources
gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
pkgs=$(sort -u "$target/aars/packages.txt" | grep -v '^com.cyvitix.ec$' | paste -sd: -)
res=""; assets=""
[ -d src/main/assets ] && assets="-A src/main/assets"
[ -d src/main/res ] && res="-S src/main/res"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res $(cat "$target/aars/res.txt") \
  $assets -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$pkgs" -F "$target/resources.ap_"

# 3. Robolectric's view of the app
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.cyvitix.ec
CONF
