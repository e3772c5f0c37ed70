#!/usr/bin/env bash
# Part of the server stand-in (a stand-in for the app's back-end server, which can't be had here):
# makes its TLS stores with keytool.
#   make-cert.sh OUTDIR
# OUTDIR/server.p12: key + self-signed certificate, SAN = every name in stubs/hosts (+ 127.0.0.1),
# OUTDIR/trust.p12: that certificate as a trust anchor. Both PKCS12, password "changeit".
# Does nothing when both are newer than stubs/hosts and this script.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
hosts="$here/../hosts"
out="${1:?usage: make-cert.sh OUTDIR}"
mkdir -p "$out"
server="$out/server.p12"
trust="$out/trust.p12"
if [[ -f "$server" && -f "$trust" && "$server" -nt "$hosts" && "$server" -nt "$0" && "$trust" -nt "$server" ]]; then
  exit 0
fi
san="ip:127.0.0.1"
while read -r ip names; do
  [[ -z "${ip}" || "${ip}" == \#* ]] && continue
  for n in ${names%%#*}; do san="$san,dns:$n"; done
done < "$hosts"
rm -f "$server" "$trust" "$out/server.crt"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
  -ext "SAN=$san" -keystore "$server" -storetype PKCS12 -storepass changeit -keypass changeit 2>&1
keytool -exportcert -rfc -alias standin -keystore "$server" -storetype PKCS12 -storepass changeit \
  -file "$out/server.crt" 2>&1
keytool -importcert -noprompt -alias standin -file "$out/server.crt" -keystore "$trust" \
  -storetype PKCS12 -storepass changeit 2>&1
echo "stand-in: made $server and $trust"
