#!/usr/bin/env bash
# Game data, run by Maven after compile (pom.xml): encrypts the JSON kept in src/main/gamedata with the app's own
# utils.DES (scripts/EncryptGameData.java) into the merged assets' data/*.dat, and adds them to the resource
# package, from which Robolectric's AssetManager reads the assets.
set -euo pipefail
base=$1
java=$2
t=$base/target
"$java" -cp "$t/classes" "$base/scripts/EncryptGameData.java" "$base/src/main/gamedata" "$t/merged/assets/data"
cd "$t/merged"
# an earlier build's copies (packed again from the merged assets) give way to these
aapt remove "$t/resources.ap_" assets/data/*.dat > /dev/null 2>&1 || true
aapt add "$t/resources.ap_" assets/data/*.dat > /dev/null
