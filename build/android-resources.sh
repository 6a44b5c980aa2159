#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources) from the project's root, with the AAR folder,
# the classes folder, the folder for R and the resources file as arguments. Maven puts no AAR on a
# class path: unpack each AAR, put its classes into the classes folder, and have aapt make R for
# the app and the AARs with resources, and the resources file Robolectric reads.
set -e
AAR=$1 CLASSES=$2 R_DIR=$3 RESOURCES=$4
mkdir -p "$CLASSES" "$R_DIR"
for f in $AAR/*.aar; do
    d=${f%.aar}
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
        rm -rf "$d" && mkdir -p "$d"
        unzip -q -o "$f" classes.jar 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
        unzip -q -o "$d/classes.jar" -d "$CLASSES"
    fi
done
aapt package -f -m --auto-add-overlay \
    --extra-packages android.support.v7.appcompat:com.soundcloud.android.crop \
    -M src/main/AndroidManifest.xml -S src/main/res -S $AAR/appcompat-v7/res -S $AAR/android-crop/res \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$R_DIR" -F "$RESOURCES"
