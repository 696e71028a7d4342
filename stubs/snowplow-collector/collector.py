#!/usr/bin/env python3
"""Local replacement for the Snowplow collector, which cannot be had here. Records what arrives.

  GET  /i?e=..&co=..                          -> one event (tracker protocol, GET)
  POST /com.snowplowanalytics.snowplow/tp2    -> {"schema": ..., "data": [event, ...]}
  GET  /events                                -> every recorded event so far, as a JSON list; each event is its
                                                 parameters, with co/ue_pr (or base64 cx/ue_px) decoded into
                                                 "contexts"/"unstruct_event"
Each event is also appended as one JSON line to the file named by the second argument, if given.
Usage: python3 collector.py [PORT] [EVENTS_FILE] (port 0 = any free one; the port is printed on the first line).
"""
import base64, json, sys, threading
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qsl

events, lock = [], threading.Lock()
events_file = None


def decode(event):
    for plain, encoded, name in (("co", "cx", "contexts"), ("ue_pr", "ue_px", "unstruct_event")):
        text = event.get(plain)
        if text is None and event.get(encoded):
            raw = event[encoded]
            text = base64.urlsafe_b64decode(raw + "=" * (-len(raw) % 4)).decode("utf-8")
        if text is not None:
            event[name] = json.loads(text)
    return event


def record(event):
    event = decode(dict(event))
    with lock:
        events.append(event)
        if events_file:
            with open(events_file, "a", encoding="utf-8") as f:
                f.write(json.dumps(event) + "\n")


class Handler(BaseHTTPRequestHandler):
    def reply(self, code, body=b"", kind="text/plain"):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/i":
            record(parse_qsl(url.query, keep_blank_values=True))
            self.reply(200)
        elif url.path == "/events":
            with lock:
                body = json.dumps(events).encode("utf-8")
            self.reply(200, body, "application/json")
        else:
            self.reply(404)

    def do_POST(self):
        if urlsplit(self.path).path != "/com.snowplowanalytics.snowplow/tp2":
            return self.reply(404)
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        try:
            for event in json.loads(body)["data"]:
                record(event)
        except (ValueError, KeyError, TypeError):
            return self.reply(400)
        self.reply(200)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 9090
    events_file = sys.argv[2] if len(sys.argv) > 2 else None
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
