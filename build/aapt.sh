#!/usr/bin/env bash
# Puts the support AARs' classes on the class path (test-only AARs into test-classes), then has
# Debian's aapt make R for the app and every library package, and target/resources.ap_ for Robolectric.
set -e
root=$PWD; t=$root/target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=(); pkgs=()
for aar in $t/aar/test/*.aar; do
  n=$(basename $aar .aar); d=$t/aar/x/$n
  [ -d $d ] || (mkdir -p $d && cd $d && jar xf $aar)
  if [ -f $t/aar/main/$n.aar ]; then
    out=$t/classes
    [ -d $d/res ] && res+=(-S $d/res)
    pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  else out=$t/test-classes; fi
  [ -f $d/classes.jar ] && (cd $out && jar xf $d/classes.jar)
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages $extra -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.melnedor
P
