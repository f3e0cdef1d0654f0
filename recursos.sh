#!/bin/bash
# Lo que haría el plugin de Android: pone las clases de cada AAR en target/classes y compila con
# aapt los recursos de la app y de las librerías (R de cada paquete y target/eventosmedicos.ap_).
set -e
cd "$(dirname "$0")"
rm -rf target/aar-ex
mkdir -p target/aar-ex target/classes target/generated-sources/r
res=()
paquetes=()
for aar in target/aar/*.aar; do
    d=target/aar-ex/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes -x 'META-INF/*'; fi
    done
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    paquetes+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${paquetes[*]}")" \
    -J target/generated-sources/r -F target/eventosmedicos.ap_
