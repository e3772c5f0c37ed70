#!/usr/bin/env bash
# Unpacks the AARs onto the class path and runs aapt: R for com.elvolia.android and each library package,
# the resource apk, and the test_config.properties that Robolectric reads.
# Args: project dir, build dir, local Maven repository.
set -euo pipefail
base=$1 target=$2 repo=$3
fw=/usr/share/android-framework-res/framework-res.apk
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
list() { tr ':' '\n' < "$1" | grep -v '^$' || true; }
list "$target/aars-main.txt" > "$aars/main.lst"
list "$target/aars-test.txt" | grep -vxFf "$aars/main.lst" > "$aars/test.lst" || true

unpack() { # aar file, classes dir
  local rel=${1#"$repo"/} dir
  rel=${rel%/*/*}                       # group path / artifact
  dir=$aars/$(echo "${rel%/*}" | tr / .).${rel##*/}
  if [[ ! -f $dir/.stamp || $1 -nt $dir/.stamp ]]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qqo "$1" -d "$dir"
    [[ -f $dir/classes.jar ]] && unzip -qqo "$dir/classes.jar" -d "$2" -x 'META-INF/*'
    for j in "$dir"/libs/*.jar; do [[ -f $j ]] && unzip -qqo "$j" -d "$2" -x 'META-INF/*'; done
    touch "$dir/.stamp"
  fi
  echo "$dir"
}
res=(-S "$base/src/main/res") pkgs=(com.chaychan.uikit)
while read -r a; do
  d=$(unpack "$a" "$target/classes")
  [[ -d $d/res && -n $(ls -A "$d/res") ]] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [[ -n $p && " ${pkgs[*]} " != *" $p "* ]] && pkgs+=("$p")
done < "$aars/main.lst"
while read -r a; do unpack "$a" "$target/test-classes" > /dev/null; done < "$aars/test.lst"

aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$fw" -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.elvolia.android
PROPS
echo "$(tr -d '\n' < "$target/jars.txt"):$target/classes" > "$target/cp.txt"
