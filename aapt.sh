#!/bin/bash
# Makes R and the resource apk with Debian's aapt from src/main/res and the AARs in target/aar,
# and puts the AARs' classes in target/classes. Syntax aapt v1 can't read is rewritten in the copies.
set -e
cd target
rm -rf aarx gen && mkdir -p aarx gen classes/com/android/tools
S= P=
for a in aar/*.aar; do
  d=aarx/$(basename $a .aar)
  unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d classes
  P="$P $(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
  [ -d $d/res ] || continue
  rm -rf $d/res/*-v3[0-9]*
  find $d/res -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' -e 's/"@id\//"@+id\//g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
    -e 's/<dimen \(name="[^"]*"\)>\([0-9]*%\)<\/dimen>/<item type="dimen" format="fraction" \1>\2<\/item>/' {} +
  S="$S -S $d/res"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk
R=gen/com/gallabex/zhumianbaizaoyin/R.java
sed -i 's/ final class / class /' $R
for p in $(echo $P | tr ' ' '\n' | sort -u); do
  mkdir -p gen/${p//.//}
  { echo "package $p; public class R extends com.gallabex.zhumianbaizaoyin.R {"
    sed -n 's/.*public static class \(\w*\).*/public static class \1 extends com.gallabex.zhumianbaizaoyin.R.\1 {}/p' $R
    echo "}"; } > gen/${p//.//}/R.java
done
javac -nowarn -d classes $(find gen -name R.java)
echo "android_resource_apk=$PWD/app.apk" > classes/com/android/tools/test_config.properties
