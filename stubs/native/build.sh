#!/bin/sh
# Builds the MTScaleAPI stand-in:  stubs/native/build.sh <outdir>  ->  <outdir>/libMTScaleAPI.so
set -e
mkdir -p "${1:?usage: build.sh <outdir>}"
gcc -std=gnu99 -O2 -Wall -Wextra -Wno-format-truncation -shared -fPIC -o "$1/libMTScaleAPI.so" "$(dirname "$0")/mtscaleapi.c" -lpthread
