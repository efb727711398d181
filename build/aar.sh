#!/usr/bin/env bash
# Unpacks every AAR the dependencies bring: its classes go to target/classes, its res/ is linked
# with the app's by aapt, which writes R for the app and for each library package.
set -euo pipefail
t=target
rm -rf $t/aars $t/generated-sources/r
mkdir -p $t/aars $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res=() pkgs=()
n=0
for aar in $(tr ':' '\n' < $t/aars.txt); do
  n=$((n + 1)); d=$t/aars/$n
  unzip -qo "$aar" -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes
  if [ -d $d/res ]; then
    res+=(-S $d/res)
    pkgs+=("$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/app-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/app-res.apk" \
  "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
