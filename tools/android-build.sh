#!/usr/bin/env bash
# Build step that Maven runs (generate-sources): Maven puts no AAR on a class path, so this unpacks
# each AAR's classes.jar (and libs/*.jar) into target/classes, then links src/main/res with every
# AAR's res/ by Debian's aapt against framework-res.apk (API 29). It writes R.java for the app, the
# push SDK and each library package with resources, and the resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/aapt $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=(com.selvario.pushsdk)
for file in $T/aars/*.aar; do
  aar=${file%.aar}/
  if [ ! -d "$aar" ]; then
    unzip -qo "$file" -d "$aar"
    # aapt v1 reads ids as <item type="id">, not the newer <id> tag.
    [ -d "$aar/res" ] && find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  fi
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d $T/classes
  for jar in "$aar"libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes; done
  # The old support library is there for Parse's classes alone; its attrs clash with androidx.core.
  if [[ "$aar" != */support-* ]] && [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    # androidx.drawerlayout's R is a first-commit source file with fixed ids.
    [ "$pkg" != androidx.drawerlayout ] && pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I $FRAMEWORK --custom-package com.braronex --extra-packages "$extra" \
  -J $T/generated-sources/aapt -F $T/resources.ap_
# com.braronex.Manifest is a first-commit source file with the same permissions.
rm -f $T/generated-sources/aapt/com/braronex/Manifest.java
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.braronex
PROPS
