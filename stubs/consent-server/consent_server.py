#!/usr/bin/env python3
"""Local stand-in for the Usercentrics consent service (not reachable here).

Serves, from a content folder:
  GET  /settings/<settingsId>/<version>/<language>.json  -> settings/<settingsId>.json (ETag; 304 on If-None-Match)
  GET  /aggregate/<settingsId>?templates=id@version,...  -> the entries of services.json for those template ids
  GET  /translations/translations-<language>.json        -> translations/<language>.json
  GET  /languages/<settingsId>/<version>                 -> {"languagesAvailable": [...]} from the settings file
  GET  /gvl/vendor-list/<version>.json                   -> gvl/vendor-list.json (version 0 or its vendorListVersion)
  GET  /gvl/purposes-<language>.json                     -> gvl/purposes-<language>.json
  POST /graphql  operationName clientLocation             -> {"data": {"clientLocation": location.json}}
                 operationName saveConsents               -> appends the variables to saved-consents.jsonl
Usage: consent_server.py <content-folder> <port>
"""
import hashlib
import json
import os
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qs

ROOT = "."


def read_json(*parts):
    path = os.path.join(ROOT, *parts)
    if not os.path.isfile(path):
        return None
    with open(path, encoding="utf-8") as f:
        return json.load(f)


class Handler(BaseHTTPRequestHandler):
    def send_json(self, obj, status=200, etag_check=False):
        body = json.dumps(obj).encode("utf-8")
        etag = '"%s"' % hashlib.sha1(body).hexdigest()
        if etag_check and self.headers.get("If-None-Match") == etag:
            self.send_response(304)
            self.send_header("ETag", etag)
            self.end_headers()
            return
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        if etag_check:
            self.send_header("ETag", etag)
        self.end_headers()
        self.wfile.write(body)

    def not_found(self):
        self.send_json({"error": "not found", "path": self.path}, 404)

    def do_GET(self):
        url = urlparse(self.path)
        parts = [p for p in url.path.split("/") if p]
        if len(parts) == 4 and parts[0] == "settings" and parts[3].endswith(".json"):
            settings = read_json("settings", parts[1] + ".json")
            if settings is None or parts[2] not in ("latest", settings.get("version")):
                return self.not_found()
            settings = dict(settings, language=parts[3][:-5])
            return self.send_json(settings, etag_check=True)
        if len(parts) == 2 and parts[0] == "aggregate":
            wanted = {t.split("@")[0] for q in parse_qs(url.query).get("templates", []) for t in q.split(",") if t}
            services = read_json("services.json") or []
            return self.send_json([s for s in services if s.get("templateId") in wanted], etag_check=True)
        if len(parts) == 2 and parts[0] == "translations" and parts[1].startswith("translations-"):
            data = read_json("translations", parts[1][len("translations-"):])
            return self.send_json(data, etag_check=True) if data is not None else self.not_found()
        if len(parts) == 3 and parts[0] == "gvl" and parts[1] == "vendor-list" and parts[2].endswith(".json"):
            vendor_list = read_json("gvl", "vendor-list.json")
            if vendor_list is None or parts[2][:-5] not in ("0", str(vendor_list.get("vendorListVersion"))):
                return self.not_found()
            return self.send_json(vendor_list, etag_check=True)
        if len(parts) == 2 and parts[0] == "gvl" and parts[1].startswith("purposes-"):
            data = read_json("gvl", parts[1])
            return self.send_json(data, etag_check=True) if data is not None else self.not_found()
        if len(parts) == 2 and parts[0] == "cookie-info":
            data = read_json("cookie-info", parts[1])
            return self.send_json(data) if data is not None else self.not_found()
        if len(parts) == 3 and parts[0] == "languages":
            settings = read_json("settings", parts[1] + ".json")
            if settings is None:
                return self.not_found()
            return self.send_json({"languagesAvailable": settings.get("languagesAvailable", [])}, etag_check=True)
        return self.not_found()

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        try:
            request = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            return self.send_json({"errors": [{"message": "invalid JSON"}]}, 400)
        if urlparse(self.path).path.rstrip("/") != "/graphql":
            return self.not_found()
        operation = request.get("operationName")
        if operation == "clientLocation":
            location = read_json("location.json") or {"countryCode": "DK", "countryName": "Denmark", "regionCode": ""}
            return self.send_json({"data": {"clientLocation": location}})
        if operation == "saveConsents":
            variables = request.get("variables") or {}
            consent_id = str(int(time.time() * 1000))
            with open(os.path.join(ROOT, "saved-consents.jsonl"), "a", encoding="utf-8") as f:
                f.write(json.dumps({"consentId": consent_id, "variables": variables}) + "\n")
            consents = variables.get("consents") or []
            return self.send_json({"data": {"saveConsents": {"data": [{"consentId": consent_id} for _ in consents]}}})
        return self.send_json({"errors": [{"message": "unknown operation %s" % operation}]}, 400)

    def log_message(self, fmt, *args):
        sys.stderr.write("consent-server: " + (fmt % args) + "\n")


if __name__ == "__main__":
    ROOT = sys.argv[1] if len(sys.argv) > 1 else "."
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8098
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
