#!/bin/bash
# Puts the AARs that Maven copied on the class path and links the resources with Debian's aapt:
# each AAR's classes go to target/classes (test-only AARs to target/test-classes), the app's res
# and every AAR's res are linked into target/rolly.ap_, with R.java for the app and each library
# package, and Robolectric is told where the resources and the manifest are.
set -e
cd "$1"
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(); pkgs=()
for f in $T/aar-all/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  mkdir -p "$d"; unzip -qo "$f" -d "$d"
  dest=$T/test-classes
  if [ -f "$T/aar-main/$n.aar" ]; then
    dest=$T/classes
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
done
chmod -R u+rwX,go+rX $T/classes $T/test-classes
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res ${RES_EXTRA:+-S $RES_EXTRA} "${res[@]}" \
  -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/rolly.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/rolly.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.sellara.rolly
PROPS
