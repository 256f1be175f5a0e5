#!/usr/bin/env bash
# Generates R.java (app + every library package) and a binary resources apk with Debian's aapt (v1),
# from src/main/res + src/main/AndroidManifest.xml + the res/ of every .aar that maven-dependency-plugin
# copied into <build>/aar-files/ (unzipped here to <build>/aar/<artifactId>-<version>/).
# Also extracts each aar's classes.jar (and libs/*.jar) into <build>/classes so that javac and surefire
# see the library classes (this includes Robolectric's own aar deps such as androidx.test:monitor).
# Called by exec-maven-plugin in generate-sources: aapt-resources.sh ${project.basedir} ${project.build.directory}
set -euo pipefail
base=${1:?basedir}
out=${2:?build dir}
aars="$out/aar"
gen="$out/generated-sources/aapt"
apk="$out/resources.ap_"
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$gen" "$apk"
mkdir -p "$gen" "$out/classes"

shopt -s nullglob
for f in "$out"/aar-files/*.aar; do
  d="$aars/$(basename "$f" .aar)"
  if [ ! -f "$d/.unzipped" ] || [ "$f" -nt "$d/.unzipped" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"; touch "$d/.unzipped"
  fi
done

res_args=(-S "$base/src/main/res")   # the app's res first: it wins over the libraries
pkgs=()
for d in "$aars"/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    if [ ! -f "$d/.aapt1-fixed" ]; then
      # aapt v1 cannot read some AAPT2-era constructs found in aar resources:
      #  <id name="x"/>                    -> <item type="id" name="x"/>
      #  <attr format="..." name="android:x"/> inside declare-styleable -> <attr name="android:x"/>
      #  "@id/x" forward references in layouts/xml -> "@+id/x"
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      touch "$d/.aapt1-fixed"
    fi
    res_args+=(-S "$d/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$out/classes"; fi
  done
done

extra=$(IFS=:; echo "${pkgs[*]}")
set -x
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -A "$base/src/main/assets" \
  "${res_args[@]}" \
  -I "$framework" \
  ${extra:+--extra-packages "$extra"} \
  -J "$gen" \
  -F "$apk"
