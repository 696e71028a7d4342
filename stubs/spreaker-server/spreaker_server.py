#!/usr/bin/env python3
"""Local replacement for the Spreaker podcast API (api.spreaker.com), which cannot be had here.

Serves from a content folder:
  /v2/episodes/<id>        -> {"response": {"episode": episodes/<id>.json}}
  /v2/shows/<id>/episodes  -> {"response": {"items": [the episodes whose show_id is <id>, newest first], "next_url": null}}
  /v2/shows/<id>           -> {"response": {"show": shows/<id>.json}}
  /audio/<name>            -> audio/<name> (with byte ranges, as the player asks for them)
In the episode files, "{base}" in a string stands for this server's address, so playback_url and image_url
can name files it serves. Usage: python3 spreaker_server.py CONTENT_DIR [PORT] (port 0 = any free one; the
port is printed on the first line). Point the app at it with the system property spreaker.baseUrl.
"""
import json, mimetypes, os, re, sys
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, unquote


class Handler(BaseHTTPRequestHandler):
    root = "."

    def load(self, *parts):
        path = os.path.join(self.root, *parts)
        if not os.path.isfile(path):
            return None
        with open(path, encoding="utf-8") as f:
            text = f.read().replace("{base}", "http://%s:%d" % self.server.server_address[:2])
        return json.loads(text)

    def episodes_of(self, show_id):
        folder = os.path.join(self.root, "episodes")
        items = []
        for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
            episode = self.load("episodes", name)
            if episode is not None and str(episode.get("show_id")) == show_id:
                items.append(episode)
        return sorted(items, key=lambda e: e.get("published_at", ""), reverse=True)

    def do_GET(self):
        seg = [unquote(s) for s in urlsplit(self.path).path.strip("/").split("/") if s]
        body = None
        if len(seg) == 2 and seg[0] == "audio":
            return self.send_file(os.path.join(self.root, "audio", os.path.basename(seg[1])))
        if len(seg) == 3 and seg[:2] == ["v2", "episodes"]:
            episode = self.load("episodes", seg[2] + ".json")
            body = episode and {"response": {"episode": episode}}
        elif len(seg) == 4 and seg[:2] == ["v2", "shows"] and seg[3] == "episodes":
            if self.load("shows", seg[2] + ".json") is not None:
                body = {"response": {"items": self.episodes_of(seg[2]), "next_url": None}}
        elif len(seg) == 3 and seg[:2] == ["v2", "shows"]:
            show = self.load("shows", seg[2] + ".json")
            body = show and {"response": {"show": show}}
        if body is None:
            return self.reply(404, {"error": {"code": 404, "messages": ["not found"]}})
        self.reply(200, body)

    def send_file(self, path):
        if not os.path.isfile(path):
            return self.reply(404, {"error": "not found"})
        size = os.path.getsize(path)
        start, end = 0, size - 1
        m = re.match(r"bytes=(\d+)-(\d*)", self.headers.get("Range", ""))
        if m:
            start = int(m.group(1))
            end = min(int(m.group(2)), size - 1) if m.group(2) else size - 1
            if start >= size:
                self.send_response(416)
                self.send_header("Content-Range", "bytes */%d" % size)
                self.end_headers()
                return
        with open(path, "rb") as f:
            f.seek(start)
            data = f.read(end - start + 1)
        self.send_response(206 if m else 200)
        self.send_header("Content-Type", mimetypes.guess_type(path)[0] or "application/octet-stream")
        self.send_header("Accept-Ranges", "bytes")
        if m:
            self.send_header("Content-Range", "bytes %d-%d/%d" % (start, end, size))
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def reply(self, code, body):
        data = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    Handler.root = sys.argv[1]
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 0), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
