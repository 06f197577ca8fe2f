#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes onto one class-path folder, res for aapt), then
# generates the R classes (app, project and library packages) and the binary resources file that
# Robolectric reads, with Debian's aapt, from src/main/res and the res of each unpacked AAR.
set -euo pipefail
framework="$1"
root=$(cd "$(dirname "$0")/.." && pwd)
target="$root/target"
for file in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$file" .aar)"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$file" -d "$dir"
    # Debian's aapt reads the older syntax: <item type="id">, framework attrs without a format, and
    # ids that a layout names before it defines them as @+id
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    find "$dir" -path '*/res/layout*' -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/aar-classes"
    done
  fi
done
args=(-S "$root/src/main/res")
packages=(com.selmero.fasting com.cq.core)
for aar in "$target"/aars/*/; do
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && args+=(-S "$aar/res")
  if [ -f "$aar/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" "${args[@]}" \
  -A "$root/src/main/assets" \
  -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/resources.ap_"
