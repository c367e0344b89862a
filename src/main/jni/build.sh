#!/bin/sh
# Builds the JNI glue of MP3DecoderEx over Debian's libmad (package libmad0-dev) as OUTDIR/libmad.so,
# the file System.loadLibrary("mad") looks for; it links Debian's own libmad.so.0.
# usage: build.sh OUTDIR
set -e
out=${1:?usage: build.sh OUTDIR}
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
	-o "$out/libmad.so" "$(dirname "$0")/mad_jni.c" -lmad
