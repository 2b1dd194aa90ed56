#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (inputs as environment variables, see pom.xml):
#  1. copies $SRC into $OUT less the files named in $LIST (paths relative to $SRC; blank and # lines skipped):
#     the first commit's files that are not yet in the build;
#  2. writes BuildConfig for $PACKAGE into $GEN_OUT, as the Android Gradle plugin would.
set -euo pipefail
: "${SRC:?}" "${LIST:?}" "${OUT:?}" "${GEN_OUT:?}" "${PACKAGE:?}" "${VERSION_NAME:?}" "${FLAVOR:?}"

rm -rf "$OUT"; mkdir -p "$(dirname "$OUT")"
cp -r "$SRC" "$OUT"
if [ -f "$LIST" ]; then
  { grep -v -e '^[[:space:]]*#' -e '^[[:space:]]*$' "$LIST" || true; } | while IFS= read -r f; do
    rm -f "$OUT/$f"
  done
fi

dir="$GEN_OUT/${PACKAGE//.//}"
rm -rf "$GEN_OUT"; mkdir -p "$dir"
cat > "$dir/BuildConfig.java" <<JAVA
package $PACKAGE;

/** Written by build/sources.sh from pom.xml's properties. */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "$PACKAGE";
  public static final String FLAVOR = "$FLAVOR";
  public static final String VERSION_NAME = "$VERSION_NAME";
}
JAVA
