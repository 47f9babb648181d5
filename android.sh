#!/bin/bash
# Android build steps that Maven lacks, run by `mvn` before compiling: unpacks the AARs that
# maven-dependency-plugin copied into target/aar (their classes.jar into target/classes), links the
# app's and the AARs' resources with Debian's aapt into target/app.apk for Robolectric, and compiles
# the R classes of the libraries. The app's own R stays src/main/java/com/obtara/jaypeeHD/R.java.
# It also makes the certificate and hosts file of the visitor-management API stand-in (stubs/).
set -e
cd "$(dirname "$0")"
t=target
rm -rf $t/aar/x $t/gen
mkdir -p $t/aar/x $t/gen $t/classes $t/test-classes/com/android/tools $t/android/res/values
res=() pkgs=()
for a in $t/aar/*.aar; do
  d=$t/aar/x/$(basename $a .aar)
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d $t/classes
  if [ -d $d/res ]; then
    # aapt v1 reads no <id name="x"/> in values.
    find $d/res -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' {} +
    res+=(-S $d/res)
  fi
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done

# Debian's framework-res.apk is API 29: the attributes that the libraries name from later APIs,
# at their API 35 ids.
cat > $t/android/res/values/attrs.xml <<X
<resources>
  <attr name="lStar" format="float"/>
  <attr name="windowSplashScreenBackground" format="color"/>
  <attr name="windowSplashScreenAnimatedIcon" format="reference"/>
  <attr name="windowSplashScreenAnimationDuration" format="integer"/>
  <attr name="windowSplashScreenIconBackgroundColor" format="color"/>
  <public type="attr" name="lStar" id="0x01010647"/>
  <public type="attr" name="windowSplashScreenBackground" id="0x0101062c"/>
  <public type="attr" name="windowSplashScreenAnimatedIcon" id="0x0101062d"/>
  <public type="attr" name="windowSplashScreenAnimationDuration" id="0x0101062e"/>
  <public type="attr" name="windowSplashScreenIconBackgroundColor" id="0x01010630"/>
</resources>
X
echo '<manifest package="android"/>' > $t/android/AndroidManifest.xml
aapt package -f -x -M $t/android/AndroidManifest.xml -S $t/android/res -F $t/android.apk

aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -I $t/android.apk -F $t/app.apk -J $t/gen \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" 2> $t/aapt.log || { cat $t/aapt.log; exit 1; }
rm $t/gen/com/obtara/jaypeeHD/R.java
javac -nowarn -d $t/classes $(find $t/gen -name R.java)
cat > $t/test-classes/com/android/tools/test_config.properties <<X
android_resource_apk=$PWD/$t/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.obtara.jaypeeHD
X

if [ ! -f $t/trust.p12 ]; then
  k="keytool -storepass changeit -alias vms"
  $k -genkeypair -keystore $t/vms.p12 -keyalg RSA -validity 3650 -dname CN=vms-api.visitgate.example -ext SAN=dns:vms-api.visitgate.example
  $k -exportcert -keystore $t/vms.p12 | $k -importcert -noprompt -keystore $t/trust.p12
fi
echo '127.0.0.1 vms-api.visitgate.example localhost' > $t/hosts
