#!/usr/bin/env bash
# Stands in for the Android Gradle plugin: unpacks the AARs that Maven copied to target/aar,
# puts their classes into target/classes, links every resource with Debian's aapt2 against
# framework-res.apk (writing R and target/resources.ap_), and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/res-zips $T/generated-sources/r
mkdir -p $T/res-zips $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
libs=() pkgs=()
for a in $T/aar/*.aar; do
  d=${a%.aar} n=$(basename "${a%.aar}")
  rm -rf "$d"; unzip -q -o "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes -x 'META-INF/*'; fi
  done
  # each library whose classes read their own R gets one (lifecycle-runtime's is in the sources)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -n "$p" ] && [ "$p" != androidx.lifecycle.runtime ]; then pkgs+=("$p"); fi
  # the support libraries' resources clash with AndroidX's; only their R classes are made
  case $n in com.android.support.*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o $T/res-zips/$n.zip
    libs+=(-R $T/res-zips/$n.zip)
  fi
done
aapt2 compile --dir src/main/res -o $T/res-zips/app.zip
aapt2 link --auto-add-overlay --manifest src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  --java $T/generated-sources/r -o $T/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${libs[@]}" -R $T/res-zips/app.zip
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$B/$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_custom_package=com.dorvonor.reset
PROPS
