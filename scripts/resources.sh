#!/usr/bin/env bash
# Resource pipeline, run by Maven in generate-sources (pom.xml):
# unpacks the AARs that maven-dependency-plugin copied to target/aar (classes into target/classes, res/ for aapt),
# links src/main/res with every library's res/ through Debian's aapt, which writes R for the app and each library
# and the resource package Robolectric reads, and writes Robolectric's test_config.properties. The assets are
# merged in target/merged/assets: src/main/assets here, the encrypted game data after compile (scripts/gamedata.sh).
set -euo pipefail
base=$1
framework=$2
t=$base/target
rm -rf "$t/aar-x" "$t/generated-sources/r" "$t/merged"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/merged/assets"
cp -r "$base/src/main/assets/." "$t/merged/assets/"

unpack() { # aar-dir classes-dir
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar-x/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'
    if [ -d "$d/res" ]; then
      # aapt2-only <id name="x"/> tags become <item type="id" .../> for Debian's aapt
      { grep -rlE '<id name=' "$d/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g'
    fi
  done
}
unpack "$t/aar" "$t/classes"
unpack "$t/aar-test" "$t/test-classes"

res=(-S "$base/src/main/res")
pkgs=()
for d in "$t"/aar-x/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -A "$t/merged/assets" \
  -I "$framework" --extra-packages "$extra" --custom-package velnelia.fishgame \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$t/merged/assets
android_custom_package=velnelia.fishgame
EOF
