#!/usr/bin/env bash
# Generates the replacement backend's TLS material with the JDK's keytool (no committed binaries):
#   OUT/server.p12      PKCS12: private key + self-signed cert (SANs = the backend hosts), alias "replacement"
#   OUT/server.crt      the cert (PEM)
#   OUT/truststore.p12  PKCS12 with only that cert as a trusted entry -> -Djavax.net.ssl.trustStore=...
#   OUT/hosts.txt       hosts-file lines for -Djdk.net.hosts.file=... (backend names + localhost + this machine's name)
# Idempotent: keeps the key and certs when they exist and the host list is unchanged.
# Usage: tools/gen-test-cert.sh [OUT_DIR]   (default: target/tls next to this script's parent)
set -euo pipefail
OUT="${1:-$(cd "$(dirname "$0")/.." && pwd)/target/tls}"
PASS=changeit
HOSTS="api.portal-service.example api.backend.example api.campusnet.example api.campus-net.example api.account-host.example api.portal.example api.provider.example api.vendor.example vpn-cmcc.campus.example vpn-ctcc.campus.example dial-a.example dial-b.example"
SAN=""
for h in $HOSTS; do SAN="${SAN:+$SAN,}dns:$h"; done
if [ -n "${JAVA_HOME:-}" ] && [ -x "$JAVA_HOME/bin/keytool" ]; then KEYTOOL="$JAVA_HOME/bin/keytool"; else KEYTOOL=keytool; fi

mkdir -p "$OUT"
# hosts.txt is cheap: always rewritten (the machine's name may differ from the last run's)
printf '127.0.0.1 localhost %s\n127.0.0.1 %s\n' "$(uname -n)" "$HOSTS" > "$OUT/hosts.txt"
if [ -f "$OUT/server.p12" ] && [ -f "$OUT/truststore.p12" ] && [ -f "$OUT/server.crt" ] \
   && [ "$(cat "$OUT/san.txt" 2>/dev/null)" = "$SAN" ]; then
  exit 0
fi
rm -f "$OUT/server.p12" "$OUT/truststore.p12" "$OUT/server.crt" "$OUT/san.txt"
"$KEYTOOL" -genkeypair -alias replacement -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=api.backend.example, O=replacement backend (test only)" \
  -ext "SAN=$SAN" -ext "EKU=serverAuth" \
  -keystore "$OUT/server.p12" -storetype PKCS12 -storepass "$PASS" -keypass "$PASS" 2>/dev/null
"$KEYTOOL" -exportcert -rfc -alias replacement -keystore "$OUT/server.p12" -storetype PKCS12 \
  -storepass "$PASS" -file "$OUT/server.crt" 2>/dev/null
"$KEYTOOL" -importcert -noprompt -alias replacement -file "$OUT/server.crt" \
  -keystore "$OUT/truststore.p12" -storetype PKCS12 -storepass "$PASS" 2>/dev/null
echo "$SAN" > "$OUT/san.txt"
echo "gen-test-cert: wrote $OUT/server.p12, server.crt, truststore.p12, hosts.txt (SAN $SAN)"
