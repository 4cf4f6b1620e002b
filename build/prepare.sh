#!/bin/bash
# Build step run by the pom at initialize: unzips each AAR that maven-dependency-plugin copied,
# puts its classes (and the jars it bundles) into the class output directory, and makes R with
# Debian's aapt from the app's res and every AAR's res, for the app, the base module and each
# AAR's package. The test AARs' classes go into the test class output directory.
set -euo pipefail
aars=$1 classes=$2 rdir=$3 apk=$4 framework=$5 testaars=$6 testclasses=$7
mkdir -p "$testclasses"
for aar in "$testaars"/*.aar; do
  [ -f "$aar" ] || continue
  unzip -p "$aar" classes.jar > "${aar%.aar}.jar"
  unzip -qo "${aar%.aar}.jar" -d "$testclasses" -x 'META-INF/*'
done
mkdir -p "$classes" "$rdir"
res=(-S src/main/res)
pkgs=com.raldedex.qianhong.base
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # 11: a jar with nothing outside META-INF (support-v4's is empty)
    [ -f "$jar" ] && { unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$framework" -J "$rdir" -F "$apk" --extra-packages "$pkgs"
