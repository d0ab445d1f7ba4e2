"""Stand-in for Keystone v2.0 sign-in and Swift's object API, in memory."""
import hashlib, json, sys, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

TOKEN = uuid.uuid4().hex
containers = {}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def reply(self, status, body=b"", modified=None):
        self.send_response(status)
        self.send_header("Content-Length", len(body))
        if modified:
            self.send_header("Last-Modified", modified)
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        credentials = json.loads(self.rfile.read(int(self.headers["Content-Length"])))["auth"]["passwordCredentials"]
        if credentials["password"] != sys.argv[2]:
            return self.reply(401)
        user = credentials["username"]
        catalog = [{"type": "object-store", "name": "swift", "endpoints": [{"publicURL": "http://%s/v1" % self.headers["Host"]}]}]
        token = {"id": TOKEN, "expires": "2999-01-01T00:00:00Z"}
        self.reply(200, json.dumps({"access": {"token": token, "user": {"id": user, "name": user}, "serviceCatalog": catalog}}).encode())

    def do_storage(self):
        if self.headers["X-Auth-Token"] != TOKEN:
            return self.reply(401)
        path, _, query = self.path.partition("?")
        container, _, name = path[4:].partition("/")
        objects = containers.setdefault(container, {})
        if not name and self.command == "PUT":
            self.reply(201)
        elif self.command == "HEAD":
            self.reply(204)
        elif not name:
            prefix = parse_qs(query, True)["prefix"][0]
            self.reply(200, json.dumps([{"name": key, "hash": hashlib.md5(data).hexdigest(), "bytes": len(data)}
                for key, (data, _) in sorted(objects.items()) if key.startswith(prefix)]).encode())
        elif self.command == "PUT":
            objects[name] = (self.rfile.read(int(self.headers["Content-Length"])), self.date_time_string())
            self.reply(201)
        elif self.command == "GET":
            self.reply(200, *objects[name]) if name in objects else self.reply(404)
        else:
            status = "200 OK" if objects.pop(name, None) else "404 Not Found"
            self.reply(200, json.dumps({"Response Status": status}).encode())

    do_GET = do_PUT = do_HEAD = do_DELETE = do_storage


ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
