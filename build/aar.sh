#!/usr/bin/env bash
# Opens the Android libraries (AARs) that Maven unpacked under target/aar: their classes go on the
# compile and test class path (target/classes, target/test-classes), their res/ to Debian's aapt,
# which writes R for the app and each library and packs target/resources.ap_ for Robolectric.
set -euo pipefail
t=target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
for a in "$t"/aar/*/*.aar; do
  d=${a%.aar}; [ -d "$d" ] && [ "$d" -nt "$a" ] || { rm -rf "$d"; unzip -qo "$a" -d "$d"
  # Android 10's aapt refuses a format given again on a framework attribute (android:alpha ...)
  [ ! -d "$d/res/values" ] || sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$d"/res/values/*.xml; }
done
res=(); pkgs=(com.android.launcher3 resource)
for d in "$t"/aar/main/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"
  done
  [ -d "${d}res" ] && res+=(-S "${d}res")
  pkgs+=("$(grep -oP 'package="\K[^"]+' "${d}AndroidManifest.xml")")
done
for d in "$t"/aar/test/*/; do
  [ -d "$t/aar/main/$(basename "$d")" ] && continue
  [ -f "${d}classes.jar" ] && unzip -qo "${d}classes.jar" -d "$t/test-classes"
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.vivo.privacylauncher
PROPS
