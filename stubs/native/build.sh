# Stand-in for the im360 engine's native libraries: builds libim360.so from im360.c (a plain
# stand-in, not the engine) and empty libraries under the other names LibraryUtil.loadLibs loads.
# Usage: bash stubs/native/build.sh <java.home> <outdir>
set -e
mkdir -p "$2"
gcc -shared -fPIC -O1 -Wall -I"$1/include" -I"$1/include/linux" -o "$2/libim360.so" "$(dirname "$0")/im360.c" -lpthread
for n in zlib unzip devIL json sqlite openal webm vpx bullet AndroidProxy3; do
    gcc -shared -fPIC -x c -o "$2/lib$n.so" /dev/null
done
