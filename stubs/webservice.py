#!/usr/bin/env python3
"""Stand-in for the app's web service (Airtable-shaped), standard library only, in memory, starts empty.

POST /v0/<base>/<table> {"records":[{"fields":{...}}]} adds records (giving id and createdTime);
GET /v0/<base>/<table>[?view=...] lists them as {"records":[...]}. Usage: webservice.py PORT
"""
import json
import sys
import uuid
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import unquote, urlsplit

tables = {}


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def handle_table(self, post):
        key = unquote(urlsplit(self.path).path).strip("/").split("/")
        if len(key) != 3 or key[0] != "v0":
            return self.answer(404, {"error": "NOT_FOUND"})
        records = tables.setdefault(tuple(key), [])
        if not post:
            return self.answer(200, {"records": records})
        try:
            sent = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))["records"]
            added = [{"id": "rec" + uuid.uuid4().hex[:14],
                      "createdTime": datetime.now(timezone.utc).strftime("%Y-%m-%dT%H:%M:%S.000Z"),
                      "fields": dict(record["fields"])} for record in sent]
        except (ValueError, KeyError, TypeError):
            return self.answer(422, {"error": "INVALID_REQUEST_BODY"})
        records.extend(added)
        self.answer(200, {"records": added})

    def do_GET(self):
        self.handle_table(False)

    def do_POST(self):
        self.handle_table(True)


if __name__ == "__main__":
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
