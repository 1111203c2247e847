#!/usr/bin/env bash
# Run by the pom (generate-sources): unpacks each AAR that Maven copied to target/aar, puts its
# classes on the class path, and links the app's and the libraries' resources with Debian's aapt
# into R (app package and every library package) and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for a in $(find $t/aar -name '*.aar' | sort); do
  d=${a%.aar}
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  out=$t/classes
  case $a in */androidx/test/*) out=$t/test-classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d $out -x 'META-INF/*'; fi
  done
  case $a in */com/android/support/*) continue ;; esac # their classes only, not their resources
  if [ -d "$d/res" ]; then
    # aapt v1 knows no <id name="..."/> in values
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
