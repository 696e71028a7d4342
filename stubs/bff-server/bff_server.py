#!/usr/bin/env python3
"""Local replacement for the app's BFF (backend-for-frontend), which cannot be had here.

Serves JSON from a content folder:
  /menu                        -> menu.json
  /frontpages?frontpageId=..   -> {id: frontpages/<id>.json} for the ids asked for that exist
  /articles?articleId=..       -> {id: articles/<id>.json} likewise
  /jobs                        -> jobs.json
  /service/<id>                -> service/<id>.json
  /search?query=&offset=&rows= -> {numFound, searchDocs, next}: articles whose title or body holds the
                                  query; next is the path of the following page, /search/<q>/<offset>/<rows>
Every request must carry siteName. Usage: python3 bff_server.py CONTENT_DIR [PORT] (port 0 = any free one;
the port is printed on the first line).
"""
import json, os, sys
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler
from urllib.parse import urlsplit, parse_qs, quote, unquote


class Handler(BaseHTTPRequestHandler):
    root = "."

    def load(self, *parts):
        path = os.path.join(self.root, *parts)
        if not os.path.isfile(path):
            return None
        with open(path, encoding="utf-8") as f:
            return json.load(f)

    def pick(self, folder, ids):
        found = {}
        for i in ids:
            if "/" not in i and "\\" not in i and not i.startswith("."):
                value = self.load(folder, i + ".json")
                if value is not None:
                    if isinstance(value, dict):
                        value.setdefault("id", i)  # each object carries its id, as the app reads it
                    found[i] = value
        return found

    def search(self, query, offset, rows):
        folder = os.path.join(self.root, "articles")
        hits = []
        for name in sorted(os.listdir(folder)) if os.path.isdir(folder) else []:
            article = self.load("articles", name)
            text = json.dumps(article.get("titles", {})) + " " + str(article.get("bodyText", ""))
            if query.lower() in text.lower():
                title = (article.get("titles") or {}).get("default")
                hits.append({"id": name[:-5], "title": title, "url": "business://articles/" + name[:-5]})
        page = hits[offset:offset + rows]
        nxt = f"{quote(query, safe='')}/{offset + rows}/{rows}" if offset + rows < len(hits) else None
        return {"numFound": len(hits), "searchDocs": page, "next": nxt}

    def do_GET(self):
        url = urlsplit(self.path)
        q = parse_qs(url.query)
        seg = [unquote(s) for s in url.path.strip("/").split("/") if s]
        if "siteName" not in q:
            return self.reply(400, {"error": "siteName missing"})
        body = None
        if seg == ["menu"]:
            body = self.load("menu.json")
        elif seg == ["jobs"]:
            body = self.load("jobs.json")
        elif seg == ["frontpages"]:
            body = self.pick("frontpages", q.get("frontpageId", []))
        elif seg == ["articles"]:
            body = self.pick("articles", q.get("articleId", []))
        elif len(seg) == 2 and seg[0] == "service":
            body = self.pick("service", [seg[1]]).get(seg[1])
        elif seg == ["search"]:
            body = self.search(q.get("query", [""])[0], int(q.get("offset", ["0"])[0]), int(q.get("rows", ["30"])[0]))
        elif len(seg) == 4 and seg[0] == "search":
            body = self.search(seg[1], int(seg[2]), int(seg[3]))
        if body is None:
            return self.reply(404, {"error": "not found"})
        self.reply(200, body)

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
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[2]) if len(sys.argv) > 2 else 8099), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()
