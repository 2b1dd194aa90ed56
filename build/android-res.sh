#!/usr/bin/env bash
# Android part of the Maven build, run by exec-maven-plugin in generate-sources.
#  1. unpacks every AAR that maven-dependency-plugin copied (main: $AARS_MAIN, test: $AARS_TEST)
#     into a folder of its own, and puts the classes of its classes.jar (and libs/*.jar) into
#     $CLASSES_OUT (main) or $TEST_CLASSES_OUT (test), where javac, kotlinc and surefire look;
#  2. compiles the app's res/ and every main AAR's res/ with aapt2 and links them once: the resource
#     APK ($APK_OUT) that Robolectric loads, and R.java ($R_OUT) for the app package and for the
#     package of every AAR that has resources (--extra-packages), with matching ids. aapt2, not aapt:
#     only aapt2 gives an attr the type id 0x03 that the ids in app/analytics/ThemeAttrs.java carry.
# Inputs come as environment variables (see the pom).
set -euo pipefail
: "${AAPT2:=aapt2}" "${FRAMEWORK_RES:?}" "${MANIFEST:?}" "${APP_RES:?}" "${AARS_MAIN:?}" \
  "${AARS_TEST:?}" "${CLASSES_OUT:?}" "${TEST_CLASSES_OUT:?}" "${R_OUT:?}" "${APK_OUT:?}"

extract() { # extract ZIP DEST
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

# unpack_aars DIR CLASSES: DIR/x.aar -> DIR/x/ ; DIR/x/classes.jar -> CLASSES
unpack_aars() {
  local dir=$1 classes=$2 aar name
  mkdir -p "$classes"
  shopt -s nullglob
  for aar in "$dir"/*.aar; do
    name=$(basename "$aar" .aar)
    if [ ! -f "$dir/$name/.unpacked" ] || [ "$aar" -nt "$dir/$name/.unpacked" ]; then
      rm -rf "${dir:?}/$name"
      extract "$aar" "$dir/$name"
      touch "$dir/$name/.unpacked"
    fi
    if [ ! -f "$classes/.aar-$name" ] || [ "$aar" -nt "$classes/.aar-$name" ]; then
      for jar in "$dir/$name/classes.jar" "$dir/$name"/libs/*.jar; do
        [ -f "$jar" ] && extract "$jar" "$classes"
      done
      touch "$classes/.aar-$name"
    fi
  done
  shopt -u nullglob
}

manifest_package() { # first package="..." of a manifest
  grep -o 'package="[^"]*"' "$1" | head -n1 | sed 's/package="\(.*\)"/\1/'
}

unpack_aars "$AARS_MAIN" "$CLASSES_OUT"
unpack_aars "$AARS_TEST" "$TEST_CLASSES_OUT"

app_pkg=$(manifest_package "$MANIFEST")
compiled="$(dirname "$APK_OUT")/compiled"
mkdir -p "$compiled" "$(dirname "$APK_OUT")"
# aapt2 compile: each main AAR's res/ once (kept while the AAR is unchanged), the app's res/ every build
overlays=()
extra=()
while IFS= read -r dir; do
  [ -f "$dir/AndroidManifest.xml" ] || continue
  name=$(basename "$dir")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    if [ ! -f "$compiled/$name.zip" ] || [ "$dir/.unpacked" -nt "$compiled/$name.zip" ]; then
      "$AAPT2" compile --dir "$dir/res" -o "$compiled/$name.zip"
    fi
    overlays+=(-R "$compiled/$name.zip")
  fi
  # an R class for every library whose R.txt is not empty: its code reads its own R
  if [ -s "$dir/R.txt" ]; then
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    if [ "$pkg" != "$app_pkg" ]; then extra+=("$pkg"); fi
  fi
done < <(find "$AARS_MAIN" -mindepth 1 -maxdepth 1 -type d | LC_ALL=C sort)
rm -f "$compiled/app.zip"
"$AAPT2" compile --dir "$APP_RES" -o "$compiled/app.zip"

# aapt2 link: the app's res/ is the last overlay, so it wins any clash; $STABLE_IDS pins the ids that
# the code holds as numbers
args=(link -o "$APK_OUT" -I "$FRAMEWORK_RES" --manifest "$MANIFEST" --java "$R_OUT" --auto-add-overlay
      "${overlays[@]}" -R "$compiled/app.zip")
if [ -n "${STABLE_IDS:-}" ] && [ -f "$STABLE_IDS" ]; then
  args+=(--stable-ids "$STABLE_IDS")
fi
if [ ${#extra[@]} -gt 0 ]; then
  args+=(--extra-packages "$(printf '%s\n' "${extra[@]}" | LC_ALL=C sort -u | paste -sd: -)")
fi
if [ -n "${APP_ASSETS:-}" ] && [ -d "$APP_ASSETS" ]; then
  args+=(-A "$APP_ASSETS")
fi

rm -rf "$R_OUT"; mkdir -p "$R_OUT"
if [ -n "${AAPT_VERBOSE:-}" ]; then echo "$AAPT2 ${args[*]}" >&2; fi
exec "$AAPT2" "${args[@]}"
