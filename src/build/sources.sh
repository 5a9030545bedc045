#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources: links every file of src/main/java into
# target/included-sources, less the paths in left-out.txt (files not in the build yet).
# left-out.txt: one path a line, relative to the repository root, then "# reason";
# a path ending in "/" leaves out the whole folder.
# Usage: sources.sh BASEDIR BUILDDIR
set -euo pipefail
base=$1 target=$2
out=$target/included-sources
rm -rf "$out"; mkdir -p "$out"
cd "$base"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' left-out.txt > "$target/left-out.paths"
find src/main/java -type f | sort | awk -v list="$target/left-out.paths" '
  BEGIN { while ((getline p < list) > 0) { if (p ~ /\/$/) dirs[++n] = p; else files[p] = 1 } }
  { if ($0 in files) next; for (i = 1; i <= n; i++) if (index($0, dirs[i]) == 1) next; print }
' | while read -r f; do
  rel=${f#src/main/java/}
  mkdir -p "$out/$(dirname "$rel")"
  ln -s "$base/$f" "$out/$rel"
done
echo "included-sources: $(find "$out" -type l | wc -l) of $(find src/main/java -type f | wc -l) files in the build"
