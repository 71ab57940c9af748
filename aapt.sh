#!/usr/bin/env bash
# Run by the build in target/: unpacks each AAR of target/aar (its classes into target/classes),
# then makes R for the app and every AAR with Debian's aapt.
# Arguments: the project's folder, the framework-res.apk to compile against.
set -e
mkdir -p classes gen aar-x
res=() packages=''
for aar in aar/*.aar; do
  d=aar-x/$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qo "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || [ $? = 11 ]
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d classes -x "META-INF/*" 2>/dev/null; fi
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M "$1/src/main/AndroidManifest.xml" -S "$1/src/main/res" "${res[@]}" \
  --extra-packages "${packages#:}" -I "$2" -J gen -F resources.ap_
