#!/bin/sh
# Builds the native stand-ins:  stubs/native/build.sh <outdir>  ->  <outdir>/libMTScaleAPI.so, the four libMTImport*.so
# and the two Walmart adaptor plug-ins
set -e
mkdir -p "${1:?usage: build.sh <outdir>}"
gcc -std=gnu99 -O2 -Wall -Wextra -Wno-format-truncation -shared -fPIC -o "$1/libMTScaleAPI.so" "$(dirname "$0")/mtscaleapi.c" -lpthread
# the MTImport engine stand-in: one shim per library, each handing on to the Java engine in the JVM that loads it
jdk=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in MTImportMain MTImportCaesar MTImportCaesarConfig MTImportCaesarTransaction; do
	gcc -std=gnu99 -O2 -Wall -Wextra -shared -fPIC -DCOMPONENT="\"$c\"" -I"$jdk/include" -I"$jdk/include/linux" \
		-o "$1/lib$c.so" "$(dirname "$0")/mtimport.c" -ldl
done
# the Walmart adaptor plug-ins are only looked up by name (MTImportMain's stand-in does their work): empty files
for m in MTDeletedItemForWalmart MTProducerEtForWalmart; do
	: > "$1/lib$m.so"
done
