#!/usr/bin/env bash
# Android steps that Maven has no plugin for here (Maven runs them through antrun):
#   android.sh unpack TARGET          unpack TARGET/aar/*.aar into TARGET/unpacked/, their classes into TARGET/classes
#   android.sh aapt ROOT TARGET AARS  compile ROOT/src/main/res with every AAR's res/ into R classes (TARGET/generated-sources/r),
#                                     a resources APK (TARGET/resources.apk) and the config Robolectric reads it by
set -euo pipefail
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk

case "$1" in
unpack)
  target=$2
  rm -rf "$target/unpacked"
  mkdir -p "$target/unpacked" "$target/classes"
  for aar in "$target"/aar/*.aar; do
    dir="$target/unpacked/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # an empty jar (an umbrella AAR such as support-v4) makes unzip exit 11: nothing to take
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  done
  ;;
aapt)
  root=$2; target=$3; aars=$4
  gen="$target/generated-sources/r"
  rm -rf "$gen"; mkdir -p "$gen" "$target/test-classes/com/android/tools"
  args=(-S "$root/src/main/res")
  packages=()
  for dir in "$aars"/unpacked/*/; do
    [ -d "$dir/res" ] && args+=(-S "$dir/res") || continue
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  done
  [ -d "$root/src/main/assets" ] && args+=(-A "$root/src/main/assets")
  extra=$(IFS=:; echo "${packages[*]}")
  aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M "$root/src/main/AndroidManifest.xml" \
    -I "$FRAMEWORK_RES" -J "$gen" -F "$target/resources.apk" "${args[@]}"
  cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=radio.pps.android.com.radio
PROPS
  ;;
esac
